/*
 * Checks the grid home and the list home against the demo data. The tests cover readings per
 * appliance type, row grouping and order, refreshes by pull, timer and cloud event, offline and
 * status-less cards, deleting devices and groups, icons and the start-up prompts. world() rewrites
 * the demo with path edits and resets the cloud before sign-in. device() returns the app's own
 * Device objects so a test can change them behind the screen, and started() reads the activity
 * starts recorded in app.log. Several tests end the cloud session to see how each screen handles a
 * refused request.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.AirConditionMirageActivity;
import com.branoro.ai.aircondition.activities.AirToWaterActivity;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.DehumidifierActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.HumidifierActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.beans.Device;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.example.mideaoem.api.shareperference.MSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The two home screens: the grid (HomeActivityForMirage) and the list (HomeActivity). */
public class HomeTest extends AppTest {
    /**
     * The Robolectric application context, used for the preference stores that the tests read and
     * write.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The demo world with the given edits (path to a JSON object, key, value) made before the start. */
    private JSONObject world(Object... edits) throws Exception {
        // Edits come in triples: a JSONPath to an object, a key and a value. The path must lead to
        // a JSONObject and the count must be a multiple of three, otherwise the cast or the
        // indexing fails. The cloud is reset to the result, which is returned so a caller can
        // change it further and reset again.
        JSONObject w = demo();
        for (int i = 0; i < edits.length; i += 3) {
            Object target = com.alibaba.fastjson.JSONPath.eval(w, (String) edits[i]);
            ((JSONObject) target).put((String) edits[i + 1], edits[i + 2]);
        }
        Cloud.reset(w.toJSONString());
        return w;
    }

    private Device device(String id) {
        // Scans the app's live device list, so changes made to the returned Device reach the
        // screens on their next redraw. Returns null when no device has the id.
        for (Device d : App.getInstance().getDeviceList()) {
            if (id.equals(d.getApplianceInfo().getApplianceId())) {
                return d;
            }
        }
        return null;
    }

    private boolean started(Class<?> cls) {
        // Relies on app.log naming each started activity by its simple class name.
        return app.log.contains("start " + cls.getSimpleName());
    }

    @Test
    public void gridShowsEachTypesReadingsInCelsiusOrFahrenheit() throws Exception {
        // Bedroom, at appliances[1], is switched on and set to show Fahrenheit.
        world("$.appliances[1].setting", "tempUnit", 1, "$.appliances[1].setting", "power", true);
        signIn("ann@example.com", "secret1");
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        assertEquals(Arrays.asList("Living room", "27", "℃", "24", "℃"), app.rowTexts("Living room"));
        // 27 °C and 24 °C are 80.6 °F and 75.2 °F, shown as 80 and 75.
        assertEquals(Arrays.asList("Bedroom", "80", "℉", "75", "℉"), app.rowTexts("Bedroom"));
        assertEquals(Arrays.asList("Dehumidifier", "65", "%", "Off"), app.rowTexts("Dehumidifier"));
        assertEquals(Arrays.asList("Heat pump", "45", "℃", "Off"), app.rowTexts("Heat pump"));
    }

    @Test
    public void bobWithoutDevicesSeesTheEmptyPanelAndBareList() {
        // The second account has no devices, so the grid shows its empty panel and hides the
        // refresh layout.
        signIn("bob@example.com", "secret2");
        assertTrue(app.find("bot_part_no_devices").isShown());
        assertEquals(View.GONE, app.current().findViewById(R.id.refresh_root_layout).getVisibility());
        app.open("HomeActivity").waitFor(1000);
        // The list home then holds only its headings and the account name.
        assertEquals(Arrays.asList("Home", "Bob", "My devices", "Shared with me"), app.texts());
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-mdpi") // room for every row
    public void listShowsOwnedThenSharedDevicesThenGroupsWithoutTheirMembers() throws Exception {
        // Device 100008 moves to the second account and is shared back with the first, whose own
        // list then drops it. The extra reset is needed because world() already reset the cloud
        // before that removal.
        JSONObject w = world("$.accounts[1]", "appliances", Collections.singletonList("100008"),
                "$.accounts[0]", "shared", Collections.singletonList("100008"));
        w.getJSONArray("accounts").getJSONObject(0).getJSONArray("appliances").remove("100008");
        Cloud.reset(w.toJSONString());
        signIn("ann@example.com", "secret1");
        app.open("HomeActivity").waitFor(1000);
        List<String> shown = app.texts();
        List<String> order = Arrays.asList("My devices", "Dehumidifier", "Shared with me", "Dehumidifier 2",
                "Multi-zone groups", "Living and bedroom(2)");
        // Checks that each label comes after the one before it, using the later label as the
        // failure message. A missing label has index -1, which fails the check only when it is the
        // later label of a pair.
        for (int i = 1; i < order.size(); i++) {
            assertTrue(order.get(i), shown.indexOf(order.get(i - 1)) < shown.indexOf(order.get(i)));
        }
        assertFalse(shown.contains("Living room")); // shown through its group
    }

    @Test
    public void aRefusedGroupListLeavesBothHomesAsTheyWere() {
        signIn("ann@example.com", "secret1");
        // The grid is kept so its group load can be called after the list home has been opened
        // over it.
        HomeActivityForMirage grid = (HomeActivityForMirage) app.current();
        app.open("HomeActivity").waitFor(1000);
        List<String> shown = app.texts();
        // With the session ended, both group loads are refused, and neither home may change what
        // it shows.
        Cloud.get().endSession();
        grid.getGroupInfo(false);
        ((HomeActivity) app.current()).getGroupInfo(false);
        app.settle();
        assertEquals(shown, app.texts());
    }

    @Test
    public void pullAppTimerHomeTimerAndOnlineEventsRefresh() {
        signIn("ann@example.com", "secret1");
        // The name is changed in the cloud, and a pull on the grid's refresh layout reloads it.
        Cloud.get().renameDevice("100003", "Cellar");
        app.pull("refresh_root_layout");
        assertEquals("Cellar", app.rowTexts("Cellar").get(0));
        // The online event alone updates the card, without a pull.
        Cloud.get().setOnline("100008", false);
        app.settle();
        assertEquals(Arrays.asList("Dehumidifier 2", "Offline"), app.rowTexts("Dehumidifier 2"));
        Cloud.get().renameDevice("100005", "Boiler");
        // Ten seconds is enough for the grid's own timer to reload the names.
        app.waitFor(10000);
        assertEquals("Boiler", app.rowTexts("Boiler").get(0));
        app.open("SettingActivity");
        Cloud.get().renameDevice("100004", "Bathroom");
        // Away from the homes, the device list is still reloaded within 55 seconds, and the Device
        // object carries the new name.
        app.waitFor(55000);
        assertEquals("Bathroom", device("100004").getName());
    }

    @Test
    public void anOfflineDeviceIsNotOpenedNorSwitched() {
        signIn("ann@example.com", "secret1");
        Cloud.get().setOnline("100003", false);
        // Tapping an offline card only shows a toast, and the grid stays open.
        app.settle().tapText("Dehumidifier");
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        device("100001").setOnline(false); // went offline since the card was drawn
        // tapIn taps the switcher inside the Living room card, and dlg_positive confirms the
        // prompt that follows.
        app.tapIn("switcher", "Living room").tap("dlg_positive");
        assertEquals(true, Cloud.get().appliance("100001").state().get("power"));
    }

    @Test
    public void aCardWhoseStatusHasNotArrivedShowsNoneOfTheLastReadings() {
        signIn("ann@example.com", "secret1");
        assertEquals(Arrays.asList("Living room", "27", "℃", "24", "℃"), app.rowTexts("Living room"));
        device("100001").setStatus(null); // as before its first status reply
        ((HomeActivityForMirage) app.current()).refresh();
        app.settle();
        // Without a status, the card shows only its name and Off, dropping the readings it showed
        // before.
        assertEquals(Arrays.asList("Living room", "Off"), app.rowTexts("Living room"));
    }

    @Test
    public void eachResumeOfAHomeKeepsOneEventListener() {
        signIn("ann@example.com", "secret1");
        // ReflectionHelpers reads the SDK's private listeners list, whose size is the number of
        // registered event listeners.
        List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(MSmartSDK.getInstance(), "listeners");
        int first = listeners.size();
        // Leaving and resuming the grid twice must leave the count unchanged; the list home is
        // then checked the same way.
        app.open("FirmwareListActivity").back().open("FirmwareListActivity").back();
        assertEquals(first, listeners.size());
        app.open("HomeActivity").waitFor(1000);
        int list = listeners.size();
        app.open("FirmwareListActivity").back().open("FirmwareListActivity").back();
        assertEquals(list, listeners.size());
    }

    @Test
    public void aGroupReloadEndsTheSpinnerAlsoWhenRefused() {
        signIn("ann@example.com", "secret1");
        ((HomeActivityForMirage) app.current()).getGroupInfo(true);
        app.settle();
        // loadingmsg is the spinner, and it must be hidden after a completed reload and after a
        // refused one.
        assertFalse(shown("loadingmsg"));
        app.open("HomeActivity").waitFor(1000);
        Cloud.get().endSession();
        ((HomeActivity) app.current()).getGroupInfo(true);
        app.settle();
        assertFalse(shown("loadingmsg"));
    }

    @Test
    public void aHeatPumpWithoutCapabilitiesKeepsItsTypeAndPage() throws Exception {
        // appliances[4] and [9] are Heat pump and Heat pump 2 (100005 and 100010), set here to
        // lack capability data.
        world("$.appliances[4].setting", "noB5", true, "$.appliances[9].setting", "noB5", true);
        signIn("ann@example.com", "secret1");
        // Without capability data, a type dialog appears; heat only is chosen and confirmed.
        app.tapText("Heat pump").tap("fuction_only_heat").tap("function_bt_ok");
        assertEquals(AirToWaterActivity.class, app.current().getClass());
        // The choice is stored in preferences under the appliance id with c3 appended.
        assertNotNull(MSharePreference.getInstance(ctx).get("100005c3"));
        app.open("HomeActivity").waitFor(1000).tapText("Heat pump 2").tap("fuction_only_heat").tap("function_bt_ok");
        assertEquals(AirToWaterActivity.class, app.current().getClass());
        assertNotNull(MSharePreference.getInstance(ctx).get("100010c3"));
    }

    @Test
    public void eachTypeOpensItsPageFromEitherHome() {
        signIn("ann@example.com", "secret1");
        app.tapText("Dehumidifier");
        assertEquals(DehumidifierActivity.class, app.current().getClass());
        // The Dehumidifier page is given the device's index in the device list, which is 2.
        assertEquals(2, app.current().getIntent().getIntExtra("DEVICE_INDEX_KEY", -1));
        app.open("HomeActivityForMirage").tapText("Humidifier");
        assertEquals(HumidifierActivity.class, app.current().getClass());
        app.open("HomeActivityForMirage").tapText("Heat pump");
        assertEquals(AirToWaterActivity.class, app.current().getClass());
        app.open("HomeActivityForMirage").tapText("Living room");
        assertEquals(AirConditionMirageActivity.class, app.current().getClass());
        // Opening an AC also sets the shared current device.
        assertEquals("100001", com.example.mideatest.network.Content.currDevice.getApplianceId());
        app.open("HomeActivity").waitFor(1000).tapText("Heat pump 2");
        assertEquals(AirToWaterActivity.class, app.current().getClass());
        assertEquals("100010", com.example.mideatest.network.Content.currDevice.getApplianceId());
    }

    @Test
    public void anAcWithoutCapabilitiesAsksItsTypeOnce() throws Exception {
        world("$.appliances[0].setting", "noB5", true);
        signIn("ann@example.com", "secret1");
        app.tapText("Living room");
        // The type dialog's title is the first text on the screen.
        assertEquals("Choose the device type", app.texts().get(0));
        app.tap("function_bt_ok");
        // Confirming with nothing chosen is refused with a toast.
        assertEquals("Please choose the device type!", ShadowToast.getTextOfLatestToast());
        app.tap("fuction_only_heat").tap("function_bt_ok");
        assertEquals(AirConditionMirageActivity.class, app.current().getClass());
        // The AC choice is stored as JSON under the id with ac appended, and heat only is stored
        // as hotcold 2.
        assertEquals(2, JSON.parseObject(MSharePreference.getInstance(ctx).get("100001ac")).getIntValue("hotcold"));
        app.open("HomeActivityForMirage").tapText("Living room");
        // The second tap goes straight to the AC page, so the stored choice is not asked for
        // again.
        assertEquals(AirConditionMirageActivity.class, app.current().getClass());
    }

    @Test
    public void aCardsSwitchTurnsTheApplianceOnAndOff() {
        signIn("ann@example.com", "secret1");
        // Bedroom starts off; its card switch turns it on and the readings appear.
        app.tapIn("switcher", "Bedroom").waitFor(500);
        assertEquals(true, Cloud.get().appliance("100002").state().get("power"));
        assertEquals(Arrays.asList("Bedroom", "27", "℃", "24", "℃"), app.rowTexts("Bedroom"));
        app.tapIn("switcher", "Bedroom").waitFor(500);
        assertEquals(false, Cloud.get().appliance("100002").state().get("power"));
        // After the second tap, the card shows Off in place of its readings.
        assertEquals("Off", app.rowTexts("Bedroom").get(3));
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-mdpi")
    public void deletingADeviceOrAGroup() {
        signIn("ann@example.com", "secret1");
        // Heat pump's preference entry exists before the deletion, so its absence below follows
        // from the delete.
        assertNotNull(MSharePreference.getInstance(ctx).get("100005c3"));
        // A long press on the grid card offers deletion, which is confirmed with Yes.
        app.longText("Heat pump").tapText("Yes");
        assertFalse(account("ann@example.com").getJSONArray("appliances").contains("100005"));
        assertFalse(app.texts().contains("Heat pump"));
        assertNull(MSharePreference.getInstance(ctx).get("100005c3"));
        // dump() returns the cloud data as JSON, in which the unbound appliance is marked nearby.
        assertEquals(Boolean.TRUE, com.alibaba.fastjson.JSONPath.eval(JSON.parse(Cloud.get().dump()), "$.appliances[4].nearby"));
        // On the list home, the group row is deleted the same way, and its member then gets a row
        // of its own.
        app.open("HomeActivity").waitFor(1000).longText("Living and bedroom(2)").tapText("Yes");
        assertFalse(account("ann@example.com").getJSONArray("groups").toString().contains("g1"));
        assertTrue(app.texts().contains("Living room") && !app.texts().contains("Living and bedroom(2)"));
    }

    @Test
    public void aPictureFromTheAlbumOrCameraBecomesTheRowsIcon() throws Exception {
        signIn("ann@example.com", "secret1");
        app.open("HomeActivity").waitFor(1000);
        // photo() supplies a 64 by 64 picture of a single colour, pure red here, as the picked
        // image.
        app.tapIn("iv_device", "Humidifier 2").tap("From_the_album").photo(0xffff0000, 64, 64);
        // The account stores the new icon as a file URI.
        assertTrue(account("ann@example.com").getJSONObject("icons").getString("100009").startsWith("file:"));
        ImageView icon = (ImageView) app.row("Humidifier 2").findViewById(R.id.iv_device);
        // Polls up to 40 times, each a 50 ms real sleep plus 100 ms of looper time, until the
        // image view holds a bitmap.
        for (int i = 0; i < 40 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50); // Glide decodes on its own threads
            app.waitFor(100);
        }
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // A red channel above 200 at the centre pixel shows that the red picture is the one drawn.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
        // For the camera path, only the stored icon entry is checked.
        app.tapIn("iv_device", "Heat pump 2").tap("Take_picture").photo(0xff00aa00, 64, 64);
        assertTrue(account("ann@example.com").getJSONObject("icons").containsKey("100010"));
    }

    @Test
    public void theGridsIconPictureUploadEndsTheSpinner() {
        signIn("ann@example.com", "secret1");
        View icon = new View(ctx); // the icon of a device, as the list's rows carry it
        icon.setId(R.id.iv_device);
        // The tag carries the appliance id that the long click reads.
        icon.setTag(com.branoro.R.id.devicessid, "100001");
        ((HomeActivityForMirage) app.current()).onLongClick(icon);
        // The album path and the camera path must each hide the spinner once the upload ends.
        app.settle().tap("From_the_album").photo(0xffff0000, 64, 64);
        assertFalse(shown("loadingmsg"));
        ((HomeActivityForMirage) app.current()).onLongClick(icon);
        app.settle().tap("Take_picture").photo(0xff00aa00, 64, 64);
        assertFalse(shown("loadingmsg"));
    }

    @Test
    public void theFirmwareDotAndTheAddDeviceEntry() {
        signIn("ann@example.com", "secret1");
        assertTrue(app.find("red_point").isShown()); // Living room runs firmware 1.0.0
        // The add-device path asks for agreement first and then for location permission.
        app.tap("add_device").tap("layout_add_device").tap("reminder_agree_row").tap("dlg_positive");
        assertEquals("Location permission", app.texts().get(0));
        // After declining and then granting the permission, the same taps reach the method choice
        // screen.
        app.tapText("Not now").grant("ACCESS_FINE_LOCATION").tap("add_device").tap("layout_add_device");
        assertEquals(ChooseMethodActivity.class, app.current().getClass());
        app.back();
        // Starts a firmware upgrade for 100001 directly through the SDK. The reply is not needed,
        // so both callbacks are empty.
        MSmartSDK.getInstance().request("/ota/upgradeWifi", "{\"applianceId\":\"100001\"}", new com.branoro.iot.sdk.openapi.common.MSmartDataCallback<String>() {
            @Override
            public void onComplete(String reply) {
            }

            @Override
            public void onError(com.branoro.iot.sdk.openapi.common.MSmartErrorMessage error) {
            }
        });
        app.waitFor(10000); // the next reload reads the firmware as updating
        assertFalse(app.current().findViewById(R.id.red_point).isShown());
    }

    @Test
    public void onStartTheUpdateAndConsentPromptsPermissionsAndPolling() throws Exception {
        // The cloud advertises app version 2 with forceUpdate 1, a prompt that offers Later.
        world("$", "latestApp", JSON.parseObject("{\"versionCode\":\"2\",\"forceUpdate\":\"1\",\"description\":\"Faster.\"}"));
        SharedPreferencesTool.put(ctx, "PRIVACY_VERSION", "2.0"); // the phone knows the notice already
        signIn("bob@example.com", "secret2");
        // The consent screen is started at sign-in, and back returns to the update prompt.
        assertTrue(started(GdprActivity.class));
        app.back();
        assertTrue(app.texts().containsAll(Arrays.asList("Faster.", "Later", "Update now")));
        app.tapText("Later");
        // Later stores the skipped version, so the prompt is not shown again when the grid
        // reopens.
        assertEquals("2", SharedPreferencesTool.getStringBySharedPreferences(ctx, "login_update_key", ""));
        assertTrue(Arrays.asList(shadowOf(app.current()).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.POST_NOTIFICATIONS"));
        // The start also runs the polling service and schedules exactly one alarm.
        assertNotNull(app.service("PollingService"));
        assertEquals(1, shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        app.open("HomeActivityForMirage");
        assertFalse(app.texts().contains("Later"));
    }

    @Test
    public void anEndedSessionLeadsToSignIn() throws Exception {
        // Living room lacks capability data here, as it does in the type test.
        world("$.appliances[0].setting", "noB5", true);
        signIn("ann@example.com", "secret1");
        Cloud.get().endSession();
        app.tapText("Living room").waitFor(1000);
        assertEquals("Your session has ended. Please sign in again.", ShadowToast.getTextOfLatestToast());
        // The refusal starts sign-in, so the log now holds two starts of LoginActivity.
        assertEquals(2, Collections.frequency(app.log, "start LoginActivity"));
        app.waitFor(3000).open("HomeActivity").waitFor(1000);
        Cloud.get().endSession();
        app.waitFor(10000); // the list's reload is refused
        // The list home's refused reload logs a third start.
        assertEquals(3, Collections.frequency(app.log, "start LoginActivity"));
    }

    @Test
    public void backTwiceExitsAndAForcedUpdateExits() throws Exception {
        // With forceUpdate 2, the prompt offers Exit, which the last step uses.
        world("$", "latestApp", JSON.parseObject("{\"versionCode\":\"2\",\"forceUpdate\":\"2\"}"));
        signIn("ann@example.com", "secret1");
        app.back();
        // The first back press only shows a warning.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 3100 ms outlasts the window in which a second press exits.
        app.waitFor(3100);
        assertNull(exitStatus(app::back)); // too late: the first press again
        // exitStatus gives the exit status, or null when the app did not exit; two presses in a
        // row exit with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(app::back));
        assertTrue(app.launch().waitFor(3000).current() instanceof HomeActivityForMirage); // signed in again
        // Exit on the forced update prompt also ends the app with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> app.tapText("Exit")));
    }
}
