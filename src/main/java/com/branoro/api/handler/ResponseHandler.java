package com.branoro.api.handler;

/**
 * The raw reply of a BusinessApi call: the backend's JSON {errCode, errMsg, result}. A refusal
 * arrives the same way, with its error code and an empty result.
 */
public interface ResponseHandler {
    void DataReceive(String json);
}
