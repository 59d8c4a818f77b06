/*
 * Gathers device and app facts, launches other apps or URLs, handles the Firebase sign-in state
 * and composes a feedback email, all through static entry points. Most methods reach the platform
 * through the shared AppState.activity, so that field must be set before they are called. Methods
 * that start activities or show toasts for callers on other threads post their work with
 * runOnUiThread. JSON arguments are parsed into AppLink or LinkConfig before any work, and opening
 * links or recording values is handed to AppActions. The methods from stubP onward have empty
 * bodies or return fixed values.
 */
package com.bridalix.shinning.starry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.ut.device.UTDevice;

import app.system.AdvertisingId;
import app.system.AppUtils;
import app.system.DisplayUtil;
import app.system.Logger;
import app.system.RootChecker;

import appstate.AppState;

import b.StringDecoder;

import model.AppLink;
import model.LinkConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class DeviceBridge {

    /**
     * One tag shared by logVerbose and logDebug, so both write under the same log tag.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void logVerbose(String message) {
        Logger.v(TAG, message);
    }

    public static void logDebug(String message) {
        Logger.d(TAG, message);
    }

    /**
     * Posted to the UI thread because a Toast has to be created and shown on a thread with a
     * Looper, and the caller may be on any thread.
     */
    public static void showToast(final String message) {
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppState.activity, null, Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.show();
            }
        });
    }

    /**
     * Parsing happens on the caller's thread, so malformed JSON throws there as a Gson exception
     * instead of being swallowed by the catch inside the Runnable.
     */
    public static void openApp(String appJson) {
        AppLink app = AppState.gson.fromJson(appJson, AppLink.class);
        AppState.activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            try {
                // A target equal to this app's own package never reaches the launch-intent lookup:
                // it opens the invite intent or the URL, and the return below stops it from also
                // relaunching itself.
                if (TextUtils.equals(app.getPackageName(), AppState.activity.getPackageName())) {
                    if (TextUtils.isEmpty(app.getUrl())) {
                        Intent intent = AppUtils.buildInviteIntent(AppState.activity, app.getPackageName(), false);
                        if (intent != null) {
                            AppState.activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(app.getUrl()));
                        AppState.activity.startActivity(intent);
                    }
                    return;
                }
                // A null launch intent means the package is not installed or has no launcher
                // activity; the code then falls back to the URL, or to the invite intent when the
                // URL is empty.
                Intent launchIntent = AppState.activity.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launchIntent == null) {
                    if (TextUtils.isEmpty(app.getUrl())) {
                        Intent inviteIntent = AppUtils.buildInviteIntent(AppState.activity, app.getPackageName(), false);
                        if (inviteIntent != null) {
                            AppState.activity.startActivity(inviteIntent);
                        }
                    } else {
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(app.getUrl()));
                        AppState.activity.startActivity(intent);
                    }
                } else {
                    AppState.activity.startActivity(launchIntent);
                }
            } catch (Exception ignored) {
            }
        }
    });
    }

    /**
     * These four checks only delegate to RootChecker and DisplayUtil; the VPN check is the only
     * one that needs the activity.
     */
    public static boolean isRoot() {
        return RootChecker.isRooted();
    }

    public static boolean isDeveloperMode() {
        return DisplayUtil.isDeveloperMode();
    }

    public static boolean isVpn() {
        return DisplayUtil.isVpn(AppState.activity);
    }

    public static boolean isProxy() {
        return DisplayUtil.isProxy();
    }

    public static String getAndroidId() {
        try {
            String androidId = Settings.Secure.getString(
                    AppState.activity.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            // An empty or null Android ID, or any exception, yields a decoded fallback string
            // rather than null.
            return TextUtils.isEmpty(androidId) ? StringDecoder.decode(new byte[]{}, "") : androidId;
        } catch (Exception ignored) {
            return StringDecoder.decode(new byte[0], "");
        }
    }

    public static String getDeviceId() {
        try {
            // Any exception from the advertising-id lookup is printed and turned into an empty
            // string.
            return AdvertisingId.getAdvertisingId(AppState.activity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppState.activity);
    }

    /**
     * Reads the first signing certificate of this package, parses it as an X509Certificate,
     * digests its encoded form and returns the digest in Base64 without line breaks. It returns an
     * empty string when there is no activity, and null when the digest algorithm is unavailable or
     * the certificate cannot be encoded. The isEmulatorLike guard never returns here, because
     * isEmulatorLike is always false.
     */
    public static String getSignatureHash() {
        if (isEmulatorLike()) {
            return "";
        }

        Context context = AppState.activity;
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first entry of the signatures array is hashed; any further signers are ignored.
        byte[] signature = packageInfo.signatures[0].toByteArray();

        InputStream is = new ByteArrayInputStream(signature);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) cf.generateCertificate(is);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            // getEncoded returns the whole certificate's encoded bytes, so the hash covers the
            // full certificate, not just its public key.
            byte[] digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, "")).digest(cert.getEncoded());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getChannel() {
        // A fixed decoded value; nothing is read from the manifest or from settings.
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLocale() {
        // Locale.toString gives the language and country joined by an underscore, for example
        // "en_US".
        return AppState.activity.getResources().getConfiguration().locale.toString();
    }

    public static String getManufacturer() {
        return DisplayUtil.normalize(Build.MANUFACTURER);
    }

    public static String getModel() {
        return DisplayUtil.normalize(Build.MODEL);
    }

    public static String getAppKey() {
        return DisplayUtil.getAppKey(AppState.activity);
    }


    public static String getEmptyString() {
        return "";
    }

    /**
     * isSimulated always returns true, so this always returns false at the first check and the
     * debug-build test below is never reached.
     */
    public static boolean isEmulatorLike() {
        if (isSimulated()) {
            return false;
        }
        if (isDebugBuild()) {
            return true;
        }
        return false;
    }

    public static boolean isSimulated() {
        // A constant comparison: always true.
        return 0 == 0;
    }

    public static boolean isDebugBuild() {
        // Compares two decoded constants, so the result is fixed and does not depend on how the
        // app was built.
        return TextUtils.equals(StringDecoder.decode(new byte[0], ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public static boolean isNotRestricted() {
        // Always false, because isSimulated is always true.
        return isSimulated() == false && isDebugBuild() == false;
    }

    public static boolean isLoggedIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        return auth != null && auth.getCurrentUser() != null;
    }

    /**
     * Logs the current user's email, photo URL and two further user fields, then signs out. The
     * sign-out runs whenever auth is non-null, even when no user is signed in.
     */
    public static void logUserInfo() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth == null) {
            return;
        }
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            Logger.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                    + firebaseUser.getEmail() + StringDecoder.decode(new byte[]{}, "") + firebaseUser.getPhotoUrl()
                    + StringDecoder.decode(new byte[]{}, "") + firebaseUser.Bu() + StringDecoder.decode(new byte[]{}, "") + firebaseUser.Bl());
        }
        auth.signOut();
    }

    /**
     * The JSON is parsed on the caller's thread and the opening runs on the UI thread. If tryOpen
     * reports that primaryLink was not opened, the fallback link is recorded first and then
     * opened; the result of that second attempt is ignored.
     */
    public static void applyConfig(String configJson) {
        final LinkConfig config = new Gson().fromJson(configJson, LinkConfig.class);
        AppState.activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            boolean opened = AppActions.tryOpen(AppState.activity, StringDecoder.decode(new byte[]{}, ""), config.primaryLink);
            if (!opened) {
                AppActions.record(AppState.activity, config.fallbackLink, StringDecoder.decode(new byte[]{}, ""));
                AppActions.tryOpen(AppState.activity, null, config.fallbackLink);
            }
        }
        });
    }

    public static void openUrl(final String url) {
        try {
            // The URL goes through the same invite-intent helper that openApp uses for package
            // names. Only when that helper returns null is a plain intent started with a decoded
            // prefix joined to the URL. Failures are swallowed.
            Intent intent = AppUtils.buildInviteIntent(AppState.activity, url, false);
            if (intent != null) {
                AppState.activity.startActivity(intent);
            } else {
                AppState.activity.startActivity(new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(StringDecoder.decode(new byte[]{}, "") + url)));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a mail-style intent. The body is the feedback text followed by an optional message,
     * the invite code, the device maker and model, the OS release, the app version and the locale,
     * each after a decoded label. The subject is the app name joined directly to the version name,
     * so an app name of "Foo" and version "1.2" give "Foo1.2".
     */
    public static void shareFeedback(Context context, String email, final int subjectId, final String feedbackText, final String inviteCode, final String message) {
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays empty, and both the subject and the
            // body simply leave the version out.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String appname = context.getString(R.string.app_name);
        String append1 = feedbackText + "\n\n";
        String append2 = append1;
        if (!TextUtils.isEmpty(message)) {
            append2 = append1 + StringDecoder.decode(new byte[]{}, "") + message;
        }

        String append3 = append2 + StringDecoder.decode(new byte[]{}, "") + inviteCode + StringDecoder.decode(new byte[]{}, "") + Build.MANUFACTURER + " " + Build.MODEL;
        String append4 = append3 + StringDecoder.decode(new byte[]{}, "") + Build.VERSION.RELEASE;
        String append5 = append4 + StringDecoder.decode(new byte[]{}, "") + versionName;
        String append6 = append5 + StringDecoder.decode(new byte[]{}, "") + context.getResources().getConfiguration().locale.toString();
        String append7 = append6 + "\n\n";
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // Each part is passed through Uri.encode, so spaces, newlines and reserved characters in
        // the email, subject or body survive inside the URI.
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, "") + Uri.encode(email) + StringDecoder.decode(new byte[]{}, "") + Uri.encode(appname + versionName) + StringDecoder.decode(new byte[]{}, "") + Uri.encode(append7)));
        // The resolve check avoids ActivityNotFoundException; when no app can handle the intent, a
        // short toast is shown instead of the chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void logValue(String key, String value) {
        AppActions.record(AppState.activity, key, value);
    }

    /**
     * Unlike openUrl, this starts the intent through AppUtils.startActivitySafely and has no
     * fallback intent.
     */
    public static void openUri(String uri) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(uri));
        AppUtils.startActivitySafely(AppState.activity, intent);
    }

    /**
     * Returns the boxed Boolean from DisplayUtil as it is.
     */
    public static Boolean checkAppInstalled(String packageName) {
        return DisplayUtil.isAppInstalled(AppState.activity, packageName);
    }

    public static void installPackage(final String packageName) {
        // Posted to the UI thread so that DisplayUtil.installPackage runs on the main thread
        // whatever the caller's thread.
        AppState.activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            DisplayUtil.installPackage(AppState.activity, packageName);
        }
    });
    }

    public static void stubP() {
    }

    public static void stubQ() {
    }

    public static void stubR() {
    }

    public static String getStubString() {
        return "";
    }

    public static boolean isStubT() {
        return false;
    }

    public static String getStubEmpty() {
        return "";
    }

    /**
     * Always 4; none of these stub methods read their arguments or touch any state.
     */
    public static int getStubCode() {
        return 4;
    }

    public static void stubBq(String a, String b) {
    }

    public static void stubU(String a, int b) {
    }

    public static boolean isStubN() {
        return false;
    }

    public static boolean isStubO() {
        return false;
    }

    public static void exit() {
    }

    public static String getString(String a, String b) {
        return "";
    }

    public static void stubJp(String s) {
    }

    public static void onEvent(String s) {
    }

    public static void putString(String a, String b) {
    }

    public static void stubK() {
    }

    public static void stubL() {
    }

    public static void stubM() {
    }

}
