/*
 * Shows a paged list of lost-item records fetched from the server. onCreate builds handler, and
 * then doHttpGet posts a spinner message and fetches page pageIndex on a worker thread. The worker
 * leaves the raw reply in jsonStr and sends INIT on the first load or ADD_NEW afterwards; handler
 * parses it on the main thread and appends to lostList. The adapter reveals at most size rows, and
 * the list's load-more tap either reveals rows that are already loaded or fetches another page.
 * lostList, jsonStr, size and pageIndex are read and written from both worker and main threads.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.info.LostInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView1;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class D02_LostActivity extends Activity {

	private MyListViewAdapter myadapter;
	private static final int INIT = 0;
	private static final int ADD = 1;
	private static final int REF = 2;
	private static final int showDialog = 3;
	private static final int ADD_NEW = 4;

	/**
	 * Page number for the next request; the worker reads it and then increments it, so the first
	 * request asks for page 1.
	 */
	private int pageIndex = 1;
	private String jsonStr = "";
	private Handler handler = null;
	private ImageButton back;
	private ProgressDialog dialog = null;
	private List<LostInfo> lostList = new ArrayList<LostInfo>();
	private MyListView1 listView = null;
	/**
	 * How many loaded rows the adapter reveals; it starts at 5 and grows by 5 with each load-more
	 * tap.
	 */
	private int size = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost);
		// handler must exist before doHttpGet runs, because doHttpGet sends to it at once.
		initCallBack();
		doHttpGet();
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				D02_LostActivity.this.finish();
			}
		});
	}

	// 异步访问网络
	private void doHttpGet() {
		// Going through handler builds the spinner on the main thread even when the load-more
		// worker calls this; the message is queued before the fetch thread starts, so the spinner
		// exists by the time INIT or ADD_NEW dismisses it.
		handler.sendEmptyMessage(showDialog);
		new Thread(new Runnable() {
			public void run() {
				jsonStr = HttpHelper.getServerGetResult(LocalUrl
						.getLostUrl(pageIndex++));
				// An empty list marks the first load, which also has to build the list view and
				// adapter; later loads only append.
				if(lostList.size()==0){
					handler.sendEmptyMessage(INIT);
				}else{
					handler.sendEmptyMessage(ADD_NEW);
				}
				
			}

		}).start();
	}

	private void initCallBack() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					try {
						// The spinner closes before parsing, so it goes away even when the reply
						// cannot be parsed; any such failure shows the toast and leaves the list
						// view unbuilt.
						dialog.dismiss();
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<LostInfo>>() {
						}.getType();
						List<LostInfo> lostList_new = gson
								.fromJson(jsonStr, listType);
						lostList.addAll(lostList_new);
						initListView(0);
					} catch (Exception e) {
						T.showLong(getApplicationContext(), "网络请求失败");
					}
					break;
				// Rows already loaded cover the larger size, so only the footer progress is hidden
				// and the adapter is redrawn.
				case ADD:
					listView.showAddBtnPro(false);
					myadapter.notifyDataSetChanged();
					break;
				case REF:// 假使是刷新
					myadapter.notifyDataSetChanged();
					listView.onRefreshComplete(); // 刷新完成后调用此方法标识刷新结束
					break;
				case showDialog:// 显示对话框
					dialog = new ProgressDialog(D02_LostActivity.this);
					// 设置ProgressDialog 的进度条风格
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// 设置ProgressDialog 提示信息
					dialog.setMessage("正在获取数据");
					dialog.show();
					break;

				case ADD_NEW:
					List<LostInfo> lostList_new = new LinkedList<LostInfo>();
					dialog.dismiss();
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<LostInfo>>() {
					}.getType();
					try {
						lostList_new = gson.fromJson(jsonStr, listType);
					} catch (Exception e) {
						// As in INIT, a reply that is not a list is reported; the footer then goes, as
						// at the last page.
						T.showLong(getApplicationContext(), "网络请求失败");
					}
					// A null or empty page is taken as the end of the data, and the load-more
					// footer is hidden; for example, size 15 with 10 items loaded and an empty
					// reply leaves 10 rows shown.
					if (lostList_new == null || lostList_new.size() == 0) {
						listView.showAddBtnPro(false);
						listView.showAddBtn(false);
						myadapter.notifyDataSetChanged();
					} else {
						lostList.addAll(lostList_new);
						listView.showAddBtnPro(false);
						myadapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// 初始化组件
	private void initListView(int Type) {

		listView = (MyListView1) findViewById(R.id.myListView1);
		myadapter = new MyListViewAdapter();// 初始化适配器
		listView.setAdapter(myadapter);
		// Each tap waits 1 s on a worker, adds 5 to size and then compares. With 10 items loaded
		// and size going from 5 to 10, 10 >= 10, so ADD just reveals rows. The next tap makes size
		// 15; 10 < 15, so doHttpGet fetches the next page.
		listView.setAddClick(new MyListView1.AddClick() {

			@Override
			public void getAdd() {// 加载更多
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 在其中访问网络就行
						size = size + 5;
						if (lostList.size() >= size) {
							handler.sendEmptyMessage(ADD);
						} else {
							doHttpGet();
						}

					}
				}).start();

			}
		});

	}

	class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (lostList != null && lostList.size() != 0) {
				// never report more rows than there are loaded items
				count = Math.min(size, lostList.size());
			} else {
				// With nothing loaded, the load-more footer is hidden and zero rows are reported.
				listView.showAddBtn(false);
			}
			return count;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so the view lookups run only once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_lost_list, null);
				holder.RouteName_TextView = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.GoodsName_TextView = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.LostTime_TextView = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.GoodsMemo_TextView = (TextView) convertView
						.findViewById(R.id.textView4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (lostList != null && lostList.size() > 0) {
				holder.RouteName_TextView.setText("线路:"
						+ lostList.get(position).getRouteName());
				holder.GoodsName_TextView.setText("物品:"
						+ lostList.get(position).getGoodsName() + "\t"
						+ lostList.get(position).getContactPerson());
				String lostTime = lostList.get(position).getLostTime()
						.toString();
				holder.LostTime_TextView.setText("日期:" + lostTime);
				// The listener is set again on every bind, so a recycled row opens the record now
				// at its position, not the one it first showed.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(D02_LostActivity.this,
								D020_LostConActivity.class);
						// Each extra carries its own label prefix, and the detail screen joins
						// them as given.
						intent.putExtra("RouteName",
								"拾取线路：" + lostList.get(position).getRouteName());
						intent.putExtra("LostTime",
								"拾取日期：" + lostList.get(position).getLostTime());
						intent.putExtra("GoodsName",
								"物品名称：" + lostList.get(position).getGoodsName());
						intent.putExtra(
								"GoodsDescribe",
								"物品描述：" + lostList.get(position).getGoodsDescribe());
						intent.putExtra("ContactPerson",
								"拾取人：" + lostList.get(position).getContactPerson());
						intent.putExtra("Telephone",
								"联系方式：" + lostList.get(position).getTelephone());
						intent.putExtra("AddressInfo",
								"联系地址：" + lostList.get(position).getAddressInfo());
						D02_LostActivity.this.startActivity(intent);
					}
				});
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView RouteName_TextView;
		public TextView GoodsName_TextView;
		public TextView LostTime_TextView;
		public TextView GoodsMemo_TextView;

	}

}
