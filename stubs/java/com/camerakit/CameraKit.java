/*
 * Stand-in for CameraKit's constants (com.camerakit:camerakit, which no registry serves): the
 * facing the app asks its CameraKitView for.
 */
package com.camerakit;

import android.hardware.Camera;

public class CameraKit {

    public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
}
