/*
 * Stand-in for the vendor's IoT SDK (not served): the SDK entry point. Its far side is the
 * in-process stand-in cloud (com.branoro.iot.sdk.cloud.Cloud); no call leaves the process. Every
 * callback and event is posted to the main looper, never run inside the call.
 */
package com.branoro.iot.sdk.openapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.cloud.CloudException;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class MSmartSDK {
    private static final MSmartSDK INSTANCE = new MSmartSDK();
    private static Handler sMain;

    private final MSmartUserManager userManager = new MSmartUserManager();
    private final MSmartUserDeviceManager deviceManager = new MSmartUserDeviceManager();
    private final List<MSmartEventListener> listeners = new CopyOnWriteArrayList<>();
    private Context app;

    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    /** "userManager" or "deviceManager". */
    public Object getSDKManager(String name) {
        if ("userManager".equals(name)) {
            return userManager;
        }
        if ("deviceManager".equals(name)) {
            return deviceManager;
        }
        return null;
    }

    /**
     * The stand-in needs only the context (the cloud keeps uploaded pictures in its cache dir). A
     * new application (as in each test run) starts without the listeners of the one before.
     */
    public void initSDKWithAppID(Context context, String appId, String appKey, String src) {
        Context c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (c != app) {
            app = c;
            listeners.clear();
        }
        Cloud.setContext(c);
    }

    public void registerSDKEventListener(MSmartEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSDKEventListener(MSmartEventListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in writes no log. */
    public void enableLog(boolean enable) {
    }

    /** Whether new accounts must be activated through the mailed link before they can sign in. */
    public void setNeedActiveEmail(boolean need) {
        Cloud.setNeedActiveEmail(need);
    }

    /** The pattern of appliance hotspot names; the stand-in has no scan of its own to filter. */
    public void setSSIDPrefix(String regex) {
    }

    /** Nothing to switch: the stand-in cloud answers in-process whatever the host. */
    public void setServerHost(String host) {
    }

    /** A push payload as the push service delivers it; reaches the listeners as event 4103. */
    public void handlePushMessage(String json) {
        Bundle extras = new Bundle();
        extras.putString("pushContent", json);
        postEvent(new MSmartEvent(4103, "", extras));
    }

    /**
     * A backend request of the app (RequestUtils, BusinessApi, the device library's API class):
     * body is JSON text, the reply the JSON text of the response, or onError for a refusal (3106
     * when signed out or after the cloud ended the session; paths under /app/ need no session).
     */
    public void request(String path, String body, MSmartDataCallback<String> callback) {
        answer(callback, () -> Cloud.get().request(path, body), 0);
    }

    /** Hands an event to every listener (on the main looper). Used by the stand-in cloud. */
    public void postEvent(MSmartEvent event) {
        post(() -> {
            for (MSmartEventListener listener : listeners) {
                listener.onSDKEventNotify(event);
            }
        });
    }

    static Handler main() {
        if (sMain == null || sMain.getLooper() != Looper.getMainLooper()) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    static void post(Runnable r) {
        main().post(r);
    }

    /** Runs r after delayMs; all runs posted with the same token can be cancelled together. */
    static void later(Object token, long delayMs, Runnable r) {
        main().postAtTime(r, token, SystemClock.uptimeMillis() + delayMs);
    }

    static void cancel(Object token) {
        main().removeCallbacksAndMessages(token);
    }

    /** Does the cloud operation now and posts its result; a refusal arrives after errorDelayMs. */
    static <T> void answer(MSmartDataCallback<T> cb, Callable<T> op, long errorDelayMs) {
        try {
            T result = op.call();
            post(() -> cb.onComplete(result));
        } catch (CloudException e) {
            later(null, errorDelayMs, () -> cb.onError(e.toMessage()));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void answer(MSmartCallback cb, Runnable op) {
        try {
            op.run();
            post(cb::onComplete);
        } catch (CloudException e) {
            post(() -> cb.onError(e.toMessage()));
        }
    }

    /** A flat JSON object as a Bundle: booleans stay booleans, everything else becomes text. */
    static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) e.getValue());
            } else {
                bundle.putString(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return bundle;
    }
}
