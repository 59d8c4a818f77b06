/*
 * Fixes what the activity's starry_ fact getters return in Robolectric's default environment. It
 * also checks how the network, proxy, VPN and Firebase login getters react when the shadows
 * change. Each test sets the shadow ConnectivityManager, Settings.Global and FirebaseAuth itself.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class DeviceFactsTest extends AppHarness {

    @Test
    public void deviceAndAppFacts() {
        // Pins the values seen here: no network, version code 4, SDK 35, locale en_US, several
        // empty strings and root reported as true.
        assertFalse(activity.starry_isNetworkAvailable());
        assertEquals(4, activity.starry_ver_code());
        assertEquals("", activity.starry_pg());
        assertFalse(activity.starry_debug());
        assertEquals("en_US", activity.starry_lang());
        assertEquals("", activity.starry_ver());
        assertEquals(Build.MANUFACTURER, activity.starry_dev_fac());
        assertEquals("", activity.starry_channel());
        assertEquals(35, activity.starry_sdk_int());
        assertEquals(Build.MODEL, activity.starry_dev_model());
        assertTrue(activity.starry_isRoot());
        assertEquals("", activity.starry_os_ver());
        // The id is 24 characters long and the same on two calls.
        assertEquals(24, activity.starry_umid().length());
        assertEquals(activity.starry_umid(), activity.starry_umid());
        assertEquals("", activity.starry_aid());
        // The test expects starry_hash to throw NullPointerException in this environment.
        assertThrows(NullPointerException.class, activity::starry_hash);
        assertEquals("", activity.starry_imsi());
        assertEquals(Locale.getDefault().getCountry(), activity.starry_getCountry());
        // idfa and the Firebase token getter return the same value.
        assertEquals(activity.starry_getFirebaseToken(), activity.starry_idfa());
    }

    @Test
    public void networkProxyAndVpnAreRead() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives an empty string.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("", activity.starry_network());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow-built info has no type name, so the field is set directly to the value
        // getTypeName will return.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
        assertEquals("WIFI", activity.starry_network());

        assertFalse(activity.starry_isProxy());
        // The proxy check reads only this JVM property; the finally clears it because system
        // properties outlive the test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            assertTrue(activity.starry_isProxy());
        } finally {
            System.clearProperty("http.proxyHost");
        }

        // With developer settings on and no VPN network registered, no VPN is reported.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertFalse(activity.starry_isVPN());
        // A network whose registered capabilities include TRANSPORT_VPN turns the answer to true.
        Network vpn = ShadowNetwork.newInstance(7);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).addNetwork(vpn, wifi);
        shadowOf(manager).setNetworkCapabilities(vpn, capabilities);
        assertTrue(activity.starry_isVPN());
    }

    @Test
    public void firebaseStateAndBridgeStatics() {
        // starry_firebaseIsLogin and DeviceBridge.isLoggedIn follow FirebaseAuth's current user,
        // and sign-out clears it.
        assertFalse(activity.starry_firebaseIsLogin());
        assertFalse(DeviceBridge.isLoggedIn());
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "a@example.com"));
        assertTrue(activity.starry_firebaseIsLogin());
        assertTrue(DeviceBridge.isLoggedIn());
        activity.starry_firebaseSignOut();
        assertFalse(activity.starry_firebaseIsLogin());

        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "a@example.com"));
        // After logUserInfo the user reads as logged out again.
        DeviceBridge.logUserInfo();
        assertFalse(DeviceBridge.isLoggedIn());

        // The device id is empty, and the verbose and debug calls leave no such messages under the
        // empty tag.
        assertEquals("", DeviceBridge.getDeviceId());
        DeviceBridge.logVerbose("v");
        DeviceBridge.logDebug("d");
        assertTrue(log("").stream().noneMatch(m -> m.equals("v") || m.equals("d")));
    }
}
