/*
 * Stand-in for the vendor cloud (not served): the backend paths of the app's own requests
 * (RequestUtils, BusinessApi, the device library's API class). Bodies and replies are JSON; a
 * reply is {"errCode":"0","errMsg":"","result":...}, a refusal a CloudException. Paths under
 * /app/ need no session, all others the signed-in user (3106 otherwise).
 */
package com.branoro.iot.sdk.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Map;

class Backend {
    private static final String PRIVACY_VERSION = "2.0";
    private static final long HOUR = 3600_000L;
    private static final String[] NAMES = {"Living room", "Bedroom", "Kitchen", "Study", "Dining room",
            "Office", "Guest room", "Kids' room"};
    /** Self-check items: state key, name, lowest and highest normal value, fault level. */
    private static final Object[][] CHECKS = {
            {"indoorTemperature", "Indoor temperature", 0, 40, "general"},
            {"outdoorTemperature", "Outdoor temperature", -20, 50, "general"},
            {"setTemperature", "Set temperature", 16, 30, "general"},
            {"filterFull", "Filter", 0, 0, "minor"},
            {"errorCode", "Error code", 0, 0, "serious"}};

    private final Cloud cloud;

    Backend(Cloud cloud) {
        this.cloud = cloud;
    }

    String handle(String path, String body) {
        JSONObject b = body == null || body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        if (path.startsWith("/app/")) {
            return app(path);
        }
        JSONObject user = cloud.user();
        String id = b.getString("applianceId");
        switch (path) {
            case "/deviceshare/apply":
                return ok(apply(user, b.getString("userId"), b.getString("deviceId")));
            case "/deviceshare/queryApply":
                return ok(pendingApplications(user));
            case "/privacy/queryAgree":
                return ok(privacy(user, b));
            case "/privacy/insertAgree":
                JSONObject record = new JSONObject(true);
                record.put("isAgree", b.getString("isAgree"));
                record.put("privacyVersion", b.getString("privacyVersion"));
                record.put("userInfo", b.getString("userInfo"));
                user.put("privacy", record);
                return ok("");
            case "/deviceinfo/set":
                object(user, "icons").put(b.getString("deviceId"), b.getString("headImg"));
                return ok("");
            case "/deviceinfo/get":
                return ok(icons(user));
            case "/upload/image":
                JSONObject url = new JSONObject();
                url.put("url", cloud.keep(b.getString("path")));
                return ok(array(url));
            case "/ota/queryOtaStaus":
                return ok(firmware(cloud.usable(id)));
            case "/ota/upgradeWifi":
                JSONObject unit = Cloud.online(cloud.usable(id));
                if (newer(latest(unit), version(unit))) {
                    JSONObject ota = new JSONObject();
                    ota.put("left", 2);
                    unit.put("ota", ota);
                }
                return ok("");
            case "/ota/abandonUpgradeWifi":
                cloud.usable(id).remove("ota");
                return ok("");
            case "/applianceappoint/getApplianceAppointList":
                return ok(Cloud.list(cloud.usable(id), "timers"));
            case "/applianceappoint/startApplianceAppoint":
                return ok(saveTimer(b, 2));
            case "/applianceappoint/closeApplianceAppoint":
                return ok(saveTimer(b, 1));
            case "/applianceappoint/saveApplianceAppoint":
                return ok(saveTimer(b, b.containsKey("status") ? b.getIntValue("status") : 2));
            case "/sleepcurve/query":
                return ok(curves(cloud.usable(id), b.getIntValue("mode")));
            case "/sleepcurve/save":
                return ok(curve(cloud.usable(id), b));
            case "/sleepcurve/start":
                unit = cloud.usable(id);
                stopCurves(unit);
                JSONObject curve = curve(unit, b);
                curve.put("status", 2);
                return ok(curve);
            case "/sleepcurve/stop":
                stopCurves(cloud.usable(id));
                return ok("");
            case "/group/list":
                return ok(Cloud.list(user, "groups"));
            case "/group/update":
                return ok(updateGroup(user, b));
            case "/group/delete":
                String groupId = b.getString("groupId");
                Cloud.list(user, "groups").removeIf(g -> groupId != null && groupId.equals(((JSONObject) g).getString("groupId")));
                return ok("");
            case "/group/deleteAppliance":
                cloud.removeFromGroups(user, id);
                return ok("");
            case "/electricity/day":
                return ok(energy(cloud.usable(id), true));
            case "/electricity/month":
                return ok(energy(cloud.usable(id), false));
            case "/selfcheck/details":
                return ok(checkItems(Cloud.online(cloud.usable(id))));
            case "/selfcheck/check":
                return ok(checkSummary(checkItems(Cloud.online(cloud.usable(id)))));
            case "/devicename/list":
                return ok(JSON.toJSON(NAMES));
            case "/appliance/resetWiFiModule":
                unit = Cloud.online(cloud.owned(id));
                unit.put("online", false);
                unit.put("nearby", true);
                cloud.event(4101, id, false);
                return ok("");
            default:
                throw new CloudException(404, "Unknown path " + path);
        }
    }

    private String app(String path) {
        JSONObject info = new JSONObject(true);
        info.put("versionCode", "1");
        info.put("forceUpdate", "1");
        info.put("description", "");
        info.put("downloadURL", "");
        JSONObject latest = cloud.world.getJSONObject("latestApp");
        if (latest != null) {
            info.putAll(latest);
        }
        switch (path) {
            case "/app/updateVersionInfo":
                return ok(info.toJSONString());
            case "/app/versionList":
                return ok(array(info));
            case "/app/latestAppInfo":
                return ok(info);
            default:
                throw new CloudException(404, "Unknown path " + path);
        }
    }

    private static String ok(Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("errCode", "0");
        reply.put("errMsg", "");
        reply.put("result", result);
        return reply.toJSONString();
    }

    private static JSONArray array(Object item) {
        JSONArray a = new JSONArray();
        a.add(item);
        return a;
    }

    private static JSONObject object(JSONObject o, String key) {
        JSONObject v = o.getJSONObject(key);
        if (v == null) {
            v = new JSONObject(true);
            o.put(key, v);
        }
        return v;
    }

    // ---- sharing ----

    /** The signed-in user applies to use ownerId's appliance deviceId (the share QR code). */
    String apply(JSONObject user, String ownerId, String deviceId) {
        String owner = cloud.ownerId(deviceId);
        if (owner == null || !owner.equals(ownerId) || owner.equals(user.getString("id"))) {
            throw new CloudException(3123);
        }
        JSONObject application = new JSONObject(true);
        application.put("owner", owner);
        application.put("userAccount", user.getString("email"));
        application.put("userID", user.getString("id"));
        application.put("deviceID", deviceId);
        cloud.applications.add(application);
        return "";
    }

    /** The signed-in owner's applications; each stays until the owner answers it (confirmShare). */
    private JSONArray pendingApplications(JSONObject user) {
        JSONArray mine = new JSONArray();
        for (Object o : cloud.applications) {
            JSONObject a = (JSONObject) o;
            if (user.getString("id").equals(a.getString("owner"))) {
                JSONObject item = new JSONObject(true);
                item.put("userAccount", a.getString("userAccount"));
                item.put("userID", a.getString("userID"));
                item.put("deviceID", a.getString("deviceID"));
                mine.add(item);
            }
        }
        return mine;
    }

    // ---- privacy and icons ----

    /** The account's consent ("isAgree" "1" agreed, "2" refused, "0" not asked yet) and the current version. */
    private JSONObject privacy(JSONObject user, JSONObject b) {
        JSONObject record = user.getJSONObject("privacy");
        JSONObject r = new JSONObject(true);
        r.put("appId", b.getString("appId"));
        r.put("userName", user.getString("email"));
        r.put("isAgree", record != null ? record.getString("isAgree") : "0");
        r.put("privacyVersion", PRIVACY_VERSION);
        return r;
    }

    private JSONArray icons(JSONObject user) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Object> e : object(user, "icons").entrySet()) {
            JSONObject icon = new JSONObject(true);
            icon.put("deviceId", e.getKey());
            icon.put("headImg", e.getValue());
            list.add(icon);
        }
        return list;
    }

    // ---- firmware ----

    private static String version(JSONObject unit) {
        return unit.getString("firmware") != null ? unit.getString("firmware") : "1.0.0";
    }

    private String latest(JSONObject unit) {
        String latest = cloud.world.getString("latestFirmware");
        return latest != null ? latest : version(unit);
    }

    /** Status 0 latest installed, 1 update available, 2 updating (for two queries), 3 failed (went offline). */
    private JSONObject firmware(JSONObject unit) {
        String latest = latest(unit);
        JSONObject ota = unit.getJSONObject("ota");
        int status;
        if (ota == null) {
            status = newer(latest, version(unit)) ? 1 : 0;
        } else if (ota.getBooleanValue("failed") || !unit.getBooleanValue("online")) {
            ota.put("failed", true);
            status = 3;
        } else if (ota.getIntValue("left") > 0) {
            ota.put("left", ota.getIntValue("left") - 1);
            status = 2;
        } else {
            unit.put("firmware", latest);
            unit.remove("ota");
            status = 0;
        }
        JSONObject f = new JSONObject(true);
        f.put("status", status);
        f.put("version", version(unit));
        f.put("updateVersion", latest);
        f.put("updateVersionDesc", "Wi-Fi module firmware " + latest + ": a more stable connection.");
        return f;
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    // ---- timers and sleep curves ----

    /** Creates the timer (Appoint JSON) when its id is empty or unknown, else updates it. */
    private JSONObject saveTimer(JSONObject b, int status) {
        JSONObject unit = cloud.usable(b.getString("applianceid"));
        JSONArray timers = Cloud.list(unit, "timers");
        JSONObject t = Cloud.find(timers, "id", b.getString("id"));
        if (t == null) {
            t = new JSONObject(true);
            t.put("id", cloud.next());
            t.put("applianceid", Long.valueOf(unit.getString("id")));
            t.put("switcher", 2);
            t.put("time", "");
            t.put("week", new JSONArray());
            t.put("repeat", 1);
            timers.add(t);
        }
        for (String key : new String[]{"switcher", "time", "week", "repeat"}) {
            if (b.get(key) != null) {
                t.put(key, b.get(key));
            }
        }
        t.put("status", status);
        return t;
    }

    /** The curves of one mode (2 cool, 4 heat): four types, each {type, status, value0..value9}. */
    private static JSONArray curves(JSONObject unit, int mode) {
        JSONObject all = object(unit, "curves");
        JSONArray list = all.getJSONArray(String.valueOf(mode));
        if (list == null) {
            list = new JSONArray();
            float base = mode == 4 ? 22 : 26, step = mode == 4 ? -0.5f : 0.5f;
            for (int type = 1; type <= 4; type++) {
                JSONObject c = new JSONObject(true);
                c.put("type", type);
                c.put("status", 1);
                for (int k = 0; k < 10; k++) {
                    c.put("value" + k, base + step * Math.min(k, 2 * type));
                }
                list.add(c);
            }
            all.put(String.valueOf(mode), list);
        }
        return list;
    }

    /** The curve of body's mode and type, with the values the body gives. */
    private static JSONObject curve(JSONObject unit, JSONObject b) {
        JSONObject c = Cloud.find(curves(unit, b.getIntValue("mode")), "type", b.getString("type"));
        if (c == null) {
            throw new CloudException(3120, "No such sleep curve");
        }
        for (int k = 0; k < 10; k++) {
            if (b.get("value" + k) != null) {
                c.put("value" + k, b.getFloat("value" + k));
            }
        }
        return c;
    }

    private static void stopCurves(JSONObject unit) {
        for (Object list : object(unit, "curves").values()) {
            for (Object c : (JSONArray) list) {
                ((JSONObject) c).put("status", 1);
            }
        }
    }

    // ---- groups ----

    /** Creates the group when groupId is empty; sets the name, type, members and master given. */
    private JSONObject updateGroup(JSONObject user, JSONObject b) {
        JSONArray groups = Cloud.list(user, "groups");
        String groupId = b.getString("groupId");
        JSONObject g = Cloud.find(groups, "groupId", groupId);
        if (g == null) {
            if (!Cloud.empty(groupId)) {
                throw new CloudException(3120, "No such group");
            }
            g = new JSONObject(true);
            g.put("groupId", "g" + cloud.next());
            g.put("groupType", 2);
            g.put("applianceIds", new JSONArray());
            groups.add(g);
        }
        for (String key : new String[]{"groupName", "groupType", "applianceIds", "masterId"}) {
            if (b.get(key) != null) {
                g.put(key, b.get(key));
            }
        }
        return g;
    }

    // ---- energy ----

    /**
     * kWh per day of this month (byDay) or per month of this year: [{dateKey, elecValue}], from
     * the power read-outs; each read-out counts until the next one, at most an hour. The
     * appliance's "energyDays" (when given) is how many days of this month are listed.
     */
    private JSONArray energy(JSONObject unit, boolean byDay) {
        if (unit.getBooleanValue("online")) {
            cloud.sample(unit);
        }
        JSONArray samples = Cloud.list(unit, "powerReadings");
        long now = cloud.millis();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.set(Calendar.DAY_OF_MONTH, 1);
        if (!byDay) {
            start.set(Calendar.MONTH, Calendar.JANUARY);
        }
        int n = !byDay ? 12 : unit.containsKey("energyDays") ? unit.getIntValue("energyDays") : start.getActualMaximum(Calendar.DAY_OF_MONTH);
        JSONArray cells = new JSONArray();
        for (int key = 1; key <= n; key++) {
            long from = start.getTimeInMillis();
            start.add(byDay ? Calendar.DAY_OF_MONTH : Calendar.MONTH, 1);
            long to = start.getTimeInMillis();
            double wattHours = 0;
            for (int i = 0; i < samples.size(); i++) {
                long t = samples.getJSONObject(i).getLongValue("t");
                long next = i + 1 < samples.size() ? samples.getJSONObject(i + 1).getLongValue("t") : now;
                long end = Math.min(Math.min(next, t + HOUR), to);
                if (end > Math.max(t, from)) {
                    wattHours += samples.getJSONObject(i).getFloatValue("w") * (end - Math.max(t, from)) / (double) HOUR;
                }
            }
            JSONObject cell = new JSONObject(true);
            cell.put("dateKey", key);
            cell.put("elecValue", Math.round(wattHours / 10) / 100.0);
            cells.add(cell);
        }
        return cells;
    }

    // ---- self-check ----

    /** One item per state reading the appliance has: {parameterName, minValue, maxValue, realValue, status (1 normal, 2 abnormal), level}. */
    private JSONArray checkItems(JSONObject unit) {
        Map<String, Object> state = cloud.devices.get(unit.getString("id")).state();
        JSONArray items = new JSONArray();
        for (Object[] check : CHECKS) {
            Object v = state.get(check[0]);
            if (v == null) {
                continue;
            }
            int real = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : Math.round(((Number) v).floatValue());
            JSONObject item = new JSONObject(true);
            item.put("parameterName", check[1]);
            item.put("minValue", check[2]);
            item.put("maxValue", check[3]);
            item.put("realValue", real);
            item.put("status", real >= (Integer) check[2] && real <= (Integer) check[3] ? 1 : 2);
            item.put("level", check[4]);
            items.add(item);
        }
        return items;
    }

    private static JSONObject checkSummary(JSONArray items) {
        int normal = 0, serious = 0, general = 0, minor = 0;
        StringBuilder abnormal = new StringBuilder();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("status") == 1) {
                normal++;
                continue;
            }
            abnormal.append(abnormal.length() > 0 ? ", " : "").append(item.getString("parameterName"));
            switch (item.getString("level")) {
                case "serious": serious++; break;
                case "minor": minor++; break;
                default: general++;
            }
        }
        JSONObject s = new JSONObject(true);
        s.put("checkNum", items.size());
        s.put("normNum", normal);
        s.put("seriousFault", serious);
        s.put("generalFailure", general);
        s.put("minorFault", minor);
        s.put("proposeDes", abnormal.length() > 0 ? "Please check: " + abnormal + "." : "All items are normal.");
        s.put("proposeAction", abnormal.length() > 0 ? 1 : 0);
        return s;
    }
}
