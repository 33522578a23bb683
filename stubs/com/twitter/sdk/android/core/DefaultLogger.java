/* Stand-in for the Twitter Kit (not served): its logger (the stand-in logs nothing). */
package com.twitter.sdk.android.core;

public final class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
