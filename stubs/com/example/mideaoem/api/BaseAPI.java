/* Stand-in for the vendor's device library (not served): the app's identity for API calls, set before the SDK starts. */
package com.example.mideaoem.api;

public class BaseAPI {
    public static String appId;
    public static String appKey;
    public static String src;
}
