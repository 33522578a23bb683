/*
 * Drives the AC's more page through the simulated app, then checks both the screens and the stored
 * records of appliance 100001. Each test starts from more(), which signs in and opens the page.
 * mode() goes back to the AC page to change the mode and then returns. Stored data is read through
 * timers(), coolCurves() and the cloud's appliance state, and toasts are read through ShadowToast.
 * Some tests move the JVM's default time zone, which restoreZone() puts back after each test, and
 * two reset the cloud from an edited copy of the demo before signing in.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.AirConditionMirageActivity;
import com.branoro.ai.aircondition.activities.DeviceCheckDetailsActivity;
import com.branoro.ai.aircondition.activities.FunctionActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.InformationActivity;
import com.branoro.ai.aircondition.activities.SleepCurveActivity;
import com.branoro.ai.aircondition.activities.timer.ScheduleListActivity;
import com.branoro.api.model.QueryElecCell;
import com.branoro.iot.sdk.cloud.Cloud;
import com.example.mideatest.network.Content;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The AC's "more" page (FunctionActivity) and the screens it opens, on ann's Living room AC. */
public class FunctionTest extends AppTest {
    /**
     * Captured when the test instance is built, before any test changes the default. The default
     * zone is JVM-wide, so without the restore a zone set by one test would shift the times that
     * later tests see.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Signs in, opens the Living room AC and its "more" page. */
    private Driver more() {
        signIn("ann@example.com", "secret1");
        app.tapText("Living room").waitFor(3000);
        // right_part is the top-bar button on the AC page that leads to the more page. On the
        // screens opened from the more page, the same id is the save or forward button.
        return app.tap("right_part").waitFor(1000);
    }

    /** From the more page: back to the AC page, choose the mode, and more again. */
    private void mode(String name) {
        // Only works from the more page: back lands on the AC page, where the mode list is opened
        // and a mode is picked by its label. The wait lets the mode change settle before the more
        // page is reopened.
        app.back().waitFor(1000).tap("home_mode").tapText(name).waitFor(1000);
        app.tap("right_part").waitFor(1000);
    }

    private static JSONArray timers() {
        // Reads the live stored timers in creation order, so index 0 is the first timer saved in a
        // test.
        return unit("100001").getJSONArray("timers");
    }

    private static JSONArray coolCurves() {
        // The curve set under key 2 is the one used in the default mode; the heating test reads
        // key 4 while the appliance mode reads 4.
        return unit("100001").getJSONObject("curves").getJSONArray("2");
    }

    @Test
    public void timersAreSavedInUtcShownInLocalTimeAndSwitched() {
        // With the zone moved, every time entered here is local and every stored time is UTC, so
        // the expected values below are the entered ones minus nine hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // relativeLayout1 edits the power-on timer and relativeLayout2 the power-off one. The off
        // timer gets no days, so it is a one-off.
        more().tap("relativeLayout1").time("timer_picker", "07:30").tapText("Mon").tapText("Wed");
        app.tap("right_part").waitFor(500);
        app.tap("relativeLayout2").time("timer_picker", "22:15").tap("right_part").waitFor(500);
        // Tokyo is UTC+9: Mon and Wed 07:30 there are Sun and Tue 22:30 UTC.
        JSONObject on = timers().getJSONObject(0);
        assertEquals("22:30", on.getString("time"));
        // Going back nine hours moves each day back one. The edit below shows the encoding: Mon
        // alone becomes [7], so Sunday is 7 and Tuesday is 2.
        assertEquals("[2,7]", on.getJSONArray("week").toJSONString());
        // repeat is 2 for the timer with days and 1 for the dayless one. switcher is 2 for
        // power-on and 1 for power-off, the same kinds the dedicated timer screens store later.
        assertEquals(2, on.getIntValue("repeat"));
        assertEquals(2, on.getIntValue("switcher"));
        JSONObject off = timers().getJSONObject(1);
        // 22:15 minus nine hours stays on the same day, giving 13:15.
        assertEquals("13:15", off.getString("time"));
        assertEquals(1, off.getIntValue("repeat"));
        assertEquals(1, off.getIntValue("switcher"));
        // The page converts back to local time for display, so the Tokyo values entered above
        // reappear.
        assertEquals("07:30 AM", text("timer11"));
        assertEquals("Mon Wed", text("textView1").trim());
        assertEquals("10:15 PM", text("time22"));

        app.tap("imageView1").waitFor(500);
        // The switch on the on-timer row sets it to status 1, the same value every stopped sleep
        // curve carries.
        assertEquals(1, timers().getJSONObject(0).getIntValue("status"));
        // Editing the power-on timer changes it in place.
        app.tap("relativeLayout1").time("timer_picker", "06:45").tapText("Wed").tap("right_part").waitFor(500);
        // Still two timers: the edit replaced the first one rather than adding a third.
        assertEquals(2, timers().size());
        // 06:45 on Monday in Tokyo is 21:45 on Sunday in UTC, and with Wed cleared only Sunday (7)
        // is left.
        assertEquals("21:45", timers().getJSONObject(0).getString("time"));
        assertEquals("[7]", timers().getJSONObject(0).getJSONArray("week").toJSONString());
        assertEquals("06:45 AM", text("timer11"));
        assertEquals("Mon", text("textView1").trim());
    }

    @Test
    public void scheduleListAddsAndSwitchesTimersAndTimerScreensMakeTheirKind() {
        more().tap("schedule_parent").waitFor(500);
        // schedule_parent opens the full list of timers rather than the single on and off rows.
        assertEquals(ScheduleListActivity.class, app.current().getClass());
        // On the list, right_part offers a choice of timer kind, picked here by its label.
        app.tap("right_part").tapText("Timer off");
        app.time("timer_picker", "23:00").tapText("Sat").tap("right_part").waitFor(500);
        app.tap("right_part").tapText("Timer on");
        app.time("timer_picker", "08:00").tap("right_part").waitFor(500);
        // Rows show the local time with the kind and days beneath; a timer with no days is
        // labelled Once.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("11:00 PM", "Timer off · Sat", "08:00 AM", "Timer on · Once")));
        app.tap("schedule_switch").waitFor(500);
        // The first row's switch sets that timer to status 1, while the second keeps status 2.
        assertEquals(1, timers().getJSONObject(0).getIntValue("status"));
        assertEquals(2, timers().getJSONObject(1).getIntValue("status"));

        // Each dedicated timer screen, saved without changes, stores a new timer of its own kind
        // after the two above, at indexes 2 and 3.
        app.back().open("TimerOffActivity");
        assertEquals("Timer off", text("layout_top_title"));
        app.tap("right_part").waitFor(500).open("TimerActivity").tap("right_part").waitFor(500);
        assertEquals(1, timers().getJSONObject(2).getIntValue("switcher"));
        assertEquals(2, timers().getJSONObject(3).getIntValue("switcher"));
    }

    @Test
    public void sleepCurveRunsEditsAndStops() {
        // Saved while sleep is off: stored, not started.
        more().tap("relativeLayout3").waitFor(300).tapText("Curve 1").tap("curve_minus").tap("right_part").waitFor(500);
        // curve_minus lowered Curve 1's value0 to 25.5. Because sleep is off, its status stays at
        // 1.
        assertEquals(25.5, coolCurves().getJSONObject(0).getDoubleValue("value0"), 0.01);
        assertEquals(1, coolCurves().getJSONObject(0).getIntValue("status"));
        // imageView3 is the sleep switch on the more page.
        app.tap("imageView3").waitFor(500);
        // With no curve running the fourth is the one turned on.
        assertEquals(2, coolCurves().getJSONObject(3).getIntValue("status"));
        // With sleep running, the curve row opens the curve editor; the one-off test shows it does
        // not open when no curves are stored.
        app.tap("relativeLayout3").waitFor(300);
        assertEquals(SleepCurveActivity.class, app.current().getClass());
        app.tapText("Curve 2").tap("curve_plus").tap("curve_plus").tap("right_part").waitFor(500);
        // Saving returns to the more page.
        assertEquals(FunctionActivity.class, app.current().getClass());
        JSONObject second = coolCurves().getJSONObject(1);
        // Saving Curve 2 while sleep is on makes it the running curve: it gets status 2, and the
        // fourth curve, which had been running, drops back to 1.
        assertEquals(2, second.getIntValue("status"));
        assertEquals(27.0, second.getDoubleValue("value0"), 0.01);
        assertEquals(1, coolCurves().getJSONObject(3).getIntValue("status"));
        // The saved curve is also kept as the current one in the shared Content state, which the
        // one-off test clears.
        assertEquals("2", Content.currCurve.getCurveType());

        // Switching sleep off stops whichever curve is running, so every curve in the set ends at
        // status 1.
        app.tap("imageView3").waitFor(500);
        for (Object c : coolCurves()) {
            assertEquals(1, ((JSONObject) c).getIntValue("status"));
        }
        // The naming screen is opened directly rather than through a tap.
        app.open("SleepCurveNamingActivity");
        assertEquals("Name", text("layout_top_title"));
    }

    @Test
    public void sleepCurveIsRefusedInFanModeAndSleepAndHeatingWhenOff() {
        more();
        mode("Fan");
        // In fan mode, sleep is refused with a toast and the more page stays open.
        app.tap("imageView3").waitFor(600);
        assertEquals("Sleep works only in cool and heat mode", ShadowToast.getTextOfLatestToast());
        assertEquals(FunctionActivity.class, app.current().getClass());
        // No curve set is created for fan mode: the curves object still holds only key 2, and none
        // of its curves started.
        assertEquals("[\"2\"]", JSON.toJSONString(unit("100001").getJSONObject("curves").keySet()));
        for (Object c : coolCurves()) {
            assertEquals(1, ((JSONObject) c).getIntValue("status"));
        }

        // home_start on the AC page turns the appliance off, as the power check confirms, before
        // the test returns to the more page.
        app.back().waitFor(1000).tap("home_start").waitFor(1000);
        assertEquals(false, Cloud.get().appliance("100001").state().get("power"));
        app.tap("right_part").waitFor(1000).tap("imageView3");
        assertEquals("8 °C heating cannot be used while the device is off", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next check prove that the 8 °C button shows the message
        // itself, rather than the sleep toast simply remaining.
        ShadowToast.reset();
        app.tap("iv_heat");
        assertEquals("8 °C heating cannot be used while the device is off", ShadowToast.getTextOfLatestToast());
        // The refused heating leaves eightHot false in the appliance state.
        assertEquals(false, Cloud.get().appliance("100001").state().get("eightHot"));
    }

    @Test
    public void eightDegreeHeatingNeedsHeatModeAndEndsTheSleepCurve() {
        // Outside heat mode, the 8 °C button shows a dialog rather than a toast, so its text is
        // read from the screen and it is dismissed with OK.
        more().tap("iv_heat");
        assertTrue(app.texts().contains("This function can only be used in heat mode"));
        app.tapText("OK");
        mode("Heat");
        // In heat mode, sleep runs the fourth curve of the key 4 set, just as the key 2 set did
        // when no curve was running.
        app.tap("imageView3").waitFor(500);
        JSONArray heatCurves = unit("100001").getJSONObject("curves").getJSONArray("4");
        assertEquals(2, heatCurves.getJSONObject(3).getIntValue("status"));

        app.tap("iv_heat");
        // With sleep running, 8 °C heating asks first. Answering Yes both starts the heating and
        // stops the curve.
        assertTrue(app.texts().contains("This ends the sleep mode. Continue?"));
        app.tapText("Yes").waitFor(1000);
        assertEquals(true, Cloud.get().appliance("100001").state().get("eightHot"));
        // The mode stays at 4, the heat mode set above.
        assertEquals(4, Cloud.get().appliance("100001").state().get("mode"));
        assertEquals(1, unit("100001").getJSONObject("curves").getJSONArray("4").getJSONObject(3).getIntValue("status"));
        app.tap("imageView3");
        // The reverse is refused too: sleep cannot start while 8 °C heating is on.
        assertEquals("Sleep cannot be used with 8 °C heating", ShadowToast.getTextOfLatestToast());

        // A second tap on the button turns 8 °C heating off without a dialog.
        app.tap("iv_heat").waitFor(1000);
        assertEquals(false, Cloud.get().appliance("100001").state().get("eightHot"));
    }

    @Test
    public void selfCheckCountsAndListsTheAbnormalItems() throws Exception {
        // An edited copy of the demo in which the first appliance, 100001, reports a full filter;
        // the cloud is reset to it before sign-in.
        JSONObject world = demo();
        world.getJSONArray("appliances").getJSONObject(0).getJSONObject("setting").put("filterFull", true);
        Cloud.reset(world.toJSONString());
        // Its row is hidden in this app, so the screen is opened directly.
        more().open("DeviceCheckActivity").waitFor(500);
        // Five items are checked, and the full filter is the only abnormal one among them.
        assertEquals("5", text("test_tv"));
        assertEquals("4", text("normal_tv"));
        assertEquals("1", text("abnormal_tv"));
        app.tap("right_part").waitFor(500);
        assertEquals(DeviceCheckDetailsActivity.class, app.current().getClass());
        List<String> texts = app.texts();
        // The detail screen lists a heading, its count, and then the item names. Offsets from the
        // Abnormal: heading therefore find the count, the filter row and the Normal: heading in
        // turn.
        int abnormal = texts.indexOf("Abnormal:");
        assertEquals("1", texts.get(abnormal + 1));
        assertEquals("Filter", texts.get(abnormal + 2));
        assertEquals("Normal:", texts.get(abnormal + 3));
        assertEquals("4", texts.get(abnormal + 4));
    }

    @Test
    public void renameRefusesNamesInUseAndLongNames() {
        more().tap("right_part").waitFor(300);
        // On the more page, right_part opens the device information screen.
        assertEquals(InformationActivity.class, app.current().getClass());
        assertEquals("Cooling & Heating", text("tv_type"));
        assertEquals("Living room", text("tv_device_name"));
        assertEquals("SN0AC100001", text("tv_device_num"));
        app.tap("device_name_modify").waitFor(500);
        // The name suggestions leave out names already used by the account's other devices, so
        // Bedroom is missing and Kitchen is offered.
        assertFalse(app.texts().contains("Bedroom"));
        assertTrue(app.texts().contains("Kitchen"));

        app.type("et_device_name", "Bedroom").tap("right_part");
        assertEquals("Another device already has this name", ShadowToast.getTextOfLatestToast());
        // This name has 21 characters, past the limit the toast states.
        app.type("et_device_name", "A very long room name").tap("right_part");
        assertEquals("The device name must be shorter than 20 characters", ShadowToast.getTextOfLatestToast());
        // Neither refused name reached the stored record.
        assertEquals("Living room", unit("100001").getString("name"));

        // Clearing the field and tapping the Kitchen suggestion fills the name in; saving then
        // goes back to the information screen.
        app.type("et_device_name", "").tapText("Kitchen").tap("right_part").waitFor(500);
        assertEquals(InformationActivity.class, app.current().getClass());
        assertEquals("Kitchen", text("tv_device_name"));
        assertEquals("Kitchen", unit("100001").getString("name"));
    }

    @Test
    public void typeChangeIsKeptUntilTheFunctionsAreRefreshed() {
        // Choosing Cooling Only on the type screen and saving returns all the way to the grid
        // home.
        more().tap("right_part").tap("layout_type").tap("fuction_only_cool").tap("fuction_bt_save").waitFor(2000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        app.tapText("Living room").waitFor(2000).tap("right_part").waitFor(500).tap("right_part");
        // The chosen type is still shown on reopening the information screen.
        assertEquals("Cooling Only", text("tv_type"));
        // Refreshing the functions replaces the chosen type, and the original Cooling & Heating is
        // shown again.
        app.tap("ll_refresh_function").waitFor(2000);
        app.tapText("Living room").waitFor(2000).tap("right_part").waitFor(500).tap("right_part");
        assertEquals("Cooling & Heating", text("tv_type"));
    }

    @Test
    public void deleteDeviceUnbindsItAndLeavesItsGroup() {
        // Delete on the information screen asks for confirmation, and Sure_to_delete confirms it.
        more().tap("right_part").tap("delete").tap("Sure_to_delete").waitFor(2000);
        // app.log records toasts as well as activity starts.
        assertTrue(app.log.contains("toast: Deleted"));
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        assertFalse(app.texts().contains("Living room"));
        JSONObject ann = account("ann@example.com");
        assertFalse(ann.getJSONArray("appliances").contains("100001"));
        // Searching the whole account JSON for the quoted id shows the device left every list it
        // was in, such as its group, not only the appliance list.
        assertFalse(ann.toJSONString().contains("\"100001\""));
    }

    @Test
    public void energyRecordsGrowWhileTheUnitRuns() {
        // A zone where it is about noon now, so the hour below stays within today.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Setting the zone to 12 minus the UTC hour makes local time about noon. For example, at
        // 15:00 UTC the zone is GMT-3 and local time is 12:00. The range runs from GMT+12 at hour
        // 0 to GMT-11 at hour 23.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        more().open("EnergyActivity").waitFor(300);
        // The day list is indexed from the first of the month, so today's row sits at today - 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        QueryElecCell before = (QueryElecCell) ((ListView) app.find("energy_list")).getAdapter().getItem(today - 1);
        assertEquals(today, before.getDateKey());
        // Before the clock moves, nothing has been recorded for today.
        assertEquals(0.0, before.getElecValue(), 0.001);
        app.back();
        // An hour at about 890 W (cooling 27 °C to 24 °C).
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Reopened after the Robolectric clock moved an hour, the day's total is about 0.89, which
        // is one hour at 890 W.
        app.open("EnergyActivity").waitFor(300);
        QueryElecCell after = (QueryElecCell) ((ListView) app.find("energy_list")).getAdapter().getItem(today - 1);
        assertEquals(0.89, after.getElecValue(), 0.02);
        // The month view gathers the records into a single row holding the same total.
        app.tap("energy_months").waitFor(300);
        ListView months = (ListView) app.find("energy_list");
        assertEquals(1, months.getAdapter().getCount());
        assertEquals(0.89, ((QueryElecCell) months.getAdapter().getItem(0)).getElecValue(), 0.02);
    }

    @Test
    public void aOneOffTimerWithoutWeekNoSleepCurvesAndFewEnergyDaysAreShown() throws Exception {
        // UTC is used so the stored 22:30 is shown unshifted, as 10:30 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        JSONObject world = demo();
        JSONObject living = world.getJSONArray("appliances").getJSONObject(0);
        // A single dayless power-on timer, an empty key 2 curve set, and one day of energy
        // records.
        living.put("timers", JSON.parseArray("[{\"id\": 1, \"applianceid\": 100001, \"switcher\": 2, \"time\": \"22:30\", \"repeat\": 1, \"status\": 2}]"));
        living.put("curves", JSON.parseObject("{\"2\": []}"));
        living.put("energyDays", 1);
        Cloud.reset(world.toJSONString());
        // As in a newly started app, no curve has been loaded.
        Content.currCurve = Content.set_currCurve = null;
        more();
        assertEquals("10:30 PM", text("timer11"));
        // With no curve to edit, tapping the curve row leaves the more page in place.
        assertEquals(FunctionActivity.class, app.tap("relativeLayout3").waitFor(300).current().getClass());
        app.open("EnergyActivity").waitFor(300);
        // Only the one stored day is listed, not a row for each day of the month.
        assertEquals(1, ((ListView) app.find("energy_list")).getAdapter().getCount());
    }

    @Test
    public void otherScreensOpenAndBackLeadsToTheAcPage() {
        // These screens are opened directly, and each is identified by its top title.
        more().open("LimitPowerActivity");
        assertEquals("Power limit", text("layout_top_title"));
        app.back().open("ElectricityPriceCountActivity");
        assertEquals("Electricity price", text("layout_top_title"));
        // right_part on the price screen goes back to the more page.
        app.tap("right_part");
        assertEquals(FunctionActivity.class, app.current().getClass());
        // imgView00 on the device-off screen leads to the AC page.
        app.open("DeviceOffActivity").tap("imgView00").waitFor(500);
        assertEquals(AirConditionMirageActivity.class, app.current().getClass());
        // Back from the screen that right_part opens lands on the AC page again.
        app.tap("right_part").waitFor(500).back();
        assertEquals(AirConditionMirageActivity.class, app.current().getClass());
    }

    @Test
    public void endedSessionSendsTheTimerEditorToSignIn() {
        more().tap("relativeLayout1");
        // The session ends while the timer editor is open, so the save that follows is refused.
        Cloud.get().endSession();
        app.tap("right_part").waitFor(500);
        // The refusal opens sign-in, and no timer is stored.
        assertTrue(app.log.contains("start LoginActivity"));
        assertTrue(timers().isEmpty());
    }
}
