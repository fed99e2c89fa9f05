/*
 * A "more" menu screen: most rows just open another activity, the news row also clears the
 * "hasNew" flag in the "News" preferences, one row asks before ending the process, and one checks
 * for an app update. The check in getJstr shows a spinner, fetches the server's reply for the
 * installed versionName on a worker thread, parses it into info and posts a message. handler then
 * closes the spinner on the main thread and shows either the update dialog or a toast. The static
 * M05_MainActivity.isHaveNewVersion flag is set by that check and read by onResume and the news
 * row.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.callcar.HistoryOrderActivity;
import com.example.info.UpdateInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;

public class D01_MoreActivity extends Activity {

	private Button more_btn02;
	private RelativeLayout more_btn03;
	private Button more_btn04;
	private Button more_btn07;
	private Button more_btn08;
	private Button more_btn09;
	private RelativeLayout more_btn10;
	private Button more_btn11;
	private Button more_btn12,more_btn13,more_btn14;
	private TextView versionFlag, newsFlag;
	/**
	 * Message codes for handler: TUSI carries toast text in obj, and JSON_GET signals that the
	 * version-check thread has filled info.
	 */
	private static final int TUSI = 0;
	private static final int JSON_GET = 1;
	// 声明等候对话框
	private ProgressDialog dialog1 = null;
	// 声明handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first closes the version-check spinner, since success and each failure
			// path of getJstr all end in a message here; dialog1 stays null until the first check.
			if (dialog1 != null) {
				dialog1.dismiss();
			}
			switch (msg.what) {
			case TUSI:
				T.showLong(getApplicationContext(), msg.obj.toString());
				break;
			case JSON_GET:
				// info was assigned on the worker thread before JSON_GET was sent; a non-null
				// EditionExp is taken as an available update and raises the shared flag that
				// onResume reads.
				if (info.getEditionExp() != null) {
					M05_MainActivity.isHaveNewVersion = true;
					dialog();
				} else {
					// The up-to-date text is posted back to this same handler as a TUSI message,
					// so it shows as a toast on a later pass.
					Message msg1 = new Message();
					msg1.what = TUSI;
					msg1.obj = "当前版本为最新版本";
					handler.sendMessage(msg1);
				}
			default:
				break;
			}
		}
	};

	private String jStr;
	private UpdateInfo info;
	private String versionName;

	//退出提示框
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				((M00_BMapApiDemoApp) D01_MoreActivity.this.getApplicationContext())
						.setAllRoute_GOT(true);
				// System.exit ends the whole process, so the application-wide setAllRoute_GOT call
				// must come before it.
				System.exit(0);
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		more_btn02 = (Button) findViewById(R.id.more_btn02);
		more_btn03 = (RelativeLayout) findViewById(R.id.more_btn03);
		more_btn04 = (Button) findViewById(R.id.more_btn04);
		more_btn07 = (Button) findViewById(R.id.more_btn07);
		more_btn08 = (Button) findViewById(R.id.more_btn08);
		more_btn09 = (Button) findViewById(R.id.more_btn09);
		more_btn10 = (RelativeLayout) findViewById(R.id.more_btn10);
		more_btn11 = (Button) findViewById(R.id.more_btn11);
		more_btn12 = (Button) findViewById(R.id.more_btn12);
		more_btn13 = (Button) findViewById(R.id.more_btn13);
		more_btn14 = (Button) findViewById(R.id.more_btn14);
		versionFlag = (TextView) findViewById(R.id.textView2);
		newsFlag = (TextView) findViewById(R.id.textView4);
		SharedPreferences news = D01_MoreActivity.this.getSharedPreferences(
				"News", MODE_PRIVATE);
		// hasNew defaults to true, so the news badge shows until the more_btn03 row has been
		// tapped once and false has been stored.
		if (news.getBoolean("hasNew", true)) {
			newsFlag.setVisibility(View.VISIBLE);
		} else {
			newsFlag.setVisibility(View.GONE);
		}
		// 更多-失物招领
		more_btn02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D02_LostActivity.class);
				D01_MoreActivity.this.startActivity(intent);

			}
		});

		more_btn03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 清除new标识
				SharedPreferences sp = D01_MoreActivity.this
						.getSharedPreferences("News", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("hasNew", false);
				ed.commit();
				newsFlag.setVisibility(View.GONE);
				// setpic on M05_MainActivity.ab is only called when no update is pending, so while
				// a new version is known that icon is left as it is.
				if (!M05_MainActivity.isHaveNewVersion) {
					M05_MainActivity.ab.setpic(R.drawable.nav_4,
							R.drawable.nav_4_h, 3);
				}
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D03_PushActivity.class);
				D01_MoreActivity.this.startActivity(intent);

			}
		});

		more_btn04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,
						D04_FavoritesActivity.class);
				D01_MoreActivity.this.startActivity(intent);
			}
		});
		more_btn07.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D05_Appsdata.class);
				D01_MoreActivity.this.startActivity(intent);

			}
		});
		more_btn08.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D06_SettingActivity.class);
				D01_MoreActivity.this.startActivity(intent);

			}
		});
		more_btn09.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,
						D07_InformationActivity.class);
				D01_MoreActivity.this.startActivity(intent);

			}
		});
		more_btn10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getJstr();
			}
		});
		more_btn13.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(D01_MoreActivity.this, D08_More_LegalActivity.class);
				D01_MoreActivity.this.startActivity(intent);
			}
			
		});
		more_btn11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,
						D09_SuggestActivity.class);
				D01_MoreActivity.this.startActivity(intent);

			}
		});
		more_btn12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both buttons share listener, which tells them apart by the which value.
				AlertDialog isExit = new AlertDialog.Builder(
						D01_MoreActivity.this).create();
				// 设置标题
				isExit.setTitle("系统提示");
				// 设置内容
				isExit.setMessage("确定要退出吗");
				// 添加选择按钮监听
				isExit.setButton("确定", listener);
				isExit.setButton2("取消", listener);
				//显示对话框
				isExit.show();
			}
		});
		
		more_btn14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,
						HistoryOrderActivity.class);
				D01_MoreActivity.this.startActivity(intent);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This flag is read each time the screen returns to the foreground, so a check made
		// elsewhere since the last visit shows here; resource 0 removes the badge background.
		if (M05_MainActivity.isHaveNewVersion) {
			versionFlag.setBackgroundResource(R.drawable.newversion);
		} else {
			versionFlag.setBackgroundResource(0);
		}
	}

	private void getJstr() {
		// The spinner is kept in dialog1 so that handler can close it when the worker's message
		// arrives.
		dialog1 = new ProgressDialog(this);
		dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog1.setMessage("正在获取数据");
		dialog1.show();

		try {
			// The installed versionName is sent to the server and later shown in the update dialog
			// title.
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			// The request runs off the main thread because Android forbids network access there;
			// results come back only through handler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						jStr = HttpHelper.getServerGetResult(LocalUrl
								.getUpdateAndroidUrl(versionName,
										LocalUrl.youbian));
						// A null reply throws on this line or the next and lands in the catch,
						// which gives the same failure toast as "error" or an empty reply.
						Log.v("json", jStr);
						if (jStr.equals("error") || jStr.equals("")) {
							Message msg = new Message();
							msg.what = TUSI;
							msg.obj = "版本信息获取失败";
							handler.sendMessage(msg);
						} else {
							Gson gson = new Gson();
							info = gson.fromJson(jStr, UpdateInfo.class);
							jStr = null;
							// info is set before this message is sent, so the handler reads the
							// parsed value.
							handler.sendEmptyMessage(JSON_GET);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = TUSI;
						msg.obj = "版本信息获取失败";
						handler.sendMessage(msg);
					}
				}
			}).start();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			// This failure also goes through handler, so the spinner that is already showing gets
			// dismissed.
			Message msg = new Message();
			msg.what = TUSI;
			msg.obj = "版本信息获取失败";
			handler.sendMessage(msg);
		}
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The body shows EditionExp from the server; the title pairs the server's EditionNum with
		// the local versionName.
		builder.setMessage("是否更新？" + "\n" + info.getEditionExp());
		builder.setTitle("检测到最新版本:" + info.getEditionNum() + "(当前版本:"
				+ versionName + ")");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The server's UrlStr is opened with ACTION_VIEW, which leaves the download to
				// whichever installed app handles that URI.
				Uri uri = Uri.parse(info.getUrlStr());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the Activity's default onKeyDown
		// handling is skipped.
		return false;
	}
}
