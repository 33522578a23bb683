/*
 * Drives the AC control page through the harness and checks both the screen and the state Cloud
 * keeps for each appliance id. Tests either use the default world or rewrite appliances' setting
 * objects first with setting, which resets Cloud and so must run before signing in. open signs in
 * and taps a device card, while reopen goes back through layout_top_left to the home list and taps
 * another card. Most taps wait 600 ms, so a command reaches the unit and the page redraws before
 * the next assert.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.AirConditionActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.iot.sdk.cloud.Cloud;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DeviceStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** The AC control page driving the AC stand-ins: Living room (100001, full) and Bedroom (100002). */
public class AcControlTest extends AppTest {
    /**
     * Appliance ids of the two default devices; state and setting look appliances up by these ids.
     */
    private static final String LIVING = "100001", BEDROOM = "100002";

    private AirConditionActivity open(String name) {
        // The one-second wait lets sign-in, the home list and the control page load before the
        // cast; if another screen is still current, the cast throws ClassCastException.
        signIn("ann@example.com", "secret1").tapText(name).waitFor(1000);
        return (AirConditionActivity) app.current();
    }

    /** Signs in again from the home screen's card. */
    private void reopen(String name) {
        app.tap("layout_top_left").tapText(name).waitFor(1000);
    }

    /**
     * Reads the unit's own state, so asserts check what reached the unit rather than what the page
     * shows. The value's type follows the JSON: Integer for modes, Boolean for flags, Float for
     * temperatures and a String for the louvre lists.
     */
    private Object state(String id, String key) {
        return Cloud.get().appliance(id).state().get(key);
    }

    /** Merges JSON into appliances' settings of the world (id, json, id, json...; before signing in). */
    private void setting(String... idJson) throws Exception {
        setting(demo(), idJson);
    }

    /**
     * Ids and JSON are read in pairs, so an odd argument count throws when the last id matches.
     * Ids missing from the world are ignored, and putAll merges, so keys that are not named keep
     * the world's values.
     */
    private void setting(JSONObject world, String... idJson) {
        for (Object a : world.getJSONArray("appliances")) {
            for (int i = 0; i < idJson.length; i += 2) {
                if (idJson[i].equals(((JSONObject) a).getString("id"))) {
                    ((JSONObject) a).getJSONObject("setting").putAll(JSON.parseObject(idJson[i + 1]));
                }
            }
        }
        // Replaces all of Cloud's state, so anything done to Cloud before this call is lost.
        Cloud.reset(world.toJSONString());
    }

    private boolean on(String cell) {
        // Reads the MenuBean the page keeps as the cell's tag, so this is the page's own on flag,
        // not the unit's state.
        return ((MenuBean) app.find(cell).getTag()).isOn();
    }

    private void tap(String... ids) {
        // Taps run in order, each followed by a 600 ms wait, so a later tap sees the effect of the
        // earlier one.
        for (String id : ids) {
            app.tap(id).waitFor(600);
        }
    }

    @Test
    public void openDrawsThePanelsAndTheMenuFromB5AndPollsEvery10s() {
        assertEquals(LIVING, open("Living room").getDevice().getDeviceId());
        // Each text must match exactly, including the trailing space after the outdoor reading.
        for (String t : new String[]{"Indoor 27.0℃", "Outdoor 32.0℃ ", "Humidity: 55%", "Cool", "24", "℃", "891W"}) {
            assertTrue(t, app.texts().contains(t));
        }
        // Living room's capabilities give turbo and both swings but not smart eye or twins;
        // Bedroom, once on, shows the reverse.
        assertTrue(shown("home_turbo") && shown("home_updown") && shown("home_leftright"));
        assertFalse(shown("button_smart_eye") || shown("home_twins"));
        // The unit is set from elsewhere: the page shows it at its next 10 s poll.
        DeviceStatus s = new DeviceStatus();
        s.powerStatus = 1;
        s.mode = 4;
        s.setTemperature = 28;
        s.fanSpeed = 102;
        DataBodyDevOld set = new DataBodyDevOld();
        set.setDataBodyStatus(s);
        // The encoded status is handed straight to the unit, bypassing the page, so only polling
        // can bring it onto the screen.
        Cloud.get().appliance(LIVING).handle(set.toBytes(false));
        // 8 s and then 2.5 s more bracket the 10 s poll: the change must be absent before the poll
        // and present after it.
        app.waitFor(8000);
        assertFalse(app.texts().contains("Heat"));
        app.waitFor(2500);
        assertTrue(app.texts().contains("Heat") && app.texts().contains("28"));

        reopen("Bedroom");
        assertEquals(BEDROOM, ((AirConditionActivity) app.current()).getDevice().getDeviceId());
        // Bedroom starts powered off, so the page shows the power-on prompt until close_device is
        // tapped.
        assertTrue(app.texts().contains("Touch to turn on"));
        tap("close_device");
        assertTrue(shown("button_smart_eye") && shown("home_twins"));
        assertFalse(shown("home_turbo") || shown("home_updown") || shown("home_leftright"));
    }

    @Test
    public void aUnitWithoutCapabilitiesAndOneWithEveryFeatureCanBeControlled() throws Exception {
        // Living room answers no capabilities; Bedroom is on and has both swing and turbo enabled.
        setting(LIVING, "{\"noB5\": true}", BEDROOM, "{\"power\": true, \"noSwing\": false, \"noTurbo\": false}");
        signIn("ann@example.com", "secret1").open("HomeActivity").waitFor(1500);
        // Dragging from low to high on the list scrolls it so that the group cards come into view.
        app.drag("device_list_view", 0.5f, 0.9f, 0.5f, 0.1f);
        // The group's main unit answers no capabilities: its status still shows, polled too.
        app.tapText("Living and bedroom(2)").waitFor(10500);
        assertTrue(app.texts().contains("Indoor 27.0℃"));
        // Eighteen menu cells (every feature) go on two pages.
        tap("layout_top_left");
        app.tapText("Bedroom(1)").waitFor(1500);
        // Each tap must change the unit's state; a cell that was not drawn would leave the state
        // unchanged.
        tap("home_turbo", "button_smart_eye");
        assertEquals(true, state(BEDROOM, "turbo"));
        assertEquals(true, state(BEDROOM, "smartEye"));
    }

    @Test
    public void powerOnAndOff() {
        open("Bedroom");
        tap("close_device");
        assertEquals(true, state(BEDROOM, "power"));
        assertTrue(shown("device_open") && !shown("close_layout"));
        tap("home_start");
        assertEquals(false, state(BEDROOM, "power"));
        assertTrue(shown("close_layout") && !shown("device_open"));
        assertEquals(true, state(LIVING, "power"));
    }

    @Test
    public void modePopupGreysWhatB5LacksWithTheToast() throws Exception {
        // hotcold 0 gives Bedroom a capability set without heat, which the page must honour.
        setting(BEDROOM, "{\"power\": true, \"hotcold\": 0}");
        open("Living room");
        tap("home_mode", "mode_heat");
        // Mode numbers as these tests read them: 1 auto, 2 cool, 3 dry, 4 heat, 6 custom dry.
        assertEquals(4, state(LIVING, "mode"));
        assertTrue(app.texts().contains("Heat"));
        reopen("Bedroom");
        tap("home_mode");
        // The unavailable cell differs only by its grey background; it stays tappable and answers
        // with a toast while the unit keeps cool (2).
        assertEquals(0xFFEEEEEE, ((ColorDrawable) app.find("mode_heat").getBackground()).getColor());
        tap("mode_heat");
        assertEquals("This device has no heat mode", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state(BEDROOM, "mode"));
        tap("mode_dry");
        assertEquals(3, state(BEDROOM, "mode"));
    }

    @Test
    public void fanSpeedByTheUnitsSteps() throws Exception {
        // fanSpeedType 4 gives Bedroom a set of fan steps without a middle one.
        setting(BEDROOM, "{\"power\": true, \"fanSpeedType\": 4}");
        open("Living room");
        tap("home_fan", "tv_fan_high");
        assertEquals(80, state(LIVING, "fanSpeed"));
        // The icon is compared by the resource it was created from, because Drawables do not
        // compare by content.
        assertEquals(com.branoro.aircondition.R.drawable.fan_high,
                shadowOf(((ImageView) app.find("iv_fan")).getDrawable()).getCreatedFromResId());
        // In auto mode the fan popup is refused with a toast, and the earlier 80 is kept.
        tap("home_mode", "mode_auto", "home_fan");
        assertEquals("The fan speed cannot be changed in auto or dry mode", ShadowToast.getTextOfLatestToast());
        assertEquals(80, state(LIVING, "fanSpeed"));
        reopen("Bedroom");
        tap("home_fan");
        assertFalse(shown("tv_fan_mid"));
        tap("tv_fan_low");
        assertEquals(40, state(BEDROOM, "fanSpeed"));
    }

    @Test
    public void setTemperatureByDialAndDragWithinB5LimitsInCelsiusAndFahrenheit() throws Exception {
        setting(BEDROOM, "{\"power\": true, \"minTemperature\": 18, \"maxTemperature\": 28}");
        open("Living room");
        app.drag("circular_seek_bar", 0.5f, 0.5f, 0.5f, 0.02f).waitFor(600);
        assertEquals(25f, state(LIVING, "setTemperature"));
        assertTrue(app.texts().contains("25"));
        // Coordinates are fractions of the view, so -9 lies nine heights above it, far enough to
        // reach the upper limit of 30.
        app.drag("number", 0.5f, 0f, 0.5f, -9f).waitFor(600);
        assertEquals(30f, state(LIVING, "setTemperature"));
        app.drag("number", 0.5f, 0f, 0.5f, 9f).drag("number", 0.5f, 0f, 0.5f, 9f).waitFor(600);
        assertEquals(17f, state(LIVING, "setTemperature"));
        tap("home_fahrenheit");
        assertEquals(1, state(LIVING, "tempUnit"));
        // 17 °C shows as 63 because 17 × 1.8 + 32 = 62.6 rounds to 63, matching
        // TemperatureUtil.centigrade2Fahrenheit.
        assertTrue(app.texts().contains("63") && app.texts().contains("℉"));
        app.drag("circular_seek_bar", 0.5f, 0.5f, 0.5f, 0.02f).waitFor(600);
        assertTrue(app.texts().contains("78"));
        // 78 °F is stored as 25.5: (78 − 32) / 1.8 = 25.56, doubled to 51.1, rounded to 51 and
        // halved, the same half-degree rounding as fahrenheit2Centigrade. tempUnit switches but
        // the unit keeps °C.
        assertEquals(25.5f, state(LIVING, "setTemperature"));
        tap("home_fahrenheit");
        assertEquals(0, state(LIVING, "tempUnit"));

        reopen("Bedroom");
        // Dragging the dial to its right edge gives Bedroom's maximum and its left edge its
        // minimum.
        app.drag("circular_seek_bar", 0.5f, 0.5f, 0.98f, 0.5f).waitFor(600);
        assertEquals(28f, state(BEDROOM, "setTemperature"));
        app.drag("circular_seek_bar", 0.5f, 0.5f, 0.02f, 0.5f).waitFor(600);
        assertEquals(18f, state(BEDROOM, "setTemperature"));
        assertTrue(app.texts().contains("18"));
    }

    @Test
    public void oneTouchFunctionsReachTheUnit() {
        open("Living room");
        tap("home_turbo");
        assertEquals(true, state(LIVING, "turbo"));
        tap("home_eco");
        assertEquals(true, state(LIVING, "eco"));
        // Eco and turbo exclude each other: turning eco on clears turbo on the unit.
        assertEquals(false, state(LIVING, "turbo"));
        tap("home_updown", "home_leftright");
        assertEquals(true, state(LIVING, "swingUpDown"));
        assertEquals(true, state(LIVING, "swingLeftRight"));
        tap("home_wind_blowing");
        assertEquals(true, state(LIVING, "blowing"));
        tap("home_wind_avoid");
        assertEquals(true, state(LIVING, "avoid"));
        // Avoid and blowing exclude each other in the same way, and the menu cells follow the
        // unit's state.
        assertEquals(false, state(LIVING, "blowing"));
        assertTrue(on("home_wind_avoid") && !on("home_wind_blowing"));
        tap("home_no_wind_on_me", "home_self_clean");
        assertEquals(true, state(LIVING, "noWindOnMe"));
        assertEquals(true, state(LIVING, "selfClean"));
        assertTrue(on("home_self_clean"));
        // The beep starts on, so one tap turns the buzzer off; the light starts off, so one tap
        // turns it on.
        tap("home_beep");
        assertEquals(false, state(LIVING, "buzzer"));
        tap("home_led");
        assertEquals(true, state(LIVING, "light"));
        assertTrue(on("home_led") && !on("home_beep"));
        // In fan mode turbo is refused with a toast and stays off on the unit.
        tap("home_mode", "mode_fan", "home_turbo");
        assertEquals("Turbo is not available in this mode", ShadowToast.getTextOfLatestToast());
        assertEquals(false, state(LIVING, "turbo"));

        reopen("Bedroom");
        // Smart eye only appears once Bedroom is on, hence close_device first.
        tap("close_device", "button_smart_eye");
        assertEquals(true, state(BEDROOM, "smartEye"));
        assertTrue(on("button_smart_eye"));
    }

    @Test
    public void personalDehumidificationSetsCustomDryAndItsTarget() {
        open("Living room");
        tap("home_dehumidification");
        // Only a lower bound on the humidity is asserted, because the exact value depends on how
        // the seek bar maps the drag.
        app.drag("mine_seek", 0.5f, 0.5f, 0.9f, 0.5f);
        tap("mine_custom_dry", "dlg_positive");
        assertEquals(6, state(LIVING, "mode"));
        assertTrue((Integer) state(LIVING, "dryHumidity") > 80);
        assertTrue(app.texts().contains("Custom dry"));
        // Un-ticking custom dry falls back to dry.
        tap("home_dehumidification", "mine_custom_dry", "dlg_positive");
        assertEquals(3, state(LIVING, "mode"));
    }

    @Test
    public void windDirectionAndTheFourLouvres() {
        open("Living room");
        // The third vertical position is stored as 50 and the fifth horizontal as 100.
        tap("home_wind_direct", "wind_v_3", "wind_h_5", "function_bt_ok");
        assertEquals(50, state(LIVING, "vPosition"));
        assertEquals(100, state(LIVING, "hPosition"));
        assertTrue(on("home_wind_direct"));
        // Turning up-down swing on resets the fixed vertical position to 0.
        tap("home_updown");
        assertEquals(0, state(LIVING, "vPosition"));

        reopen("Bedroom");
        tap("close_device", "home_twins");
        assertFalse(shown("left_right_parent"));
        tap("wind_v_1");
        // wind_v_1 changes only the first of the four louvre values; switch_button then sets all
        // four to 0, and a second tap sets all four to 102.
        assertEquals("[0, 102, 102, 102]", state(BEDROOM, "masterLouvres"));
        tap("switch_button");
        assertEquals("[0, 0, 0, 0]", state(BEDROOM, "masterLouvres"));
        assertFalse(on("home_twins"));
        tap("switch_button");
        assertEquals("[102, 102, 102, 102]", state(BEDROOM, "masterLouvres"));
    }

    @Test
    public void filterReminderAndThePowerReadOut() throws Exception {
        // Living room reports a full filter; Bedroom is on but does not measure power.
        setting(LIVING, "{\"filterFull\": true}", BEDROOM, "{\"power\": true, \"measuresPower\": false}");
        open("Living room");
        assertTrue(app.texts().contains("Please clean the filter."));
        // Confirming the reminder clears the filter flag on the unit itself.
        app.tapText("Cleaned").waitFor(600);
        assertEquals(false, state(LIVING, "filterFull"));
        assertTrue(app.texts().contains("891W"));
        tap("home_mode", "mode_fan");
        // The wattage changes on the unit with the mode, and the page reads it only at its next
        // poll, hence the 10 s wait; the message argument prints every text if the assert fails.
        app.waitFor(10000);
        assertTrue(app.texts().toString(), app.texts().contains("36W"));
        reopen("Bedroom");
        assertFalse(shown("power_layout"));
    }

    @Test
    public void offlineAndTheEndedSession() {
        open("Living room");
        // While the unit is offline, home_start changes nothing and the page stays open.
        Cloud.get().setOnline(LIVING, false);
        tap("home_start");
        assertEquals(true, state(LIVING, "power"));
        assertTrue(app.current() instanceof AirConditionActivity);
        Cloud.get().setOnline(LIVING, true);
        Cloud.get().endSession();
        // Log entries from before the wait are skipped, so the match must come from the poll that
        // saw the ended session.
        int before = app.log.size();
        app.waitFor(10500);
        assertTrue(app.log.subList(before, app.log.size()).contains("start LoginActivity"));
        assertFalse(app.current() instanceof AirConditionActivity);
    }

    @Test
    public void openedFromAGroupResolvesModeConflicts() throws Exception {
        // Bedroom is on in cool, so the group has a cooling member before the main unit's mode
        // changes.
        setting(BEDROOM, "{\"power\": true}");
        signIn("ann@example.com", "secret1").open("HomeActivity").waitFor(1500);
        app.drag("device_list_view", 0.5f, 0.9f, 0.5f, 0.1f);
        app.tapText("Living and bedroom(2)").waitFor(1500);
        // Opening the group card opens its main unit, marked by this intent extra.
        assertTrue(app.current().getIntent().getBooleanExtra(AirConditionActivity.FROM_GROUP_KEY, false));
        assertEquals(LIVING, ((AirConditionActivity) app.current()).getDevice().getDeviceId());
        // The main unit heats: the cooling member follows it.
        tap("home_mode", "mode_heat");
        assertEquals(4, state(LIVING, "mode"));
        assertEquals(4, state(BEDROOM, "mode"));
        tap("layout_top_left");
        assertEquals(HomeActivity.class, app.current().getClass());
        // A member asks to cool while the main unit heats: the dialog asks first.
        app.tapText("Bedroom(1)").waitFor(1500);
        tap("home_mode", "mode_cool");
        app.tapText("Cancel").waitFor(600);
        // Cancel leaves the member in the main unit's heat mode.
        assertEquals(4, state(BEDROOM, "mode"));
        tap("home_mode", "mode_cool");
        app.tapText("OK").waitFor(1500);
        // Confirming changes the main unit as well, so the whole group ends up cooling.
        assertEquals(2, state(LIVING, "mode"));
        assertEquals(2, state(BEDROOM, "mode"));
    }

    @Test
    public void aMemberAskingAgainstTheRunningMembersIsRefused() throws Exception {
        // The nearby AC joins Ann's account as Study, in the group and in a one-unit group to open it from.
        JSONObject world = demo();
        JSONObject ann = world.getJSONArray("accounts").getJSONObject(0);
        ann.getJSONArray("appliances").add("100006");
        ann.getJSONArray("groups").getJSONObject(0).getJSONArray("applianceIds").add("100006");
        ann.getJSONArray("groups").add(JSON.parseObject("{\"groupId\": \"g3\", \"groupName\": \"Study\", "
                + "\"groupType\": 1, \"applianceIds\": [\"100006\"], \"masterId\": \"100006\"}"));
        // The appliance entry already exists in the world; only its name and flags are
        // overwritten.
        for (Object a : world.getJSONArray("appliances")) {
            if ("100006".equals(((JSONObject) a).getString("id"))) {
                ((JSONObject) a).putAll(JSON.parseObject("{\"name\": \"Study\", \"nearby\": false, \"online\": true}"));
            }
        }
        // The main unit is off and Bedroom cools: Study may not heat.
        setting(world, LIVING, "{\"power\": false}", BEDROOM, "{\"power\": true}", "100006", "{\"power\": true}");
        signIn("ann@example.com", "secret1").open("HomeActivity").waitFor(1500);
        app.drag("device_list_view", 0.5f, 0.9f, 0.5f, 0.1f);
        app.tapText("Study(1)").waitFor(1500);
        tap("home_mode", "mode_heat");
        assertEquals("This mode conflicts with the priority mode of the group", ShadowToast.getTextOfLatestToast());
        // The refusal leaves both Study and Bedroom in cool (2).
        assertEquals(2, state("100006", "mode"));
        assertEquals(2, state(BEDROOM, "mode"));
        // Auto never conflicts.
        tap("home_mode", "mode_auto");
        assertEquals(1, state("100006", "mode"));
    }
}
