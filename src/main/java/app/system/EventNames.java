/*
 * Defines string constants, each produced by StringDecoder.decode while the class initializes, for
 * use as event names elsewhere in the program. Because the fields are static finals set in
 * initializers, they are all computed together on the first access to any of them and do not
 * change afterward.
 */
package app.system;

import b.StringDecoder;

public class EventNames {
    /**
     * Static initializers run in declaration order on first use; if decode throws, the error
     * surfaces as ExceptionInInitializerError and later accesses to the class fail with
     * NoClassDefFoundError.
     */
    public static final String initLauncherPage = StringDecoder.decode(new byte[]{}, "");

    public static final String newUserInitLauncherPage = StringDecoder.decode(new byte[]{}, "");

    public static final String launcherTime = StringDecoder.decode(new byte[]{}, "");

    public static final String newUserOnResume = StringDecoder.decode(new byte[]{}, "");

    public static final String pushClick = StringDecoder.decode(new byte[]{}, "");

    public static final String pushReceiver = StringDecoder.decode(new byte[]{}, "");

    public static final String blankEvent = StringDecoder.decode(new byte[]{}, "");

    public static final String videoSdkRequest = StringDecoder.decode(new byte[]{}, "");

    public static final String videoSdkImpression = StringDecoder.decode(new byte[]{}, "");

    public static final String videoSdkRewarded = StringDecoder.decode(new byte[]{}, "");

    public static final String videoSdkClick = StringDecoder.decode(new byte[]{}, "");

    public static final String interstitialSdkRequest = StringDecoder.decode(new byte[]{}, "");

    public static final String interstitialSdkImpression = StringDecoder.decode(new byte[]{}, "");

    public static final String interstitialSdkClick = StringDecoder.decode(new byte[]{}, "");

    public static final String bannerSdkRequest = StringDecoder.decode(new byte[]{}, "");

    public static final String bannerSdkImpression = StringDecoder.decode(new byte[]{}, "");

    public static final String bannerSdkClick = StringDecoder.decode(new byte[]{}, "");

    public static final String osArch = StringDecoder.decode(new byte[]{}, "");
}
