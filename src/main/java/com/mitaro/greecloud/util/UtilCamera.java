package com.mitaro.greecloud.util;

import android.hardware.Camera;
import android.util.Log;

public class UtilCamera {

	/**
	 * -1 when there is no back camera.
	 */
	public static int findBackCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * -1 when there is no front camera.
	 */
	public static int findFrontCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * Only logs which camera is about to be opened.
	 */
	public static void display(int cameraIndex) {
		Log.i("UtilCamera", "open camera " + cameraIndex);
	}

	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}
}
