/*
 * Shows a camera preview and takes a JPEG. When the surface is created it opens the back camera,
 * or the front one if there is none, sets the orientation and starts the preview. The shutter
 * button captures through PictureCallbackListener, which keeps the bytes in image and posts
 * message 21. The handler writes those bytes to a cache file and opens PickPictureActivity for
 * request 1. A picked path comes back through onActivityResult, and the return button hands it on
 * with result code 1. The camera is released when the surface is destroyed, on destroy or on
 * return, each time behind a null check.
 */
package com.mitaro.greecloud.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.iconst.Iconst;
import com.mitaro.greecloud.ui.AddGroupActivity;
import com.mitaro.greecloud.util.UtilCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements View.OnClickListener, Iconst {
	private static final String TAG = "CameraActivity";

	private String picPath;// 图片路径

	private byte[] image;
	private Camera mCamera;
	private SurfaceView mCameraView;
	private SurfaceHolder mHolder;
	private Button btn_takePicture, btn_return;
	private PictureCallbackListener mPictureListener;
	private CustomProgressDialog mProgress;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PickPictureActivity finishes with result 1 and a picPath extra; any other result leaves
		// the earlier path in place.
		if (requestCode == 1 && resultCode == 1) {
			picPath = data.getStringExtra("picPath");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takepicture);
		mCameraView = (SurfaceView) findViewById(R.id.surfaceview);
		mCameraView.setKeepScreenOn(true);
		mHolder = mCameraView.getHolder();
		mHolder.addCallback(new MyCallback());
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btn_takePicture = (Button) findViewById(R.id.btn_takePicture);
		btn_takePicture.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	class MyCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			int cameraIndex = UtilCamera.findBackCamera();
			// -1 from findBackCamera means no back camera was found, so the front one is tried.
			if (cameraIndex == -1) {
				cameraIndex = UtilCamera.findFrontCamera();
			}
			UtilCamera.display(cameraIndex);
			mCamera = Camera.open(cameraIndex);
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG);
				parameters.set("jpeg-quality", 100);
				// In portrait, the JPEG is tagged to rotate 90 degrees and the preview is turned
				// 90 degrees so it stays upright.
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					parameters.set("orientation", "portrait");
					parameters.set("rotation", 90);
					mCamera.setDisplayOrientation(90);
				} else {
					parameters.set("orientation", "landscape");
					mCamera.setDisplayOrientation(0);
				}
				mCamera.setParameters(parameters);
				mCamera.setPreviewDisplay(mCameraView.getHolder());
				mCamera.startPreview();
			} catch (IOException ioe) {
				// If the preview surface can't be set, the camera is freed and nulled, and onClick
				// then ignores both buttons.
				mCamera.release();
				mCamera = null;
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("", "surface onDestroyed!");
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview stops but the camera stays open; onResume restarts it.
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera != null) {
			mCamera.startPreview();// 开启预览
		}
		btn_takePicture.setEnabled(true);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 返回键被吞掉，不关闭界面
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "CameraActivity onDestroy!");
		super.onDestroy();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onClick(View v) {
		// With no open camera, both buttons do nothing, the return button included.
		if (mCamera == null)
			return;
		switch (v.getId()) {
		case R.id.btn_takePicture:
			if (mPictureListener == null)
				mPictureListener = new PictureCallbackListener();
			// One capture at a time: the button comes back when the screen resumes with preview on.
			btn_takePicture.setEnabled(false);
			// Only the JPEG callback is given; the shutter and raw callbacks are null.
			mCamera.takePicture(null, null, mPictureListener);
			break;
		case R.id.btn_return:
			// The camera is freed before finishing so it is not held past this screen.
			releaseResource();

			Intent intent = new Intent(this, AddGroupActivity.class);
			intent.putExtra("picPath", picPath);
			System.out.println("ccccpicPath " + picPath);
			// picPath stays null unless a pick came back through onActivityResult.
			setResult(1, intent);
			finish();
			break;
		}
	}

	private final class PictureCallbackListener implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (mProgress == null) {
				mProgress = CustomProgressDialog.createDialog(CameraActivity.this);
				mProgress.setTitile("图片处理中...");
			}
			if (!mProgress.isShowing()) {
				mProgress.show();
			}
			// The bytes reach the handler through the image field; message 21 is the only one the
			// handler acts on.
			image = data;
			mainHandler.sendEmptyMessage(21);
		}
	}

	protected void releaseResource() {
		if (mCamera != null) {
			Log.d("", "releaseResource!");
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				// mProgress is set by the time this runs, because onPictureTaken creates it before
				// sending 21.
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}

				Intent intent = new Intent(CameraActivity.this, PickPictureActivity.class);
				// The JPEG goes in a cache file, as its megabytes exceed what an Intent can carry;
				// the extra key "iamge", holding the file's path, must match the one
				// PickPictureActivity reads.
				File shot = new File(getCacheDir(), "shot.jpg");
				try {
					FileOutputStream out = new FileOutputStream(shot);
					out.write(image);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				intent.putExtra("iamge", shot.getPath());
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);
				break;
			}
		}
	};
}
