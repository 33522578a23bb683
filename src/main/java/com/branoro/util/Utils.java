package com.branoro.util;

public class Utils {

    /** Each byte as two upper-case hex digits, for logs. */
    public static String[] parseBytes2HexStr(byte[] bytes) {
        String[] hex = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            hex[i] = String.format("%02X", bytes[i] & 0xFF);
        }
        return hex;
    }
}
