package com.branoro.ai.aircondition.common;

import java.util.List;

/** The backend reply {errCode, errMsg, result} for Gson, with a list as result. */
public class ResponseArrayData<T> {
    public int errCode;
    public String errMsg;
    public List<T> result;
}
