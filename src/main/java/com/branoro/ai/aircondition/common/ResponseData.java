package com.branoro.ai.aircondition.common;

/** The backend reply {errCode, errMsg, result} for Gson, with one result. */
public class ResponseData<T> {
    public int errCode;
    public String errMsg;
    public T result;

    @Override
    public String toString() {
        return "ResponseData{errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "}";
    }
}
