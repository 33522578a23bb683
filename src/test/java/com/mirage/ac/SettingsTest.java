/*
 * Tests of the settings screen and the screens it opens. Some tests start from the demo world,
 * change it, and load it with Cloud.reset before signing in, so the app's requests see the changed
 * data. Checks are made on the current activity, on screen texts in their display order, on
 * toasts, on the driver's log, and on the account and unit records the cloud keeps. Firmware tests
 * move time forward with waitFor to let an update run, be cancelled or fail.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.AboutActivity;
import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.FAQWebActivity;
import com.branoro.ai.aircondition.activities.FirmwareListActivity;
import com.branoro.ai.aircondition.activities.FirmwareUpdateActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.IntroductionActivity;
import com.branoro.ai.aircondition.activities.SettingActivity;
import com.branoro.ai.aircondition.activities.group.GroupInfoActivity;
import com.branoro.iot.sdk.cloud.Cloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Settings: the app's version and update, about, introduction, FAQ, firmware updates and groups. */
public class SettingsTest extends AppTest {
    /**
     * An app drawable URI that is stored as one device's icon.
     */
    private static final String ICON = "android.resource://com.mirage.ac/drawable/applince_device_3";

    private Driver toSettings() {
        return signIn("ann@example.com", "secret1").tap("right_part");
    }

    @Test
    public void aNewerAppIsOfferedAndOpenedInTheBrowser() throws Exception {
        // A newer app release is added to a copy of the demo world and loaded into the cloud
        // before sign-in.
        JSONObject w = demo();
        w.put("latestApp", JSON.parseObject("{\"versionCode\":\"2\",\"forceUpdate\":\"1\",\"description\":\"\","
                + "\"downloadURL\":\"https://downloads.example/mirage-ac-2.apk\"}"));
        Cloud.reset(w.toJSONString());
        toSettings().tap("layout_checkforupdate");
        // The dialog's message is the first text on screen.
        assertEquals(app.current().getString(R.string.suretodownloadlastestApp), app.texts().get(0));
        // The log size is noted first, so the comparison covers only what Cancel and then OK add:
        // Cancel adds nothing, and OK adds one VIEW intent for the download URL, which the log
        // shortens to its host and "...".
        int before = app.log.size();
        app.tapText("Cancel").tap("layout_checkforupdate").tapText("OK");
        assertEquals(Arrays.asList("external intent: Intent { act=android.intent.action.VIEW dat=https://downloads.example/... }"),
                app.log.subList(before, app.log.size()));
    }

    @Test
    public void entriesOpenTheirScreensTheSameVersionOffersNothingAndBackGoesHome() {
        toSettings();
        assertTrue(app.find("red_point_content").isShown()); // by the title: Living room runs firmware 1.0.0
        // The version text is the entry right after its label in texts order.
        assertEquals("1.0", app.texts().get(app.texts().indexOf("Check for updates") + 1));
        app.tap("layout_checkforupdate");
        assertEquals(SettingActivity.class, app.current().getClass());
        assertEquals("Settings", app.texts().get(0)); // no dialog
        app.tap("about");
        assertEquals(AboutActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("Mirage AC", "Version 1.0")));
        app.back().tap("layout_intruduction");
        assertEquals(IntroductionActivity.class, app.current().getClass());
        app.back().tap("faqs_parent");
        assertEquals(FAQWebActivity.class, app.current().getClass());
        // The FAQ is loaded from a bundled asset, not from the network.
        assertEquals("file:///android_asset/FAQ.html", shadowOf((WebView) app.find("web")).getLastLoadedUrl());
        app.back().tap("firmware_update_parent");
        assertEquals(FirmwareListActivity.class, app.current().getClass());
        app.back().tap("layout_group_information");
        assertEquals(GroupInfoActivity.class, app.current().getClass());
        // Both the top-left button and back return to the home screen.
        app.back().tap("layout_top_left");
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        app.tap("right_part").back();
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
    }

    @Test
    public void firmwareListShowsDotsAndIconsAndAnUpdateIsCancelledOrRunsToTheEnd() throws Exception {
        JSONObject w = demo();
        // The first account's icon map gives device 100002 the drawable above.
        w.getJSONArray("accounts").getJSONObject(0).put("icons", JSON.parseObject("{\"100002\":\"" + ICON + "\"}"));
        Cloud.reset(w.toJSONString());
        toSettings().tap("firmware_update_parent").waitFor(500);
        // The dot marks only the device whose firmware has a newer version.
        assertTrue(app.row("Living room").findViewById(R.id.point).isShown());
        assertFalse(app.row("Bedroom").findViewById(R.id.point).isShown());
        // Device list index 1 is 100002, the device given the icon.
        assertEquals(ICON, App.getInstance().getDeviceList().get(1).getApplianceInfo().getIcon());
        // A rename made in the cloud appears only after pulling to refresh on "layout".
        Cloud.get().renameDevice("100003", "Cellar");
        app.pull("layout");
        assertTrue(app.texts().contains("Cellar"));

        app.tapText("Living room").waitFor(300);
        assertEquals(FirmwareUpdateActivity.class, app.current().getClass());
        // The target and installed versions are shown together with the Update button.
        assertTrue(app.texts().containsAll(Arrays.asList("V 1.1.0", "V 1.0.0", "Update")));
        app.tap("button");
        assertTrue(app.texts().containsAll(Arrays.asList("Updating…", "Cancel")));
        // Cancelling restores the button and leaves no "ota" entry in the unit's record.
        app.tap("button_cancel");
        assertTrue(app.texts().contains("Update"));
        assertFalse(unit("100001").containsKey("ota"));
        // After 60 s the update has finished: the dot is gone, the screen reports the latest
        // version, and the unit reports 1.1.0.
        app.tap("button").waitFor(60000).back();
        assertFalse(app.row("Living room").findViewById(R.id.point).isShown());
        app.tapText("Living room").waitFor(300);
        assertTrue(app.texts().contains("The latest version is installed"));
        assertEquals("1.1.0", unit("100001").getString("firmware"));
    }

    @Test
    public void anOfflineDeviceIsRefusedAndOneThatDropsOffMidUpdateFails() {
        signIn("ann@example.com", "secret1");
        // A device already offline is refused with a toast before its update screen opens.
        Cloud.get().setOnline("100002", false);
        app.tap("right_part").tap("firmware_update_parent").tapText("Bedroom");
        assertEquals("Please keep the device online", ShadowToast.getTextOfLatestToast());
        assertEquals(FirmwareListActivity.class, app.current().getClass());
        app.tapText("Living room").waitFor(300).tap("button");
        // Here the device goes offline after the update has started, so the update runs to failure
        // and offers a retry.
        Cloud.get().setOnline("100001", false);
        app.waitFor(60000);
        assertTrue(app.texts().containsAll(Arrays.asList("The update failed", "Retry")));
        // A retry while the device is still offline is refused, and the screen stays open.
        app.tap("button");
        assertEquals("Appliance offline", ShadowToast.getTextOfLatestToast());
        assertEquals(FirmwareUpdateActivity.class, app.current().getClass());
    }

    @Test
    public void groupsAreListedAndEditedButNeedMembersAndAMasterAmongThem() {
        toSettings().tap("layout_group_information");
        // Single-zone groups are listed before multi-zone ones, each followed by its type and
        // device count.
        assertEquals(Arrays.asList("Groups", "Bedroom", "Single-zone, 1 device", "Living and bedroom", "Multi-zone, 2 devices"),
                app.texts());
        assertEquals(1, App.getInstance().getSingleGroupInfos().size());
        assertEquals(1, App.getInstance().getMultiGroupInfos().size());
        app.tapText("Living and bedroom");
        // Unticking both member rows leaves none, and saving is refused.
        app.type("et_group_name", "Downstairs").row("lv_group_members", 0).row("lv_group_members", 1).tap("right_part");
        assertEquals(app.current().getString(R.string.dev_group_no_members), ShadowToast.getTextOfLatestToast());
        app.row("lv_group_members", 1).tap("right_part"); // the master, Living room, is no member now
        assertEquals(app.current().getString(R.string.dev_group_master_not_member), ShadowToast.getTextOfLatestToast());
        // Master row 1 is device 100002, the only remaining member, so the save passes.
        app.row("lv_group_master", 1).tap("right_part");
        assertEquals(GroupInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(Arrays.asList("Downstairs", "Multi-zone, 1 device")));
        JSONArray groups = account("ann@example.com").getJSONArray("groups");
        // MapSortField sorts the keys, so the string match does not depend on field order.
        assertEquals("{\"applianceIds\":[\"100002\"],\"groupId\":\"g1\",\"groupName\":\"Downstairs\",\"groupType\":2,\"masterId\":\"100002\"}",
                JSON.toJSONString(groups.getJSONObject(0), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));
    }

    @Test
    public void aGroupWhoseMasterIsOfflineIsNotOpened() {
        // The list is dragged upward to bring the group row into view before the group's master is
        // taken offline.
        signIn("ann@example.com", "secret1").open("HomeActivity").waitFor(1500);
        app.drag("device_list_view", 0.5f, 0.9f, 0.5f, 0.1f);
        Cloud.get().setOnline("100002", false);
        app.tapText("Bedroom(1)");
        assertEquals(app.current().getString(R.string.Deviceisoffline), ShadowToast.getTextOfLatestToast());
        // The offline master blocks opening the group, and the home list stays shown.
        assertEquals(HomeActivity.class, app.current().getClass());
    }
}
