package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.ai.aircondition.activities.App;
import com.branoro.ai.aircondition.activities.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensSignInScreen() {
        app.launch();
        assertTrue(App.getInstance() != null && App.api != null);
        assertEquals(LoginActivity.class, app.current().getClass());
        for (String id : new String[]{"login_text", "password_text", "sign_in", "facebook_layout",
                "twitter_layout", "iv_policy", "create_account", "forgot_password"}) {
            app.find(id);
        }
    }
}
