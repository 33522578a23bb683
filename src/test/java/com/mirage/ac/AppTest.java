package com.mirage.ac;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.cloud.Cloud;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Base of the job tests: the demo world of stubs/cloud.json, the app as the driver starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public abstract class AppTest {
    protected Driver app;

    @Before
    public void world() throws Exception {
        Cloud.reset(new String(Files.readAllBytes(Paths.get("stubs/cloud.json")), "UTF-8"));
        app = new Driver();
    }

    /** Launches the app and signs in through the sign-in screen; ends on the home screen. */
    protected Driver signIn(String email, String password) {
        app.launch().type("login_text", email).type("password_text", password).tap("iv_policy").tap("sign_in");
        return app.waitFor(3000);
    }

    /** The demo world, to edit and hand to Cloud.reset before the app starts. */
    protected static JSONObject demo() throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/cloud.json")), "UTF-8"));
    }

    /** The stand-in's account with this email as it is now (null when there is none). */
    protected static JSONObject account(String email) {
        return stored("accounts", "email", email);
    }

    /** The stand-in's appliance with this id as it is now (null when there is none). */
    protected static JSONObject unit(String id) {
        return stored("appliances", "id", id);
    }

    private static JSONObject stored(String list, String key, String value) {
        for (Object o : JSON.parseObject(Cloud.get().dump()).getJSONArray(list)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    protected boolean shown(String id) {
        try {
            app.find(id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    protected String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The status the action passed to System.exit, caught; null when it did not exit. */
    protected static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException ignored) {
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }
}
