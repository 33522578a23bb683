/*
 * Stand-in for the vendor's IoT SDK (not served): accounts and the signed-in user, answered by
 * the stand-in cloud. The signed-in user lives only in memory.
 */
package com.branoro.iot.sdk.openapi;

import android.os.Bundle;

import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

public class MSmartUserManager {

    MSmartUserManager() {
    }

    /** args may hold "pushToken" (kept for the account), "pushType" and "terminalId". */
    public void loginWithAccount(String email, String password, Bundle args, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().login(email, password, pushToken(args)));
    }

    /**
     * Signs in with a third-party identity (src 0x20 Facebook, 0x59 Twitter); the first sign-in
     * creates the account. args may hold "thirdNickName", "profilePicUrl" and "pushToken".
     */
    public void loginWithThirdAccessToken(String token, String uid, int src, Bundle args, MSmartCallback cb) {
        String nick = args != null ? args.getString("thirdNickName") : null;
        String pic = args != null ? args.getString("profilePicUrl") : null;
        MSmartSDK.answer(cb, () -> Cloud.get().loginThird(src, uid, nick, pic, pushToken(args)));
    }

    /**
     * Keys: userID, userEmail, userNickName, profilePicUrl, userMobile, userSex, userAge,
     * userAddress, userRegisterTime, userPhone (all text).
     */
    public void getUserInfo(MSmartDataCallback<Bundle> cb) {
        MSmartSDK.answer(cb, () -> MSmartSDK.toBundle(Cloud.get().userInfo()), 0);
    }

    /** The signed-in user's id, "" when signed out (it stays after the cloud ends the session). */
    public String getUserID() {
        return Cloud.get().userId();
    }

    public void logout() {
        Cloud.get().logout();
    }

    /** Registers an account and mails the activation link; again for a not yet activated one resends it. */
    public void registerWithEmail(String email, String password, String nickName, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().register(email, password, nickName));
    }

    /** Changes the nickname; the stand-in keeps none of the other fields. */
    public void modifyUserInfo(String nickName, boolean male, String age, String mobile, String address,
                               String phone, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().setNickName(nickName));
    }

    /** The result holds "profilePicUrl", a URL Glide can load. */
    public void uploadUserProfilePhoto(String filePath, MSmartDataCallback<Bundle> cb) {
        MSmartSDK.answer(cb, () -> {
            Bundle bundle = new Bundle();
            bundle.putString("profilePicUrl", Cloud.get().uploadProfilePhoto(filePath));
            return bundle;
        }, 0);
    }

    /** Deletes the signed-in account (password checked unless it signs in through a third party). */
    public void unRegisterAccount(String account, String password, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().deleteAccount(account, password));
    }

    public void updatePushToken(String token, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().setPushToken(token));
    }

    /** Mails a password-reset link; an unknown email fails with 3101. */
    public void retrievePassword(String email, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().retrievePassword(email));
    }

    /** Changes the signed-in user's password; a wrong old password fails with 3110. */
    public void modifyPassword(String oldPassword, String newPassword, MSmartCallback cb) {
        MSmartSDK.answer(cb, () -> Cloud.get().modifyPassword(oldPassword, newPassword));
    }

    private static String pushToken(Bundle args) {
        return args != null ? args.getString("pushToken") : null;
    }
}
