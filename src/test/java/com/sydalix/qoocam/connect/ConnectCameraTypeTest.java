/*
 * The first test sets the Wi-Fi SSID the phone reports and checks both what checkConnectedQooCamAp
 * returns and the equipment type it leaves in GlobalSetting. The second test checks that
 * ConnectAndroidQApService binds the process to the hotspot again after a cellular network it
 * switched to is lost. Robolectric does not deliver network callbacks, so that test finds each
 * newly registered callback and calls it by hand.
 */
package com.sydalix.qoocam.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.camera.connect.ConnectAndroidQApService;
import com.sydalix.qoocam.model.configure.GlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The rule the hotspot connect rests on: the camera class and equipment type come from the SSID of
 * the Wi-Fi the phone is on (APConnectManager.checkConnectedQooCamAp); other networks are no camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectCameraTypeTest {

    @Test
    public void cameraTypeFollowsTheHotspotName() {
        // SSID -> camera type, equipment type (or -1 and no camera)
        assertType("QooCam 8K 1A2B", 257, 1);
        assertType("QooCam EGO 1A2B", 261, 3);
        // The QC3U prefix gives a different type than plain QC3 on the next line.
        assertType("QC3U-123456", 265, 6);
        assertType("QC3-123456", 262, 4);
        assertType("AK360_1234", 272, 7);
        // With no model word after QooCam, the SSID still maps to a camera.
        assertType("QooCam 1A2B", 258, 0);
        // Same prefix as the QC3 case but a shorter suffix, so the match depends on more than the
        // prefix.
        assertType("QC3-12", -1, -1);
        assertType("HomeNet", -1, -1);
    }

    @Test
    public void theCameraHotspotIsBoundAgainAfterTheCellularNetworkIsLost() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectAndroidQApService service = new ConnectAndroidQApService(RuntimeEnvironment.getApplication());
        // A snapshot of the callbacks already registered, so that callbackAdded reports only the
        // ones registered afterwards.
        Set<ConnectivityManager.NetworkCallback> asked = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        service.connectAp("QC3-123456", "12345678", "02:00:00:00:00:01", null);
        // The ids only make the two networks distinct.
        Network hotspot = ShadowNetwork.newInstance(1), cellular = ShadowNetwork.newInstance(2);
        callbackAdded(cm, asked).onAvailable(hotspot);
        // the app goes over to cellular (to upload), which is then lost
        service.connectToMobileNetwork();
        ConnectivityManager.NetworkCallback mobile = callbackAdded(cm, asked);
        mobile.onAvailable(cellular);
        mobile.onLost(cellular);

        // Expected to bind the process to the hotspot network that was made available first, not
        // to the lost cellular network.
        service.rebindToWifi();
        assertEquals(hotspot, cm.getBoundNetworkForProcess());
    }

    /** The one callback registered since the last call; asked keeps those seen. */
    private static ConnectivityManager.NetworkCallback callbackAdded(ConnectivityManager cm, Set<ConnectivityManager.NetworkCallback> asked) {
        // The set difference leaves the callbacks registered since the last call; asked then grows
        // so the next call skips them too.
        Set<ConnectivityManager.NetworkCallback> now = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        now.removeAll(asked);
        asked.addAll(now);
        // None or more than one new callback fails the test rather than picking one at random.
        assertEquals(1, now.size());
        return now.iterator().next();
    }

    private static void assertType(String ssid, int cameraType, int equipmentType) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // Reset before each check, so a type left by the previous SSID cannot satisfy the -1
        // expected for a non-camera network.
        GlobalSetting.getInstance().setCommonEquipmentType(-1);

        assertEquals(ssid, cameraType, APConnectManager.getInstance().checkConnectedQooCamAp());
        assertEquals(ssid, equipmentType, GlobalSetting.getInstance().getCommonEquipmentType());
    }
}
