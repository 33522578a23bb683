/* Stand-in for the Facebook SDK (not served): the Graph "me" request, answered from the local account. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Posts {"id", "name", "picture": {"data": {"url"}}} to the main thread; the local account has no picture.
     * When "facebook.account" no longer names the token's account, the request fails: no object.
     */
    public void executeAsync() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", token.getUserId());
            me.put("name", token.userName);
            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject answer = token.userName.equals(System.getProperty("facebook.account", "")) ? me : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse()));
    }
}
