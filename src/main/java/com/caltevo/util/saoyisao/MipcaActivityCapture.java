package com.caltevo.util.saoyisao;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scan screen: shows the camera preview, decodes each preview frame with zxing and, at the first
 * code read, finishes with RESULT_OK and the code's text in extra "result".
 */
public class MipcaActivityCapture extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (camera != null) {
			try {
				if (surfaceHolder != null)
					camera.setPreviewDisplay(surfaceHolder);
			} catch (java.io.IOException e) {
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			Result r = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			setResult(RESULT_OK, new Intent().putExtra("result", r.getText()));
			finish();
		} catch (Exception e) {
			// no code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			if (camera != null)
				camera.setPreviewDisplay(holder);
		} catch (java.io.IOException e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}
}
