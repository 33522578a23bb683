/*
 * Runs the account screens against Cloud through the harness. Each test launches the app, types
 * and taps by view id, then checks the current activity, the latest toast, what
 * SharedPreferencesTool stored, and the accounts, mails and privacy records Cloud keeps. Several
 * tests reset Cloud from a modified demo world before launching. Tests that change static state,
 * such as Constant.isReLogIn, the social-account system properties and the back-press flag,
 * restore it or wait it out so later tests start clean. Toasts are compared either with resource
 * strings or with the backend's literal messages.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ai.aircondition.activities.AccountVerifyActivity;
import com.branoro.ai.aircondition.activities.AristonSignUpActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.SignUpActivity;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.tools.Constant;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.cloud.Cloud;
import com.example.mideatest.network.Content;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Accounts: sign in (email, automatic, Facebook, Twitter), sign up, verify, forgot password,
 *  sign out, delete, privacy consent, the terms screens, the update check and leaving the app. */
public class AccountTest extends AppTest {
    /**
     * The application context; string resources, preferences and the connectivity service all come
     * from it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void signInChecksEachFieldThenStoresTheAccountAndOpensHome() {
        app.launch().type("login_text", "bob@example.com").type("password_text", "secret2").tap("sign_in");
        assertNull(ShadowToast.getTextOfLatestToast()); // the policy is not ticked yet
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the connectivity check fails first; the saved NetworkInfo is put
        // back right after, so the remaining checks can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.tap("iv_policy").tap("sign_in");
        assertToast(R.string.please_connect_internet_first);
        shadowOf(cm).setActiveNetworkInfo(net);
        // Field checks then run in order: empty user, empty password, email format, password
        // length, and finally the server's answer.
        app.type("login_text", "").tap("sign_in");
        assertToast(R.string.Pleaseenterusername);
        app.type("login_text", "bob@example.com").type("password_text", "").tap("sign_in");
        assertToast(R.string.Pleaseenterpassword);
        app.type("login_text", "bob@example").type("password_text", "secret2").tap("sign_in");
        assertToast(R.string.Emailaccountformatisnotcorrect);
        app.type("login_text", "bob@example.com").type("password_text", "abc12").tap("sign_in");
        // Five characters are refused with a literal message and twenty-one with the resource
        // message, while twenty and the seven-character password both pass.
        assertEquals("The password must have 6 to 20 characters", ShadowToast.getTextOfLatestToast());
        app.type("password_text", "abcdefghijklmnopqrstu").tap("sign_in");
        assertToast(R.string.Pleasetypeinthepasswordlengthof6to16);
        app.type("password_text", "abcdefghijklmnopqrst").tap("sign_in").waitFor(300); // 20 pass the check
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        app.type("password_text", "secret2").tap("sign_in").waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        assertEquals("1002", Content.currUser.getUserId());
        assertEquals("bob@example.com", Content.userInfo.getEmail());
        // The stored preference must not contain the plain password, yet
        // getSecretBySharedPreferences returns it. login_type "99" is what an email sign-in stores
        // here.
        assertFalse(pref("userLoginpass").contains("secret2")); // kept sealed by the phone's keystore
        assertEquals("secret2", SharedPreferencesTool.getSecretBySharedPreferences(ctx, "userLoginpass"));
        assertEquals("99", pref("login_type"));
        assertTrue(SharedPreferencesTool.getBooleanBySharedPreferences(ctx, "login_auto", "0"));
    }

    @Test
    public void theNextLaunchSignsInWithTheStoredAccount() {
        // With isReLogIn set, the launch tries automatic sign-in; logging out of Cloud first means
        // only the stored account can sign in again.
        Constant.isReLogIn = true; // as a new process starts
        signIn("ann@example.com", "secret1");
        Cloud.get().logout();
        app.relaunch().waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        // "1001" is the user id of the first account in the default world.
        assertEquals("1001", Cloud.get().userId());
    }

    @Test
    public void facebookAndTwitterSignInForTheirLocalAccounts() {
        app.launch().tap("iv_policy").tap("facebook_layout").tapText("Confirm").waitFor(500);
        // Without the facebook.account property the sign-in ends as cancelled and the app stays on
        // LoginActivity.
        assertEquals("facebook account oauth Cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current().getClass());
        // These properties choose which local account each social sign-in resolves to; finally
        // clears them whatever fails.
        System.setProperty("facebook.account", "erin");
        System.setProperty("twitter.account", "dave");
        try {
            app.tap("facebook_layout").tapText("Confirm").waitFor(1000);
            assertEquals(HomeActivityForMirage.class, app.current().getClass());
            assertTrue(Content.userInfo.getEmail().endsWith("@facebook.example"));
            // String.valueOf(0x20) is "32", the login type stored for this sign-in; the later 0x59
            // check compares with "89".
            assertEquals(String.valueOf(0x20), pref("login_type"));
            app.tap("right_part").tap("logout").tap("iv_policy").tap("twitter_layout").tapText("Confirm").waitFor(1000);
            assertEquals(GdprActivity.class, app.current().getClass()); // the phone sent its consent for erin only
            app.tap("gdpr_accept");
            assertEquals(HomeActivityForMirage.class, app.current().getClass());
            assertEquals("dave", Content.userInfo.getNickName());
            assertEquals(String.valueOf(0x59), pref("login_type"));
            // After the relaunch, automatic sign-in must resolve to the same user id and not
            // create another account.
            String id = Cloud.get().userId();
            Constant.isReLogIn = true;
            app.relaunch().waitFor(1000);
            assertEquals(HomeActivityForMirage.class, app.current().getClass());
            assertEquals(id, Cloud.get().userId());
        } finally {
            System.clearProperty("facebook.account");
            System.clearProperty("twitter.account");
        }
    }

    @Test
    public void aFacebookAutoSignInThatFailsOrIsCancelledShowsTheSignInPage() {
        System.setProperty("facebook.account", "erin");
        app.launch().tap("iv_policy").tap("facebook_layout").tapText("Confirm").waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        System.clearProperty("facebook.account"); // erin's profile can no longer be had
        Constant.isReLogIn = true;
        // isReLogIn is set again before every relaunch, and both ways of failing end on the
        // sign-in page, not home.
        app.relaunch().waitFor(1000);
        assertTrue(app.find("login_page").isShown());
        LoginManager.getInstance().logOut(); // no token: the authorization asked for is cancelled
        Constant.isReLogIn = true;
        app.relaunch().waitFor(1000);
        assertEquals("facebook account oauth Cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(app.find("login_page").isShown());
    }

    @Test
    public void signUpRefusesAMismatchAndATakenEmailThenAsksForActivation() {
        app.launch().tap("create_account");
        // The button stays disabled until the agreement is ticked.
        assertFalse(app.find("sign_up").isEnabled());
        app.tap("iv_agree").type("sign_up_mail", "carol@example.com").type("sign_up_password", "carol123")
                .type("sign_up_confirm_password", "carol124").tap("sign_up");
        assertEquals("The two passwords do not match.", ShadowToast.getTextOfLatestToast());
        // Only the changed fields are retyped; the password typed earlier stays in place.
        app.type("sign_up_mail", "ann@example.com").type("sign_up_confirm_password", "carol123").tap("sign_up").waitFor(300);
        assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
        app.type("sign_up_mail", "carol@example.com").tap("sign_up").waitFor(300);
        // The account exists at once but is not activated, and its activation mail is the newest
        // in the outbox.
        assertFalse(account("carol@example.com").getBooleanValue("activated"));
        assertEquals("carol@example.com", lastMail().getString("to"));
        app.tapText("OK");
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void theOtherSignUpScreenNeedsTheTickAndAnEmail() {
        app.launch().open("AristonSignUpActivity");
        app.type("sign_up_password", "frank123").type("sign_up_confirm_password", "frank123").tap("sign_up");
        // Without the tick, tapping sign_up does nothing, not even a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        app.tap("iv_agree").tap("sign_up");
        assertToast(R.string.Pleaseenterusername);
        app.type("sign_up_mail", "frank@example.com").tap("sign_up").waitFor(300);
        assertTrue(app.texts().contains(ctx.getString(R.string.Please_activate_your_account_by_clicking_link_in_your_email_address)));
        // The password is read back from Cloud's record to show it arrived as typed.
        assertEquals("frank123", account("frank@example.com").getString("password"));
    }

    @Test
    public void theTermsLinkAcceptsOrDeclinesForTheSignUpTick() {
        app.launch().tap("create_account").tap("textView1");
        assertEquals(GdprActivity.class, app.current().getClass());
        app.tap("gdpr_accept");
        // Accepting the terms ticks the agreement, which enables sign_up; declining clears it
        // again.
        assertTrue(app.find("sign_up").isEnabled());
        app.tap("textView1").tap("gdpr_decline");
        assertEquals(SignUpActivity.class, app.current().getClass());
        assertFalse(app.find("sign_up").isEnabled());
    }

    @Test
    public void anAccountNotYetActivatedIsVerifiedThroughTheMailLink() {
        Cloud.get().register("carol@example.com", "carol123", "carol@example.com");
        signIn("carol@example.com", "carol123");
        assertEquals(AccountVerifyActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("carol@example.com"));
        app.tap("send_again").waitFor(300);
        assertToast(R.string.account_verify_try_send_success);
        // Two mails: the one sent at registration and the resend.
        assertEquals(2, mails("carol@example.com"));
        Cloud.get().activate("carol@example.com");
        // ok leaves the verify screen; the email is still filled in, so sign_in succeeds once the
        // account is activated.
        app.tap("ok").tap("sign_in").waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
    }

    @Test
    public void forgotPasswordMailsAResetLinkToAKnownEmailOnly() {
        app.launch().tap("forgot_password").type("retrieve_email", "bob@example").tap("retrieve_send");
        // The format check runs before any request, so a malformed address never reaches the
        // server.
        assertToast(R.string.Emailaccountformatisnotcorrect);
        app.type("retrieve_email", "nobody@example.com").tap("retrieve_send").waitFor(300);
        assertEquals("No account is registered with this email.", ShadowToast.getTextOfLatestToast());
        app.type("retrieve_email", "bob@example.com").tap("retrieve_send").waitFor(300);
        assertToast(R.string.account_reset_mail_sent);
        assertEquals("reset", lastMail().getString("kind"));
        // Sets the new password in Cloud directly, the way following the reset link would.
        Cloud.get().resetPassword("bob@example.com", "newpass1");
        app.type("login_text", "bob@example.com").type("password_text", "newpass1").tap("iv_policy").tap("sign_in").waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
    }

    @Test
    public void signOutForgetsThePasswordAndDeleteForgetsTheAccount() {
        signIn("bob@example.com", "secret2");
        app.tap("right_part").tap("logout");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("", Cloud.get().userId());
        // pref returns "0" for a missing key, so "" shows the password was overwritten with an
        // empty value, not removed.
        assertEquals("", pref("userLoginpass"));
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(ctx, "login_auto", "0"));
        // The email field keeps the address after sign-out, so only the password is typed.
        app.type("password_text", "secret2").tap("iv_policy").tap("sign_in").waitFor(1000);
        app.tap("right_part").tap("layout_written_off").tapText("Yes").waitFor(300);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertTrue(app.texts().contains(ctx.getString(R.string.delete_account_confirm_content)));
        // Deleting removes the account from Cloud and clears the stored user login to "".
        assertNull(account("bob@example.com"));
        assertEquals("", pref("userLogin"));
    }

    @Test
    public void signInRecordsTheConsentAndHomeAsksAgainWhenItWasDeclined() throws Exception {
        signIn("bob@example.com", "secret2");
        assertEquals("1", privacy("bob@example.com").getString("isAgree"));
        assertEquals("2.0", privacy("bob@example.com").getString("privacyVersion"));
        app.tap("right_part").tap("logout");
        JSONObject world = demo();
        // Index 1 is the account signed in above; isAgree "2" with the current version "2.0" marks
        // a declined consent.
        world.getJSONArray("accounts").getJSONObject(1).put("privacy", JSON.parseObject("{\"isAgree\":\"2\",\"privacyVersion\":\"2.0\"}"));
        Cloud.reset(world.toJSONString());
        app.type("password_text", "secret2").tap("iv_policy").tap("sign_in").waitFor(1000);
        assertEquals(GdprActivity.class, app.current().getClass());
        assertEquals("2", privacy("bob@example.com").getString("isAgree")); // same version: not sent again
        app.tap("gdpr_accept");
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
        assertEquals("1", privacy("bob@example.com").getString("isAgree"));
    }

    @Test
    public void theNoticeTermsAndIntroductionScreensShowTheirTexts() throws Exception {
        app.launch().open("GdprAristonNoticeActivity");
        TabLayout tabs = (TabLayout) app.find("tab_layout");
        assertEquals(8, tabs.getTabCount());
        assertEquals("PL", tabs.getTabAt(7).getText());
        tabs.getTabAt(1).select();
        // settle lets the tab selection reach the pager before its current item is read.
        app.settle();
        assertEquals(1, ((ViewPager) app.find("viewPager_control")).getCurrentItem());
        app.back().open("TermsAndPrivacyOlimpiaActivity");
        assertTrue(app.texts().contains(ctx.getString(R.string.lbl_terms_text)));
        app.tap("layout_top_left").open("IntroductionWebActivity");
        assertEquals("file:///android_asset/INTRODUCTION.html", shadowOf((WebView) app.find("web")).getLastLoadedUrl());
        // Opening and closing the asset throws IOException if the file is missing, so the loaded
        // URL names a real file.
        ctx.getAssets().open("INTRODUCTION.html").close();
        app.back().open("GdprWebActivity");
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) app.find("gdpr_web")).getLastLoadedUrl());
        app.back().open("IntroductionActivity");
        assertTrue(app.texts().contains(ctx.getString(R.string.lbl_introduction_text)));
        app.back();
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void aNewerVersionOffersTheUpdateUntilLaterAndAForcedOneExits() throws Exception {
        // With forceUpdate "1" the update is optional and offers Later; with "2" only Exit is
        // offered.
        latestApp("1");
        app.launch();
        assertTrue(app.texts().contains("Version 2"));
        app.tapText("Update now");
        assertTrue(app.log.get(app.log.size() - 1).contains("market:"));
        app.tapText("Later");
        // Later stores the offered versionCode, so the same version is not offered again on
        // relaunch.
        assertEquals("2", pref("login_update_key"));
        app.relaunch();
        assertFalse(app.texts().contains("Version 2"));
        latestApp("2");
        app.relaunch();
        // Exit from the forced update dialog must end the app.
        assertNotNull(exitStatus(() -> app.tapText("Exit")));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        app.launch().back();
        assertToast(R.string.clicktwicetoexit);
        app.waitFor(3100);
        // Clearing the toast record makes the next assert prove that a new toast was shown.
        ShadowToast.reset();
        app.back();
        assertToast(R.string.clicktwicetoexit);
        // A second back within three seconds ends the app and finishes the activity.
        assertNotNull(exitStatus(app::back));
        assertTrue(app.current().isFinishing());
        app.waitFor(3100); // the flag is static: let it reset for later tests
    }

    /**
     * Sets the version the update check finds to versionCode 2 with an empty downloadURL; Update
     * now then opens a market: link, as the test sees.
     */
    private static void latestApp(String forceUpdate) throws Exception {
        JSONObject world = demo();
        world.put("latestApp", JSON.parseObject("{\"versionCode\":\"2\",\"forceUpdate\":\"" + forceUpdate
                + "\",\"description\":\"Version 2\",\"downloadURL\":\"\"}"));
        Cloud.reset(world.toJSONString());
    }

    private void assertToast(int res) {
        assertEquals(ctx.getString(res), ShadowToast.getTextOfLatestToast());
    }

    private String pref(String key) {
        // Reads a stored string with "0" as the default, so "0" means missing and "" means
        // cleared.
        return SharedPreferencesTool.getStringBySharedPreferences(ctx, key, "0");
    }

    private static JSONObject privacy(String email) {
        return account(email).getJSONObject("privacy");
    }

    private static JSONObject lastMail() {
        JSONArray outbox = Cloud.get().outbox();
        // The last entry is the newest mail; with an empty outbox the index is −1 and the lookup
        // throws.
        return outbox.getJSONObject(outbox.size() - 1);
    }

    private static int mails(String to) {
        int n = 0;
        // Counts every mail to the address in the outbox, so earlier mails in the same test are
        // counted too.
        for (Object o : Cloud.get().outbox()) {
            n += to.equals(((JSONObject) o).getString("to")) ? 1 : 0;
        }
        return n;
    }
}
