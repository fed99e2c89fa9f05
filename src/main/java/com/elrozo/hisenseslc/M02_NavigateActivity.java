/*
 * Start menu whose five buttons each open M05_MainActivity with extras saying what to show, then
 * finish this screen. openWhat picks the mode 0, 1 or 2, and in mode 0 ChooseWhat picks option 0,
 * 1 or 2. The memory-card button goes on only when FileTool reports a card. The back key opens an
 * exit dialog whose confirm button sets the app-wide isAllRoute_GOT flag and ends the process.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.tools.FileTool;
import com.example.tools.T;

public class M02_NavigateActivity extends Activity {
	private Button firstOptionButton, secondOptionButton, thirdOptionButton, fourthOptionButton, sdCardButton;
	/**
	 * Shared by all the listeners; each click puts a new Intent in it before using it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poimap);
		initUI();
		initListener();
	}

	private void initListener() {
		firstOptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(M02_NavigateActivity.this, M05_MainActivity.class);
				// openWhat 0 with ChooseWhat 0; the second and fifth buttons differ only in
				// sending ChooseWhat 1 and 2.
				intent.putExtra("openWhat", 0);
				intent.putExtra("ChooseWhat", 0);
				startActivity(intent);
				finish();
			}
		});
		secondOptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(M02_NavigateActivity.this, M05_MainActivity.class);
				intent.putExtra("openWhat", 0);
				intent.putExtra("ChooseWhat", 1);
				startActivity(intent);
				finish();
			}
		});
		sdCardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a memory card the user stays on this screen and gets a toast, so
				// openWhat 2 is sent only when a card is present.
				if (FileTool.ExistSDCard()) {
					intent = new Intent();
					intent.setClass(M02_NavigateActivity.this, M05_MainActivity.class);
					intent.putExtra("openWhat", 2);// 内存
					startActivity(intent);
					finish();
				} else {
					T.showLong(getApplicationContext(), "请插入内存卡");
				}

			}
		});
		thirdOptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(M02_NavigateActivity.this, M05_MainActivity.class);
				// openWhat 1 is sent without ChooseWhat.
				intent.putExtra("openWhat", 1);
				startActivity(intent);
				finish();
			}
		});
		fourthOptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(M02_NavigateActivity.this, M05_MainActivity.class);
				intent.putExtra("openWhat", 0);
				intent.putExtra("ChooseWhat", 2);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initUI() {
		firstOptionButton = (Button) findViewById(R.id.button1);
		secondOptionButton = (Button) findViewById(R.id.button2);
		// The field names do not follow the ids: button3 is the card button, button4 the third
		// option and button5 the fourth.
		sdCardButton = (Button) findViewById(R.id.button3);
		thirdOptionButton = (Button) findViewById(R.id.button4);
		fourthOptionButton = (Button) findViewById(R.id.button5);
	}

	/**
	 * Shared by both dialog buttons; only the confirm button acts, and the cancel button just
	 * closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				((M00_BMapApiDemoApp) M02_NavigateActivity.this.getApplicationContext()).setAllRoute_GOT(true);
				System.exit(0);
				break;

			default:
				break;
			}
		}
	};

	// 按返回键时弹出退出确认框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(M02_NavigateActivity.this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
		}
		// Super is never called, so keys get no default handling here, and back only opens the
		// dialog.
		return false;

	}
}
