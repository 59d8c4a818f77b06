/*
 * Hosts the Unity game and gives it a Java side to call: the public starry_ methods mostly pass
 * through to DeviceBridge, AnalyticsUtils, FbEventLogger, the ad and offer wall helpers and
 * CryptoManager. onCreate logs launch analytics, registers the activity with AppState, keeps any
 * push message from the launching intent, wires the network callback and Firebase messaging, and
 * shows a splash that starry_hideSplashPage or a ten second timer hides. Lifecycle callbacks pass
 * a status string to Unity through UnitySendMessage. Values that must outlive the process, such as
 * the Firebase token and the user id, go to DisplayUtil preferences, and a push message waits in
 * PendingValue until the next onResume.
 */
package com.bridalix.shinning.starry;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import app.system.AnalyticsUtils;
import app.system.AppUtils;
import app.system.DisplayUtil;
import app.system.FbEventLogger;
import util.VibrationUtil;
import appstate.AppState;
import callback.StringCallback;
import ads.InterstitialAdLoader;
import offerwall.OfferWall;
import crypto.CryptoManager;
import tracking.EventTracker;

import java.util.Locale;
import java.util.Map;

/**
 * Extends the MoPub Unity activity, whose inherited mUnityPlayer view is used here to show the
 * splash and to post the delayed hide.
 */
public class UnityPlayerActivity extends com.mopub.UnityPlayerActivity {

    /**
     * onDestroy unregisters this receiver when it is non-null, so it must be registered by then;
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that was never
     * registered.
     */
    public StarryNetworkChangedReceiver networkChangedReceiver;

    private String TAG = b.c_2.c(new byte[]{}, "");

    /**
     * Created at most once, by starry_sendUID. starry_openIronsource and starry_openTayjor do
     * nothing while it is null, so they only act after a UID has been sent.
     */
    private OfferWall mOfferWall;

    private boolean isShowingBanner = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this runs ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Resets a stored integer preference to 0 each time the activity is created.
        DisplayUtil.saveInt(App.instance, b.c_2.c(new byte[]{}, ""), 0);

        // Launch analytics are logged before any SDK setup below, so a failure later in onCreate
        // still leaves a launch event.
        calculateLauncherPage();
        EventTracker.beginEvent(this, b.c_2.c(new byte[]{}, ""));

        AppState.setActivity(this);

        // Only covers the intent that created the activity; intents delivered while it is alive
        // arrive through onNewIntent.
        receiverPushMessage(getIntent());

        initNetWork();
        initFireBase();

        // Restores the user id from preferences, with an empty string when none was saved.
        App.UID = DisplayUtil.getString(this, b.c_2.c(new byte[]{}, ""), "");

        initAd();

        SplashHelper.getInstance().show(this, mUnityPlayer);

        // Hides the splash after 10000 ms even if starry_hideSplashPage never runs; if it already
        // has, hide() runs a second time.
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashHelper.getInstance().hide();
            }
        }, 10000);
        statisticsOsArch();
    }

    private void initFireBase() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic(b.c_2.c(new byte[]{}, ""));
        // The token arrives asynchronously and is stored only on success. No failure listener is
        // attached, so on failure nothing is saved and readers of the preference get their
        // default.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
                new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        Log.e(TAG, b.c_2.c(new byte[]{}, "") + token);
                        DisplayUtil.saveString(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), token);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent() calls see this one and not the
        // launching intent.
        setIntent(intent);
        receiverPushMessage(intent);
    }

    /**
     * Builds one analytics value: a default label, swapped for another when 64-bit ABIs are
     * reported, or for a fallback label if reading them throws, and then the device model is
     * appended.
     */
    private void statisticsOsArch(){
        String osArch = b.c_2.c(new byte[]{}, "");
        try {
            // SUPPORTED_64_BIT_ABIS only exists from API 21, so the version check keeps older
            // devices from reaching the field.
            if (Build.VERSION.SDK_INT >= 21) { //如果当前系统版本为 5.0 及以上，64位架构
                if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    osArch = b.c_2.c(new byte[]{}, "");
                }

            }
        } catch (Exception ex) {
            osArch = b.c_2.c(new byte[]{}, "");
        }

        if(!TextUtils.isEmpty(Build.MODEL)){
            osArch += "" + Build.MODEL;
        }

        AnalyticsUtils.onEvent(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), osArch);
    }
    /***
     * 接受订阅信息
     */
    private void receiverPushMessage(Intent intent) {
        // A missing extra gives null and is ignored. A present message is parked in PendingValue,
        // and onResume hands it on to Unity.
        String msg = intent.getStringExtra(b.c_2.c(new byte[]{}, ""));
        if (null != msg) {
            Log.d(TAG, b.c_2.c(new byte[]{}, "") + msg);
            PendingValue.set(msg);
        }
    }

    private void initNetWork() {

        networkChangedReceiver = new StarryNetworkChangedReceiver(this);
        // Every string that AppState reports through this callback is forwarded unchanged to a
        // Unity object method.
        AppState.setCallback(new StringCallback() {
            @Override
            public void onResult(final String value) {
                UnityPlayer.UnitySendMessage(b.c_2.c(new byte[]{}, ""), b.c_2.c(new byte[]{}, ""), value);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unity is told about the destroy before the superclass runs, and the receiver is
        // unregistered afterwards.
        unityOnLifecycle(b.c_2.c(new byte[]{}, ""));
        super.onDestroy();

        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unityOnLifecycle(b.c_2.c(new byte[]{}, ""));
        // Each pause call here has a matching resume call in onResume.
        IronSource.onPause(this);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        IronSource.onResume(this);
        unityOnLifecycle(b.c_2.c(new byte[]{}, ""));
        MobclickAgent.onResume(this);
        // Runs before the pending push check, so the resume analytics event comes before the push
        // is delivered to Unity.
        calculateOnResume();

        // The message sent is the result of hasPending(), not the pushed text. recycle() clears
        // the pending state, so a push is delivered on one resume only.
        if (PendingValue.hasPending()) {
            UnityPlayer.UnitySendMessage(b.c_2.c(new byte[]{}, ""), b.c_2.c(new byte[]{}, ""), String.valueOf(PendingValue.hasPending()));
            PendingValue.recycle();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        unityOnLifecycle(b.c_2.c(new byte[]{}, ""));
    }


    @Override
    protected void onStop() {
        super.onStop();
        unityOnLifecycle(b.c_2.c(new byte[]{}, ""));
    }

    /**
     * Tracks first launch with a preference flag that defaults to true. On a fresh install the
     * first branch logs its event and sets the flag to false, so every later launch logs the other
     * event.
     */
    public void calculateLauncherPage() {
        boolean launcherPage = DisplayUtil.getBoolean(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), true);
        if (launcherPage) {
            AnalyticsUtils.onEvent(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""));
            DisplayUtil.saveBoolean(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), false);
        } else {
            AnalyticsUtils.onEvent(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""));
        }
    }

    /**
     * Uses the same one-shot pattern as calculateLauncherPage: it logs once while the flag is
     * unset or true, then stores false and stays quiet on later resumes.
     */
    public void calculateOnResume() {
        boolean launcherPage = DisplayUtil.getBoolean(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), true);
        if (launcherPage) {
            AnalyticsUtils.onEvent(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""));
            DisplayUtil.saveBoolean(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), false);
        }
    }

    /**
     * Every lifecycle status goes to the same Unity object and method, and only the message
     * argument tells them apart.
     */
    public void unityOnLifecycle(final String msg) {
        UnityPlayer.UnitySendMessage(b.c_2.c(new byte[]{}, ""), b.c_2.c(new byte[]{}, ""), msg);
    }

    private void initAd() {

    }

    private void initAccountCheck(){
        Log.v(TAG, b.c_2.c(new byte[]{}, ""));
    }

    /**
     * Unity reads device, network and build facts through this block of getters, which pass the
     * DeviceBridge or utility results back unchanged.
     */
    public boolean starry_isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(UnityPlayerActivity.this);
    }

    public int starry_ver_code() {
        return DeviceBridge.getStubCode();
    }

    public String starry_pg() {
        return b.c_2.c(new byte[]{}, "");
    }

    public boolean starry_debug() {
        return DeviceBridge.isEmulatorLike();
    }

    public String starry_lang() {
        return DeviceBridge.getLocale();
    }

    public String starry_ver() {
        Log.e(TAG, DeviceBridge.getChannel());
        return DeviceBridge.getChannel();
    }

    public String starry_dev_fac() {
        return DeviceBridge.getManufacturer();
    }

    public String starry_channel() {
        return DeviceBridge.getEmptyString();
    }

    public int starry_sdk_int() {
        return DeviceBridge.getSdkInt();
    }

    public String starry_dev_model() {
        return DeviceBridge.getModel();
    }

    public String starry_network() {
        return DeviceBridge.getAppKey();
    }

    public boolean starry_isRoot() {
        return DeviceBridge.isRoot();
    }

    public String starry_os_ver() {
        return DeviceBridge.getStubEmpty();
    }

    public boolean starry_isProxy() {
        return DeviceBridge.isProxy();
    }

    public boolean starry_isVPN() {
        return DeviceBridge.isVpn();
    }

    public String starry_umid() {
        return DeviceBridge.getUtdid();
    }

    public String starry_aid() {
        return DeviceBridge.getAndroidId();
    }

    public String starry_hash() {
        return DeviceBridge.getSignatureHash();
    }

    /**
     * Always returns an empty string.
     */
    public String starry_imsi() {
        return "";
    }

    public String starry_getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * True only while Firebase Auth has a signed-in current user.
     */
    public boolean starry_firebaseIsLogin() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        return firebaseAuth.getCurrentUser() != null;
    }

    public void starry_firebaseSignOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Reads a stored preference and returns an empty string when nothing is saved under that key.
     */
    public String starry_getFirebaseToken() {
        return DisplayUtil.getString(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), "");
    }

    public String starry_getAdWords() {
        return DisplayUtil.getString(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), "");
    }

    public void starry_clearAdWords() {
        DisplayUtil.saveString(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), "");
    }

    /**
     * Runs on the UI thread and includes App.INVITE_CODE, which starry_onProfileSignIn sets, so it
     * is whatever was assigned last, if anything.
     */
    public void starry_feedback(final String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceBridge.shareFeedback(UnityPlayerActivity.this, FeedbackChannel.DEFAULT, R.string.feedback_subject, getString(R.string.feedback_text), App.INVITE_CODE, msg);
            }
        });

    }

    public void starry_copy(String text, String label) {
        DeviceBridge.logValue(text, label);
    }

    public void starry_share(String configJson) {
        DeviceBridge.applyConfig(configJson);
    }

    public void starry_toast(String text) {
        DeviceBridge.showToast(text);
    }

    /**
     * Sends the analytics account a hash of the uid, not the uid itself; for "abc", hashCode()
     * gives 96354 and the call passes "96354". A null uid throws NullPointerException here.
     */
    public void starry_onProfileSignIn(String uid) {
        App.INVITE_CODE = uid;
        MobclickAgent.onProfileSignIn(String.valueOf(uid.hashCode()));
    }

    public void starry_onEvent(String event) {
        AnalyticsUtils.onEvent(UnityPlayerActivity.this, event);
    }

    public void starry_onEventParam(String event, String params) {
        AnalyticsUtils.onEvent(UnityPlayerActivity.this, event, params);
    }

    public void starry_onEvent(String event, Map<String, String> params) {
        AnalyticsUtils.onEvent(UnityPlayerActivity.this, event, params);
    }

    public void starry_onEventValue(String event, int value) {
        // Passes a null label, so only the event name and numeric value are recorded.
        AnalyticsUtils.onEventValue(UnityPlayerActivity.this, event, null, value);
    }

    public void starry_openAppInGooglePlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceBridge.openUrl(getPackageName());
            }
        });
    }

    public void starry_updateApp(String appJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceBridge.openApp(appJson);
            }
        });
    }

    public void starry_rateStar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceBridge.openUrl(getPackageName());
            }
        });
    }

    public void starry_preLoadVideoAd(String adId) {

    }

    /**
     * Preloading is posted to the UI thread, because Unity calls into Java from its own thread.
     */
    public void starry_preLoadInterstitialAd(final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdLoader.preLoad(adId);
            }
        });

    }

    public boolean starry_isPreLoadIntersititialAd(String adId) {
        return true;
    }

    public boolean starry_isPreLoadVideoAdSuccess(String adId) {
        return false;
    }


    /**
     * Only the log call has an effect; the posted Runnable has an empty body.
     */
    public void starry_setAdLimitConfig(String config) {
        Log.d(TAG, b.c_2.c(new byte[]{}, "") + config);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public void starry_showVideoAd(String videoAdId) {

    }

    public void starry_showInterstitialAd(String adId) {

    }

    public void starry_setAdConfig(String config) {

    }

    public void resetAdConfig() {
    }

    public void starry_setIntstitlAdInterval(final int interval) {

    }

    /**
     * The uid is logged at once, but the field and preference are updated on the UI thread, so a
     * read of App.UID right after this call may still see the old value.
     */
    public void starry_sendUID(String uid) {
        Log.d(TAG, b.c_2.c(new byte[]{}, "") + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                App.UID = uid;
                DisplayUtil.saveString(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), uid);

                // Guarded so that repeated UID updates reuse the one offer wall instead of
                // starting another.
                if (mOfferWall == null) {
                    mOfferWall = new OfferWall(UnityPlayerActivity.this);
                    mOfferWall.start();
                }
            }
        });
    }

    public void starry_openIronsource() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, b.c_2.c(new byte[]{}, ""));
                    mOfferWall.openIronsource();
                }
            }
        });
    }

    public void starry_openTayjor() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, b.c_2.c(new byte[]{}, ""));
                    mOfferWall.openTayjor();
                }
            }
        });
    }

    public void starry_setPlayerLevel(int levelId) {

    }

    public void starry_startLevel(String levelId) {
    }

    public void starry_failLevel(String levelId) {

    }

    public void starry_finishLevel(String levelId) {
    }

    public void starry_directorInitSuccess() {
    }

    public void starry_clickSubscribeBtn(String name) {
    }

    public void starry_clickInAppBtn(String name) {
    }

    public void starry_queryPurchaseHistory() {
    }

    public void starry_facebookLogin() {

    }

    public void starry_googleLogin() {

    }

    public void starry_accountKitTokenCheck(String token) {

    }

    /**
     * Ends a timed tracker event with 10000 as its value, then hides the splash, on the UI thread.
     */
    public void starry_hideSplashPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventTracker.endEvent(UnityPlayerActivity.this, b.c_2.c(new byte[]{}, ""), 10000);
                SplashHelper.getInstance().hide();
            }
        });


    }

    public void starry_showBannerAdView() {

    }

    public void starry_hideBannerAdView() {

    }

    public void starry_openAppInGooglePlayByPg(final String packageName) {
        // Same UI thread dispatch as starry_openAppInGooglePlay, but for a package name supplied
        // by the caller.
        runOnUiThread(() -> DeviceBridge.openUrl(packageName));
    }

    public void starry_openWebPage(String uri) {
        runOnUiThread(() -> DeviceBridge.openUri(uri));
    }

    /**
     * Runs on the calling thread, unlike the open methods around it, and returns its answer
     * directly.
     */
    public boolean starry_checkAppInstalled(String packageName) {
        return DeviceBridge.checkAppInstalled(packageName);
    }

    public void starry_openApp(String packageName) {
        runOnUiThread(() -> DeviceBridge.installPackage(packageName));
    }

    public void starry_onFBEvent(String eventName) {
        runOnUiThread(() -> {
            FbEventLogger.logEvent(this, eventName);
        });
    }

    public void starry_onFBEvent(String eventName, double price) {
        runOnUiThread(() -> {
            FbEventLogger.logValue(this, eventName, price);
        });
    }

    public void starry_onFBEvent(String eventName, String params) {
        runOnUiThread(() -> {
            FbEventLogger.logEventWithParams(this, eventName, params);
        });
    }

    public void starry_onFBEvent(String eventName, double price, String params) {
        runOnUiThread(() -> {
            FbEventLogger.logValueWithParams(this, eventName, price, params);
        });
    }

    public void starry_openFyber() {

    }

    /**
     * Each call starts a new background thread for the vibration, while starry_virateCancel posts
     * to the UI thread, so a cancel can run before the vibration it is meant to stop.
     */
    public void starry_vibrate(final long millis, final int isRepeat) {
        //使用手机振动
        new Thread(new Runnable() {

            @Override
            public void run() {
                VibrationUtil.vibrate(UnityPlayerActivity.this, millis, isRepeat);
            }
        }).start();
    }

    public void starry_virateCancel() {
        runOnUiThread(() -> {
            VibrationUtil.cancel(this);
        });
    }

    /**
     * Works only on API 23 and above; on older versions, or when encryption throws, it returns an
     * empty string and reports the error, including key, to analytics. A non-empty pubkey is
     * appended after a separator before encrypting, and starry_decryptedString checks for that
     * suffix.
     */
    public String starry_encryptedString(String key, String text, String pubkey) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (!TextUtils.isEmpty(pubkey)) {
                    text = text + b.c_2.c(new byte[]{}, "") + pubkey;
                }

                return CryptoManager.getInstance(App.instance).encrypt(text, null);
            } catch (Exception e) {
                Log.e(b.c_2.c(new byte[]{}, ""), b.c_2.c(new byte[]{}, "") + key);
                MobclickAgent.reportError(App.instance, b.c_2.c(new byte[]{}, "") + key + b.c_2.c(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Empty cipher text returns an empty string at once.
     */
    public String starry_decryptedString(String key, String cipherText, String pubkey) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String result = CryptoManager.getInstance(App.instance).decrypt(cipherText, null);
                // When pubkey is given, the plaintext must end with the separator plus pubkey, or
                // the result is an empty string. With pubkey "k", a plaintext of "data" followed
                // by the separator and "k" comes back as "data"; lastIndexOf cuts at the final
                // copy of that suffix.
                if (!TextUtils.isEmpty(pubkey) && !TextUtils.isEmpty(result)) {
                    String token = b.c_2.c(new byte[]{}, "") + pubkey;
                    if (!result.endsWith(token)) {
                        return "";
                    } else {
                        result = result.substring(0, result.lastIndexOf(token));
                    }
                }
                return result;
            } catch (Exception e) {
                Log.e(b.c_2.c(new byte[]{}, ""), b.c_2.c(new byte[]{}, "") + key);
                MobclickAgent.reportError(App.instance, b.c_2.c(new byte[]{}, "") + key + b.c_2.c(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }

        return "";
    }

    public String starry_idfa() {
        // Returns the stored value, or an empty string when nothing has been saved.
        return DisplayUtil.getString(this, b.c_2.c(new byte[]{}, ""), "");
    }


    /**
     * Reports an error only when it differs from the last one reported. The version code is
     * prepended, the hash of the result is compared with the stored hash, and the new hash is
     * saved after reporting, so the same error twice in a row is reported once, while errors that
     * alternate are reported every time.
     */
    public void popnumber_reportError(String error) {
        String id = starry_ver_code() + error;
        int val = id.hashCode();
        int oldVal = DisplayUtil.getInt(App.instance, b.c_2.c(new byte[]{}, ""), 0);
        if (val != oldVal) {
            MobclickAgent.reportError(App.instance, error);
            DisplayUtil.saveInt(App.instance, b.c_2.c(new byte[]{}, ""), val);
        }
    }

}
