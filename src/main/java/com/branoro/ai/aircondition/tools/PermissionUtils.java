package com.branoro.ai.aircondition.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests (only the missing ones are asked for) and the camera capture.
 * Results arrive in the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {
    public static final int REQUEST_ALL = 2001;
    public static final int REQUEST_STORAGE = 2002;
    public static final int REQUEST_NETWORK = 2003;

    /** Location, camera and storage (and notifications on API 33+). */
    public static void requestAllPermission(Activity activity) {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.CAMERA);
        list.addAll(storagePermissions());
        if (Build.VERSION.SDK_INT >= 33) {
            list.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        request(activity, list, REQUEST_ALL);
    }

    public static void requestStoragePermission(Activity activity) {
        request(activity, storagePermissions(), REQUEST_STORAGE);
    }

    /** Location and Wi-Fi, which the Wi-Fi and BLE scans need. */
    public static void requestNetWorkPermission(Activity activity) {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.ACCESS_WIFI_STATE);
        list.add(Manifest.permission.CHANGE_WIFI_STATE);
        request(activity, list, REQUEST_NETWORK);
    }

    /**
     * Opens the camera to write a photo into the file. The file is handed over through the
     * FileProvider "<package>.fileprovider" (res/xml/tools_file_paths.xml); throws when no camera
     * app is there.
     */
    public static void startActionCapture(Activity activity, File out, int requestCode) {
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", out);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    private static List<String> storagePermissions() {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list;
    }

    private static void request(Activity activity, List<String> permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
