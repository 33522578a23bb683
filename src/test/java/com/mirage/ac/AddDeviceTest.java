package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.AddDeviceConfigActivity;
import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.WifiActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.activities.net.ConfigNet4;
import com.branoro.ai.aircondition.activities.net.WifiListActivity;
import com.branoro.ai.aircondition.adapter.WifiScanResult;
import com.branoro.iot.sdk.cloud.Cloud;
import com.example.mideatest.network.Content;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding a device by its hotspot (ConfigNet4 and the screens built on it), and share codes. */
public class AddDeviceTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void wrongWifiPasswordCanBeRetriedAndTheHotspotDeviceIsBound() {
        signIn("ann@example.com", "secret1");
        Content.mNetBean.setDeviceSSID("net_a1_0007");
        app.start(new Intent(ctx, ConfigNet4.class));
        app.type("et_wifi_name", "HomeNet").type("et_wifi_password", "nope").tap("button").waitFor(2000);
        assertEquals("Wrong Wi-Fi password.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts().contains("Try again"));
        app.type("et_wifi_password", "wifipass1").tap("button").waitFor(3000);
        assertEquals(DeviceNameListActivity.class, app.current().getClass());
        assertTrue(owned("ann@example.com").contains("100007"));
        app.tap("right_part").waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
    }

    @Test
    public void wifiActivityProvisionsTheChosenAccessPoint() {
        signIn("ann@example.com", "secret1");
        WifiScanResult ap = new WifiScanResult();
        ap.SSID = "net_a1_0007";
        Content.currDeviceScanResult = ap;
        app.start(new Intent(ctx, WifiActivity.class));
        assertTrue(app.texts().contains("Appliance hotspot: net_a1_0007"));
    }

    @Test
    public void placeholderOpensTheHotspotListFilteredByPrefix() {
        setScanResults("HomeNet", "net_ac_0006", "NET_A1_0007");
        signIn("ann@example.com", "secret1");
        app.start(new Intent(ctx, AddDeviceConfigActivity.class)
                .putExtra("deviceSSID", "net_a1_XXXX").putExtra("deviceType", "0xA1"));
        assertEquals(WifiListActivity.class, app.current().getClass());
        assertEquals(Arrays.asList("Appliance hotspot", "Refresh", "NET_A1_0007"), app.texts());
        app.tapText("NET_A1_0007");
        assertEquals(AddDeviceConfigActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Appliance hotspot: NET_A1_0007"));
        app.type("et_wifi_name", "HomeNet").type("et_wifi_password", "wifipass1").tap("button").waitFor(3000);
        assertTrue(owned("ann@example.com").contains("100007"));
    }

    @Test
    public void scannedShareCodeFilesAnApplication() {
        signIn("bob@example.com", "secret2");
        app.start(new Intent(ctx, ConfigNet3_1.class).putExtra("SCALE_TYPE", 1));
        String json = "{\"userId\":\"1001\",\"deviceId\":\"100001\"}";
        scan("MADEVICESHARE:" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        app.waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        JSONObject application = JSON.parseObject(Cloud.get().dump()).getJSONArray("applications").getJSONObject(0);
        assertEquals("bob@example.com", application.getString("userAccount"));
        assertEquals("100001", application.getString("deviceID"));
    }

    @Test
    public void otherCodesAreRefused() {
        signIn("bob@example.com", "secret2");
        app.start(new Intent(ctx, ConfigNet3_1.class).putExtra("SCALE_TYPE", 1));
        scan("hello");
        assertEquals("This code is not a device code or a share code.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigNet3_1.class, app.current().getClass());
    }

    private List<Object> owned(String email) {
        for (Object o : JSON.parseObject(Cloud.get().dump()).getJSONArray("accounts")) {
            if (email.equals(((JSONObject) o).getString("email"))) {
                return ((JSONObject) o).getJSONArray("appliances");
            }
        }
        return new ArrayList<>();
    }

    private void setScanResults(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.level = -50;
            r.frequency = 2412;
            results.add(r);
        }
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    /** Hands the scanner one 640x480 NV21 preview frame showing text as a QR code. */
    private void scan(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            byte[] frame = new byte[640 * 480 * 3 / 2];
            Arrays.fill(frame, (byte) 255);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (m.get(x, y)) {
                        frame[(y + 40) * 640 + x + 120] = 0;
                    }
                }
            }
            ((Camera.PreviewCallback) app.current()).onPreviewFrame(frame, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        app.settle();
    }
}
