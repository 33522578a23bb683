package com.branoro.ac.oversea.beans;

/**
 * The backend reply envelope {errCode, errMsg, result}. "result" is kept as JSON text (fastjson
 * turns an object or array there into its text), so getResult() is declared String whatever T.
 */
public class ResultModel<T> {
    private String errCode;
    private String errMsg;
    private String result;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResultModel{errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result + "}";
    }
}
