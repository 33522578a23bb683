/* Stand-in for the vendor's device library (not served): byte helpers for logs. */
package com.example.mideaoem.utils;

public class DataUtils {

    /** "AA 0D AC ..." (upper-case hex, space-separated); "" for null. */
    public static String getByteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            if (s.length() > 0) {
                s.append(' ');
            }
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }
}
