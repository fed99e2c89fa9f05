/*
 * Builds the app's main tabbed screen: an ActivityGroup whose bottom bar of four buttons swaps a
 * child activity's window into the body layout, and which also runs news polling, a headline
 * ticker and an update check. onCreate runs the steps in a fixed order: native map setup, handler
 * creation, news polling, update check, ticker start, first page, then tab listeners. Worker
 * threads never touch views. They send codes 0–4 to the one UI-thread handler, which acts on them.
 * The news list info1 is shared between the polling thread and that handler, and the "News" file
 * stores it between runs.
 */
package com.elrozo.hisenseslc;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.callcar.CallMapActivity;
import com.example.info.CycleInfo;
import com.example.info.ICInfo;
import com.example.info.NewsInfo;
import com.example.info.StaInfo;
import com.example.info.UpdateInfo;
import com.example.tools.AnimationBottom;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.TimeJiSuan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

public class M05_MainActivity extends ActivityGroup {
	// 定义手绘点标注
		public static CustomAnnotation mCustomAnnotation_mPoint;
		/**
		 * Height of the bottom bar in pixels, copied in onWindowFocusChanged; it is 0 until the
		 * window first gains focus.
		 */
		public static int buttonHeight = 0;
		public static Point mmPoint = null;
		public static double mlon = 120.28519;
		public static double mlat = 31.91968;
	/**
	 * Passed to NativeEnv.setSerialNumber in init.
	 */
	public static final String KEY = "YOUR_MAPBAR_SERIAL_NUMBER";

	private TextView tv = null;

	private Handler handler = null;

	public static AnimationBottom ab = null;

	private int chuzu = 10;

	/**
	 * Only used to build the map page's child id, "00" + 70 = "0070".
	 */
	private int zhoubian = 70;

	/**
	 * Cleared in onDestroy; codes 0 and 1 check it before starting another ticker or polling
	 * thread.
	 */
	private boolean isRun = true;

	/**
	 * Index in info1 of the next headline to show; the polling thread resets it to 0 whenever it
	 * merges new items.
	 */
	private int newsIndex = 0;
	
	public static ArrayList<PoiFavoriteInfo> mItems;

	/**
	 * Newest batch parsed from the server reply; the merge loop may remove items from it.
	 */
	private LinkedList<NewsInfo> info;

	/**
	 * Cached news list, newest first. It is written by the polling thread and read by handler code
	 * 2 on the UI thread, so each update assigns a whole new list.
	 */
	private volatile LinkedList<NewsInfo> info1;

	private LinearLayout bodyView;
	
	public static LinkedList<CycleInfo> cycs;
	
	public static LinkedList<ICInfo> ics;
	
	public static LinkedList<StaInfo> stas;
	public static boolean isActivityNow = false;
	/**
	 * One polling pass. It loads the cached list from the "News" file, asks the server for items
	 * newer than its head, and merges and saves them. It then sleeps 30 s and sends code 1, which
	 * starts the next pass while isRun holds.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			String s = FileTool.read(M05_MainActivity.this, "News");
			Gson gson1 = new Gson();
			Type listType1 = new TypeToken<LinkedList<NewsInfo>>() {
			}.getType();
			// Gson gives null for an empty document, which the next check treats like an empty
			// cache.
			info1 = gson1.fromJson(s.toString(), listType1);
			String RealeaseTime;
			if (info1 == null || info1.size() == 0) {
				// With no cache, a fixed timestamp is sent instead; its space is already encoded
				// as %20 to match the replace below.
				RealeaseTime = "2012-08-28%2020:13:16";
			} else {
				RealeaseTime = info1.get(0).getRealeaseTime().replace(" ", "%20");
			}
			try {
				String jStr = HttpHelper
						.getServerGetResult(LocalUrl.getNewsUrl(RealeaseTime));
				Log.v("news", jStr);
				// A null reply, "error" or "[]" changes nothing: no save, no message. The sleep
				// below still schedules the next pass.
				if (jStr == null || jStr.equals("error")||jStr.equals("[]")) {
				} else {
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<NewsInfo>>() {
					}.getType();
					info = gson.fromJson(jStr, listType);
					if (info != null && info.size() != 0 && info1 != null
							&& info1.size() != 0) {
						// Both lists are newest first: pass i puts the i-th new item at index i
						// of a copy of info1, unless the head of info is info1's last item, which
						// is then removed from info (that also shortens the list the loop bound
						// reads). The copy then replaces info1, so the ticker on the UI thread
						// never reads a list that is being changed.
						LinkedList<NewsInfo> merged = new LinkedList<NewsInfo>(info1);
						// Example: info1 = [C, B, A] and info = [E, D] with A's ID not equal to
						// E's. Pass 0 inserts E at 0, pass 1 inserts D at 1, giving [E, D, C, B,
						// A].
						for (int i = 0; i < info.size(); i++) {
							if (!info1.get(info1.size() - 1).getID()
									.equals(info.get(0).getID())) {
								merged.add(i, info.get(i));
								newsIndex = 0;
							}else{
								info.remove();
							}
						}
						info1 = merged;
						// The "hasNew" flag is raised only on this merge path, not when a first
						// download fills an empty cache.
						SharedPreferences sp = getSharedPreferences("News", Context.MODE_PRIVATE);
						@SuppressWarnings("deprecation")
						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean("hasNew", true);
						ed.commit();
					} else if ((info1 == null || info1.size() == 0)
							&& (info != null && info.size() != 0)) {

						// First download: the server list becomes the cache unchanged.
						info1 = info;
					}
					String newsJson = gson.toJson(info1, listType);
					// Code 4 swaps the fourth tab's icon. It is sent for any non-empty reply, even
					// when every item was removed in the merge.
					handler.sendEmptyMessage(4);
					try {
						FileTool.save(M05_MainActivity.this, "News", newsJson.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The wait happens after a pass finishes, including one that threw, so passes
				// start about 30 s apart plus the request time.
				Thread.sleep(30000);
				handler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

		/**
		 * The handler must exist before the polling thread and the update check start, because
		 * both send it messages. openWhat must assign ab before initListener uses it.
		 */
		public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.mainframe);
		init();
		setCallBack();
		tv = (TextView) findViewById(R.id.textView1);
		new Thread(run).start();
		getJstr();
		setScroll();
		openWhat();
		initListener();
		M05_MainActivity.isActivityNow = true;
	}
		/**
		 * Installed version name, sent in the update request and shown in the update dialog title.
		 */
		private String versionName;
		/**
		 * Set by handler code 3 when the server reports a version with an explanation text.
		 */
		public static boolean isHaveNewVersion = false;
		/**
		 * Reads the installed version, then asks the update URL from a worker thread. Any
		 * exception there, including a null reply, is caught silently and no message is sent.
		 */
		private void getJstr() {
			PackageInfo info;
			try {
				info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				versionName = info.versionName;
				new Thread(new Runnable(){

					@Override
					public void run() {
						try {
							jStr = HttpHelper.getServerGetResult(LocalUrl.getUpdateAndroidUrl(versionName, LocalUrl.youbian));
							Log.v("json", jStr);
							if(jStr.equals("error")||jStr.equals("")){
								
							}
							else{
								Gson gson = new Gson();
								// Code 3 is sent only if the parsed reply carries an explanation
								// text; dialog later shows that text as its message.
								versioninfo = gson.fromJson(jStr, UpdateInfo.class);
								jStr = null;
								if (versioninfo.getEditionExp() != null) {
									handler.sendEmptyMessage(3);
								}
							}
							
							
						} catch (Exception e) {
						}
					}				
				}).start();
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		private String jStr;
		private UpdateInfo versioninfo;


		/**
		 * Maps tab taps to pages: 0 transit, 1 route, 2 nearby map and 3 more. Each tap replaces
		 * the body's view with the decor view of the child started under that tab's fixed id.
		 */
		private void initListener() {
		// 底部4个按钮添加点击事件
		ab.setListener(new AnimationBottom.AnimationBottomListener() {
			@Override
			public void click(AnimationBottom bottom, int index) {
				switch (index) {
				case 0:
					bodyView.removeAllViews();
					bodyView.addView(getLocalActivityManager().startActivity(
							"000",
							new Intent(M05_MainActivity.this,
									A01_TransitActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView(), 0, new ViewGroup.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					M05_MainActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case 1:
					bodyView.removeAllViews();
					bodyView.addView(getLocalActivityManager().startActivity(
							"001",
							new Intent(M05_MainActivity.this,
									B01_RouteActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView(), 0, new ViewGroup.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					M05_MainActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case 2:
					// The map page needs external storage. Without it the tap only shows a toast
					// asking for a memory card, and the body keeps its current page.
					if (FileTool.ExistSDCard()) {
						new Handler().postDelayed(new Runnable() {
							public void run() {								
								bodyView.removeAllViews();
								// Each visit uses the same id ("0070"): with FLAG_ACTIVITY_CLEAR_TOP
								// the local activity manager destroys the earlier map activity and
								// starts a fresh one.
								bodyView.addView(
										getLocalActivityManager()
												.startActivity(
														"00" + zhoubian,
														new Intent(
																M05_MainActivity.this,
																C01_StartMapActivity.class)
																.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
												.getDecorView(), 0,
										new ViewGroup.LayoutParams(
												LayoutParams.FILL_PARENT,
												LayoutParams.FILL_PARENT));
								M05_MainActivity.this
										.overridePendingTransition(
												android.R.anim.fade_in,
												android.R.anim.fade_out);
							}
						}, 1000);

					} else
						T.showLong(getApplicationContext(), "请插入内存卡");
					break;
				case 3:
					bodyView.removeAllViews();
					bodyView.addView(getLocalActivityManager().startActivity(
							"002",
							new Intent(M05_MainActivity.this,
									D01_MoreActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView(), 0, new ViewGroup.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					M05_MainActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				}

			}
		}
		);
	}

		/**
		 * Adds the four buttons in tab order, then picks the first page from the "openWhat" extra,
		 * which defaults to 0. Values outside 0–4 leave the body empty.
		 */
		private void openWhat() {
		// 底部按钮
		ab = (AnimationBottom) this.findViewById(R.id.animationBottom);
		bodyView = (LinearLayout) this.findViewById(R.id.body);
		ab.addButton(R.drawable.nav_3, R.drawable.nav_3_h, "公交");
		ab.addButton(R.drawable.nav_2, R.drawable.nav_2_h, "导乘");
		ab.addButton(R.drawable.nav_1, R.drawable.nav_1_h, "周边");
		ab.addButton(R.drawable.nav_4, R.drawable.nav_4_h, "更多");

		ab.setTextSizeDP(12);
		ab.setTextColor(Color.WHITE);
		
		// openWhat to bar position: 0→0, 1→1, 3→2 and 4→3. Value 2 opens the call-car map,
		// highlighted with an icon that is not one of the four buttons.
		switch (this.getIntent().getIntExtra("openWhat", 0)) {
		case 0:
			ab.setCurrent(R.drawable.nav_3_h);
			bodyView.removeAllViews();
			bodyView.addView(
					getLocalActivityManager()
							.startActivity(
									"000",
									new Intent(M05_MainActivity.this,
											A01_TransitActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
											.putExtra(
													"ChooseWhat",
													this.getIntent()
															.getIntExtra(
																	"ChooseWhat",
																	0))).getDecorView(), 0,
					new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
			ab.change(0);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case 1:
			ab.setCurrent(R.drawable.nav_2_h);
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager().startActivity(
					"001",
					new Intent(M05_MainActivity.this, B01_RouteActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView(), 0, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			ab.change(1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		// Cases 2 and 3 wait 1000 ms before attaching their map page. If there is no SD card, they
		// attach nothing and bodyView stays empty. The highlight is set at once: the bar needs it
		// for its first draw and a tap.
		case 2:
			System.out.println("case 2");
			final Intent intent2 = new Intent(M05_MainActivity.this,
					CallMapActivity.class);
			ab.setCurrent(R.drawable.nav_5_h);
			if (FileTool.ExistSDCard()) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						bodyView.removeAllViews();
						bodyView.addView(getLocalActivityManager().startActivity(
								"0055",
								intent2
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView(), 0, new ViewGroup.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}

				}, 1000);
			}
			break;
		case 3:
			System.out.println("case 3");
			final Intent intent3 = new Intent(M05_MainActivity.this,
					C01_StartMapActivity.class);
			ab.setCurrent(R.drawable.nav_1_h);
			if (FileTool.ExistSDCard()) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						bodyView.removeAllViews();
						bodyView.addView(getLocalActivityManager().startActivity(
								"0044",
								intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView(), 0, new ViewGroup.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
						// Here the bar position is updated only when the delayed page is attached,
						// not at once like the highlight.
						ab.change(2);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}, 1000);
			}
			break;
		case 4:
			ab.setCurrent(R.drawable.nav_4_h);
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager().startActivity(
					"002",
					new Intent(M05_MainActivity.this, D01_MoreActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView(), 0, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			ab.change(3);
			
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus)
			M05_MainActivity.buttonHeight = ab.getHeight();
	}

		/**
		 * Sets up the native map layer from the map folder on external storage, an app name and
		 * the screen density. The shared WorldManager is initialised only once per process, even
		 * if this activity is created again.
		 */
		private void init() {
		// 初始化导航相关
		final String path = Environment.getExternalStorageDirectory().getPath()
				+ "/mapbar/mlwdemo";
		final String appName = "ANavi";
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int dpi = dm.densityDpi;
		NativeEnv.init(this.getApplicationContext(), path, appName, dpi);
		NativeEnv.setSerialNumber(KEY);
		if (!WorldManager.getInstance().isInited()) {
			WorldManager.getInstance().init();
		}

	}

		/**
		 * The handler is created on the UI thread, so messages sent from the polling, ticker and
		 * update threads run there. Codes: 0 ticker tick, 1 next poll, 2 next headline, 3 update
		 * found, 4 news badge.
		 */
		private void setCallBack() {
		// 初始化各类handler
		handler = new Handler() {
			public void handleMessage(Message m) {
				super.handleMessage(m);
				switch (m.what) {
				// Message 0 starts a thread that, after 2 s, posts 2 (show next headline) and 0
				// again. The result is a 2-second ticker that runs until onDestroy clears isRun.
				case 0:
					if (!isRun)
						break;
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
							}
							handler.sendEmptyMessage(2);
							handler.sendEmptyMessage(0);
						}
					}).start();
					break;
				case 1:
					// Continues the polling chain that run started; once isRun is false the chain
					// stops after its current pass.
					if (isRun) {
						new Thread(run).start();
					}
					break;
				case 2:
					try {
						// newsIndex cycles through 0, 1 and 2, so only the first three headlines
						// rotate.
						if (newsIndex == 3) {
							newsIndex = 0;
						}
						// The click opens the headline on screen (news), not info1 at newsIndex - 1:
						// the polling thread may reset newsIndex or replace info1 before the tap.
						final NewsInfo news = info1.get(newsIndex++);
						tv.setText(news.getTitle());
						tv.setClickable(true);
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (info1.size() > newsIndex - 1) {
									// Marks the item read and saves the whole info1 list, so the
									// read flag survives in the "News" file.
									news.setRead(true);
									Gson gson = new Gson();
									Type listType = new TypeToken<LinkedList<NewsInfo>>() {
									}.getType();
									String newsJson = gson.toJson(info1, listType);
									try {
										FileTool.save(M05_MainActivity.this,
												"News", newsJson.toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
									Intent intent = new Intent();
									intent.setClass(M05_MainActivity.this, D030_NewsConActivity.class);
									intent.putExtra("title", news
											.getTitle());
									intent.putExtra("content", news
											.getContent());
									intent.putExtra("time", news
											.getRealeaseTime());
									startActivity(intent);
								}

							}
						});
					} catch (Exception e) {
						// If the list is null or shorter than newsIndex, the headline keeps its old
						// text, stops responding to clicks, and the rotation restarts.
						tv.setClickable(false);
						newsIndex = 0;
					}
					break;
				case 3:
					// The flag is set on every report. The dialog and the "more" badge appear only
					// when TimeJiSuan.isNewDay returns true.
					isHaveNewVersion = true;
					if (TimeJiSuan.isNewDay(getApplicationContext())) {
		            
					dialog();
					ab.setpic(R.drawable.nav_4s,
							R.drawable.nav_4s_h, 3);					
				}
					break;
				case 4:
					ab.setpic(R.drawable.nav_4s,
							R.drawable.nav_4s_h, 3);
					break;
				}
			}
		};
	}
		/**
		 * Shows the update text and the new and current version names. Confirming opens the
		 * update's URL with ACTION_VIEW, so versioninfo must already be parsed.
		 */
		protected void dialog() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	       builder.setMessage(versioninfo.getEditionExp());
	     builder.setTitle(
	                "检测到最新版本:" + versioninfo.getEditionNum()
	                        + "(当前版本:" + versionName + ")");
	       builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
	        @Override
	           public void onClick(DialogInterface dialog, int which) {
	       dialog.dismiss();
	         Uri uri = Uri.parse(versioninfo.getUrlStr());
	         Intent intent = new Intent(Intent.ACTION_VIEW,uri);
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
	/**
	 * Starts the ticker chain; the first headline appears about 2 s after onCreate.
	 */
	private void setScroll() {
		handler.sendEmptyMessage(0);
	}
	/** Ends the headline ticker and the news polling, which otherwise outlive the screen. */
	@Override
	protected void onDestroy() {
		isRun = false;
		super.onDestroy();
	}
	/**
	 * Back opens an exit confirmation. The method returns false for every key, back included.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	if(keyCode==KeyEvent.KEYCODE_BACK)  
	{   
	AlertDialog isExit=new AlertDialog.Builder(this).create();   
	isExit.setTitle("系统提示");
	isExit.setMessage("确定要退出吗");
	// setButton and setButton2 register as BUTTON_POSITIVE and BUTTON_NEGATIVE, the cases the
	// listener below checks.
	isExit.setButton("确定", listener);
	isExit.setButton2("取消", listener);   
	isExit.show();   
	} 
	return false;   
	}
	/**
	 * Confirm sets a flag on the application object, then System.exit ends the whole process
	 * without further lifecycle calls. Cancel only closes the dialog.
	 */
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
    {     
	@Override     
	public void onClick(DialogInterface dialog, int which)
	{       
	switch (which)       
	{       
		case AlertDialog.BUTTON_POSITIVE:
	
			((M00_BMapApiDemoApp) getApplicationContext()).setAllRoute_GOT(true);
			System.exit(0);	
			break;  
			case AlertDialog.BUTTON_NEGATIVE:

					break;
		default:     
			break;     
	 }     
	}     
	};
}
