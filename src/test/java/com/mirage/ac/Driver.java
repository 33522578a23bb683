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
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                pop().pause().stop().destroy();
            }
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

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        try {
            if (c == null) {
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

    private ShadowActivity.IntentForResult nextStarted() {
        Object instrumentation = Shadow.extract(ReflectionHelpers.callInstanceMethod(
                RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
        ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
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
                    && (!activityWindow || current() != null && v == current().getWindow().getDecorView())) {
                shown.add(v);
            }
        }
        return shown;
    }

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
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
}
