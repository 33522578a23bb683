package com.branoro.ai.aircondition.logic;

import android.content.Context;

import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;

/** Backend queries made outside any one screen. */
public class CassetteLogic {

    /**
     * The signed-in account's privacy record; the reply is ResultModel JSON whose result holds
     * "isAgree" and the current "privacyVersion". A refusal arrives with its errCode and an empty result.
     */
    public static void queryPrivacyAgree(Context context, ResponseHandler handler) {
        BusinessApi.getInstance().queryPrivacyAgree(handler);
    }
}
