/* Stand-in for the vendor cloud (not served): a refusal, carried to the app as MSmartErrorMessage. */
package com.branoro.iot.sdk.cloud;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class CloudException extends RuntimeException {
    public final int code;

    public CloudException(int code) {
        this(code, text(code));
    }

    public CloudException(int code, String message) {
        super(message);
        this.code = code;
    }

    public MSmartErrorMessage toMessage() {
        return new MSmartErrorMessage(code, getMessage());
    }

    private static String text(int code) {
        switch (code) {
            case 3101: return "No account with that email";
            case 3102: return "Wrong password";
            case 3103: return "Email already registered";
            case 3106: return "Session invalid, please sign in again";
            case 3110: return "Wrong old password";
            case 3120: return "Appliance not found";
            case 3121: return "Not the appliance's owner";
            case 3122: return "Appliance offline";
            case 3123: return "Not a valid share code";
            case 3124: return "Wrong Wi-Fi password";
            case 6000: return "Account not activated";
            default: return "Request refused";
        }
    }
}
