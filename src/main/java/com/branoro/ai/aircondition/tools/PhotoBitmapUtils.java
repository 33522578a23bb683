package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns photos upright by their EXIF orientation and stores them as JPEG (at most 1280 px).
 */
public class PhotoBitmapUtils {
    private static final int MAX_SIDE = 1280;

    /** Copies the picked image to destPath, upright; returns destPath (null on failure). */
    public static String amendRotatePhoto(Uri uri, String destPath, Context context) {
        try {
            int degree = 0;
            if (Build.VERSION.SDK_INT >= 24) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    degree = degree(new ExifInterface(in));
                } catch (Exception ignored) {
                    // no EXIF: keep as it is
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            opts.inSampleSize = sampleSize(opts);
            opts.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            return save(rotate(bitmap, degree), destPath) ? destPath : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Turns the photo file upright in place; returns its path. */
    public static String amendRotatePhoto(String path, Context context) {
        try {
            int degree = degree(new ExifInterface(path));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = sampleSize(opts);
            if (degree == 0 && opts.inSampleSize == 1) {
                return path;
            }
            opts.inJustDecodeBounds = false;
            save(rotate(BitmapFactory.decodeFile(path, opts), degree), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private static int degree(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int sampleSize(BitmapFactory.Options opts) {
        int size = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private static boolean save(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
