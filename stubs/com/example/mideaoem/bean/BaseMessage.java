/* Stand-in for the vendor's device library (not served): the result of an API call (0 = ok). */
package com.example.mideaoem.bean;

public class BaseMessage {
    private final int code;
    private final String message;

    public BaseMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message != null && !message.isEmpty() ? message : "Error " + code;
    }
}
