package com.branoro.ac.oversea.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the Wi-Fi, location and camera permissions the app needs. Those already granted are
 * reported to the PermissionGrant at once; the rest are requested through ActivityCompat (the
 * answer reaches the activity's onRequestPermissionsResult with REQUEST_CODE_MULTI).
 */
public class PermissionRequest {
    public static final int REQUEST_CODE_MULTI = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    public interface PermissionGrant {
        /** requestCode: the index of the granted permission in the requested set. */
        void onPermissionGranted(int requestCode);
    }

    public void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ActivityCompat.checkSelfPermission(activity, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED) {
                if (grant != null) {
                    grant.onPermissionGranted(i);
                }
            } else {
                missing.add(PERMISSIONS[i]);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_MULTI);
        }
    }
}
