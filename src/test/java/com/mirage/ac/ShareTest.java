/*
 * Device sharing runs from the owner's QR code to the second account's scan, the application filed
 * in the cloud, the owner's polling, and the owner's answer. A share code is the prefix
 * "MADEVICESHARE:" followed by Base64 JSON holding the owner's userId and a deviceId. The owner's
 * side polls every 5 s. Each poll broadcasts any pending application locally and shows a dialog
 * while the share screen is open. Yes shares the device and Cancel removes the application. The
 * results are checked in the cloud's state, read through dump.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.ShareDeviceActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.iot.sdk.cloud.Cloud;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sharing a device: the owner's QR code, the second account's application, polling, the answer. */
public class ShareTest extends AppTest {

    /** Ann signs in and opens Living room → Functions → Share device. */
    private void openShareScreen() {
        // The 3 s wait lets the device screen load before its functions menu is opened.
        signIn("ann@example.com", "secret1").tapText("Living room").waitFor(3000);
        app.tap("right_part").tap("rl_share_device");
        assertEquals(ShareDeviceActivity.class, app.current().getClass());
    }

    /** Bob's phone files an application (the stand-in acts for it); ann's poll runs 5 s later. */
    private void bobAppliesAndThePollRuns() {
        // The application is filed straight into the cloud for owner 1001 and device 100001; after
        // 5 s the alarms fire the poll, whose dialog text is the second on screen.
        Cloud.get().applyShare("bob@example.com", "1001", "100001");
        app.waitFor(5000).alarms();
        assertEquals("bob@example.com asks to use your device. Allow it?", app.texts().get(1));
    }

    @Test
    public void codeShownByTheOwnerIsScannedBySecondAccount() {
        openShareScreen();
        String code = app.readQr("iv_qr_code");
        assertTrue(code.startsWith("MADEVICESHARE:"));
        // The prefix is 14 characters long, so substring(14) is the Base64 part.
        JSONObject ids = JSON.parseObject(new String(Base64.decode(code.substring(14), Base64.DEFAULT)));
        assertEquals("1001", ids.getString("userId"));
        assertEquals("100001", ids.getString("deviceId"));

        // Three backs return to the home screen before signing out.
        app.back().back().back().tap("right_part").tap("logout");
        signInAgain("bob@example.com", "secret2");
        // With camera permission granted, the scanner opens in share mode, marked by SCALE_TYPE 1.
        app.tap("add_device").tap("layout_add_shared_device").grant("CAMERA");
        assertEquals(ConfigNet3_1.class, app.current().getClass());
        assertEquals(1, app.current().getIntent().getIntExtra("SCALE_TYPE", 0));
        // A valid code files the application, shows the toast and returns home.
        app.qr(code).waitFor(1000);
        assertEquals("The request was sent. The owner will be asked to share the device.", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        JSONObject application = cloudState().getJSONArray("applications").getJSONObject(0);
        assertEquals("bob@example.com", application.getString("userAccount"));
        assertEquals("100001", application.getString("deviceID"));
    }

    @Test
    public void badShareCodesFileNothing() {
        signIn("bob@example.com", "secret2");
        app.start(new Intent(RuntimeEnvironment.getApplication(), ConfigNet3_1.class).putExtra("SCALE_TYPE", 1));
        // Base64 text that is not JSON is refused on the phone with no cloud request.
        app.qr("MADEVICESHARE:" + Base64.encodeToString("nope".getBytes(), Base64.NO_WRAP));
        assertEquals("This code is not a device code or a share code.", ShadowToast.getTextOfLatestToast());
        // Well formed, but 100001 is not user 1002's (bob's own id): the cloud refuses it.
        app.qr("MADEVICESHARE:" + Base64.encodeToString("{\"userId\":\"1002\",\"deviceId\":\"100001\"}".getBytes(), Base64.NO_WRAP));
        // The cloud's refusal arrives after the request, so the toast is read only after waiting.
        app.waitFor(500);
        assertEquals("Not a valid share code", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigNet3_1.class, app.current().getClass());
        assertTrue(cloudState().getJSONArray("applications").isEmpty());
    }

    @Test
    public void acceptedApplicationSharesTheDevice() {
        openShareScreen();
        bobAppliesAndThePollRuns();
        app.tapText("Yes");
        assertEquals("The device is shared", ShadowToast.getTextOfLatestToast());
        // The second account's shared list holds exactly that one device.
        assertEquals("[\"100001\"]", shared("bob@example.com").toJSONString());

        app.back().back().back().tap("right_part").tap("logout");
        signInAgain("bob@example.com", "secret2");
        assertTrue(app.texts().contains("Living room"));
    }

    @Test
    public void declinedApplicationSharesNothing() {
        openShareScreen();
        bobAppliesAndThePollRuns();
        app.tapText("Cancel");
        assertEquals("The request was declined", ShadowToast.getTextOfLatestToast());
        assertTrue(shared("bob@example.com").isEmpty());
        // Declining also removes the pending application.
        assertTrue(cloudState().getJSONArray("applications").isEmpty());
    }

    @Test
    public void homeStartsThePollAndItBroadcastsEachApplicationUntilAnswered() {
        signIn("ann@example.com", "secret1");
        // Signing in reaches the home screen, which starts the polling service.
        assertNotNull(app.service("PollingService"));
        List<ShareApplyData> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getParcelableExtra("ShareApplyData"));
            }
        }, new IntentFilter(PollingService.SDK_DEVICE_SHARE_APPLICATION));
        Cloud.get().applyShare("bob@example.com", "1001", "100002");
        // Firing the alarms at once broadcasts nothing, because the first poll is not due yet.
        app.alarms();
        assertTrue(heard.isEmpty());
        // Each 5 s poll broadcasts the same pending application again: one, then two.
        app.waitFor(5000).alarms();
        assertEquals(1, heard.size());
        assertEquals("bob@example.com", heard.get(0).getUserAccount());
        assertEquals("1002", heard.get(0).getUserID());
        assertEquals("100002", heard.get(0).getDeviceID());
        app.waitFor(5000).alarms();
        assertEquals(2, heard.size());
        // Once the owner answers (false, declined), later polls broadcast nothing more.
        Cloud.get().confirmShare("100002", "1002", false);
        app.waitFor(5000).alarms();
        assertEquals(2, heard.size());
    }

    /** Signs in on the sign-in screen shown after signing out (privacy notice accepted if asked). */
    private void signInAgain(String email, String password) {
        app.type("login_text", email).type("password_text", password).tap("iv_policy").tap("sign_in").waitFor(1000);
        // The privacy screen is detected by class name and accepted only if it appears.
        if (app.current().getClass().getSimpleName().equals("GdprActivity")) {
            app.tapText("Accept");
        }
        app.waitFor(2000);
    }

    private JSONObject cloudState() {
        // Parsed afresh on every call, so each result is a snapshot of the cloud at that moment.
        return JSON.parseObject(Cloud.get().dump());
    }

    private JSONArray shared(String email) {
        return account(email).getJSONArray("shared");
    }
}
