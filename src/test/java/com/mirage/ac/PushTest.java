/*
 * Push handling is checked in two places: the token the cloud keeps for the signed-in account, and
 * notifications built from data messages. A message is a semicolon-separated string whose third
 * part is JSON with a "tips" text. The notification list shows only the newest message, and
 * tapping it opens the home screen.
 */
package com.mirage.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.ai.aircondition.activities.HomeActivityForMirage;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Push: the token kept for the account, data messages shown as notifications that open home. */
public class PushTest extends AppTest {

    @Test
    public void newTokenIsKeptForTheSignedInAccount() {
        signIn("ann@example.com", "secret1");
        app.pushToken("tok-2");
        assertEquals("tok-2", Cloud.get().pushToken("ann@example.com"));
    }

    @Test
    public void eachMessageReplacesTheNotificationAndTappingItOpensHome() {
        signIn("ann@example.com", "secret1").tapText("Living room").waitFor(2000);
        // The brackets are dropped from the tip, so "[Filter] Clean the filter" is shown as
        // "Filter Clean the filter".
        app.push("A1;100001;{\"tips\":\"[Filter] Clean the filter\"}");
        assertTrue(app.notifications().contains("Filter Clean the filter"));
        // The SDK's private listener list is read by reflection; its size after one message is the
        // baseline, and a second message must not grow it.
        java.util.List<?> listeners = ReflectionHelpers.getField(MSmartSDK.getInstance(), "listeners");
        int afterOne = listeners.size();
        app.push("A2;100002;{\"tips\":\"Defrosting\"}");
        assertEquals(afterOne, listeners.size()); // each service instance takes its listener with it
        assertTrue(app.notifications().contains("Defrosting"));
        // The second message replaces the first notification rather than adding one.
        assertFalse(app.notifications().contains("Filter Clean the filter"));
        app.tapNotification();
        assertEquals(HomeActivityForMirage.class, app.current().getClass());
    }

    @Test
    public void messageWithoutContentFieldShowsNothing() {
        app.launch();
        // Neither a message with only two fields nor one with no separators produces a
        // notification.
        app.push("A1;100001");
        app.push("hello");
        assertTrue(app.notifications().isEmpty());
    }
}
