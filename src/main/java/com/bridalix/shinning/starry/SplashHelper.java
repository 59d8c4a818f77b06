/*
 * Covers the given game view with a full-size, centre-cropped splash image and removes it later.
 * The single shared instance remembers the one image view it added, so hide works from anywhere.
 */
package com.bridalix.shinning.starry;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplashHelper {
    private static final SplashHelper instance = new SplashHelper();

    private ImageView splashView;

    public static SplashHelper getInstance() {
        return instance;
    }

    public void show(Activity activity, FrameLayout gameView) {
        // Any splash still showing is removed first, so calling show twice never stacks two
        // images.
        hide();
        splashView = new ImageView(activity);
        splashView.setImageResource(R.drawable.splash);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gameView.addView(splashView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (splashView != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
            // Clearing the field makes a second hide() do nothing.
            splashView = null;
        }
    }
}
