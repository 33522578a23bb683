/* Stand-in for the Facebook SDK (not served): a failed sign-in or Graph call. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
