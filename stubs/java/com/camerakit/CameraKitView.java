/*
 * Stand-in for CameraKit's CameraKitView (com.camerakit:camerakit, which no registry serves): a
 * camera view reduced to what the app calls, with no preview. Started, it asks for the CAMERA
 * permission when missing and tells its PermissionsListener the answer; captureImage hands back a
 * JPEG from the host's camera of the chosen facing, or a blank picture where the host has none.
 */
package com.camerakit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    private static final int REQUEST_CODE = 16;

    public interface PermissionsListener {
        void onPermissionsSuccess();

        void onPermissionsFailure();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private PermissionsListener permissionsListener;

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setPermissionsListener(PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
    }

    /** Asks for the camera when it is not granted yet; the answer comes to onRequestPermissionsResult. */
    public void requestPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsListener == null) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionsListener.onPermissionsSuccess();
        } else {
            permissionsListener.onPermissionsFailure();
        }
    }

    public void onStart() {
        if (getContext() instanceof Activity) requestPermissions((Activity) getContext());
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void captureImage(ImageCallback callback) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) continue;
            Camera camera = null;
            try {
                camera = Camera.open(id);
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                camera.takePicture(null, null, (jpeg, c) -> {
                    c.release();
                    callback.onImage(this, jpeg);
                });
                return;
            } catch (Exception e) {
                if (camera != null) camera.release();
                break;
            }
        }
        Bitmap blank = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        callback.onImage(this, out.toByteArray());
    }
}
