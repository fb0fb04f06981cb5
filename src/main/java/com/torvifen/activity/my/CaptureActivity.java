/*
 * Camera QR scanner. onResume opens the back camera and registers the preview callback, and the
 * preview starts once both the camera and the surface exist, whichever arrives last. Every frame
 * goes to onPreviewFrame, which decodes it with one shared QRCodeReader; the first success sets
 * done, opens PcLogin1Activity with the text and finishes. onPause releases the camera, so each
 * resume opens it again.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvifen.activity.R;
import com.torvifen.activity.login.PcLogin1Activity;
import com.torvifen.util.MyToast;

import java.io.IOException;
import java.util.List;

/**
 * QR scanner for the PC login. Each preview frame is decoded on the spot; the first text found
 * is handed to PcLogin1Activity as extra "result" and the scanner closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView capture_preview_view;
	private Camera camera;
	/**
	 * Set by the surface callbacks. onResume checks this flag and surfaceCreated checks camera, so
	 * startPreview runs in whichever of the two comes second.
	 */
	private boolean hasSurface = false;
	/**
	 * Frames keep arriving until onPause stops the camera; this flag keeps them from opening a
	 * second login screen after the first result.
	 */
	private boolean done = false;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		capture_preview_view = (SurfaceView) findViewById(R.id.capture_preview_view);
		capture_preview_view.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		// open() gives null when there is no back camera, and throws when it cannot connect.
		if (camera == null) {
			MyToast.showLongToast(this, "无法打开摄像头");
			finish();
			return;
		}
		// Rotates only the on-screen preview to portrait; the byte data given to onPreviewFrame
		// stays in sensor orientation.
		camera.setDisplayOrientation(90);
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is set only if the camera lists it, because asking for an unsupported
		// mode makes setParameters throw.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		camera.setPreviewCallback(this);
		if (hasSurface)
			startPreview(capture_preview_view.getHolder());
	}

	@Override
	protected void onPause() {
		// camera is null here when onResume finished early after a failed open.
		if (camera != null) {
			// The callback is cleared before release so no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			MyToast.showLongToast(this, "无法打开摄像头");
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null)
			startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * The frame is NV21: its first width*height bytes are the luminance the reader needs.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (done || data == null)
			return;
		// This uses the camera parameter, which shadows the field; it is the camera that delivered
		// this frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
			return;
		} finally {
			// Runs on success and on failure alike, so the reused reader starts clean for the next
			// frame.
			reader.reset();
		}
		done = true;
		Intent intent = new Intent(this, PcLogin1Activity.class);
		intent.putExtra("result", result.getText());
		startActivity(intent);
		finish();
	}
}
