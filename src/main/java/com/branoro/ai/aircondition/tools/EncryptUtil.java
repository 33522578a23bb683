package com.branoro.ai.aircondition.tools;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncryptUtil {

    /** Base64 of the UTF-8 bytes, on one line (no wrapping), as the share QR code carries it. */
    public static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
