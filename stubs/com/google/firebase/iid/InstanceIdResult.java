/* Stand-in for Firebase (not served): the result of FirebaseInstanceId.getInstanceId(). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
