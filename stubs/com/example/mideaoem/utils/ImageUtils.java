/* Stand-in for the vendor's device library (not served): bitmap and file helpers for the profile photo. */
package com.example.mideaoem.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final int MAX_UPLOAD_BYTES = 100 * 1024;

    /** Writes the bytes to the path, creating its folder. */
    public static void saveImage(String path, byte[] data) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** JPEG at the highest quality (in steps of 10) that stays under 100 KB. */
    public static byte[] compressImage2Bytes(Bitmap bitmap) {
        byte[] bytes;
        int quality = 100;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > MAX_UPLOAD_BYTES && quality > 0);
        return bytes;
    }

    /** JPEG at full quality. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
