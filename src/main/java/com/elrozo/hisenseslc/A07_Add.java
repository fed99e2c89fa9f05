/*
 * Lets the user set up or cancel an arrival reminder run by MessageService. The alert-mode spinner
 * saves voice and vibrate flags in two preference files, and the advance spinner picks how many
 * stations ahead to alert. At creation, isServiceRunning decides whether the start or the stop
 * button shows. Start sends the chosen options plus the route and station extras of the launching
 * intent to the service, and stores the names in application state. Stop asks for confirmation in
 * a dialog, then stops the service.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.service.MessageService;
import com.example.tools.T;

import java.util.List;

public class A07_Add extends Activity implements View.OnClickListener{

	private Spinner modeSpinner,advanceSpinner;
	private EditText afterEditText,busIdEditText;
	private Button stopButton,cancelButton,startButton;
	/**
	 * Labels for the alert-mode spinner: ring only, vibrate only, ring plus vibrate, no alert.
	 * Positions 0 to 3 are the cases handled in setListener and restored in setAdapter.
	 */
	private String[] str_sp1 = new String[] { "仅响铃", "仅震动","响铃+震动","不提醒"};
	/**
	 * Labels for the advance spinner. The selected position, from 0 for the station itself up to 5
	 * stations ahead, is sent to the service as AdvanceNum.
	 */
	private String[] str_sp2 = new String[] { "本站提醒", "提前1站提醒","提前2站提醒","提前3站提醒","提前4站提醒","提前5站提醒"};
	
	/**
	 * The voice and vibrate flags live in two separate preference files, each holding one boolean
	 * under the same name as its file.
	 */
	private SharedPreferences sharedPreferences_voice;
	private SharedPreferences sharedPreferences_shock;
	private SharedPreferences.Editor voiceEditor;
	private SharedPreferences.Editor shockEditor;
	private M00_BMapApiDemoApp appState;
	private Intent intent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题栏
		setContentView(R.layout.add);
		sharedPreferences_voice = getSharedPreferences("isVoiceOP", android.content.Context.MODE_PRIVATE);
		sharedPreferences_shock = getSharedPreferences("isShockOP", android.content.Context.MODE_PRIVATE);
		// The editors are created once and reused by every spinner selection, which commits both
		// of them.
		voiceEditor = sharedPreferences_voice.edit();
		shockEditor = sharedPreferences_shock.edit();
		
		// initUI must run first because setListener and setAdapter use the spinners it looks up;
		// appState is assigned last but is only read in click handlers.
		initUI();
		setListener();
		setAdapter();
		appState = (M00_BMapApiDemoApp) getApplicationContext();
	}
	
	private void setListener() {
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps a position to the two flags; for example, position 2 sets both true. Any
				// other position leaves the editors unchanged, but both are still committed.
				switch (position) {
				case 0:
					voiceEditor.putBoolean("isVoiceOP", true);
					shockEditor.putBoolean("isShockOP", false);
					break;
				case 1:
					voiceEditor.putBoolean("isVoiceOP", false);
					shockEditor.putBoolean("isShockOP", true);			
					break;
				case 2:
					voiceEditor.putBoolean("isVoiceOP", true);
					shockEditor.putBoolean("isShockOP", true);
					break;
				case 3:
					voiceEditor.putBoolean("isVoiceOP", false);
					shockEditor.putBoolean("isShockOP", false);
					break;

				default:
					break;
				}
				voiceEditor.commit();
				shockEditor.commit();
			}
			

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void setAdapter() {

		modeSpinner.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(A07_Add.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				TextView tv = new TextView(A07_Add.this);

				tv.setText(str_sp1[position]);
				tv.setTextSize(17);
				tv.setPadding(10, 10, 5, 10);
				ll.addView(tv);

				tv.setTextColor(Color.BLACK);

				return ll;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public int getCount() {

				// Must match the length of str_sp1, since getView indexes that array by position.
				return 4;
			}
		});

		// Restores the spinner from the saved flags using the inverse of the setListener mapping:
		// both true gives 2, both false gives 3, and otherwise the one true flag picks 0 or 1.
		// With nothing saved, both read false, so the default is 3.
		if(sharedPreferences_voice.getBoolean("isVoiceOP", false)&&sharedPreferences_shock.getBoolean("isShockOP", false)){
			modeSpinner.setSelection(2);
		}else if(!sharedPreferences_voice.getBoolean("isVoiceOP", false)&&!sharedPreferences_shock.getBoolean("isShockOP", false)){
			modeSpinner.setSelection(3);
		}else if(sharedPreferences_voice.getBoolean("isVoiceOP", false)){
			modeSpinner.setSelection(0);
		}else if(sharedPreferences_shock.getBoolean("isShockOP", false)){
			modeSpinner.setSelection(1);
		}
		
		advanceSpinner.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(A07_Add.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				TextView tv = new TextView(A07_Add.this);

				tv.setText(str_sp2[position]);
				tv.setTextSize(17);
				tv.setPadding(10, 10, 5, 10);
				
				tv.setTextColor(Color.BLACK);
				
				ll.addView(tv);

				return ll;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public int getCount() {

				// Matches the six labels in str_sp2.
				return 6;
			}
		});
	}

	private void initUI() {
		modeSpinner = (Spinner)findViewById(R.id.spinner1);
		advanceSpinner = (Spinner)findViewById(R.id.spinner2);
		afterEditText = (EditText)findViewById(R.id.editText1);
		busIdEditText = (EditText)findViewById(R.id.editText2);
		
		stopButton = (Button)findViewById(R.id.button1);
		startButton = (Button)findViewById(R.id.button2);
		
		// Shows only the stop button when MessageService is already running, and only the start
		// button otherwise. Both buttons get the listener, so onClick can handle either.
		if(isServiceRunning(this, "com.example.service.MessageService")){
			stopButton.setVisibility(View.VISIBLE);
			stopButton.setOnClickListener(this);
			startButton.setVisibility(View.GONE);
			startButton.setOnClickListener(this);
			
		}else{
			stopButton.setVisibility(View.GONE);
			stopButton.setOnClickListener(this);
			startButton.setVisibility(View.VISIBLE);
			startButton.setOnClickListener(this);
		}
		
		

		cancelButton = (Button)findViewById(R.id.button3);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Asks before stopping; the message names the route and station stored in appState
			// when the reminder was started. The service is stopped only in listener.
			android.app.AlertDialog isExit =new android.app.AlertDialog.Builder(A07_Add.this).create();   
			// 设置对话框   
			isExit.setTitle("系统提示");   
			isExit.setMessage("确定要取消“"+appState.getRouteNameInService()+","+appState.getStationNameInService()+"”的提醒？");   
			// 添加选择按钮并注册监听   
			isExit.setButton("确定",listener);   
			isExit.setButton2("取消", listener);   
			// 显示对话框   
			isExit.show();   
			break;
		case R.id.button2:
			
			intent = new Intent(getApplicationContext(), MessageService.class);
			// The spinner position also serves as the number of stations ahead.
			intent.putExtra("AdvanceNum", advanceSpinner.getSelectedItemPosition());
			// An empty delay field sends 0 instead of the empty text.
			intent.putExtra("After", (afterEditText.getText().toString() !=null && !afterEditText.getText().toString().equals("") ) ? afterEditText.getText().toString():0);
			intent.putExtra("BusID", busIdEditText.getText().toString());
			// Route and station values are passed on unchanged from the intent that opened this
			// screen.
			intent.putExtra("RouteID", getIntent().getStringExtra("RouteID"));
			intent.putExtra("RouteName", getIntent().getStringExtra("RouteName"));
			intent.putExtra("StationName", getIntent().getStringExtra("StationName"));
			intent.putExtra("StationID", getIntent().getStringExtra("StationID"));
			startService(intent);
			T.showLong(getApplicationContext(), "提醒已打开");
			// Kept in application state so a later visit can name them in the stop confirmation.
			appState.setRouteNameInService(getIntent().getStringExtra("RouteName"));
			appState.setStationNameInService(getIntent().getStringExtra("StationName"));
			finish();
			break;
		case R.id.button3:
			finish();
			break;

		default:
			break;
		}

	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {   
		public void onClick(DialogInterface dialog, int which) {   
			switch (which){   
			// Only the positive button stops the service; the negative button just lets the dialog
			// close.
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮  
				
			try {
				//关闭service
				Intent intent = new Intent(A07_Add.this, MessageService.class);
				stopService(intent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			T.showLong(getApplicationContext(),"已关闭到站提醒！");
			
			
				
				
				break;   
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框  
				break;   
			default:   
				break;   
			}   
		}   
	};   
	
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 30 running services reported by the system, matching the exact class
		// name; an empty list returns false at once.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
