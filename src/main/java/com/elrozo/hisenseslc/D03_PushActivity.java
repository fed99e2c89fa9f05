/*
 * Shows the locally stored push news as a list. onCreate builds the views and the Handler, then
 * starts a background thread that reads the "News" file, parses it with Gson into a LinkedList of
 * NewsInfo, and posts INIT or ERROR back to the Handler. INIT installs the adapter; ERROR leaves
 * the list empty. Tapping an item marks it read, rewrites the whole list to the same file and
 * opens the detail screen; onResume repaints so the title colours change.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.info.NewsInfo;
import com.example.tools.FileTool;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class D03_PushActivity extends Activity{
	private MyListView listview;
	private ImageButton back;
	private MyListAdapter adapter;

	/**
	 * Created in initCallBack without a Looper argument during onCreate, so it is bound to the
	 * main thread and handleMessage runs there even when the loader thread sends.
	 */
	private Handler handler;
	private static final int INIT = 1;
	private static final int ERROR = 3;

	/**
	 * Written by the loader thread and read by the adapter and click handlers; it stays null until
	 * a parse succeeds.
	 */
	LinkedList<NewsInfo> info ;
	Intent intent;
	/**
	 * Set by the loader thread and reused by the click handler to serialize the list back with the
	 * same generic type.
	 */
	Type listType1;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push);
		initUI();
		// initCallBack must run before getJStr, because the loader thread sends to handler as soon
		// as it finishes.
		initCallBack();
		getJStr();
		// The new-news flag is cleared at once, whether or not the file later loads, since loading
		// happens asynchronously.
		SharedPreferences sp=getSharedPreferences("News", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed=sp.edit();
        ed.putBoolean("hasNew", false);
        ed.commit();

	}

	private void getJStr()
	{
		new Thread(new Runnable()
		{
			public void run() {
				try
				{
					String s = FileTool.read(D03_PushActivity.this, "News");
					Gson gson1 = new Gson();
					listType1 =  new TypeToken<LinkedList<NewsInfo>>() {}.getType();
					// A result of "error" or an empty string counts as no data and is reported as
					// ERROR before Gson is called.
					if(s.equals("error")||s.equals(""))
					{
						handler.sendEmptyMessage(ERROR);
						return;
					}
					info = gson1.fromJson(s.toString(), listType1);
					Log.v("json", s);
					handler.sendEmptyMessage(INIT);
				}
				catch (Exception e)
				{
					// Any failure, including a Gson parse error, ends in the same ERROR message.
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();

	}

	private void initCallBack()
	{
		handler = new Handler(){
			public void handleMessage(android.os.Message msg)
			{
				switch(msg.what)
				{
				case INIT:
					initListView();
					break ;
				case ERROR:
					T.showLong(getApplicationContext(), "网络出错了！") ;
					break ;
				}
				super.handleMessage(msg);
			}
		};
	}
	protected void initListView() {

		// A new adapter is set only after INIT, so getView never runs before info is filled.
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Only refreshes when the adapter already matches the list size, so read colours update
		// after returning from the detail screen. The file may be parsed before INIT has made the
		// adapter.
		if(info==null||info.size()==0||adapter==null||adapter.getCount()!=info.size())
		{

		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	private void initUI() {
		listview=(MyListView)findViewById(R.id.myListView1);
		back=(ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				D03_PushActivity.this.finish();
			}

		});
	}

	class MyListAdapter extends BaseAdapter
	{


		@Override
		public int getCount() {
			// Returns 0 while info is null, so an adapter made before loading shows nothing
			// instead of failing.
			return  info!=null?info.size():0;

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null)
			{
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.item_push,null);
				holder.IDText = (TextView)convertView.findViewById(R.id.textView1);
				holder.ContentText = (TextView)convertView.findViewById(R.id.textView2);
				holder.TimeText = (TextView)convertView.findViewById(R.id.textView3);
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder)convertView.getTag();

			}
			if(info!=null&&info.size()!=0){
			// Read items show a black title and unread items a red one.
			if(info.get(position).isRead())

				holder.IDText.setTextColor(Color.BLACK);
			else
				holder.IDText.setTextColor(Color.RED);
			holder.IDText.setText(info.get(position).getTitle());
			holder.ContentText.setText(info.get(position).getContent().toString());
			// Keeps the first ten characters of the release time, so that string must be at least
			// ten characters long.
			holder.TimeText.setText(info.get(position).getRealeaseTime().toString().substring(0,10));
			}
			// The listener is set again on every call because a recycled view would otherwise keep
			// the position it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 标记为已读并写回本地文件
					info.get(position).setRead(true);
					Gson gson = new Gson();
					// The whole list is serialized, not just this item, so the file stays a full
					// list that getJStr can parse next time.
					String newsJson = gson.toJson(info, listType1);
					Log.v("json", newsJson);
					try
					{
					// A save failure is only printed; the item stays marked read in memory and the
					// detail screen still opens.
					FileTool.save(D03_PushActivity.this, "News",newsJson.toString());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// The detail screen gets the title, the content and the same ten-character
					// date shown in the row.
					intent = new Intent();
					intent.setClass(D03_PushActivity.this, D030_NewsConActivity.class);
					intent.putExtra("title",info.get(position).getTitle());
					intent.putExtra("content",info.get(position).getContent() );
					intent.putExtra("time",info.get(position).getRealeaseTime().substring(0,10));
					startActivity(intent);
				}

			});
			return convertView;
		}


	}



	public final class ViewHolder{
		public TextView IDText;
		public TextView ContentText;
		public TextView TimeText;
	}
}
