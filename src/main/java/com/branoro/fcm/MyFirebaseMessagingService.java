/*
 * Receives Firebase Cloud Messaging tokens and messages, passes them to the MSmartSDK, and turns
 * SDK push events back into a local notification. A new token goes to the SDK user manager. A data
 * payload is wrapped in a JSON object under "message" and handed to handlePushMessage. onCreate
 * registers an SDK listener that parses the content of event 4103, takes its tips text and posts
 * it; onDestroy removes that same listener through the shared mEventListener field.
 */
package com.branoro.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branoro.R;
import com.branoro.ac.oversea.beans.Message;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.L;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "JUNE";
    /**
     * Assigned in registerSDKUpdate and removed in onDestroy; each registerSDKUpdate call
     * overwrites it, so only the latest listener can be removed.
     */
    private MSmartEventListener mEventListener;

    private static final String CHANNEL_ID = "505";
    /**
     * Every notification is posted with this one id, so a new push replaces the one already shown
     * instead of adding another.
     */
    private static final int ID = 505;


    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        L.i(TAG,"MyFirebase Refreshed token: " + token);

        // Pass the token on to the SDK user manager.
        sendRegistrationToServer(token);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Push events become notifications only while this service instance is alive, between
        // onCreate and onDestroy.
        registerSDKUpdate();

    }

    @Override
    public void onDestroy() {
        // The listener registered in onCreate goes with this instance.
        MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
        super.onDestroy();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        L.i(TAG,"MyFirebase From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            L.i(TAG,"MyFirebase Message data payload: " + remoteMessage.getData());

            scheduleJob();


            JSONObject jsonObject = new JSONObject();
            try {
                // Only the "message" entry of the data map is forwarded and the other keys are
                // dropped; if it is missing, org.json's put with a null value stores nothing and
                // "{}" is sent.
                jsonObject.put("message",remoteMessage.getData().get("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MSmartSDK.getInstance().handlePushMessage(jsonObject.toString());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; the local notification comes from the
            // SDK listener path.
            L.i(TAG,"MyFirebase Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    private void scheduleJob() {
    }

    private void handleNow() {
        L.i(TAG,"Short lived task is done.");
    }



    /**
     * Sends the FCM registration token to the SDK user manager.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Success and failure are only logged; the token is not retried on error.
        MSmartSDKHelper.getUserManager().updatePushToken(token, new MSmartCallback() {
            @Override
            public void onComplete() {
                L.i(TAG,"MyFirebase Refreshed token: success");
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.i(TAG,"MyFirebase Refreshed token: fail");
            }
        });
    }

    public void registerSDKUpdate(){
        L.i(TAG,"MyFirebaseMessagingService registerSDKUpdate ----------");
        mEventListener = event -> {
            final int eventCode = event.getEventCode();
            String eventMessage = event.getEventMessage();
            L.i(TAG,"MyFirebaseMessagingService code = "+eventCode+" EventMessage = "+eventMessage);
            Bundle extraData = event.getExtraData();
            L.i(TAG,"MyFirebaseMessagingService code = "+eventCode+" extraData = "+extraData);
            // 4103: push message received
            if(eventCode==4103){
                // An empty event message falls back to the "pushContent" string in the event's
                // extra bundle.
                if(StringUtils.isNullorEmpty(eventMessage)){
                    eventMessage = extraData.getString("pushContent");
                }

                if(StringUtils.isNotEmpty(eventMessage)){
                    L.i(TAG,"MSG = "+eventMessage);
                    try {
                        Message message = JSON.parseObject(eventMessage, Message.class);
                        String msg = message.getMessage();
                        // The message text is split on semicolons and the third field is parsed as
                        // the Content JSON; for "a;b;{\"tips\":\"[Hi]\"}" split[2] is
                        // {"tips":"[Hi]"}. With fewer than three fields this throws, and the catch
                        // below means no notification is posted.
                        String[] split = msg.split(";");
                        Message.Content content = JSON.parseObject(split[2], Message.Content.class);
                        message.setContent(content);

                        String tips = message.getContent().getTips();
                        L.i(TAG,"tips = "+tips);
                        if(StringUtils.isNotEmpty(tips)){
                            // Every square bracket is stripped wherever it occurs, so "[Hi]"
                            // becomes "Hi"; the contains checks only skip the replace.
                            if(tips.contains("[")){
                                tips = tips.replace("[","");
                            }
                            if(tips.contains("]")){
                                tips = tips.replace("]","");
                            }
                        }

                        // This is reached even when tips is empty or null, which posts a
                        // notification with empty text.
                        sendNotification(tips);
                    }catch (Exception e){
                        // Any parse or notification failure is only printed, and the listener
                        // keeps running for later events.
                        e.printStackTrace();
                    }
                }
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    private void sendNotification(String msg) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Android O and later require a channel; creating one again with the same id and values on
        // each call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setTicker("");//消息来了的时候，Notification在标题栏上显示，后会消失
        builder.setContentText(msg);//通知显示的消息,单行详细
        builder.setNumber(2);//数字来显示同一类型的通知的数量
        builder.setAutoCancel(true);//设置你点击这Notification之后Notification自动消失，而不需要手动把它Cancel
        builder.setWhen(System.currentTimeMillis());//显示时间
        builder.setSmallIcon(com.mirage.ac.R.drawable.icon);//小图标
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),com.mirage.ac.R.drawable.icon));//大图标
        Intent intent = ActivityUtils.getHomeActivityIntent(this);
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag; the fixed request code 1 makes
        // every notification share one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(pendingIntent);//点击事件
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);//使用默认元素，包括声音、闪光等

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);//显示多行
        builder.setStyle(bigTextStyle);
        //参数一相当于 notification id 可通过此id来取消 notification.
        notificationManager.notify(ID, builder.build());
    }
}
