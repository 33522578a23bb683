package com.mirage.ac;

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
}
