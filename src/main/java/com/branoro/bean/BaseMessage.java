package com.branoro.bean;

/** The outcome of a BusinessApi device command: 0 = ok, else the SDK error code. */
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
        return "BaseMessage{code=" + code + ", message=" + message + "}";
    }
}
