/*
 * Stand-in for the vendor cloud (not served): accounts, sessions, the appliances of the setting
 * (each answered by an Appliance of the device-library helper), bindings, shares, provisioning
 * and events. The SDK stand-in (com.branoro.iot.sdk.openapi) is its only client; the backend
 * paths are in Backend. The world is kept as the setting's JSON, changed in place, so dump()
 * shows it. Nothing outlives the process. Runs and tests use the public methods under "for runs
 * and tests" (activate, resetPassword, endSession, setOnline, outbox, appliance, pushToken,
 * applyShare, nearbySsids, dump) and reset(json).
 *
 * Setting: system property "cloud.setting" (a file path), else an empty world. Keys:
 * "accounts" [{id? (numeric text, given from 1001 on when missing), email, password, nickName,
 * activated, appliances [ids], shared [ids], groups [{groupId, groupName, groupType,
 * applianceIds, masterId}], privacy? {isAgree, privacyVersion}}], "appliances" [{id (numeric
 * text), type ("0xAC", "0xA1", "0xFD", "0xC3"), sn, name, online, nearby (waiting to be
 * provisioned), ble, ssid (hotspot and BLE name), firmware, wifiPassword?, setting {} (for the
 * Appliance)}], "homeWifi" {ssid, password}, "latestFirmware", "latestApp" {versionCode,
 * forceUpdate, description, downloadURL}. Provisioning accepts the appliance's "wifiPassword",
 * else homeWifi's password, else any password.
 */
package com.branoro.iot.sdk.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.cloud.appliance.Appliance;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;

public class Cloud {
    private static Cloud instance;
    private static Context context;
    private static boolean needActiveEmail = true;

    final JSONObject world;
    final JSONArray accounts;
    final JSONArray appliances;
    /** Pending share applications: {owner, userAccount, userID, deviceID}. */
    final JSONArray applications;
    /** Mails sent: {to, kind ("activation" or "reset"), subject, text}. */
    final JSONArray outbox;
    final Map<String, Appliance> devices = new HashMap<>();
    private final Backend backend = new Backend(this);
    private JSONObject user;
    private boolean sessionOk;
    private int seq = 1000;
    private final long startWall = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    public static synchronized Cloud get() {
        if (instance == null) {
            instance = new Cloud(readSetting());
        }
        return instance;
    }

    /** A new world from the setting JSON; nobody is signed in. */
    public static synchronized void reset(String json) {
        instance = new Cloud(json);
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void setNeedActiveEmail(boolean need) {
        needActiveEmail = need;
    }

    Cloud(String json) {
        JSONObject parsed = json == null ? null : JSON.parseObject(json);
        world = parsed != null ? parsed : new JSONObject();
        accounts = list(world, "accounts");
        appliances = list(world, "appliances");
        applications = list(world, "applications");
        outbox = list(world, "outbox");
        for (Object o : accounts) {
            seq = Math.max(seq, number(((JSONObject) o).getString("id")));
        }
        for (Object o : accounts) {
            complete((JSONObject) o);
        }
        for (Object o : appliances) {
            JSONObject unit = (JSONObject) o;
            JSONObject setting = unit.getJSONObject("setting");
            if (setting == null) {
                setting = new JSONObject();
                unit.put("setting", setting);
            }
            devices.put(unit.getString("id"), Appliance.create(unit.getString("type"), setting));
        }
    }

    private static String readSetting() {
        String path = System.getProperty("cloud.setting");
        if (path == null || path.isEmpty()) {
            return "{}";
        }
        try (Scanner s = new Scanner(new File(path), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "{}";
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("cloud setting not found: " + path, e);
        }
    }

    // ---- for runs and tests ----

    /** Follows the activation link of the mail sent to email. */
    public void activate(String email) {
        must(email).put("activated", true);
    }

    /** Follows the reset link of the mail sent to email, choosing a new password. */
    public void resetPassword(String email, String newPassword) {
        must(email).put("password", newPassword);
    }

    /** Ends the session: the user stays signed in on the phone, but requests fail with 3106. */
    public void endSession() {
        sessionOk = false;
    }

    /** Brings an appliance on or off line; the app hears event 4101 ("deviceID", "isOnline"). */
    public void setOnline(String applianceId, boolean online) {
        unit(applianceId).put("online", online);
        event(4101, applianceId, online);
    }

    /** The mails sent so far (live list). */
    public JSONArray outbox() {
        return outbox;
    }

    public Appliance appliance(String applianceId) {
        return devices.get(applianceId);
    }

    public String pushToken(String email) {
        return must(email).getString("pushToken");
    }

    /** Account email, signed in on another phone, applies with ownerId's share code for deviceId. */
    public void applyShare(String email, String ownerId, String deviceId) {
        backend.apply(must(email), ownerId, deviceId);
    }

    /** Hotspot names of the appliances waiting to be provisioned (what a Wi-Fi scan finds). */
    public List<String> nearbySsids() {
        List<String> ssids = new ArrayList<>();
        for (Object o : appliances) {
            if (((JSONObject) o).getBooleanValue("nearby")) {
                ssids.add(((JSONObject) o).getString("ssid"));
            }
        }
        return ssids;
    }

    /** The whole world as JSON, in the setting's format plus what was stored since. */
    public String dump() {
        return world.toJSONString();
    }

    // ---- accounts (called by the SDK stand-in) ----

    public void login(String email, String password, String pushToken) {
        JSONObject a = account(email);
        if (a == null) {
            throw new CloudException(3101);
        }
        if (a.getString("password") == null || !a.getString("password").equals(password)) {
            throw new CloudException(3102);
        }
        if (!a.getBooleanValue("activated")) {
            throw new CloudException(6000);
        }
        signIn(a, pushToken);
    }

    /**
     * The first sign-in of (src, uid) links the account whose email is uid, else creates an
     * activated account "uid@facebook.example" (or twitter, without the uid's "&secret") without password. A linked account
     * needs no password to be deleted or to change it.
     */
    public void loginThird(int src, String uid, String nickName, String picUrl, String pushToken) {
        if (uid == null || uid.isEmpty()) {
            throw new CloudException(3101);
        }
        String key = src + ":" + uid;
        JSONObject a = find(accounts, "third", key);
        if (a == null) {
            String site = src == 0x20 ? "facebook" : src == 0x59 ? "twitter" : "third";
            String name = uid.split("&")[0]; // Twitter's uid is "userId&secret"
            String email = name.contains("@") ? name : name + "@" + site + ".example";
            a = account(email);
            if (a == null) {
                a = newAccount(email, null, nickName != null ? nickName : uid);
                a.put("activated", true);
                a.put("profilePicUrl", picUrl);
            }
            a.put("third", key);
        }
        signIn(a, pushToken);
    }

    private void signIn(JSONObject a, String pushToken) {
        user = a;
        sessionOk = true;
        if (pushToken != null && !pushToken.isEmpty()) {
            a.put("pushToken", pushToken);
        }
    }

    public String userId() {
        return user != null ? user.getString("id") : "";
    }

    public void logout() {
        user = null;
        sessionOk = false;
    }

    public JSONObject userInfo() {
        JSONObject u = user();
        JSONObject info = new JSONObject(true);
        info.put("userID", u.getString("id"));
        info.put("userEmail", u.getString("email"));
        info.put("userNickName", u.getString("nickName"));
        info.put("profilePicUrl", u.getString("profilePicUrl") != null ? u.getString("profilePicUrl") : "");
        info.put("userRegisterTime", u.getString("registerTime"));
        for (String key : new String[]{"userMobile", "userSex", "userAge", "userAddress", "userPhone"}) {
            info.put(key, "");
        }
        return info;
    }

    public void register(String email, String password, String nickName) {
        JSONObject a = account(email);
        if (a != null && a.getBooleanValue("activated")) {
            throw new CloudException(3103);
        }
        if (a == null) {
            a = newAccount(email, password, nickName);
        }
        a.put("password", password);
        a.put("nickName", nickName);
        if (!needActiveEmail) {
            a.put("activated", true);
            return;
        }
        mail(email, "activation", "Activate your account",
                "Open this link to activate your account: https://cloud.example/activate?email=" + email);
    }

    public void setNickName(String nickName) {
        user().put("nickName", nickName);
    }

    public String uploadProfilePhoto(String path) {
        JSONObject u = user();
        String url = keep(path);
        u.put("profilePicUrl", url);
        return url;
    }

    /** Deletes the signed-in account; its appliances become unbound and its shares end. */
    public void deleteAccount(String email, String password) {
        JSONObject u = user();
        if (email == null || !email.equalsIgnoreCase(u.getString("email"))) {
            throw new CloudException(3101);
        }
        if (u.getString("third") == null && !Objects.equals(u.getString("password"), password)) {
            throw new CloudException(3102);
        }
        for (Object id : u.getJSONArray("appliances")) {
            for (Object o : accounts) {
                ((JSONObject) o).getJSONArray("shared").remove(id);
            }
        }
        accounts.remove(u);
        logout();
    }

    public void setPushToken(String token) {
        user().put("pushToken", token);
    }

    public void retrievePassword(String email) {
        if (account(email) == null) {
            throw new CloudException(3101);
        }
        mail(email, "reset", "Reset your password",
                "Open this link to choose a new password: https://cloud.example/reset?email=" + email);
    }

    public void modifyPassword(String oldPassword, String newPassword) {
        JSONObject u = user();
        if (u.getString("third") == null && !Objects.equals(u.getString("password"), oldPassword)) {
            throw new CloudException(3110);
        }
        u.put("password", newPassword);
    }

    // ---- appliances (called by the SDK stand-in) ----

    /** One request frame to an online appliance of the signed-in user; its reply frame. */
    public byte[] sendFrame(String applianceId, byte[] frame) {
        JSONObject unit = online(usable(applianceId));
        byte[] reply = devices.get(applianceId).handle(frame);
        sample(unit);
        if (reply == null) {
            throw new CloudException(3122, "No reply from the appliance");
        }
        return reply;
    }

    public List<JSONObject> deviceList() {
        JSONObject u = user();
        List<JSONObject> list = new ArrayList<>();
        for (Object id : u.getJSONArray("appliances")) {
            list.add(entry(unit((String) id), true));
        }
        for (Object id : u.getJSONArray("shared")) {
            list.add(entry(unit((String) id), false));
        }
        return list;
    }

    private JSONObject entry(JSONObject unit, boolean owner) {
        JSONObject e = new JSONObject(true);
        String id = unit.getString("id");
        e.put("deviceID", id);
        e.put("deviceName", unit.getString("name"));
        e.put("deviceSN", unit.getString("sn"));
        e.put("deviceType", unit.getString("type"));
        e.put("isOnline", unit.getBooleanValue("online"));
        e.put("isActivated", true);
        e.put("isDeviceOwner", owner);
        e.put("bindUserId", ownerId(id));
        return e;
    }

    public void deleteDevice(String applianceId) {
        JSONObject u = user();
        JSONObject unit = unit(applianceId);
        if (u.getJSONArray("appliances").remove(applianceId)) {
            for (Object o : accounts) {
                ((JSONObject) o).getJSONArray("shared").remove(applianceId);
            }
            removeFromGroups(u, applianceId);
        } else if (!u.getJSONArray("shared").remove(applianceId)) {
            throw new CloudException(3121);
        }
        event(4100, applianceId, unit.getBooleanValue("online"));
    }

    public void renameDevice(String applianceId, String name) {
        owned(applianceId).put("name", name);
    }

    public void confirmShare(String deviceId, String userId, boolean accept) {
        owned(deviceId);
        JSONObject applicant = find(accounts, "id", userId);
        if (applicant == null) {
            throw new CloudException(3101);
        }
        applications.removeIf(o -> deviceId.equals(((JSONObject) o).getString("deviceID"))
                && userId.equals(((JSONObject) o).getString("userID")));
        if (accept && !applicant.getJSONArray("shared").contains(deviceId)) {
            applicant.getJSONArray("shared").add(deviceId);
            event(4100, deviceId, unit(deviceId).getBooleanValue("online"));
        }
    }

    /** Appliances waiting to be provisioned that advertise over BLE. */
    public List<JSONObject> nearbyBle() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : appliances) {
            JSONObject unit = (JSONObject) o;
            if (unit.getBooleanValue("nearby") && unit.getBooleanValue("ble")) {
                list.add(unit);
            }
        }
        return list;
    }

    /** The BLE name of an appliance is its hotspot SSID; its MAC is made from its id. */
    public static String mac(String applianceId) {
        String h = String.format("%08X", applianceId.hashCode());
        return "02:00:" + h.substring(0, 2) + ":" + h.substring(2, 4) + ":" + h.substring(4, 6) + ":" + h.substring(6, 8);
    }

    /** The nearby appliance to provision: by BLE name or MAC, else (hotspot) by its SSID. */
    public JSONObject configTarget(String bleName, String bleMac, String deviceSsid) {
        user();
        boolean hotspot = empty(bleName) && empty(bleMac);
        for (Object o : appliances) {
            JSONObject unit = (JSONObject) o;
            if (!unit.getBooleanValue("nearby")) {
                continue;
            }
            String ssid = unit.getString("ssid");
            boolean match = hotspot
                    ? ssid != null && ssid.equalsIgnoreCase(deviceSsid)
                    : unit.getBooleanValue("ble") && (!empty(bleName) && bleName.equalsIgnoreCase(ssid)
                    || !empty(bleMac) && bleMac.equalsIgnoreCase(mac(unit.getString("id"))));
            if (match) {
                return unit;
            }
        }
        throw new CloudException(3120);
    }

    public boolean wifiPasswordOk(JSONObject unit, String password) {
        String expected = unit.getString("wifiPassword");
        JSONObject home = world.getJSONObject("homeWifi");
        if (expected == null && home != null) {
            expected = home.getString("password");
        }
        return expected == null || expected.equals(password);
    }

    /** Binds a provisioned appliance to the signed-in user; the provisioning result. */
    public JSONObject bindConfigured(String applianceId, String defaultName) {
        JSONObject u = user();
        JSONObject unit = unit(applianceId);
        for (Object o : accounts) {
            ((JSONObject) o).getJSONArray("appliances").remove(applianceId);
            ((JSONObject) o).getJSONArray("shared").remove(applianceId);
        }
        u.getJSONArray("appliances").add(applianceId);
        unit.put("nearby", false);
        unit.put("online", true);
        String type = unit.getString("type");
        String sn = unit.getString("sn") != null ? unit.getString("sn") : applianceId;
        if (empty(unit.getString("name"))) {
            unit.put("name", !empty(defaultName) ? defaultName
                    : type.substring(2).toUpperCase() + "_" + sn.substring(Math.max(0, sn.length() - 4)));
        }
        event(4100, applianceId, true);
        JSONObject result = new JSONObject(true);
        result.put("deviceID", applianceId);
        result.put("deviceSN", sn);
        result.put("deviceName", unit.getString("name"));
        result.put("deviceSSID", unit.getString("ssid"));
        result.put("deviceType", type);
        result.put("isOnline", true);
        return result;
    }

    public String request(String path, String body) {
        return backend.handle(path, body);
    }

    // ---- shared with Backend ----

    JSONObject user() {
        if (user == null || !sessionOk) {
            throw new CloudException(3106);
        }
        return user;
    }

    JSONObject unit(String applianceId) {
        JSONObject unit = find(appliances, "id", applianceId);
        if (unit == null) {
            throw new CloudException(3120);
        }
        return unit;
    }

    /** An appliance the signed-in user owns. */
    JSONObject owned(String applianceId) {
        JSONObject u = user();
        JSONObject unit = unit(applianceId);
        if (!u.getJSONArray("appliances").contains(applianceId)) {
            throw new CloudException(3121);
        }
        return unit;
    }

    /** An appliance the signed-in user owns or has been shared. */
    JSONObject usable(String applianceId) {
        JSONObject u = user();
        JSONObject unit = unit(applianceId);
        if (!u.getJSONArray("appliances").contains(applianceId) && !u.getJSONArray("shared").contains(applianceId)) {
            throw new CloudException(3121);
        }
        return unit;
    }

    static JSONObject online(JSONObject unit) {
        if (!unit.getBooleanValue("online")) {
            throw new CloudException(3122);
        }
        return unit;
    }

    String ownerId(String applianceId) {
        for (Object o : accounts) {
            if (((JSONObject) o).getJSONArray("appliances").contains(applianceId)) {
                return ((JSONObject) o).getString("id");
            }
        }
        return null;
    }

    /** Records the appliance's current power draw, if it reports one, for the energy records. */
    void sample(JSONObject unit) {
        Object watts = devices.get(unit.getString("id")).state().get("powerWatts");
        if (watts instanceof Number) {
            JSONObject s = new JSONObject(true);
            s.put("t", millis());
            s.put("w", ((Number) watts).floatValue());
            list(unit, "powerReadings").add(s);
        }
    }

    /** Now, for the energy records: the wall clock at start plus the elapsed time (a run's clock under Robolectric). */
    long millis() {
        return startWall + SystemClock.elapsedRealtime();
    }

    void removeFromGroups(JSONObject account, String applianceId) {
        JSONArray groups = list(account, "groups");
        for (Object o : groups) {
            JSONObject g = (JSONObject) o;
            JSONArray ids = list(g, "applianceIds");
            ids.remove(applianceId);
            if (applianceId.equals(g.getString("masterId"))) {
                g.put("masterId", ids.isEmpty() ? "" : ids.getString(0));
            }
        }
        groups.removeIf(o -> list((JSONObject) o, "applianceIds").isEmpty());
    }

    /** Keeps a copy of an uploaded picture in the app's cache; a file:// URL of the copy. */
    String keep(String path) {
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "cloud");
        File src = new File(path);
        File copy = new File(dir, next() + "_" + src.getName());
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new CloudException(500, "Upload failed: " + e.getMessage());
        }
        return "file://" + copy.getAbsolutePath();
    }

    void event(int code, String applianceId, boolean online) {
        Bundle extras = new Bundle();
        extras.putString("deviceID", applianceId);
        extras.putBoolean("isOnline", online);
        MSmartSDK.getInstance().postEvent(new MSmartEvent(code,
                code == 4101 ? "online state changed" : "device list changed", extras));
    }

    String next() {
        return String.valueOf(++seq);
    }

    private JSONObject account(String email) {
        for (Object o : accounts) {
            if (((JSONObject) o).getString("email").equalsIgnoreCase(email)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject must(String email) {
        JSONObject a = account(email);
        if (a == null) {
            throw new CloudException(3101);
        }
        return a;
    }

    private JSONObject newAccount(String email, String password, String nickName) {
        JSONObject a = new JSONObject(true);
        a.put("email", email);
        a.put("password", password);
        a.put("nickName", nickName);
        a.put("activated", false);
        accounts.add(complete(a));
        return a;
    }

    /** Gives an account what the setting may leave out: id, registerTime and its lists. */
    private JSONObject complete(JSONObject a) {
        if (a.getString("id") == null) {
            a.put("id", next());
        }
        a.putIfAbsent("registerTime", now());
        list(a, "appliances");
        list(a, "shared");
        list(a, "groups");
        return a;
    }

    private void mail(String to, String kind, String subject, String text) {
        JSONObject m = new JSONObject(true);
        m.put("to", to);
        m.put("kind", kind);
        m.put("subject", subject);
        m.put("text", text);
        outbox.add(m);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    static JSONObject find(JSONArray array, String key, String value) {
        for (Object o : array) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
