/*
 * Shows a paged list of submitted suggestions and their replies, and lets the user post a new
 * suggestion. onCreate builds the UI and calls getDate(INIT). getDate shows a spinner and fetches
 * one page on a background thread, parses it with Gson and hands the list to the handler as
 * message INIT, REF or ADD. On the main thread the handler stores that list in listViewList,
 * dismisses the spinner, and either builds the MyListView and its adapter (INIT) or notifies the
 * existing adapter (REF, ADD). Posting a suggestion runs on its own thread and reports back with
 * message 0 or 1.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.SuggestInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class D09_SuggestActivity extends Activity {
	private ImageButton backButton = null;
	private Button submitButton = null;

	private String userSuggestText = null;
	private EditText userSuggest = null;
	private ListView listview = null;
	/**
	 * Created on the main thread, so every list and view update runs there; the background threads
	 * below send it codes 0, 1, INIT, REF, ADD and ERROR.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The new list is stored before any adapter call, so getCount and getView read the
			// current pages; for other codes msg.obj is not a list and listViewList is left as it
			// is.
			if (msg.what == INIT || msg.what == REF || msg.what == ADD) {
				listViewList = (List<SuggestInfo>) msg.obj;
			}
			switch (msg.what) {
			case 0:
				T.showLong(getApplicationContext(), "发送成功");
				userSuggest.setText("");
				break;
			case 1:
				T.showLong(getApplicationContext(), "发送失败");
				break;

			case 10:
				if (dialog != null) {
					dialog.dismiss();
				}
				T.showLong(getApplicationContext(), msg.obj.toString());
				break;
			case 4:
				if (dialog != null) {
					dialog.dismiss();
				}
				myAdapter = new MyListAdapter();
				listview.setAdapter(myAdapter);

				break;
			// The list view, its adapter and its refresh and load-more listeners are set up only
			// here, once the first page has arrived.
			case INIT:
				if (dialog != null) {
					dialog.dismiss();
				}
				// 初始化列表
				initListView();
				// isGoingAdd is true when the last page was full (at least pageSize items), so a
				// full page keeps the load-more footer and a shorter page hides it.
				if (isGoingAdd) {
					listView.onFenyeComplete();
				} else {
					listView.fenYeGone();
				}
				break;
			case REF:
				if (dialog != null) {
					dialog.dismiss();
				}
				// 刷新列表
				listView.fenYeReset();
				listView.onRefreshComplete();
				// 本次分页结束，通知更新列表
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				if (isGoingAdd) {
					listView.onFenyeComplete();
				} else {
					listView.fenYeGone();
				}

				break;
			case ADD:
				if (dialog != null) {
					dialog.dismiss();
				}

				// 本次分页结束，通知更新列表
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				if (isGoingAdd) {
					listView.onFenyeComplete();
				} else {
					listView.fenYeGone();
				}
				break;
			case ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				// 网络异常
				T.showLong(getApplicationContext(), "网络异常");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Raw server reply to the last submit; only the exact text true counts as success.
	 */
	private String jStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initUI();
		getDate(INIT);
	}

	private void initUI() {
		userSuggest = (EditText) findViewById(R.id.suggest_editText2);
		listview = (ListView) findViewById(R.id.listView1);
		initImageButtonUI();
	}

	private void initImageButtonUI() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				D09_SuggestActivity.this.finish();
			}
		});

		submitButton = (Button) findViewById(R.id.suggest_imageButton1);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is kept in a field so the background thread reads the same
				// value; blank input is refused and no request is sent.
				userSuggestText = userSuggest.getText().toString().trim();
				if (userSuggestText.trim().equals("")) {
					T.showLong(getApplicationContext(), "内容不能为空");
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								jStr = HttpHelper
										.getServerGetResult(LocalUrl
												.getSuggestUrl(URLEncoder.encode(userSuggestText, "UTF-8")));
								// Any other reply, including an empty one, sends message 1; an
								// exception is only printed and sends no message, so the user sees
								// no toast then.
								if (jStr.equals("true")) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

		});

	}

	/**
	 * Next page number to request: it starts at 1, goes back to 1 on refresh and moves on by one
	 * each time a request is built.
	 */
	private int pageIndex = 1;
	private boolean isGoingAdd = true;
	private Thread getJson1 = null;

	/**
	 * A page with fewer than 5 items is taken to be the last one.
	 */
	private static final int pageSize = 5;
	private MyListView listView = null;
	private MyListAdapter listAdapter = null;
	private MyListAdapter myAdapter;
	private List<SuggestInfo> listViewList;

	// 完成刷新
	private static final int INIT = 11;
	private static final int REF = 12;
	private static final int ADD = 13;
	private static final int ERROR = 14;

	private ProgressDialog dialog;

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            刷新的方式：初始化、刷新或加载更多
	 */
	private void getDate(final int type) {
		// 刷新下表清0
		if (type == REF) {
			// A refresh restarts at page 1 and turns loading more back on; INIT relies on the
			// field defaults, and ADD keeps the current page count.
			pageIndex = 1;
			isGoingAdd = true;
		}
		// Each request shows a new spinner and stores it in dialog, which the INIT, REF, ADD and
		// ERROR paths dismiss.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取信息..");
		dialog.show();
		getJson1 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					String listStr = HttpHelper.getServerGetResult(LocalUrl
							.getSuggestInfo(pageIndex++));
					Type listType1 = new TypeToken<LinkedList<SuggestInfo>>() {
					}.getType();
					// A malformed reply makes Gson throw, and an empty one gives null, whose size
					// call then throws; either way the catch sends ERROR.
					List<SuggestInfo> infoList = gson.fromJson(listStr, listType1);

					// 本次查询到的列表信息
					// The list to show is built here and set on the UI thread by the handler, so the
					// adapter never sees it change before it is notified.
					List<SuggestInfo> shown;
					if (type == ADD) {
						// ADD appends to a copy of the list built by an earlier INIT or REF; if none
						// has completed, listViewList is null and this lands in the ERROR path.
						shown = new ArrayList<SuggestInfo>(listViewList);
						shown.addAll(infoList);
					} else {
						shown = infoList;
					}
					// Example: with pageSize 5, a page of 5 items keeps isGoingAdd true, while a
					// page of 3 sets it false and the handler hides the footer.
					isGoingAdd = infoList.size() >= pageSize ? true : false;
					// The request type becomes the message code, so the handler knows whether to
					// build, refresh or extend the list.
					handler.obtainMessage(type, shown).sendToTarget();
				} catch (Exception e) {
					// Every failure, from the network or from parsing, reaches the user only as
					// the general ERROR toast.
					handler.sendEmptyMessage(ERROR);
				}

			}
		});
		if (!getJson1.isAlive()) {
			getJson1.start();

		}
	}

	/**
	 * 初始化listView
	 */
	private void initListView() {
		// The paged list is this MyListView, found under a different id from the plain ListView
		// held in listview.
		listView = (MyListView) findViewById(R.id.listview);
		// 创建适配器对象
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
		// Pulling down reloads from page 1, and tapping the last item fetches the next page and
		// appends it.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 执行刷新方法
				getDate(REF);
			}
		});
		listView.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			@Override
			public void onRefresh() {
				// 尾部按钮点击方法，获取更多数据
				getDate(ADD);

			}

		});
	}

	/**
	 * 列表适配器
	 */

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, before the first page has loaded, counts as empty.
			return listViewList != null ? listViewList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read listViewList directly by position, so getItem and getItemId just return
			// the position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_suggest, null);

				holder.IDText = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.ContentText = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.Num = (TextView) convertView.findViewById(R.id.textView3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 渲染页面
			if (listViewList != null && listViewList.size() != 0) {
				// Rows are numbered from 1, so position 0 shows 1.
				holder.Num.setText((position + 1) + ".");
				holder.IDText.setText("留言内容:"
						+ listViewList.get(position).getQuescontent());

				// A suggestion not answered yet has no reply content and shows an empty reply.
				holder.ContentText.setText("留言回复:"
						+ (listViewList.get(position).getAnswcontent() == null ? ""
								: listViewList.get(position).getAnswcontent()));
			}
			// The click sends this row's question, answer and both dates to the detail screen;
			// because position is final, each listener keeps its own row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(D09_SuggestActivity.this,
							D090_SuggestConActivity.class);
					intent.putExtra("Quescontent", listViewList.get(position)
							.getQuescontent());
					intent.putExtra("QuesDate", listViewList.get(position)
							.getQuesDate());
					intent.putExtra("Answcontent", listViewList.get(position)
							.getAnswcontent());
					intent.putExtra("AnswDate", listViewList.get(position)
							.getAnswDate());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the three text views of one row so they are looked up once.
	 */
	public final class ViewHolder {
		public TextView IDText;
		public TextView ContentText;
		public TextView Num;
	}
}
