/* Stand-in for the Twitter Kit (not served): set-up entry point. */
package com.twitter.sdk.android.core;

public final class Twitter {
    private Twitter() {
    }

    /** The local stand-in needs no set-up: sign-in reads the system property "twitter.account". */
    public static void initialize(TwitterConfig config) {
    }
}
