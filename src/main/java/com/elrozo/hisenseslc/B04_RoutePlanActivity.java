/*
 * Shows public-transit plans between a start and a stop place, which must arrive as the four
 * required Intent extras. onCreate reads the extras and wires the buttons in initUI, builds the
 * UI-thread Handler, then calls getDate. getDate loads an XML Document on a worker thread, either
 * from the network or from a saved file, and posts INIT. The handler parses that Document into the
 * static result, and setAdapter binds it to an expandable list. Each plan is a group; its children
 * alternate walking and riding steps and end with a row holding the map and save buttons. The
 * three mode buttons repeat the same fetch, parse and bind cycle with a different query type.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.info.tubar.item;
import com.example.info.tubar.result;
import com.example.info.tubar.walk;
import com.example.tools.FileTool;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.example.tools.XMLHelper;

import org.jdom.Document;

/**
 * 该界面用于显示起点到终点的换乘方案，
 * 可切换三种查询方式：subway、nonstop、shortWalk
 * */

public class B04_RoutePlanActivity extends Activity {
	/**
	 * Replaced on every successful INIT; the adapter reads it on each bind rather than copying it,
	 * so group and child counts always reflect the latest parsed plan set.
	 */
	public static result result;
	//三种交通方案
	private Button bt1, bt2, bt3;
		//方案布局控件
		private LinearLayout l1;
		
	//地名控件
	private TextView startPoi,stopPoi;
	
	//须通过Intent获取的变量值
	private String StartName,StartPosition,StopName,StopPosition;
	//公交方案
	ExpandableListView listView;
	private ExpandableListAdapter adapter;
	//XML方案
	private Document doc;
	private Intent intent;
	//异步处理消息机制
	private Handler handler;
	//进度框
	private ProgressDialog dialog;
	
	//布局
	private ImageButton back;
	
	//读XML参数1 回调
	private final static int INIT = 0;
	//读XML参数2 回调
	private final static int NULL_PLAN = 1;
	//读XML参数3 回调
	private final static int ERROR = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_plan);
		
		initUI();
		initCallBack();
		
		//指定要展开的方案序号
		if (getIntent().getIntExtra("ChoseI", 10000)!=10000) {
			ChoseI= getIntent().getIntExtra("ChoseI", 10000);
		}
		
		getDate("subway");
	}
	
	//“根据Url得到Document”回调
	private void initCallBack() {
		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may touch the dialog and the list that the worker thread must not.
		handler=new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case INIT:
					// A null document means the fetch or file read failed, so only a toast is
					// shown and the old list stays.
					if (doc!=null) {
						result=XMLHelper.getBusBigCity(doc);
						if (result!=null) {
							setAdapter();
						}else {
							// The NULL_PLAN case runs as a later message, after this case has
							// already dismissed the dialog at the break.
							handler.sendEmptyMessage(NULL_PLAN);
						}
					}else {
						T.showLong(getApplicationContext(), "网络异常！");
					}
					dialog.dismiss();
					break;
				case NULL_PLAN:
					dialog.dismiss();
					T.showLong(getApplicationContext(),"暂无换乘方案！");
					break;
				case ERROR:
					dialog.dismiss();
					T.showLong(getApplicationContext(), "网络异常！");
					break;
				}
			};
		};
	}	
	
	//根据Url得到Document
	private void getDate(final String type) {
		// A fresh dialog is created per fetch and stored in the field, and the handler dismisses
		// whatever the field holds when the message arrives.
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取数据..");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With a "FileName" extra the plan is read from a saved file instead of the
				// network, which is how favorites saved below are reopened; the extra is then
				// dropped, so a mode button plans that mode over the network.
				if (getIntent().getStringExtra("FileName")==null) {
					Log.v("kaishi", "开始读网");
					// The query URL is built from the two positions (not the names) plus the mode
					// string subway, nonstop or shortWalk.
					doc=XMLHelper.getDocument(LocalUrl.getMapBarRoutePlanUrl(StartPosition, StopPosition, type));
					Log.v("kaishi", "读网结束"+LocalUrl.getMapBarRoutePlanUrl(StartPosition, StopPosition, type));
				}else {
					doc=XMLHelper.getDocument1(B04_RoutePlanActivity.this, getIntent().getStringExtra("FileName").toString());
					getIntent().removeExtra("FileName");
				}
				// Posted unconditionally so the dialog is always dismissed, whether or not a
				// document was obtained.
				handler.sendEmptyMessage(INIT);
			};
		}).start();
	}
	//加adapter
	private void setAdapter() {
		adapter=new ExpandableListAdapter() {
			
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				
			}
			
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				
			}
			
			@Override
			public void onGroupExpanded(int groupPosition) {
				
			}
			
			@Override
			public void onGroupCollapsed(int groupPosition) {
				
			}
			
			@Override
			public boolean isEmpty() {
				return false;
			}
			
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}
			
			@Override
			public boolean hasStableIds() {
				return false;
			}
			
			//绑定Group数据
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView==null) {
					holder=new ViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.route_plan_group_item, null);
					holder.planNum=(TextView) convertView.findViewById(R.id.plan_num);
					holder.planRouteInfo=(TextView) convertView.findViewById(R.id.plan_route_info);
					holder.planRouteName=(TextView) convertView.findViewById(R.id.plan_route_name);
					
					holder.dian=(ImageView) convertView.findViewById(R.id.imageView1);
					
					
					//set Tag;
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder) convertView.getTag();
				}
				
				if (isExpanded) {
					convertView.setBackgroundResource(R.drawable.chuxing_list_zhankai);
				}else {
					convertView.setBackgroundResource(R.drawable.route_plan_list_item_selector);
				}
				
				//给控件赋值
				holder.planNum.setText(new StringBuffer("方案").append(groupPosition+1));//方案数
				
				//线路名称
				String[] str=result.getBus().getItems().get(groupPosition).getLine().toString().trim().replaceAll(":", "→").split("\\)");
				StringBuffer sb=new StringBuffer();
				for (int i = 0; i < str.length; i++) {
					sb.append(str[i].split("\\(") [0]);
				}
				holder.planRouteName.setText(sb);
				
				//站数/步行/公里数
				int StationNum = 0;
				// The stop count is the sum of all station array lengths for the plan, e.g. arrays
				// of 3 and 5 entries show 8 stops.
				for (int i = 0; i < result.getBus().getItems().get(groupPosition).getStation().size(); i++) {
					for (int j = 0; j < result.getBus().getItems().get(groupPosition).getStation().get(i).length; j++) {
						StationNum++;
					}
				}
				double  walkLong= 0;
				
				//只累计超过5米的步行距离
				for(walk info:result.getBus().getItems().get(groupPosition).getWalkroutes()){
					// Distances of 5 m or less are treated as boarding in place and skipped, e.g.
					// walks of 3, 120 and 40 give 160.0; a non-numeric distance makes parseDouble
					// throw.
					if (Double.parseDouble(info.getDistance())>5) {
						walkLong+=Double.parseDouble(info.getDistance());
					}
				}
				StringBuffer sm = new StringBuffer();
				sm.append(StationNum).append("站/步行").append(walkLong).append("米/")
				.append(result.getBus().getItems().get(groupPosition).getDistance()).append("公里");
				holder.planRouteInfo.setText(sm);
				return convertView;
			}
			
			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}
			
			@Override
			public int getGroupCount() {
				// One group per plan item in the current result.
				return result.getBus().getItems().size();
			}
			
			@Override
			public Object getGroup(int groupPosition) {
				return groupPosition;
			}
			
			@Override
			public long getCombinedGroupId(long groupId) {
				return 0;
			}
			
			@Override
			public long getCombinedChildId(long groupId, long childId) {
				return 0;
			}
			
			//返回命子条目的个数
			@Override
			public int getChildrenCount(int groupPosition) {
				//步行条目的数量
				int walk = result.getBus().getItems().get(groupPosition).getWalkroutes().size();
				//公交 地铁站牌有的数量 +1为了显示收藏
				return walk+result.getBus().getItems().get(groupPosition).getRoutelatlons().size() + 1;
			}
			
			//绑定子条目
			@Override
			public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				ViewHolderChild holderChild;
				if (convertView==null) {
					holderChild=new ViewHolderChild();
					convertView=getLayoutInflater().inflate(R.layout.route_plan_child_item, null);
					
					
					holderChild.planListInfo_icon=(ImageView) convertView.findViewById(R.id.imageView1);
					holderChild.planListInfo=(TextView) convertView.findViewById(R.id.textView1);
					holderChild.chakanditu=(Button) convertView.findViewById(R.id.button1);
					holderChild.jiarushoucang=(Button) convertView.findViewById(R.id.button2);
					
					holderChild.l1=(LinearLayout) convertView.findViewById(R.id.con_layout);
					holderChild.l2=(LinearLayout) convertView.findViewById(R.id.con_but_layout);
					holderChild.l3=(LinearLayout) convertView.findViewById(R.id.child_layout);
					
					convertView.setTag(holderChild);
				}else {
					holderChild=(ViewHolderChild) convertView.getTag();
				}
				// Declared final so the click listeners below can capture the plan for this group.
				final item item1 = result.getBus().getItems().get(groupPosition);
				
				/**
				 * 偶数位置为步行条目，奇数位置为公交条目，
				 * 最后一条为查看地图和收藏按钮
				 * 
				 * 公交 搭乘~Item index/2
				 * 步行 步行~Item index/2
				 * */if (childPosition%2==1 && childPosition != getChildrenCount(groupPosition)-1) {
					
					// Visibility is reset on every bind because a recycled row may last have been
					// used as the button row.
					holderChild.l1.setVisibility(View.VISIBLE);
					holderChild.l2.setVisibility(View.GONE);
					holderChild.planListInfo_icon.setBackgroundResource(R.drawable.gongjiao);
					
					StringBuffer sbHtml = new StringBuffer();
					holderChild.planListInfo.setText(Html.fromHtml(
							//公交站牌条目 使用HTML显示
							childPosition==1? 
									sbHtml.append("乘坐").append(item1.getLine().split(":")[childPosition/2].trim())
									.append("，经过").append(item1.getStation().get(childPosition/2).length)
									.append("站，到达").
									append("<font color=\"#ff0000\">")
									.append(item1.getStation().get(childPosition/2)[item1.getStation().get(childPosition/2).length-1].split(";") [0])
                                    .append("</font>")
                                    .toString()
									//换乘站牌
									:sbHtml.append("换乘").append(item1.getLine().split(":")[childPosition/2].trim())
									.append("，经过").append(item1.getStation().get(childPosition/2).length)
								   .append("站，到达").
								   append("<font color=\"#ff0000\">")
                                  .append(item1.getStation().get(childPosition/2)[item1.getStation().get(childPosition/2).length-1].split(";") [0])
                                  .append("</font>")
                                  .toString()));
					
					
					//每个公交条目的站牌都有关联功能
					holderChild.planListInfo.setOnClickListener(new OnClickListener() {
						
						//启动站牌
						@Override
						public void onClick(View v) {
							// Opens the station screen for the ride's last stop, passing the third
							// ';' field with quotes stripped as its ID; a RouteID of "-1"
							// accompanies it.
							intent=new Intent();
							intent.setClass(B04_RoutePlanActivity.this, A04_StationInfo1Activity.class);
							//传入站牌ID
		                    intent.putExtra("StationID", item1.getStation().get(childPosition/2)
		                    		[item1.getStation().get(childPosition/2).length-1].split(";")[2].replace("\"","").trim());
		                    intent.putExtra("RouteID", "-1");
							startActivity(intent);
						}
					});
					
				}else if(childPosition%2==0  && childPosition != getChildrenCount(groupPosition)-1){
						holderChild.l1.setVisibility(View.VISIBLE);
						holderChild.l2.setVisibility(View.GONE);
						holderChild.planListInfo_icon.setBackgroundResource(R.drawable.buxing);
						// Only a walk to a stop opens a station; a recycled row drops its old listener.
						holderChild.planListInfo.setOnClickListener(null);
						// Uses the same 5 m threshold as the group summary: a walk that short is
						// shown as boarding at this stop.
						if (Double.parseDouble((item1.getWalkroutes().get(childPosition/2).getDistance()))<=5) {
							holderChild.planListInfo.setText("在此站乘车");
						}
						else if (item1.getStation().size()>childPosition/2) {
							// When a ride follows this walk, the target is that ride's first
							// station; otherwise, as with the last walk after the final ride, the
							// walk ends at the destination.
							holderChild.planListInfo.setText(Html.fromHtml("步行"+item1.getWalkroutes().get(childPosition/2).getDistance()+"米，到达"+
									 "<font color=\"#ff0000\">"+item1.getStation().get(childPosition/2)[0].split(";")[0].trim().replace("\"", "")+"</font>"));
									
									holderChild.planListInfo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Same station launch as the ride rows, but for the
											// first stop of the following ride.
											intent=new Intent();
											intent.setClass(B04_RoutePlanActivity.this, A04_StationInfo1Activity.class);
											intent.putExtra("StationID", item1.getStation().get(childPosition/2)[0].split(";")[2]
													.replace("\"", "").trim());
											intent.putExtra("RouteID", "-1");
											startActivity(intent);
										}
									});
						}else {
							holderChild.planListInfo.setText("步行"+item1.getWalkroutes().get(childPosition/2).getDistance().toString()+"米，到达目的地");
						}
				}else if(childPosition==getChildrenCount(groupPosition)-1){
					holderChild.l1.setVisibility(View.GONE);
					holderChild.l2.setVisibility(View.VISIBLE);
					//收藏
					holderChild.jiarushoucang.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								//文件名
								String fileName="RoutePlan_"+
										StartName+"_"+
				                            		StartPosition+"_"+
				                            			StopName+"_"+
				                            				StopPosition+"_"+groupPosition;
								//存储XML文件
								FileTool.save(B04_RoutePlanActivity.this, fileName
										, XMLHelper.docTOStr(doc));
								//数据库记录
					    		ContentValues cv=new ContentValues();
					    		// The group index, file name and a from/to label form the record,
					    		// and the same three values identify duplicates in the del_repeat
					    		// call below.
					    		cv.put("key1", groupPosition);
					    		cv.put("key2", fileName);
					    		cv.put("key3", "从"+StartName+"到"+StopName);
								//如果重复就删除之前的数据
					    		RWDBtool.del_repeat(B04_RoutePlanActivity.this, "route_plan", groupPosition, fileName, "从"+StartName+"到"+StopName);
					    		//写入数据库
					    		RWDBtool.writeInDB(B04_RoutePlanActivity.this, "route_plan", cv);
					    		
					    		// Any exception from saving or the database calls is caught, so
					    		// the user gets a failure toast instead of a crash.
					    		T.showLong(getApplicationContext(), "收藏成功");
							} catch (Exception e) {
								T.showLong(getApplicationContext(), "收藏失败");
								e.printStackTrace();
							}
						}
					});
					//查看地图
					holderChild.chakanditu.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The map screen is opened only when external storage is present,
							// after a one-second delay posted on the main thread, and receives
							// just the group index.
							if (FileTool.ExistSDCard()) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										intent=new Intent();
										intent.setClass(B04_RoutePlanActivity.this, B05_DrawMapMapActivity.class);
										intent.putExtra("item_position", groupPosition);
							    		startActivity(intent);
							    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
									}
									},1000);
							} else {
								T.showLong(getApplicationContext(), "请插入内存卡");
							}
						}
					});
				}
				return convertView;
			}
			
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
			
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childPosition;
			}
			
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}
		};
		
		// Removes the default expand arrow and dividers, since group rows draw their own expanded
		// and collapsed backgrounds.
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		
		listView.setAdapter(adapter);
		// The requested plan is expanded only on the first bind, then the sentinel is restored so
		// later mode switches open collapsed.
		if (ChoseI!=10000) {
			listView.setSelection(ChoseI);
			listView.expandGroup(ChoseI);
			ChoseI= 10000;
		}
	}
	//需要展开的方案序号，10000表示不展开
	private int ChoseI = 10000;
	
	//放置控件
	private void initUI() {
		
		listView=(ExpandableListView) findViewById(R.id.expandableListView1);//方案列表
		
			//起点
			startPoi=(TextView) findViewById(R.id.start_text);
			// Calling toString on each extra makes all four of StartPoiName, StartPoiPosition,
			// StopPoiName and StopPoiPosition required; a missing one throws NullPointerException
			// here.
			StartName=getIntent().getStringExtra("StartPoiName").toString();
			StartPosition=getIntent().getStringExtra("StartPoiPosition").toString();
			startPoi.setText(StartName);
			//终点
			stopPoi=(TextView) findViewById(R.id.stop_text);
			StopName=getIntent().getStringExtra("StopPoiName").toString();
			StopPosition=getIntent().getStringExtra("StopPoiPosition").toString();
			stopPoi.setText(StopName);
			//地铁
			bt1=(Button) findViewById(R.id.bt1);
			// Each mode button moves the tab background, highlights its own text, greys the other
			// two and refetches with its query type.
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					l1.setBackgroundResource(R.drawable.xuanze1);
					bt1.setTextColor(Color.BLACK);
					bt2.setTextColor(Color.GRAY);
					bt3.setTextColor(Color.GRAY);
					getDate("subway");
				}
			});
			bt2=(Button) findViewById(R.id.bt2);
			bt2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					l1.setBackgroundResource(R.drawable.xuanze2);
					bt1.setTextColor(Color.GRAY);
					bt2.setTextColor(Color.BLACK);
					bt3.setTextColor(Color.GRAY);
					getDate("nonstop");
				}
			});
			bt3=(Button) findViewById(R.id.bt3);
			bt3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					l1.setBackgroundResource(R.drawable.xuanze3);
					bt1.setTextColor(Color.GRAY);
					bt2.setTextColor(Color.GRAY);
					bt3.setTextColor(Color.BLACK);
					getDate("shortWalk");
				}
			});
			
			// Assigned after the listeners that use it, which works because it is read only when a
			// button is clicked.
			l1=(LinearLayout) findViewById(R.id.xuanze_layout);
			
			
			//back
			back=(ImageButton) findViewById(R.id.back_btn);
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	
	//Group 复用
	public final class ViewHolder {
        public TextView planNum;
        public TextView planRouteName;
        public TextView planRouteInfo;
        
        public ImageView dian; 
    }
	
	//Child 复用
	public final class ViewHolderChild {
		public TextView planListInfo;
        public ImageView planListInfo_icon;
        public String[][] stations={
        		new String[]{},
        		new String[]{},
        		new String[]{},
        		new String[]{}};
        public Button chakanditu;
        public Button jiarushoucang;
        
        /**
         * l1 holds the step text for walk and ride rows and l2 holds the map and save buttons;
         * getChildView shows exactly one of them.
         */
        public LinearLayout l1;
        public LinearLayout l2;
        public LinearLayout l3;
    }

	
}
