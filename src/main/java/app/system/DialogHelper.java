/*
 * Builds and shows UI feedback tied to an Activity: a 280dp-wide loading dialog with a spinner and
 * a text label on a rounded panel, and a short toast. Both display only when the activity is not
 * finishing and, on API 17 and above, not destroyed, because a window attached to a dead activity
 * cannot be shown. createLoadingDialog returns the dialog even when it was not shown, so callers
 * can still hold and dismiss it.
 */
package app.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b.StringDecoder;

public class DialogHelper {
    @SuppressLint("")
    public static Dialog createLoadingDialog(Activity activity ) {
        Dialog loadingDialog = new Dialog(activity);

        // 水平排列的 LinearLayout 布局
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        lp.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(lp);
        // Padding, corner radius and the label margin are raw pixel values, not dp; only the
        // dialog width goes through DisplayUtil.dpToPx.
        layout.setPadding(16, 20, 16, 20);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        // Color.parseColor throws IllegalArgumentException if the decoded string is not a valid
        // color.
        gd.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        layout.setBackground(gd);

        // 创建圆形进度条
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        progressBar.setLayoutParams(params);
        TextView tv = new TextView(activity);

        // Weight 1 lets the label take whatever width the spinner leaves, and leftMargin 24
        // (pixels) separates the label from the spinner.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        params2.gravity = Gravity.CENTER_VERTICAL; // 设置垂直居中
        params2.leftMargin = 24;
        tv.setLayoutParams(params2);
        tv.setText(StringDecoder.decode(new byte[]{}, ""));
        layout.addView(progressBar);
        layout.addView(tv);
        loadingDialog.setContentView(layout );

        Window dialogWindow = loadingDialog.getWindow();
        // The attributes are read, changed and written back because changes to the window take
        // effect only through setAttributes.
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        // 设置对话框的宽度为 280dp
        lp2.width = DisplayUtil.dpToPx(activity, 280);
        dialogWindow.setAttributes(lp2);
        // 设置 Dialog 圆角
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                loadingDialog.show( );
            }
        } else {
            if (!activity.isFinishing()) {
                loadingDialog.show( );
            }
        }

        return loadingDialog;
    }

    /**
     * Uses the same lifecycle guard as the dialog; for a finishing or destroyed activity the toast
     * is skipped silently.
     */
    public static void showToast(Activity activity, String pMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(activity, pMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, pMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
