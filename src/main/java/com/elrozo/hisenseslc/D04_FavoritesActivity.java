/*
 * Shows saved favourites in one list view with two tabs: route plans from the "route_plan" table
 * and bus stations from the "FavouriteRouteStation1" table, both read through RWDBtool. The tab
 * buttons reload their table, set choseWhatButton and call initListView, which installs the
 * matching adapter. Both adapters list entries newest first by indexing from the end of the list.
 * A tap opens a detail screen, and a long press asks for confirmation, deletes the entry, reloads
 * the table and rebuilds the adapter.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.info.RoutePlanInfoSQL;
import com.example.info.RouteStationSQL;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;

import java.util.ArrayList;

public class D04_FavoritesActivity extends Activity{
	private MyListView listView = null;
	/**
	 * Loaded in onCreate and again on each tab 1 press or deletion, so it must not be null when
	 * PlanListAdapter counts it.
	 */
	private ArrayList<RoutePlanInfoSQL> routePlanList =null;
	/**
	 * Stays null until tab 2 is pressed; XianLuListAdapter is only created after that press has
	 * loaded it.
	 */
	private ArrayList<RouteStationSQL> historyList= null;
	private PlanListAdapter planAdapter;
	private XianLuListAdapter xianluAdapter;
	private Intent intent;
	private ImageButton back;
	private Button bt1,bt2;
	private int choseWhatButton=1;//1为线路方案收藏，2为公交站点收藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favorites);
		// Only route plans are loaded at start, because tab 1 is the default value of
		// choseWhatButton.
		routePlanList = RWDBtool.readDB_PoutePlanSQL(this,"route_plan");
		initUI();
		initListView();
	}
	private void initUI() {
		listView =(MyListView)findViewById(R.id.listview) ;
		back = (ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				D04_FavoritesActivity.this.finish();
			}

		});
		bt1 = (Button)findViewById(R.id.xianlu);
		bt1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Reloads on every tab press, so the list reflects the table at that moment.
				routePlanList = RWDBtool.readDB_PoutePlanSQL(D04_FavoritesActivity.this,"route_plan");
				choseWhatButton=1;
				// The selected tab gets the tab_s background and black text, the other gets tab_n
				// and white text.
				bt1.setBackgroundResource(R.drawable.tab_s);
				bt2.setBackgroundResource(R.drawable.tab_n);
				bt1.setTextColor(Color.BLACK);
				bt2.setTextColor(Color.WHITE);
				initListView();

			}
		});
		bt2 = (Button)findViewById(R.id.gongjiao);
		bt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				historyList = RWDBtool.readDB_RouteStationSQL(D04_FavoritesActivity.this,"FavouriteRouteStation1");
				choseWhatButton=2;
				bt1.setBackgroundResource(R.drawable.tab_n);
				bt2.setBackgroundResource(R.drawable.tab_s);

				bt1.setTextColor(Color.WHITE);
				bt2.setTextColor(Color.BLACK);
				initListView();
			}

		});
	}
	private void initListView()
	{
		// Any value other than 1 or 2 installs no adapter, leaving the current one in place.
		switch (choseWhatButton)
		{
			case(1):
				// A fresh adapter is set each time, so the list view reads whichever list field is
				// current.
				planAdapter = new PlanListAdapter();
				listView.setAdapter(planAdapter);
				planAdapter.notifyDataSetChanged();
				break;
			case (2):
				xianluAdapter = new XianLuListAdapter();
				listView.setAdapter(xianluAdapter);
				xianluAdapter.notifyDataSetChanged();
				break;
		}


	}

	class PlanListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// Equals routePlanList.size() in both branches; an empty table gives an empty list.
			return routePlanList.size()==0?0:routePlanList.size();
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
				convertView = getLayoutInflater().inflate(R.layout.sql_item,null);
				holder.nameTextView1 = (TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// 倒序显示，最新收藏在最前
			holder.nameTextView1.setText(routePlanList.get(routePlanList.size()-position-1).getPlanMemo());
			// The row's position maps to index size-1-position: with 5 plans, position 0 reads
			// index 4 and position 4 reads index 0; the tap and long-press handlers use the same
			// mapping.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					intent = new Intent();
					intent.setClass(D04_FavoritesActivity.this, B04_RoutePlanActivity.class);
					intent.putExtra("ChoseI",routePlanList.get(routePlanList.size()-1-position).getI());
					intent.putExtra("FileName",routePlanList.get(routePlanList.size()-1-position).getFileName().toString());
					// The file name is split on underscores; parts 1 to 4 become the start name,
					// start position, stop name and stop position, and part 0 is not passed on.
					// For "a_S_p_T_q" the start name is "S" and the stop position is "q", so the
					// name must have at least five parts.
					String[] ss=routePlanList.get(routePlanList.size()-1-position).getFileName().toString().split("_");
					intent.putExtra("StartPoiName", ss[1]);
					intent.putExtra("StartPoiPosition",ss[2]);
					intent.putExtra("StopPoiName", ss[3]);
					intent.putExtra("StopPoiPosition",ss[4]);
					startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The first button deletes and the second only closes the dialog.
					AlertDialog isExit = new AlertDialog.Builder(D04_FavoritesActivity.this).create();
					isExit.setTitle("系统提示");
					isExit.setMessage("确定要删除\""+routePlanList.get(routePlanList.size()-position-1).getPlanMemo()+"\"吗?");
					isExit.setButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RWDBtool.del_repeat(D04_FavoritesActivity.this,"route_plan",
									Integer.valueOf(routePlanList.get(routePlanList.size()-1-position).getI()),
									routePlanList.get(routePlanList.size()-1-position).getFileName().toString(),
									routePlanList.get(routePlanList.size()-1-position).getPlanMemo().toString());
							// Reloading after the delete keeps positions in line with the table
							// before the adapter is rebuilt.
							routePlanList = RWDBtool.readDB_PoutePlanSQL(D04_FavoritesActivity.this,"route_plan");
							initListView();
						}

					});
					isExit.setButton2("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
					isExit.show();
					// Returning true consumes the long press, so the click listener does not also
					// open the plan.
					return true;
				}
			});
			return convertView;
		}


	}
	/**
	 * Shared by both adapters, which inflate the same sql_item layout with one text view.
	 */
	public final class ViewHolder{
		public TextView nameTextView1;
	}
	class XianLuListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return historyList.size()==0?0:historyList.size();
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
				convertView = getLayoutInflater().inflate(R.layout.sql_item,null);
				holder.nameTextView1 = (TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// A row shows route name, name and station name, separated by two spaces.
			holder.nameTextView1.setText(historyList.get(historyList.size()-1-position).getRouteName().toString()+"  "
										+historyList.get(historyList.size()-1-position).getName().toString()+"  "
										+historyList.get(historyList.size()-1-position).getStationName().toString());
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					intent = new Intent();
					intent.setClass(D04_FavoritesActivity.this, A02_StationList1Activity.class);
					// The route ID is turned into a string for the station list screen, which also
					// gets the station ID.
					intent.putExtra("RouteID",String.valueOf(historyList.get(historyList.size()
							-1-position).getRouteID()));
					intent.putExtra("StationID", historyList.get(historyList.size()-1-position).getStationID().toString());
					startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog isExit = new AlertDialog.Builder(D04_FavoritesActivity.this).create();
					isExit.setTitle("系统提示");
					isExit.setMessage("确定要删除\""+historyList.get(historyList.size()-1-position).getName()+"\"吗?");
					isExit.setButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The station's name, route ID as an Integer and station ID go to
							// RWDBtool.del_repeat for the FavouriteRouteStation1 table. The
							// argument order differs from the route plan call.
							RWDBtool.del_repeat(D04_FavoritesActivity.this,"FavouriteRouteStation1",
									historyList.get(historyList.size()
											-1-position).getName(),
											Integer.valueOf(historyList.get(historyList.size()
													-1-position).getRouteID()),
													historyList.get(historyList.size()
															-1-position).getStationID());
							historyList = RWDBtool.readDB_RouteStationSQL(D04_FavoritesActivity.this,"FavouriteRouteStation1");
							initListView();
						}

					});
					isExit.setButton2("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
					isExit.show();
					return true;
				}
			});
			return convertView;
		}
	}

}
