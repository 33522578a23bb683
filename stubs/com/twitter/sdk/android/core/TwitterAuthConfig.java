/* Stand-in for the Twitter Kit (not served): the app's consumer key and secret (unused by the local sign-in). */
package com.twitter.sdk.android.core;

public final class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
