/*
 * Answers device questions through static helpers: whether a network is connected, whether a
 * package is installed, and the MD5 hex of a string or file. It also starts activities while
 * swallowing any failure, and builds intents that open a store URI. Three string fields and the
 * shared MessageDigest are set once by static initializers from StringDecoder. The two intent
 * builders prefix a URI with one of those strings and pin the intent to the resolved activity
 * whose package equals marketPackage. Digest helpers feed digest bytes to bytesToHex, which calls
 * appendHexByte per byte. The single static MessageDigest is reset at the start of each digest
 * call, so two digests must not run at the same time.
 */
package app.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import b.StringDecoder;

import com.bridalix.shinning.starry.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtils {

    /**
     * Package compared against resolved activities in both intent builders and checked by
     * isMarketInstalled. isPackageInstalled returns false for an empty value.
     */
    private static String marketPackage = "";
    /**
     * Prepended to the referer text in buildInviteIntent to form the invite URI.
     */
    public static String inviteUriPrefix = "";
    /**
     * Prepended to the package name in getMarketDetailIntent to form the detail URI.
     */
    private static String detailUriPrefix = "";
    static {
        // Runs once when the class loads, so every static method sees the decoded values.
        byte[] b;
        b = new byte[] {};
        marketPackage = StringDecoder.decode(b, "");
        b = new byte[] {};
        inviteUriPrefix = StringDecoder.decode(b, "");
        b = new byte[] {};
        detailUriPrefix = StringDecoder.decode(b, "");
    }

    /**
     * Maps a nibble 0..15 to its lowercase hex character; for example, index 10 gives 'a'.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Shared by getFileMD5 and both getMD5String overloads. It stays null if getInstance throws.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            // NoSuchAlgorithmException is only printed, so class loading still succeeds.
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[] {
                }, "")); //$NON-NLS-1$
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the active network reports available and a further scan finds a
     * connection. On API 21+ that must be a CONNECTED non-VPN network; on older APIs any connected
     * NetworkInfo counts. A null service, a null active network or an unavailable one gives false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[] {
                        }, "")); //$NON-NLS-1$
        if (manager == null) {
       		return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
       		return false;
        }
        // Availability of the active network is only a gate; the answer comes from the scan of all
        // networks below.
        boolean ret = info.isAvailable(); 
        if (ret) {
        	// 新api先尝试获取所有网络状态,判断是否连上网络
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        		Network[] networks = manager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = manager.getNetworkInfo(network);
                    if (networkInfo == null) {
                    	continue;
                    }
               	 	// A VPN alone does not count: a device whose only CONNECTED network is a VPN
               	 	// gets false.
               	 	if (networkInfo.getType() != ConnectivityManager.TYPE_VPN &&
               	 			networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
               	 		return true;
               	 	}
                }
           	// 老api获取状态
            } else {
            	// A null array from the old API is treated as offline.
            	NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (infos == null) {
                	return false;
                }
            	for (NetworkInfo nInfo : infos) {
            		if (nInfo.isConnected()) {
            			return true;
            		}
            	}
            }
         	return false;
        }
        return false;
    }
    
    /**
     * Unlike isNetworkAvailable, it ignores the active network and does not exclude VPNs. Below
     * API 21 it checks the Wi-Fi and mobile infos; from API 21 it scans every network.
     */
    public static boolean isConnectedToNetwork(Context context) {
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        	//获取手机所有连接管理对象（包括wi-fi,net等连接的管理）
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[] {
                            }, "")); //$NON-NLS-1$
            if (connectivity != null) {
                NetworkInfo wifiNetInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Wi-Fi is tested before mobile. Once both infos are non-null, neither is
                // connected past the first two tests, so the chain ends in the false branch.
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    return true; // wifi连接
                } else if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                    return true; // mobile 连接
                } else if (wifiNetInfo == null || mobileNetInfo == null) {
                    return false; // 手机没有任何的网络
                } else if (wifiNetInfo.isConnected() && mobileNetInfo.isConnected()) {
                    return true; // 手机网络连接成功
                } else if (wifiNetInfo.isConnected() & !mobileNetInfo.isConnected()) {    
                    return true; // 无线网络成功
                } else if (!wifiNetInfo.isConnected() & mobileNetInfo.isConnected()) {   
                    return true; // 手机网络连接成功
                } else if (!wifiNetInfo.isConnected() && !mobileNetInfo.isConnected()) {
                    return false; // 手机没有任何的网络
                } else {
                }
            }
    	} else {
    		
    		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    			 ConnectivityManager manager = (ConnectivityManager) context
                         .getSystemService(StringDecoder.decode(new byte[] {
                          }, "")); //$NON-NLS-1$
    			 
    			 	if (manager != null) {
    			 		// The first network whose NetworkInfo reports isConnected returns true. A
    			 		// null manager or no connected network falls through to false.
    			 		Network[] networks = manager.getAllNetworks();
    	                for (int i = 0; i < networks.length; i++) {
    	                    // 获取ConnectivityManager对象对应的NetworkInfo对象
    	                    NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);
    	                    if (networkInfo != null && networkInfo.isConnected()) {
    	                    	return true;
    	                    }
    	                }
    			 	}
            }
    	}
        return false;
    }
    
    /**
     * The result depends on the decoded marketPackage. An empty value gives false through
     * isPackageInstalled.
     */
    public static boolean isMarketInstalled(Context context) {
        return isPackageInstalled(context, marketPackage);
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for an absent package, which maps
     * to false. A null context or an empty name returns false without a lookup.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the package is missing, or when creation throws one of the caught
     * exceptions. CONTEXT_IGNORE_SECURITY lets the context load without the usual security
     * restrictions.
     */
    public static Context createPackageContext(Context context, String packageName) {
        Context ctx = null;
        try {
            ctx = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException e) {
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Resources.NotFoundException e) {
        }
        return ctx;
    }

    /**
     * firstInstallTime is in epoch milliseconds. A missing package prints the exception and yields
     * 0.
     */
    public static long getFirstInstallTime(Context ctx, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null)
            return packageInfo.firstInstallTime;
        else
            return 0;
    }

    /**
     * A null intent is ignored and any exception from startActivity is swallowed, so the caller
     * gets no sign of failure.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same contract as startActivitySafely: a null intent is a no-op and exceptions are swallowed.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (null == intent) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * The invite code is passed as fromPkg with the network required, so this returns null when
     * offline.
     */
    public static Intent getMarketInviteIntent(Context context, String inviteCode) {
        return buildInviteIntent(context, inviteCode, true);
    }

    /**
     * Returns null only when networkRequired is set and isNetworkAvailable fails. Otherwise it
     * returns an intent that is explicit only if an activity from marketPackage resolves it.
     */
    public static Intent getMarketDetailIntent(Context context, String packageName,
            boolean networkRequired) {
        if (networkRequired && !isNetworkAvailable(context)) {
            return null;
        }

        Uri uri = Uri.parse(detailUriPrefix + packageName);
        Intent intent = new Intent(StringDecoder.decode(new byte[] {
                }, ""), uri); //$NON-NLS-1$
        // NEW_TASK lets the intent be started from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The first resolved activity from marketPackage is pinned as the component; if none
        // matches, the intent stays implicit.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.applicationInfo.packageName;
            if (TextUtils.equals(pkg, marketPackage)) {
                intent.setComponent(new ComponentName(
                        info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name));
                break;
            }
        }
        return intent;
    }

    /**
     * The caller's own package loses its first four characters and has its dots replaced. For
     * example, "com.sample.demo" becomes "sample.demo" and then "sample_demo". Packages of four
     * characters or fewer are kept whole before the replace.
     */
    public static Intent buildInviteIntent(Context context, String fromPkg, boolean networkRequired) {
        if (networkRequired && !isNetworkAvailable(context)) {
            return null;
        }

        String myPackage = context.getPackageName();
        if (myPackage.length() > 4) {
            myPackage = myPackage.substring(4, myPackage.length());
        }
        myPackage = myPackage.replace('.', '_');

        // An empty fromPkg, or the app's own package, puts the app's package in the URI. Otherwise
        // the referer joins fromPkg, a decoded separator and the trimmed package. App.INVITE_CODE
        // is appended after a second separator when non-empty.
        if (TextUtils.isEmpty(fromPkg) || TextUtils.equals(fromPkg, context.getPackageName())) {
            fromPkg = context.getPackageName();
        } else {
            String referer = fromPkg + StringDecoder.decode(new byte[] {
                    }, "") + myPackage; //$NON-NLS-1$
            String customId = App.INVITE_CODE;
            if (!TextUtils.isEmpty(customId)) {
                referer += StringDecoder.decode(new byte[] {
                        }, "") + customId; //$NON-NLS-1$
            }
            fromPkg = referer;
        }
        Uri uri = Uri.parse(inviteUriPrefix + fromPkg);
        Intent intent = new Intent(StringDecoder.decode(new byte[] {
                }, ""), uri); //$NON-NLS-1$
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Component pinning works the same way as in getMarketDetailIntent.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.applicationInfo.packageName;
            if (TextUtils.equals(pkg, marketPackage)) {
                intent.setComponent(new ComponentName(
                        info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name));
                break;
            }
        }
        return intent;
    }

    /**
     * Reads in 1024-char chunks using the platform default charset. It returns null on an
     * IOException and an empty string for an empty stream. Both readers are closed in finally,
     * with close errors ignored.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(reader);
        char buf[] = new char[1024];
        int len = 0;

        StringBuilder res = new StringBuilder("");
        try {
            while ((len = br.read(buf)) > 0) {
                res.append(buf, 0, len);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                br.close();
                reader.close();
            } catch (IOException e) {
            }
        }
        return res.toString();
    }

    /**
     * 获取字符串对应的MD5串
     * 
     * @param src
     * @return
     */
    public static String getMD5String(String src) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        return getMD5String(src.getBytes());
    }

    /**
     * The comparison is exact and case-sensitive against lowercase hex, so an uppercase digest
     * string never matches.
     */
    public static boolean checkMD5(String src, String md5) {
        return getMD5String(src).equals(md5);
    }

    /**
     * 计算文件的MD5串
     * 
     * @param file
     * @return
     * @throws IOException
     */
    public static String getFileMD5(File file) throws IOException {
        // The file is read in 1 KB chunks into the shared digest. The stream is closed in finally,
        // and an IOException from opening or reading propagates to the caller.
        InputStream is = new FileInputStream(file);
        int len = 0;
        byte[] src = new byte[1024];
        // Clears any partial state left in the shared digest before this file's bytes are added.
        digest.reset();
        try {
            while ((len = is.read(src)) > 0) {
                digest.update(src, 0, len);
            }
        } finally {
            is.close();
        }
        return bytesToHex(digest.digest());
    }

    /**
     * digest() returns the hash and resets the digest; the reset above drops anything left over.
     */
    public static String getMD5String(byte[] bytes) {
        digest.reset();
        digest.update(bytes);
        return bytesToHex(digest.digest());
    }

    private static String bytesToHex(byte bytes[]) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    /**
     * Each byte yields two characters, so a 16-byte MD5 gives a 32-character string in a buffer
     * sized exactly.
     */
    private static String bytesToHex(byte bytes[], int start, int length) {
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = start; i < start + length; i++) {
            appendHexByte(bytes[i], sb);
        }
        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // For byte 0xA7, (0xA7 & 0xF0) >> 4 = 10 gives 'a' and 0xA7 & 0xF = 7 gives '7'. Masking
        // first keeps negative bytes from sign-extending into a bad index.
        char high = hexDigits[((b & 0xf0) >> 4)];
        char low = hexDigits[(b & 0xf)];
        buf.append(high);
        buf.append(low);
    }
}
