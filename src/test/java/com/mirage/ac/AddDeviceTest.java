/*
 * Drives the add-a-device screens through the Driver against the cloud world that AppTest loads
 * before each test, and checks the current activity class, the visible texts, the latest toast,
 * the log of started intents and the cloud's device list. Most tests reach the choose-method
 * screen through toChooseMethod, which signs in only when no activity is showing, so a test can
 * first sign in with its own location or permission setup and then reuse that session. Tests that
 * pass true to toChooseMethod expect the Bluetooth scan to find AC_0006. Tests that pass false
 * walk the hotspot path instead: type pick, a countdown button, then a QR or list choice of the
 * appliance hotspot. name reads the signed-in user's appliance names back from Cloud to prove
 * binding and renaming.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.BaseCaptureActivity;
import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.WifiActivity;
import com.branoro.ai.aircondition.activities.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet3;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_2;
import com.branoro.ai.aircondition.activities.net.ConfigNet4;
import com.branoro.ai.aircondition.activities.net.WifiListActivity;
import com.branoro.iot.sdk.cloud.Cloud;
import com.example.mideatest.network.Content;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Adding a device: BLE discovery and provisioning, the hotspot flow with QR or by hand, the older screens. */
public class AddDeviceTest extends AppTest {

    @Test
    public void bleApplianceIsBoundAndRenamedAfterAWrongPassword() {
        // Bluetooth is switched on here, so the scan started on the choose-method screen can list
        // AC_0006.
        toChooseMethod(true);
        // The 1000 wait gives the scan time to list AC_0006 before it is tapped; HomeNet is one of
        // the networks toChooseMethod makes visible.
        app.waitFor(1000).tapText("AC_0006").tap("cnd_choose_wifi").tapText("HomeNet");
        // The first password, "wifipass", is expected to fail, so the result screen says "Not
        // added" and the cloud has no name for 100006, meaning it was not bound.
        app.type("cnd_password", "wifipass").tap("cnd_start").waitFor(1500);
        assertTrue(app.texts().contains("Not added"));
        assertNull(name("100006"));
        // The result action returns to the password form for a retry; "wifipass1" is the password
        // the other tests also use for a successful join.
        app.tap("cnd_result_action").type("cnd_password", "wifipass1").tap("cnd_start").waitFor(3000);
        assertTrue(app.texts().contains("Mirage_0006 is now on your account."));
        assertEquals("Mirage_0006", name("100006"));
        // After success, the same result action leads to the home screen, where the new name must
        // appear on a card.
        app.tap("cnd_result_action").waitFor(2000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        assertTrue(app.texts().contains("Mirage_0006"));
    }

    @Test
    public void bluetoothPermissionAndSwitchComeBeforeTheScan() {
        // Only fine location is granted before the add flow starts, so the location and Wi-Fi
        // prompt opens on top of the Bluetooth request.
        signIn("bob@example.com", "secret2").grant("ACCESS_FINE_LOCATION");
        app.tap("add_device").tapText("My devices").tap("dlg_positive");
        // The location and Wi-Fi prompt of onCreate is open, so the Bluetooth request is turned down.
        assertEquals("Bluetooth permission is missing. Please allow Bluetooth in the settings.", ShadowToast.getTextOfLatestToast());
        // The first allow answers the pending prompt; tapping scan asks again, and with Bluetooth
        // still off the last intent logged is the request to enable the adapter, so nothing is
        // listed.
        app.allow().tap("ble_scan_parent").allow();
        assertTrue(app.log.get(app.log.size() - 1).contains("bluetooth.adapter.action.REQUEST_ENABLE"));
        assertFalse(app.texts().contains("AC_0006"));
        // With the adapter on, the same tap and allow start a real scan, and AC_0006 shows after
        // one second.
        app.bluetooth(true).tap("ble_scan_parent").allow().waitFor(1000);
        assertTrue(app.texts().contains("AC_0006"));
    }

    @Test
    public void notNowStopsTheDialogPoppingUpForLaterFinds() throws Exception {
        // The demo world is read as text so one flag can be changed by string replace; the replace
        // only takes effect if that exact spacing is present in stubs/cloud.json, otherwise the
        // world is reset unchanged.
        String world = new String(Files.readAllBytes(Paths.get("stubs/cloud.json")), "UTF-8");
        // Marking the nearby appliance as BLE as well gives the scan a second find, A1_0007,
        // besides AC_0006.
        Cloud.reset(world.replace("\"nearby\": true, \"ble\": false", "\"nearby\": true, \"ble\": true"));
        toChooseMethod(true);
        // 300 is enough for the found-device dialog to show AC_0006.
        app.waitFor(300);
        assertTrue(app.texts().contains("AC_0006"));
        app.tapText("Not now").waitFor(1000);
        // After "Not now", the first two texts are still the screen's title and Scan even after
        // another second of scanning, so no dialog came back for later finds.
        assertEquals(Arrays.asList("Add a device", "Scan"), app.texts().subList(0, 2));
        // A scan started by hand still lists both finds; only the popup was suppressed.
        app.tap("ble_scan_parent").allow().waitFor(1000);
        assertTrue(app.texts().containsAll(Arrays.asList("AC_0006", "A1_0007")));
    }

    @Test
    public void locationOffIsPromptedBeforeTheScans() {
        // Location is turned off after sign-in; toChooseMethod then skips its own sign-in because
        // an activity is already current.
        signIn("bob@example.com", "secret2").location(false);
        toChooseMethod(false);
        // The location prompt's title comes first in the texts, so it is shown before any scan.
        assertEquals("Turn on location", app.texts().get(0));
        app.tap("dlg_positive");
        // Its positive button starts the system location settings screen, seen as the last logged
        // intent.
        assertTrue(app.log.get(app.log.size() - 1).contains("LOCATION_SOURCE_SETTINGS"));
        app.tapText("Split air conditioner");
        // Choosing the split air conditioner fills the shared Content.mNetBean with type 0xAC,
        // subtype 1 and the hotspot name pattern net_ac_XXXX that later screens match against.
        assertEquals(Arrays.asList("0xAC", 1, "net_ac_XXXX"), Arrays.asList(Content.mNetBean.getDeviceType(),
                Content.mNetBean.getDeviceSubType(), Content.mNetBean.getDeviceSSID()));
        // The first button tap starts the countdown seen in the hotspot test; after 10000 the
        // button is enabled and a second tap moves on to the screen offering manual setup.
        app.tap("button").waitFor(10000).tap("button").tap("manual_setup");
        assertEquals(ConfigNet3.class, app.current().getClass());
        // ConfigNet3 checks location again and, as it is still off, shows the same prompt.
        assertEquals("Turn on location", app.texts().get(0));
        // Declining the prompt, then turning location on, lets the scan-code button open the QR
        // screen ConfigNet3_1.
        app.tap("dlg_negative").location(true).tap("scan_code");
        assertEquals(ConfigNet3_1.class, app.current().getClass());
    }

    @Test
    public void hotspotFlowBindsTheDehumidifierScannedByQr() {
        toChooseMethod(false);
        // The camera permission is granted up front so the QR screen opens without a prompt.
        app.grant("CAMERA").tapText("Portable air conditioner").tap("button");
        // Right after the tap the button shows a nine-second countdown in its label and stays
        // disabled until the 10000 wait has passed.
        assertEquals("Next(9)", text("button"));
        assertFalse(app.find("button").isEnabled());
        app.waitFor(10000);
        assertTrue(app.find("button").isEnabled());
        assertEquals(ConfigNet3.class, app.tap("button").current().getClass());
        // The QR payload names the appliance hotspot directly, and the next screen shows it.
        app.tap("scan_code").qr("net_a1_0007");
        assertTrue(app.texts().contains("Appliance hotspot: net_a1_0007"));
        // A wrong home Wi-Fi password ends with a toast and keeps the user on this screen.
        app.type("et_wifi_name", "HomeNet").type("et_wifi_password", "nope").tap("button").waitFor(2000);
        assertEquals("Wrong Wi-Fi password.", ShadowToast.getTextOfLatestToast());
        // With the right password the appliance joins and the app moves on to picking a name.
        app.type("et_wifi_password", "wifipass1").tap("button").waitFor(3000);
        assertEquals(DeviceNameListActivity.class, app.current().getClass());
        // Choosing Study and confirming with right_part writes that name to the cloud and returns
        // to home.
        app.tapText("Study").tap("right_part").waitFor(2000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        assertEquals("Study", name("100007"));
        assertTrue(app.texts().contains("Study"));
    }

    @Test
    public void manualSetupPicksTheExpectedHotspotFromTheList() {
        toChooseMethod(false);
        // Same path as the location test, but with location on, manual setup leads to the hotspot
        // list screen ConfigNet3_2 instead of ConfigNet3.
        app.tapText("Split air conditioner").tap("button").waitFor(10000).tap("button").tap("manual_setup");
        assertEquals(ConfigNet3_2.class, app.current().getClass());
        assertEquals("Open the Wi-Fi list", text("button"));
        app.tap("button");
        // Of the three networks toChooseMethod makes visible, only net_ac_0006 is listed: HomeNet
        // and net_a1_0007 do not match the split unit's pattern net_ac_XXXX.
        assertEquals(Arrays.asList("Appliance hotspot", "Refresh", "net_ac_0006"), app.texts());
        app.tapText("net_ac_0006");
        // Picking an entry changes the button from opening the Wi-Fi list to Next.
        assertEquals("Next", text("button"));
        app.tap("button");
        assertEquals(ConfigNet4.class, app.current().getClass());
        assertTrue(app.texts().contains("Appliance hotspot: net_ac_0006"));
    }

    @Test
    public void manualSetupOfAHumidifierListsAndTakesItsHotspot() {
        // Only the home network and two hotspots of different types are visible, so the list has
        // to filter by type.
        signIn("bob@example.com", "secret2").wifi("HomeNet", "net_ac_0006", "net_fd_0004");
        // The type and pattern are set directly and ConfigNet3_2 is opened without the type
        // screen, so the list is filtered by 0xFD and net_fd_XXXX alone.
        Content.mNetBean.setDeviceType("0xFD");
        Content.mNetBean.setDeviceSSID("net_fd_XXXX");
        app.open("ConfigNet3_2").tap("button");
        assertEquals(Arrays.asList("Appliance hotspot", "Refresh", "net_fd_0004"), app.texts());
        app.tapText("net_fd_0004");
        assertEquals("Next", text("button"));
        assertEquals(ConfigNet4.class, app.tap("button").current().getClass());
    }

    @Test
    public void aFailedBluetoothScanStopsTheScanningIcon() {
        toChooseMethod(false);
        app.tapText("Split air conditioner").tap("button").waitFor(1000); // scans with Bluetooth off
        // Two backs return to the choose-method screen, where the scanning icon must no longer
        // animate after the failed scan.
        app.back().back();
        assertEquals(ChooseMethodActivity.class, app.current().getClass());
        assertNull(app.find("ble_icon").getAnimation());
    }

    @Test
    public void olderFlowAddsTheChosenTypeByItsHotspot() {
        // Both appliance hotspots are visible, so the older flow must pick the dehumidifier's by
        // type.
        signIn("bob@example.com", "secret2").wifi("HomeNet", "net_ac_0006", "net_a1_0007");
        app.open("AddDeviceMethodActivity");
        app.tapText("Dehumidifier");
        assertEquals(WifiListActivity.class, app.current().getClass());
        // Choosing Dehumidifier lists only the a1 hotspot.
        assertEquals(Arrays.asList("Appliance hotspot", "Refresh", "net_a1_0007"), app.texts());
        app.tapText("net_a1_0007").type("et_wifi_name", "HomeNet").type("et_wifi_password", "wifipass1")
                .tap("button").waitFor(3000);
        assertEquals(DeviceNameListActivity.class, app.current().getClass());
        // Without a rename step, the appliance is bound under its default name A1_0007.
        assertEquals("A1_0007", name("100007"));
        app.open("ConnectingDeviceActivity");
        // The older connecting screen lists both appliance hotspots but not HomeNet.
        assertEquals(Arrays.asList("Connect the device", "Next", "net_ac_0006", "net_a1_0007"), app.texts());
        // Choosing a hotspot and confirming with right_part opens WifiActivity with that hotspot
        // shown.
        app.tapText("net_ac_0006").tap("right_part");
        assertEquals(WifiActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Appliance hotspot: net_ac_0006"));
    }

    @Test
    public void scannerEndsWithAToastOnTimeoutOrAForeignCode() {
        signIn("bob@example.com", "secret2");
        Content.mNetBean.setDeviceType("0xAC");
        // The scanner is started directly with the type set above; allow answers its permission
        // prompt.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ConfigNet3_1.class)).allow();
        // Waiting the scanner's full timeout with no code ends the scan with a toast and returns
        // to home.
        app.waitFor(BaseCaptureActivity.SCAN_TIMEOUT_MS);
        assertEquals("The device is not in network mode", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        // A code that is neither a device code nor a share code gets a toast while the scanner
        // stays open.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ConfigNet3_1.class)).qr("hello");
        assertEquals("This code is not a device code or a share code.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigNet3_1.class, app.current().getClass());
    }

    /** Bob on "add a device" with the network permissions granted and the Bluetooth prompt allowed. */
    private void toChooseMethod(boolean bluetooth) {
        // Signs in only when nothing is open, so a test that already signed in with its own setup
        // keeps that session.
        if (app.current() == null) {
            signIn("bob@example.com", "secret2");
        }
        // The visible networks are the home network and one hotspot each for the split unit and
        // the dehumidifier.
        app.grant("ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "ACCESS_WIFI_STATE", "CHANGE_WIFI_STATE")
                .wifi("HomeNet", "net_ac_0006", "net_a1_0007").bluetooth(bluetooth);
        // "My devices" and the dialog's positive button start the add flow; allow answers the
        // permission prompt that follows.
        app.tap("add_device").tapText("My devices").tap("dlg_positive").allow();
    }

    /** The signed-in user's name of the appliance, null when it is not theirs. */
    private String name(String id) {
        // Searches the signed-in account's device list, comparing ids as strings; the first match
        // wins.
        for (JSONObject d : Cloud.get().deviceList()) {
            if (id.equals(d.getString("deviceID"))) {
                return d.getString("deviceName");
            }
        }
        return null;
    }
}
