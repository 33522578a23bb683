/*
 * Tests the dehumidifier, humidifier and heat pump screens as ann, opening each through a
 * home-screen card and checking both the visible texts and the appliance state Cloud holds after
 * taps, drags and waits. setElsewhere injects changes made outside the app by building a
 * dehumidifier status request and sending its bytes to the cloud appliance, so only a query or the
 * periodic poll brings them to the screen. Tests that need a different starting world edit a copy
 * from demo() and pass it to Cloud.reset before signing in. The second appliance of each type is
 * opened through tapCard, which drags the home list first.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.InformationActivity;
import com.branoro.iot.sdk.cloud.Cloud;
import com.example.mideaoem.api.shareperference.MSharePreference;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideatest.network.Content;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The dehumidifier screen (status, menu, power, modes, dial, fan, bucket alarm, more, back), the
 * humidifier screen and the heat pump screen, each on ann's two appliances of that type.
 */
public class DehumidifierTest extends AppTest {

    /**
     * Later cards in the same test are opened with tapCard after going back to home, without
     * signing in again.
     */
    private Driver open(String card) {
        signIn("ann@example.com", "secret1");
        return tapCard(card);
    }

    /** Taps a card of the home screen, scrolling the second appliances of each type into view. */
    private Driver tapCard(String card) {
        // The " 2" suffix marks a second appliance; the drag along layout_container from 0.9 to
        // 0.1 brings the lower cards into view before the tap.
        if (card.endsWith(" 2")) {
            app.drag("layout_container", 0.5f, 0.9f, 0.5f, 0.1f);
        }
        return app.tapText(card).waitFor(1000);
    }

    /**
     * Reads the appliance's state as Cloud holds it, not as the screen shows it, so asserts check
     * what was actually sent.
     */
    private Map<String, Object> state(String id) {
        return Cloud.get().appliance(id).state();
    }

    /** Drags the dial's thumb from its start to the angle of this target (%). */
    private void dial(int percent) {
        // The angle starts at 198 degrees for 30% and adds 3.6 degrees per percent: 70 gives 198 +
        // 40 × 3.6 = 342 degrees, and 97 gives 439.2, the same point as 79.2 degrees.
        double a = Math.toRadians(198 + (percent - 30) * 3.6);
        // The target lies on a circle of radius 0.4 around (0.5, 0.5); the start (0.1, 0.376) is
        // close to the 30% point the formula gives, about (0.120, 0.376), and 70% lands near
        // (0.880, 0.376).
        app.drag("circularSeekBar1", 0.1f, 0.376f, (float) (0.5 + 0.4 * Math.cos(a)), (float) (0.5 + 0.4 * Math.sin(a)));
    }

    /** Another phone switches the dehumidifier. */
    private void setElsewhere(String id, int power, int mode) {
        DeHumidification s = new DeHumidification();
        s.powerMode = power;
        s.setMode = mode;
        // Target humidity and fan speed are fixed here; only power and mode vary between callers.
        s.humidity_set = 50;
        s.windSpeed = 60;
        DataBodyDeHumiRequest request = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(1);
        request.setDataBodyStatus(s);
        // The frame goes to the cloud appliance as if another phone sent it, so the open screen
        // keeps its old values until it next queries.
        Cloud.get().sendFrame(id, request.toBytes());
    }

    private JSONObject setting(JSONObject world, String id) {
        for (Object o : world.getJSONArray("appliances")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getJSONObject("setting");
            }
        }
        // An id not in the edited world fails at once with that id as the message.
        throw new AssertionError(id);
    }

    @Test
    public void statusIsShownOnOpenAndQueriedEvery10Seconds() {
        open("Dehumidifier");
        List<String> t = app.texts();
        // The message on failure is the full text list, which shows what the screen did show.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("50%", "Off", "65%", "Medium")));
        setElsewhere("100003", 1, 2);
        // Counting the 1000 wait in tapCard, the screen has been open 9000 here and still shows
        // Off; after 1500 more, 10500 in all, the 10-second query has brought the new mode.
        app.waitFor(8000);
        assertTrue(app.texts().contains("Off"));
        app.waitFor(1500);
        assertTrue(app.texts().contains("Continuous mode"));
    }

    @Test
    public void statusPushedByTheDeviceReachesTheScreen() {
        open("Dehumidifier 2");
        setElsewhere("100008", 1, 3);
        // Asks the current device for its status directly instead of waiting for the poll; settle
        // lets the reply reach the screen, where mode 3 shows as Smart mode.
        App.getInstance().getCurrentDevice().queryStatusData();
        app.settle();
        assertTrue(app.texts().contains("Smart mode"));
    }

    @Test
    public void statusIsShownWithoutStoredFunctions() {
        open("Dehumidifier");
        // The unit's stored feature set is gone; the screen is opened again without one.
        MSharePreference.getInstance(RuntimeEnvironment.getApplication()).delete("100003");
        app.open("DehumidifierActivity");
        assertTrue(app.texts().contains("Off"));
        setElsewhere("100003", 1, 2);
        // The poll still updates the screen after the stored feature set was deleted.
        app.waitFor(10500);
        assertTrue(app.texts().contains("Continuous mode"));
    }

    @Test
    public void menuComesFromTheCachedCapabilities() {
        open("Dehumidifier");
        // all functions, motor type 5: nine buttons over two pages
        assertTrue(shown("iv_pure") && shown("iv_display") && shown("v_dot1"));
        app.back().waitFor(1000);
        // A cached feature set with motor type 2 and only dry-clothes among the extra modes is
        // stored under the second unit's key before its card is opened.
        DeHumiFunctions cached = new DeHumiFunctions();
        cached.MotorType = 2;
        cached.DryClothes = true;
        MSharePreference.getInstance(RuntimeEnvironment.getApplication()).updateObject("100008dh", cached);
        tapCard("Dehumidifier 2");
        assertTrue(shown("iv_power") && shown("iv_continued") && shown("iv_dry_clothes"));
        // With that set the menu fits on one page, so the page dot v_dot1 is gone along with the
        // fan and other mode buttons.
        assertFalse(shown("iv_wind") || shown("iv_comfort") || shown("iv_mould_proof") || shown("tv_Wind_speed") || shown("v_dot1"));
        app.tap("iv_power").tap("iv_dry_clothes");
        assertEquals(4, state("100008").get("mode"));
    }

    @Test
    public void modesAreIgnoredWhileOffAndToggleWhileOn() {
        open("Dehumidifier");
        View particles = ((ViewGroup) app.find("liziView")).getChildAt(0);
        // Mode taps while off change nothing: power stays false and mode stays 1.
        app.tap("iv_comfort").tap("iv_wind");
        assertEquals(false, state("100003").get("power"));
        assertEquals(1, state("100003").get("mode"));
        app.tap("iv_power");
        assertEquals(true, state("100003").get("power"));
        assertEquals(View.VISIBLE, particles.getVisibility());
        String[] buttons = {"iv_comfort", "iv_continued", "iv_dry_clothes", "iv_pure", "iv_mould_proof"};
        // The mode code each button sends, in the order of the buttons above.
        int[] modes = {3, 2, 4, 6, 7};
        for (int i = 0; i < buttons.length; i++) {
            app.tap(buttons[i]);
            assertEquals(buttons[i], modes[i], state("100003").get("mode"));
        }
        // Tapping the current mode again returns the mode to 1, while negative ions and display
        // are separate switches that only become selected.
        app.tap("iv_mould_proof").tap("iv_negative_ions").tap("iv_display");
        assertEquals(1, state("100003").get("mode"));
        assertTrue(app.find("iv_negative_ions").isSelected() && app.find("iv_display").isSelected());
        app.tap("iv_power");
        // Powering off hides the particle animation and the status reads Off.
        assertEquals(View.INVISIBLE, particles.getVisibility());
        assertTrue(app.texts().contains("Off"));
    }

    @Test
    public void dialSetsTheTargetInStepsOf5From35To85() {
        open("Dehumidifier 2");
        dial(70);
        assertEquals(50, state("100008").get("targetHumidity"));
        app.tap("iv_power").tap("iv_comfort");
        // Turning the dial ends comfort mode: mode returns to 1 while the target becomes 60.
        dial(62);
        assertEquals(60, state("100008").get("targetHumidity"));
        assertEquals(1, state("100008").get("mode"));
        assertTrue(app.texts().contains("60%"));
        // The dial clamps: 97% gives the top target of 85 and 30% the bottom of 35.
        dial(97);
        assertEquals(85, state("100008").get("targetHumidity"));
        dial(30);
        assertEquals(35, state("100008").get("targetHumidity"));
    }

    @Test
    public void fanSpeedFollowsTheMotorType() {
        open("Dehumidifier");
        app.tap("iv_power");
        // On 100003 four taps cycle the speed through 80, 102, 40 and back to 60.
        for (int speed : new int[]{80, 102, 40, 60}) {
            app.tap("iv_wind");
            assertEquals(speed, state("100003").get("fanSpeed"));
        }
        // In purifier mode the fan tap is refused with a toast and the speed stays 60.
        app.tap("iv_pure").tap("iv_wind");
        assertEquals("The fan speed cannot be changed in purifier mode", ShadowToast.getTextOfLatestToast());
        assertEquals(60, state("100003").get("fanSpeed"));
        app.back().waitFor(1000);
        tapCard("Dehumidifier 2");
        // On the second unit the fan button opens a speed choice instead of cycling; wind_low
        // sends 40 and shows Low.
        app.tap("iv_power").tap("iv_wind").tap("wind_low");
        assertEquals(40, state("100008").get("fanSpeed"));
        assertTrue(app.texts().contains("Low"));
    }

    @Test
    public void fullBucketShowsTheAlarmOnUnitsWithoutAPump() throws Exception {
        // Both units get a full bucket in a copy of the world, set before sign-in so the app first
        // sees them that way.
        JSONObject w = demo();
        setting(w, "100003").put("bucketFull", true);
        setting(w, "100008").put("bucketFull", true);
        Cloud.reset(w.toJSONString());
        open("Dehumidifier 2");
        app.tap("iv_power");
        // On 100008 the alarm text replaces Running.
        assertTrue(app.texts().contains("The water tank is full"));
        assertFalse(app.texts().contains("Running"));
        app.back().waitFor(1000);
        tapCard("Dehumidifier");
        app.tap("iv_power");
        // 100003, with the same flag, still shows Running, and a later command leaves its
        // errorCode at 0.
        assertTrue(app.texts().contains("Running"));
        app.tap("iv_display");
        assertEquals(0, state("100003").get("errorCode"));
    }

    @Test
    public void moreShowsInformationWithoutAnAcAndSharingOnlyToTheOwner() throws Exception {
        // With no AC command data in Content, the information screen must still open and show the
        // serial number.
        Content.acCmdB5 = null;
        open("Dehumidifier");
        app.tap("right_part").tapText("Device information");
        assertEquals(InformationActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("SN0A1100003"));
        app.back();
        // Back on the menu, ann, the owner, is offered sharing.
        assertTrue(shown("tv_more_share"));
    }

    @Test
    public void sharingIsNotOfferedForASharedDevice() throws Exception {
        JSONObject w = demo();
        // Index 1 is taken as bob's account, since bob then signs in and sees 100003 as shared
        // with him.
        w.getJSONArray("accounts").getJSONObject(1).getJSONArray("shared").add("100003");
        Cloud.reset(w.toJSONString());
        signIn("bob@example.com", "secret2");
        app.tapText("Dehumidifier").waitFor(1000).tap("right_part");
        assertTrue(shown("tv_more_information"));
        // Bob gets the information entry but no sharing for a device shared with him.
        assertFalse(shown("tv_more_share"));
    }

    @Test
    public void humidifierSwitchesPowerModeAndTarget() {
        open("Humidifier");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Power: Off", "Room humidity: 40%",
                "Target humidity: 55%", "Mode: Target", "Water level: 80%")));
        app.tap("btn_humi_mode_auto");
        // A mode tap while off shows a toast and leaves mode 1.
        assertEquals("Turn the device on first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state("100004").get("mode"));
        app.tap("btn_humi_power").tap("btn_humi_mode_auto");
        assertEquals(true, state("100004").get("power"));
        assertEquals(3, state("100004").get("mode"));
        // Dragging the target bar from its middle to 0.8 sets 70 and returns the mode from auto to
        // 1.
        app.drag("sb_humi_target", 0.5f, 0.5f, 0.8f, 0.5f);
        assertEquals(70, state("100004").get("targetHumidity"));
        assertEquals(1, state("100004").get("mode"));
        assertTrue(app.texts().contains("Target humidity: 70%"));
        app.back().waitFor(1000);
        tapCard("Humidifier 2");
        // The second humidifier has no auto or sleep mode and no water level row.
        assertFalse(shown("btn_humi_mode_auto") || shown("btn_humi_mode_sleep") || shown("tv_humi_water"));
        app.tap("btn_humi_mode_continuous").tap("btn_humi_power");
        // Mode 2 was sent, and after the power tap power is false.
        assertEquals(2, state("100009").get("mode"));
        assertEquals(false, state("100009").get("power"));
    }

    @Test
    public void humidifierShowsAFailedSendAndForgetsTheEdit() {
        open("Humidifier");
        // With 100004 offline, the power tap fails after 600: the toast says offline, the power
        // row shows a dash and the cloud state stays false.
        Cloud.get().setOnline("100004", false);
        app.tap("btn_humi_power").waitFor(600);
        assertEquals("The appliance is offline.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts().contains("Power: –"));
        assertEquals(false, state("100004").get("power"));
        // A second tap while offline ends with the generic "Failed" toast.
        app.tap("btn_humi_power");
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heatPumpSwitchesPowerAndSetsTheTemperatureWithinItsLimits() {
        open("Heat pump");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Power: Off", "Mode: Heat",
                "Water temperature setting: 35℃", "Hot water temperature: 45℃")));
        app.tap("btn_atw_temp_up");
        // Temperature taps while off give a toast and send nothing.
        assertEquals("Turn the device on first", ShadowToast.getTextOfLatestToast());
        app.tap("btn_atw_power").tap("btn_atw_temp_up").tap("btn_atw_temp_up").tap("btn_atw_temp_down");
        assertEquals(true, state("100005").get("power"));
        // From 35, up, up and down leave 36.
        assertEquals(36f, state("100005").get("setTemperature"));
        app.back().waitFor(1000);
        tapCard("Heat pump 2");
        assertTrue(app.texts().contains("Mode: Cool"));
        // The second heat pump, in Cool mode, has no hot-water temperature row.
        assertFalse(shown("tv_atw_dhw_temp"));
        app.tap("btn_atw_power");
        for (int i = 0; i < 9; i++) {
            app.tap("btn_atw_temp_up");
        }
        // Nine up taps stop at 25, the highest setting this unit accepts in Cool mode.
        assertEquals(25f, state("100010").get("setTemperature"));
        assertTrue(app.texts().contains("Water temperature setting: 25℃"));
    }
}
