/*
 * QR scan lifecycle. initView restricts the reader to QR codes and registers for the preview
 * surface. onResume arms the timeout and either opens the camera or asks once for permission.
 * openCamera chooses the preview size, and preview starts once both the camera and the surface
 * exist. Each decoded frame re-arms a one-shot callback for the next one. finishScan runs at most
 * once per resume, whether called by a read code, the timeout or a refusal: it cancels the timer,
 * releases the camera and calls the subclass. onPause cancels the timer and releases the camera.
 */
package com.branoro.ai.aircondition.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mirage.ac.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * QR scanner screen base. The subclass's layout holds a SurfaceView {@code preview_view}; while the
 * screen is resumed the back camera previews into it and each preview frame (NV21) is decoded
 * until a QR code reads, which calls {@link #jumpSuc(String)}. Nothing read within
 * {@link #SCAN_TIMEOUT_MS}, or the camera permission refused, calls {@link #jumpFai()}.
 * Frames reach {@link #onPreviewFrame(byte[], Camera)}; a test can hand it frames directly.
 */
public abstract class BaseCaptureActivity extends JBaseActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final long SCAN_TIMEOUT_MS = 30 * 1000;
    /**
     * Matched only in onRequestPermissionsResult, so that results of other requests pass through
     * untouched.
     */
    private static final int REQUEST_CAMERA = 0x51;

    /** Scan mode, set by the subclass (1 = shared-device QR). */
    protected int mScaleType;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set by finishScan and cleared on each resume. It stops a late frame or timer from reporting
     * a second result.
     */
    private boolean mDone;
    /**
     * Never reset, so the dialog is shown at most once per instance. After that, a resume without
     * the permission simply waits for the timeout.
     */
    private boolean mPermissionAsked;
    /** Size of the frames onPreviewFrame decodes: 640x480, or the camera's nearest preview size. */
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Posted on the base class's UIHandler; when it fires, it ends the scan as a failure.
     */
    private final Runnable mTimeout = () -> finishScan(null);

    public abstract void jumpSuc(String content);

    public abstract void jumpFai();

    @Override
    public void initView() {
        super.initView();
        mReader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS,
                Collections.singletonList(BarcodeFormat.QR_CODE)));
        SurfaceView preview = findViewById(R.id.preview_view);
        // Without this view the camera never previews, and only the timeout ends the scan.
        if (preview != null) {
            preview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDone = false;
        // The timer is armed before the camera opens, so a camera that fails to open still ends in
        // jumpFai.
        UIHandler.postDelayed(mTimeout, SCAN_TIMEOUT_MS);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!mPermissionAsked) {
            mPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        UIHandler.removeCallbacks(mTimeout);
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result (a cancelled dialog) counts as a refusal. A grant does nothing here; the
        // camera is opened by onResume once the permission is held.
        if (requestCode == REQUEST_CAMERA
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finishScan(null);
        }
    }

    /**
     * Decodes one NV21 frame of the preview size (640x480 unless the camera offers no such size).
     * A read QR code ends the scan with jumpSuc; otherwise the next frame is requested.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance plane alone needs width*height bytes, for example 307200 at 640x480.
        // Shorter buffers are not decoded.
        if (mDone || data == null || data.length < mPreviewWidth * mPreviewHeight) {
            return;
        }
        String text = null;
        try {
            // Only the Y plane of the full frame is read, uncropped and not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
                    0, 0, mPreviewWidth, mPreviewHeight, false);
            text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state so each frame is decoded independently.
            mReader.reset();
        }
        if (text != null) {
            finishScan(text);
        } else if (mCamera != null) {
            // A new one-shot request per frame keeps decoding to one frame at a time on this
            // thread.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void finishScan(String text) {
        if (mDone) {
            return;
        }
        mDone = true;
        UIHandler.removeCallbacks(mTimeout);
        // The camera is released before the subclass is called, so a screen the subclass opens
        // next can use it.
        releaseCamera();
        if (text != null) {
            jumpSuc(text);
        } else {
            jumpFai();
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera. It returns null
            // when there is none and throws when the camera is busy.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Picks the size nearest to 640x480 by the sum of the width and height
                // differences. For example, 720x480 (80) beats 1280x720 (880); on a tie the
                // earlier size is kept.
                if (best == null || Math.abs(s.width - 640) + Math.abs(s.height - 480)
                        < Math.abs(best.width - 640) + Math.abs(best.height - 480)) {
                    best = s;
                }
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
        }
        if (params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(params);
        // Reads back the size actually applied, because frames arrive at that size and
        // onPreviewFrame must decode with it.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        if (size != null) {
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
        }
        // Rotates only the on-screen preview; frame data keeps the sensor's orientation.
        mCamera.setDisplayOrientation(90);
        startPreview();
    }

    private void startPreview() {
        // Needs both a camera and a surface. Whichever of openCamera or surfaceCreated comes
        // second starts the preview.
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            return;
        }
        mCamera.startPreview();
        mCamera.setOneShotPreviewCallback(this);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is kept while the surface is gone; surfaceCreated restarts preview on it.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
