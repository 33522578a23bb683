package com.branoro.ai.aircondition.tools;

/**
 * App-wide flags shared by the sign-in screens.
 */
public class Constant {
    /**
     * True lets LoginActivity sign in automatically with the stored account (when "login_auto"
     * is set too). It starts true, so a cold start signs in again; explicit sign-outs clear it.
     */
    public static boolean isReLogIn = true;

    /** The app id sent with privacy-consent records; not the cloud's OemConfig.APPID. */
    public static String APPID = "mirage-ac";
}
