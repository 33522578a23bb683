package com.mirage.ac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: starts the manifest's launcher activity,
 * follows the activities it starts and finishes, types, taps, waits and draws the screen
 * (activity, dialogs and popups) into a PNG. Used by the start command (AppRun) and the tests.
 */
public class Driver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int toasts;
    public final List<String> log = new ArrayList<>();

    public Driver() {
        PhoneKeyStore.install();
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest. */
    public Driver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return start(main);
    }

    public Driver start(Intent intent) {
        open(intent, -1);
        settle();
        return this;
    }

    /** Starts one of the app's activities by class name, as another screen of the app would. */
    public Driver open(String className) {
        String name = className.contains(".") ? className : findClass(className);
        Intent intent = new Intent().setClassName(app, name);
        if (current() != null) {
            current().startActivity(intent);
            return settle();
        }
        return start(intent);
    }

    private String findClass(String simpleName) {
        try {
            for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + simpleName)) {
                    return info.name;
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        throw new AssertionError("no activity " + simpleName);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            say("external intent: " + intent);
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                prompt = intent;
                promptCode = requestCode;
                promptOwner = current();
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            closeAll();
        }
        int below = -1;
        for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < stack.size(); i++) {
            below = stack.get(i).get().getClass() == cls ? i : below;
        }
        while (below >= 0 && stack.size() > below) {
            // CLEAR_TOP: the open screen of that class and those above it go; a new one starts.
            pop().pause().stop().destroy();
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        say("start " + cls.getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (stack.size() > 0) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(c);
        requestCodes.add(requestCode);
    }

    private ActivityController<? extends Activity> pop() {
        requestCodes.remove(requestCodes.size() - 1);
        return stack.remove(stack.size() - 1);
    }

    /** Runs what is due on the main looper and follows started and finished activities. */
    public Driver settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            reportToasts();
            endStoppedServices();
            boolean changed = false;
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null && service.getComponent().getClassName().startsWith("com.branoro")) {
                startService(service);
                changed = true;
            }
            ShadowActivity.IntentForResult next = nextStarted();
            if (next != null) {
                open(next.intent, next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    finishAt(i);
                    changed = true;
                }
            }
            if (!changed) {
                return this;
            }
        }
        return this;
    }

    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private final java.util.Set<ServiceController<? extends Service>> ended = new java.util.HashSet<>();

    /** Ends the services that stopped themselves, once what they posted has run, as the system does. */
    private void endStoppedServices() {
        for (ServiceController<? extends Service> c : services.values()) {
            if (!ended.contains(c) && shadowOf(c.get()).isStoppedBySelf()) {
                ended.add(c.destroy());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        try {
            if (c == null || ended.contains(c)) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
                say("service " + name.substring(name.lastIndexOf('.') + 1));
            }
            c.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            say("unknown service " + name);
        }
    }

    public Service service(String simpleName) {
        for (ServiceController<? extends Service> c : services.values()) {
            if (c.get().getClass().getSimpleName().equals(simpleName)) {
                return c.get();
            }
        }
        return null;
    }

    /** The shadow of the instrumentation, which records the activities started for a result. */
    private static Object instrumentation() {
        return Shadow.extract(ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
    }

    private ShadowActivity.IntentForResult nextStarted() {
        ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(instrumentation(), "getNextStartedActivityForResult");
        if (next != null) {
            shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private void finishAt(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        Activity gone = c.get();
        say("finish " + gone.getClass().getSimpleName());
        boolean top = i == stack.size();
        c.pause();
        if (top && !stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(gone);
                shadowOf(back.get()).receiveResult(gone.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            back.restart().start().resume();
        }
        c.stop().destroy();
    }

    private void reportToasts() {
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            toasts = shown;
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void say(String line) {
        log.add(line);
        System.out.println("[app] " + line);
    }

    /** Advances the clock by ms, letting delayed work and background threads run. */
    public Driver waitFor(long ms) {
        for (long done = 0; done < ms; done += 100) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            settle();
        }
        return settle();
    }

    /** The shown windows, bottom first: the activities' decor views, dialogs and popups. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> shown = new ArrayList<>();
        for (View v : (List<View>) ReflectionHelpers.getField(global, "mViews")) {
            boolean activityWindow = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE
                    && (!activityWindow || current() != null && v == current().getWindow().getDecorView())
                    && (activityWindow || ownerShown(v))) {
                shown.add(activityWindow ? 0 : shown.size(), v); // dialogs shown in onCreate still go above
            }
        }
        return shown;
    }

    private int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    public View find(String idName) {
        int id = id(idName);
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = ws.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view " + idName + " on " + current());
    }

    public View findText(String text) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = findText(ws.get(i), text);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no text \"" + text + "\" on " + current() + ": " + texts());
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in the top window, for checks and logs. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> ws = windows();
        if (!ws.isEmpty()) {
            collect(ws.get(ws.size() - 1), out);
        }
        return out;
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public Driver type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return settle();
    }

    public Driver tap(String idName) {
        return click(find(idName));
    }

    public Driver tapText(String text) {
        return click(findText(text));
    }

    /** Clicks the view, or its nearest clickable ancestor when it has no listener itself. */
    public Driver click(View v) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int pos = list.getPositionForView(target);
            list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
        } else {
            (target.hasOnClickListeners() ? target : v).performClick();
        }
        return settle();
    }

    public Driver longTap(String idName) {
        find(idName).performLongClick();
        return settle();
    }

    public Driver back() {
        current().onBackPressed();
        return settle();
    }

    /** Draws the shown windows into target/NAME.png and returns the file. */
    public File shot(String name) {
        settle();
        View base = current().getWindow().getDecorView();
        int w = base.getWidth();
        int h = base.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View v : windows()) {
            canvas.save();
            if (v != base) {
                if (v.getWidth() == 0) {
                    continue;
                }
                canvas.drawColor(0x66000000);
                int gravity = v.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) v.getLayoutParams()).gravity : Gravity.CENTER;
                int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - v.getHeight()
                        : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (h - v.getHeight()) / 2;
                canvas.translate((w - v.getWidth()) / 2f, y);
            }
            // View animations read the frame time from the window (never set without real frames).
            ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            v.draw(canvas);
            canvas.restore();
        }
        File out = new File("target", name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        say("screen: " + out.getAbsolutePath());
        return out;
    }

    /** Calls a public method of the stand-in cloud, e.g. call("activate", "ann@example.com"). */
    public Object cloud(String method, String... args) {
        try {
            Class<?> cloud = Class.forName("com.branoro.iot.sdk.cloud.Cloud");
            for (Method m : cloud.getMethods()) {
                if (!m.getName().equals(method) || m.getParameterCount() != args.length) {
                    continue;
                }
                Object[] values = new Object[args.length];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i])
                            : types[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                Object target = Modifier.isStatic(m.getModifiers()) ? null : cloud.getMethod("get").invoke(null);
                Object result = m.invoke(target, values);
                settle();
                return result;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no cloud method " + method + "/" + args.length);
    }

    /** Sets what a Wi-Fi scan finds (2.4 GHz, level -50), as ShadowWifiManager serves it. */
    public Driver wifi(String... ssids) {
        List<android.net.wifi.ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = ssid;
            r.BSSID = "00:11:22:33:44:" + String.format("%02x", results.size());
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            r.level = -50;
            r.frequency = 2412;
            results.add(r);
        }
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(results);
        return settle();
    }

    /** Hands the current scanner screen one 640x480 NV21 preview frame showing TEXT as a QR code. */
    public Driver qr(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
            byte[] frame = new byte[640 * 480 * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 255);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (m.get(x, y)) {
                        frame[(y + 40) * 640 + x + 120] = 0;
                    }
                }
            }
            ((android.hardware.Camera.PreviewCallback) current()).onPreviewFrame(frame, null);
        } catch (com.google.zxing.WriterException e) {
            throw new RuntimeException(e);
        }
        return settle();
    }

    /** Grants runtime permissions by short name, e.g. grant ACCESS_FINE_LOCATION CAMERA. */
    public Driver grant(String... names) {
        for (String n : names) {
            shadowOf(app).grantPermissions(n.contains(".") ? n : "android.permission." + n);
        }
        return settle();
    }

    /** Sets the TimePicker ID to HH:MM (24 h), as turning its wheels would. */
    public Driver time(String idName, String hhmm) {
        android.widget.TimePicker picker = (android.widget.TimePicker) find(idName);
        picker.setHour(Integer.parseInt(hhmm.split(":")[0]));
        picker.setMinute(Integer.parseInt(hhmm.split(":")[1]));
        return settle();
    }

    /** Hands the push service a new token, as Firebase does (the stand-in's NEW_TOKEN intent). */
    public Driver pushToken(String token) {
        app.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .setClassName(app, "com.branoro.fcm.MyFirebaseMessagingService").putExtra("token", token));
        return settle();
    }

    /** Hands the push service a data message whose "message" is MESSAGE, as Firebase does. */
    public Driver push(String message) {
        app.startService(new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClassName(app, "com.branoro.fcm.MyFirebaseMessagingService")
                .putExtra("from", "cloud").putExtra("message", message));
        return settle();
    }

    /** The texts of the notifications shown. */
    public List<String> notifications() {
        List<String> out = new ArrayList<>();
        for (android.app.Notification n : shownNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        return out;
    }

    /** Taps the last notification shown (sends its content intent). */
    public Driver tapNotification() {
        List<android.app.Notification> all = shownNotifications();
        try {
            all.get(all.size() - 1).contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new RuntimeException(e);
        }
        return settle();
    }

    private List<android.app.Notification> shownNotifications() {
        return shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Fires the alarms that are due by now, as the system's AlarmManager would. */
    public Driver alarms() {
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager)
                app.getSystemService(android.content.Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.getTriggerAtMs() <= android.os.SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(a);
            }
        }
        return settle();
    }

    /** Decodes the QR code that ImageView ID shows (null when none is found). */
    public String readQr(String idName) {
        Bitmap bmp = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) find(idName)).getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                            bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Drags a finger over view ID from (x1, y1) to (x2, y2), fractions of its width and height (a dial, a seek bar, a pager). */
    public Driver drag(String idName, float x1, float y1, float x2, float y2) {
        View v = find(idName);
        float w = v.getWidth(), h = v.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        for (int i = 1; i <= 10; i++) {
            float x = (x1 + (x2 - x1) * i / 10) * w, y = (y1 + (y2 - y1) * i / 10) * h;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, i < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        return settle();
    }

    private Intent prompt;
    private int promptCode;
    private Activity promptOwner;

    /** Answers the system permission prompt shown last: allows what it asks for. */
    public Driver allow() {
        if (prompt != null) {
            String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            prompt = null;
            grant(names);
            // Through the activity's own result path, which also ends its "request in progress".
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
            shadowOf(promptOwner).internalCallDispatchActivityResult("@android:requestPermissions:", promptCode, Activity.RESULT_OK, answer);
        }
        return settle();
    }

    /**
     * Answers the album or camera that the current screen opened for a result with a W x H
     * picture of one colour: the album returns a file's Uri, the camera writes into EXTRA_OUTPUT.
     */
    @SuppressWarnings("unchecked")
    public Driver photo(int color, int w, int h) {
        Intent asked = null;
        for (Object key : ((java.util.Map<Object, Integer>) ReflectionHelpers.getField(instrumentation(), "intentRequestCodeMap")).keySet()) {
            Intent i = ((Intent.FilterComparison) key).getIntent();
            if (Intent.ACTION_CHOOSER.equals(i.getAction()) || Intent.ACTION_PICK.equals(i.getAction())
                    || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
                asked = i;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        Intent result = new Intent();
        boolean camera = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (java.io.OutputStream out = camera ? app.getContentResolver().openOutputStream(
                (android.net.Uri) asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)) : new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        if (!camera) {
            result.setData(android.net.Uri.fromFile(file));
        }
        shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, result);
        return settle();
    }

    /** The list or grid row (an AdapterView's child) that shows TEXT. */
    public View row(String text) {
        View v = findText(text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The texts shown in the list or grid row that shows TEXT. */
    public List<String> rowTexts(String text) {
        List<String> out = new ArrayList<>();
        collect(row(text), out);
        return out;
    }

    /** Long-presses the list or grid row that shows TEXT. */
    public Driver longText(String text) {
        View v = row(text);
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
        return settle();
    }

    /** Taps view ID inside the list or grid row that shows TEXT (e.g. a card's switch). */
    public Driver tapIn(String idName, String text) {
        return click(row(text).findViewById(id(idName)));
    }

    /** Pulls the pull-to-refresh layout ID down, as a swipe would (its autoRefresh). */
    public Driver pull(String idName) {
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) find(idName)).autoRefresh();
        return settle();
    }

    /** Closes every screen and starts the launcher activity again, as opening the app anew would. */
    public Driver relaunch() {
        closeAll();
        return launch();
    }

    private void closeAll() {
        while (!stack.isEmpty()) {
            pop().pause().stop().destroy();
        }
    }

    /** Switches the phone's location on or off, as its quick setting would. */
    public Driver location(boolean on) {
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(on);
        return settle();
    }

    /** Switches the phone's Bluetooth on or off, as its quick setting or the "turn on Bluetooth?" prompt would. */
    public Driver bluetooth(boolean on) {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        return settle();
    }

    /** A dialog or popup shows only while the screen it belongs to is the current one. */
    private boolean ownerShown(View window) {
        android.content.Context c = window.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == current();
    }

    /** Taps row N (from 0) of the list or grid ID, as a finger on that row would. */
    public Driver row(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return settle();
    }
}
