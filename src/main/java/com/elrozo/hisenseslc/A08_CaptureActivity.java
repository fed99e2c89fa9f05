/*
 * The camera is held only while the screen is in the foreground: onResume opens it, shows the
 * preview on the surface and registers this activity for every preview frame, and onPause
 * unregisters and releases it. Each frame goes through the same QR reader; the first frame that
 * decodes and parses ends the activity with its result, and any other frame is dropped.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.example.info.PointInfo;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：从相机预览帧中识别二维码，其内容为JSON格式的PointInfo，识别后以200返回（cc）
 */
public class A08_CaptureActivity extends Activity implements Camera.PreviewCallback {
	private Camera camera;
	private SurfaceView preview;
	private ImageButton back;
	/**
	 * One reader serves all frames.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera);
		preview = (SurfaceView) findViewById(R.id.preview_view);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open takes the default camera; any failure here, including a missing camera,
			// only shows a toast and leaves no preview.
			camera = Camera.open();
			SurfaceHolder holder = preview.getHolder();
			camera.setPreviewDisplay(holder);
			// The callback is registered before the preview starts so the first frames already
			// reach onPreviewFrame.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			T.showLong(getApplicationContext(), "无法打开相机");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping and releasing so no frame is delivered to a
			// released camera; nulling the field makes a second onPause skip this.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The luminance source reads the first width×height bytes, the Y plane of the default NV21
		// preview format, crops nothing (0, 0, full size) and does not mirror.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// Besides the reader finding no code, a QR text that is not valid PointInfo JSON also
			// throws and lands in the catch, so such a code is ignored too.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			PointInfo pInfo = new Gson().fromJson(result.getText(), PointInfo.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("cc", pInfo);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(200, intent);
			finish();
		} catch (Exception e) {
			// 本帧中没有可识别的二维码，等待下一帧
		}
	}
}
