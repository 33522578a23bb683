/*
 * Each test signs in with a fixed account, opens the profile by tapping the head icon, drives the
 * screen through the shared `app` driver, and then checks toasts, the screen's texts and the
 * account record returned by account(...). The helpers read results back without touching the
 * screen's code. avatarShows polls the request that Glide attached to the avatar view until it has
 * completed for the expected URL. keptPixel decodes the stored picture file, and near compares its
 * colour loosely.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.branoro.ai.aircondition.activities.AboutMeActivity;
import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.ai.aircondition.activities.ResetPasswordActivity;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.example.mideatest.network.Content;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The profile: the user's name, email and picture; the nickname and the password. */
public class ProfileTest extends AppTest {

    private void toProfile() {
        signIn("ann@example.com", "secret1").tap("user_head_icon");
    }

    private static JSONObject ann() {
        return account("ann@example.com");
    }

    /**
     * Only the latest toast is read, so each check must come straight after the action that shows
     * it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for Glide (its own threads) to finish loading this URL into the avatar. */
    private void avatarShows(String url) throws InterruptedException {
        // At most 100 rounds, each a 20 ms real sleep for Glide's own threads plus
        // app.waitFor(100); a URL that never finishes loading fails the assertion below after the
        // last round.
        for (int i = 0; i < 100 && !loaded(url); i++) {
            Thread.sleep(20);
            app.waitFor(100);
        }
        assertTrue(loaded(url));
    }

    private boolean loaded(String url) {
        // The target is built only to read the Request that Glide keeps in the view's tag; its
        // private "model" field holds what was loaded and is compared with the URL by equals.
        Request r = new DrawableImageViewTarget((ImageView) app.find("userIcon")).getRequest();
        return r != null && r.isComplete() && url.equals(ReflectionHelpers.getField(r, "model"));
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored and the three channel gaps are summed, allowing for a stored picture
        // that was scaled or compressed: 0xff2080e0 against 0xff2282dc gives 2 + 2 + 4 = 8, which
        // is under 40 and counts as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /** The picture the stand-in keeps for the account (its profilePicUrl is a file URL). */
    private static int keptPixel() {
        Bitmap b = BitmapFactory.decodeFile(ann().getString("profilePicUrl").substring("file://".length()));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void avatarIsAskedForThenTakenFromAlbumOrCameraOrRemovedAndShown() throws Exception {
        toProfile();
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Ann", "ann@example.com")));
        // Declining the question must leave the choice dialog unopened.
        app.tap("userIcon").tapText("No");
        assertFalse(app.texts().contains("Choose from album")); // nothing is asked, nothing shown
        app.tap("userIcon").tapText("Yes").allow();
        // After permission is allowed, the album yields a one-colour 400×300 photo, which must
        // then be stored for the account.
        app.tapText("Choose from album").allow().photo(0xff2080e0, 400, 300);
        assertTrue(near(keptPixel(), 0xff2080e0));
        // The in-memory user info must carry the same URL as the account record.
        assertEquals(ann().getString("profilePicUrl"), Content.userInfo.getProfilePicUrl());
        avatarShows(ann().getString("profilePicUrl"));
        // Allowed once: the choice comes at once now.
        app.tap("userIcon").tapText("Take a picture").photo(0xffe04020, 300, 300);
        assertTrue(near(keptPixel(), 0xffe04020));
        avatarShows(ann().getString("profilePicUrl"));
        String before = ann().getString("profilePicUrl");
        // Removing the picture must give the account a new URL, and the file behind it must no
        // longer be the camera colour.
        app.tap("userIcon").tapText("Remove picture");
        assertNotEquals(before, ann().getString("profilePicUrl"));
        assertFalse(near(keptPixel(), 0xffe04020));
    }

    @Test
    public void nicknameIsChangedEverywhereButAnEmptyOrLongOneIsRefused() {
        toProfile();
        // A name of only spaces is refused with the same message as an empty one.
        app.tap("update_nickname").type("nickname_edit", "  ").tap("nickname_save");
        assertEquals(app.current().getString(R.string.Pleaseinputfullname), toast());
        app.type("nickname_edit", "Ann Marie Elizabeth Jo").tap("nickname_save"); // 22 characters
        assertEquals(app.current().getString(R.string.Usernamecantexceed20characters), toast());
        // Neither refused name reached the account.
        assertEquals("Ann", ann().getString("nickName"));
        app.type("nickname_edit", "Annie").tap("nickname_save");
        assertEquals("Updated", toast());
        // A successful save stays on the profile screen and shows the new name there.
        assertEquals(AboutMeActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Annie"));
        assertEquals("Annie", ann().getString("nickName"));
        app.back();
        assertTrue(app.texts().contains("Annie")); // the home screen's name
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTheSameNewOneTwice() {
        toProfile();
        // The old password is checked before the two new ones are compared, so the wrong old one
        // is reported even though new and confirm already match.
        app.tap("layout_pwd").type("old_password", "wrong1").type("new_password", "secret9")
                .type("confirm_password", "secret9").tap("reset_save");
        assertEquals("The old password is wrong.", toast());
        // Only the old and confirm fields are retyped; new_password still holds secret9 from the
        // first attempt.
        app.type("old_password", "secret1").type("confirm_password", "secret8").tap("reset_save");
        assertEquals("The two passwords do not match.", toast());
        assertEquals(ResetPasswordActivity.class, app.current().getClass());
        // No partial change: the account keeps the old password until every check passes.
        assertEquals("secret1", ann().getString("password"));
        app.type("confirm_password", "secret9").tap("reset_save");
        assertEquals("Your password has been changed.", toast());
        // The saved login password is updated as well as the account record.
        assertEquals("secret9", SharedPreferencesTool.getSecretBySharedPreferences(
                RuntimeEnvironment.getApplication(), "userLoginpass"));
        // The old password is then refused at sign-in and the new one is accepted.
        app.back().tap("right_part").tap("logout");
        app.type("login_text", "ann@example.com").type("password_text", "secret1").tap("iv_policy").tap("sign_in");
        assertEquals("Wrong password.", toast());
        app.type("password_text", "secret9").tap("sign_in").waitFor(1000);
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
    }
}
