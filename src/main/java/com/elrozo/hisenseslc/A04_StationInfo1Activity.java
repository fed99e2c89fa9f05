/*
 * Shows real-time bus arrivals at one station as an expandable list with one group per route.
 * onCreate sets up the views and a main-thread Handler, then starts a background thread. That
 * thread fetches the station's JSON through HttpHelper, parses it with Gson into
 * StationRealTimeInfoList, and posts INIT or ERROR to the Handler, which closes the spinner and
 * builds the list. Expanding a group, or tapping its refresh area, fetches only that route again,
 * replaces its entry in place and posts SHUAXIN to redraw. Each child row can also open the
 * reminder screen, stop a running MessageService, or open the route's station list.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.info.RealtimeInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class A04_StationInfo1Activity extends Activity {

    private ExpandableListView listview;
    /**
     * The first list backs the adapter, with one element per group. The second only holds the
     * latest single-route response in getCon, until its first element is copied into the first
     * list.
     */
    private List<StationRealTimeInfo> StationRealTimeInfoList, StationRealTimeInfoList1;
    MyListAdapter1 adapter1;
    /**
     * Raw response text, shared by the initial load and every refresh thread. It is cleared once
     * parsed so the string is not kept.
     */
    private String jStr;
    private ProgressDialog dialog;
    private Handler handler;
    private ImageButton back;
    private TextView title_text;
    /**
     * Message codes posted from the background threads and switched on in the Handler. INIT builds
     * the list, SHUAXIN redraws it and ERROR shows a toast.
     */
    private static final int INIT = 1;
    private static final int SHUAXIN = 4;
    private static final int ERROR = 3;
    /**
     * Reused for each navigation started from a child row, so it holds whichever Intent was built
     * last.
     */
    private Intent intent;

    /**
     * The application object, read for the route and station names of the reminder that the
     * running MessageService belongs to.
     */
    private M00_BMapApiDemoApp appState;

    /*******************************************************
     * 方法：【界面启动】
     *******************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must run before initUI, because initUI looks up the title, list and back button in this
        // layout.
        setContentView(R.layout.activity_station_info1);

        appState = (M00_BMapApiDemoApp)this.getApplicationContext();

        // The order matters: views and the Handler must exist before getJStr starts its thread,
        // since that thread posts to handler and the INIT path fills listview and title_text.
        initUI();
        initCallBack();
        getJStr();

    }

    /*******************************************************
     * 方法：【ListView获取数据】
     *******************************************************/
    private void getJStr() {
        // The spinner stays up until handleMessage dismisses it, which happens on whichever
        // message the thread posts first.
        dialog = new ProgressDialog(A04_StationInfo1Activity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在获取数据..");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The route slot of the URL gets "-1" here, while getCon passes a real route
                    // ID. The StationID extra is required: without it getStringExtra returns null,
                    // the toString call throws, and the catch posts ERROR.
                    jStr = HttpHelper.getServerGetResult(
                            LocalUrl.getStaInfoUrl("-1", getIntent()
                                    .getStringExtra("StationID").toString()));
                    Log.v("json", jStr);
                    // The literal "error" and an empty body are both treated as failures, so the
                    // user sees the network toast instead of an empty list.
                    if (jStr.equals("error") || jStr.equals("")) {
                        handler.sendEmptyMessage(ERROR);
                    } else {
                        Gson gson = new Gson();
                        // An anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build StationRealTimeInfo objects instead of plain maps.
                        Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>() {
                        }.getType();
                        // Gson returns a LinkedList here; a body of "null" leaves the list null,
                        // which the adapter treats as zero groups.
                        StationRealTimeInfoList = gson.fromJson(jStr, listType);
                        jStr = null;
                        handler.sendEmptyMessage(INIT);
                    }
                } catch (Exception e) {
                    // Any failure, in the request or in parsing malformed JSON, ends in the same
                    // ERROR message, so the spinner is always dismissed.
                    handler.sendEmptyMessage(ERROR);
                }

            }
        }).start();
    }

    /*******************************************************
     * 方法：【初始化主线程】
     *******************************************************/
    private void initCallBack() {
        // Created on the UI thread inside onCreate, so it is bound to the main looper and
        // handleMessage can touch views.
        handler = new Handler() {

            public void handleMessage(Message msg) {

                // Dismisses before dispatching, so the spinner closes for every message code,
                // including ERROR and SHUAXIN.
                if (dialog != null)
                    dialog.dismiss();
                switch (msg.what) {
                    case INIT:
                        initListView();
                        break;
                    case ERROR:
                        T.showLong(getApplicationContext(), "网络出错了！");
                        break;
                    case SHUAXIN:
                        // Only getCon posts SHUAXIN, and getCon is reached only through the list,
                        // so adapter1 has already been created by initListView.
                        adapter1.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

    }

    /*******************************************************
     * 方法：【填充ListView的数据】
     *******************************************************/
    protected void initListView() {

        // A new adapter is created for each INIT. It reads StationRealTimeInfoList directly, so
        // later in-place updates show up after notifyDataSetChanged.
        adapter1 = new MyListAdapter1();

        listview.setAdapter(adapter1);

        // Replaces the title taken from the intent with the station name from the first record,
        // but only when the server returned at least one route.
        if (StationRealTimeInfoList != null && !StationRealTimeInfoList.isEmpty()) {
            title_text.setText(StationRealTimeInfoList.get(0).getStationName());
        }

        // Every expand triggers a fresh request for that route, so opening a group always shows
        // current arrivals rather than those from the initial load.
        listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                getCon(groupPosition);
            }
        });

    }

    /*******************************************************
     * 方法：【初始化界面控件】
     *******************************************************/
    private void initUI() {
        title_text = (TextView) findViewById(R.id.title_text);

        // Shows the passed station name right away, while the data is still loading.
        if (getIntent().getStringExtra("StationName") != null) {
            title_text.setText(getIntent().getStringExtra("StationName")
                    .toString());
        }

        listview = (ExpandableListView) findViewById(R.id.expandableListView1);
        // Passing null removes the default expand arrow. Group state is shown instead by the
        // background swap in getGroupView.
        listview.setGroupIndicator(null);
        back = (ImageButton) findViewById(R.id.back_btn);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /*******************************************************
     * 方法：【得到Con】
     *******************************************************/
    public void getCon(final int position) {
        // If the initial spinner is still up, it is reused. Otherwise a new one replaces the
        // field, so the Handler dismisses whichever is current. This relies on getJStr having
        // created dialog first.
        if (!dialog.isShowing()) {
            dialog = new ProgressDialog(A04_StationInfo1Activity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("正在获取数据..");
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queries the route and station of the group at position. If position is no
                    // longer in the list, get throws and the catch posts ERROR.
                    jStr = HttpHelper.getServerGetResult(LocalUrl
                            .getStaInfoUrl(
                                    StationRealTimeInfoList.get(position)
                                            .getRouteID() + "",
                                    StationRealTimeInfoList.get(position)
                                            .getStationID()));

                    // An empty array means the server has nothing new for this route; the old
                    // record stays and the list is only redrawn, which closes the spinner.
                    if (jStr.equals("[]")) {
                        jStr = null;
                        handler.sendEmptyMessage(SHUAXIN);
                    } else if (jStr.equals("error") || jStr.equals("")) {
                        Message msg = new Message();
                        msg.what = ERROR;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    } else {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>() {
                        }.getType();
                        StationRealTimeInfoList1 = gson.fromJson(jStr, listType);
                        jStr = null;
                        // Only the first record of the response is kept, and it overwrites the
                        // group's entry in place. Example: a refresh of group 2 that returns two
                        // records replaces element 2 with the first of them. A body of "null"
                        // makes the list null, get throws, and ERROR is posted.
                        StationRealTimeInfoList.set(position,
                                StationRealTimeInfoList1.get(0));
                        handler.sendEmptyMessage(SHUAXIN);
                    }

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = ERROR;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }

            }
        }).start();

    }

    /**
     * Adapter over StationRealTimeInfoList in which each route is one group with a single child
     * row for its arrival details.
     */
    class MyListAdapter1 extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // A null list, for example after Gson parsed "null", shows as zero groups instead of
            // throwing.
            return StationRealTimeInfoList != null ? StationRealTimeInfoList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each route has exactly one child, the detail panel built in getChildView.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Positions double as items and IDs. With hasStableIds false, the list does not rely
            // on IDs surviving data changes.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            // Collapses every group except the one just opened, so at most one route shows its
            // details. Example: with groups 0 to 3 and group 2 opened, groups 0, 1 and 3 are
            // collapsed.
            for (int i = 0; i < adapter1.getGroupCount(); i++) {
                if (i != groupPosition) {// 判断点击的哪组，
                    if (listview.isGroupExpanded(groupPosition) == true) {//判断打开的为哪组
                        listview.collapseGroup(i);
                    }
                }
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run only
            // once per inflated row.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_station_info_group, null);
                holder.l1 = (LinearLayout) convertView
                        .findViewById(R.id.item_1_layout);
                holder.l2 = (LinearLayout) convertView
                        .findViewById(R.id.item_2_layout);
                holder.FirstBus = (TextView) convertView
                        .findViewById(R.id.con_textView30);
                holder.LastBus = (TextView) convertView
                        .findViewById(R.id.con_textView40);
                holder.RouteName = (TextView) convertView
                        .findViewById(R.id.con_textView10);
                holder.ATime = (TextView) convertView
                        .findViewById(R.id.con_textView1);
                holder.BusName = (TextView) convertView
                        .findViewById(R.id.con_textView2);
                holder.SpaceNum = (TextView) convertView
                        .findViewById(R.id.con_textView3);
                holder.ATime2 = (TextView) convertView
                        .findViewById(R.id.con_textView21);
                holder.BusName2 = (TextView) convertView
                        .findViewById(R.id.con_textView22);
                holder.SpaceNum2 = (TextView) convertView
                        .findViewById(R.id.con_textView23);
                holder.ATimeImage = (ImageView) convertView
                        .findViewById(R.id.con_imageView1);
                holder.BusNameImage = (ImageView) convertView
                        .findViewById(R.id.con_imageView2);
                holder.SpaceNumImage = (ImageView) convertView
                        .findViewById(R.id.con_imageView3);
                holder.ATimeImage2 = (ImageView) convertView
                        .findViewById(R.id.con_imageView21);
                holder.BusNameImage2 = (ImageView) convertView
                        .findViewById(R.id.con_imageView22);
                holder.SpaceNumImage2 = (ImageView) convertView
                        .findViewById(R.id.con_imageView23);
                holder.fangxiang = (TextView) convertView.findViewById(R.id.con_textView50);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background is chosen on every bind, because a recycled row may have been in the
            // other state.
            if (isExpanded) {
                convertView.setBackgroundResource(R.drawable.chuxing_list_zhankai);
            } else {

                convertView
                        .setBackgroundResource(R.drawable.route_plan_list_item_selector);
            }
            // Only the route name and end-station text are filled in the header. The rest of the
            // holder fields are used by the child layout.
            if (StationRealTimeInfoList != null && StationRealTimeInfoList.size() != 0) {

                holder.RouteName.setText(StationRealTimeInfoList.get(groupPosition).getRouteName());
                holder.fangxiang.setText(StationRealTimeInfoList.get(groupPosition).getEndStaInfo());


            }
            return convertView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {


            ViewHolder holder;

            // Child rows also inflate once and then reuse the holder. The clock, map and refresh
            // areas exist only in the child layout.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_station_info_child, null);
                holder.l1 = (LinearLayout) convertView
                        .findViewById(R.id.item_1_layout);
                holder.l2 = (LinearLayout) convertView
                        .findViewById(R.id.item_2_layout);
                holder.FirstBus = (TextView) convertView
                        .findViewById(R.id.con_textView30);
                holder.LastBus = (TextView) convertView
                        .findViewById(R.id.con_textView40);
                holder.RouteName = (TextView) convertView
                        .findViewById(R.id.con_textView10);
                holder.ATime = (TextView) convertView
                        .findViewById(R.id.con_textView1);
                holder.BusName = (TextView) convertView
                        .findViewById(R.id.con_textView2);
                holder.SpaceNum = (TextView) convertView
                        .findViewById(R.id.con_textView3);
                holder.ATime2 = (TextView) convertView
                        .findViewById(R.id.con_textView21);
                holder.BusName2 = (TextView) convertView
                        .findViewById(R.id.con_textView22);
                holder.SpaceNum2 = (TextView) convertView
                        .findViewById(R.id.con_textView23);
                holder.ATimeImage = (ImageView) convertView
                        .findViewById(R.id.con_imageView1);
                holder.BusNameImage = (ImageView) convertView
                        .findViewById(R.id.con_imageView2);
                holder.SpaceNumImage = (ImageView) convertView
                        .findViewById(R.id.con_imageView3);
                holder.ATimeImage2 = (ImageView) convertView
                        .findViewById(R.id.con_imageView21);
                holder.BusNameImage2 = (ImageView) convertView
                        .findViewById(R.id.con_imageView22);
                holder.SpaceNumImage2 = (ImageView) convertView
                        .findViewById(R.id.con_imageView23);
                holder.con_clock = (LinearLayout)convertView.findViewById(R.id.con_textView_clock);
                holder.con_chakan = (LinearLayout)convertView.findViewById(R.id.con_textView_map);
                holder.fangxiang = (TextView) convertView.findViewById(R.id.con_textView50);
                holder.con_shuaxin = (LinearLayout)convertView.findViewById(R.id.con_textView_shuaxin);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (StationRealTimeInfoList != null && StationRealTimeInfoList.size() != 0) {
                holder.FirstBus.setText(StationRealTimeInfoList.get(groupPosition)
                        .getFirtLastShiftInfo());
                holder.LastBus.setText(StationRealTimeInfoList.get(groupPosition)
                        .getFirtLastShiftInfo2());

                // The first arrival row is filled from element 0 of the route's realtime list.
                // With a null or empty list, the else branch shows a placeholder and clears the
                // text and icons, so a recycled row does not keep another route's bus.
                if (StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList() != null
                        && StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().size() > 0) {
                    // The text reads as the arrival station name followed by the first forecast
                    // value in parentheses. A null station or bus name would throw at its toString
                    // call.
                    holder.ATime.setText(StationRealTimeInfoList.get(groupPosition)
                            .getRealtimeInfoList().get(0).getArriveStaName()

                            .toString()
                            + "("
                            + StationRealTimeInfoList.get(groupPosition)
                            .getRealtimeInfoList().get(0)
                            .getForeCastInfo1() + ")");
                    holder.BusName.setText(StationRealTimeInfoList
                            .get(groupPosition).getRealtimeInfoList().get(0)
                            .getBusName().toString());
                    holder.SpaceNum.setText(StationRealTimeInfoList
                            .get(groupPosition).getRealtimeInfoList().get(0)
                            .getForeCastInfo2());
                    holder.SpaceNumImage.setBackgroundResource(R.drawable.icon_pai);
                    holder.BusNameImage.setBackgroundResource(R.drawable.icon_bus);
                    holder.ATimeImage
                            .setBackgroundResource(R.drawable.icon_position);

                } else {
                    holder.ATime.setText("无即将到达车辆！");
                    holder.BusName.setText("");
                    holder.SpaceNum.setText("");
                    holder.ATimeImage.setBackgroundDrawable(null);
                    holder.BusNameImage.setBackgroundDrawable(null);
                    holder.SpaceNumImage.setBackgroundDrawable(null);
                }
                // The second row is shown only when there are at least two arrivals. Example: one
                // arrival shows row one and hides l2, and three arrivals show rows one and two and
                // ignore the third.
                if (StationRealTimeInfoList != null
                        && StationRealTimeInfoList.size() != 0
                        && StationRealTimeInfoList.get(groupPosition)
                        .getRealtimeInfoList() != null
                        && StationRealTimeInfoList.get(groupPosition)
                        .getRealtimeInfoList().size() > 1) {
                    holder.l2.setVisibility(View.VISIBLE);
                    holder.ATime2.setText(StationRealTimeInfoList
                            .get(groupPosition).getRealtimeInfoList().get(1)
                            .getArriveStaName().toString()

                            + "("
                            + StationRealTimeInfoList.get(groupPosition)
                            .getRealtimeInfoList().get(1)
                            .getForeCastInfo1() + ")");
                    holder.BusName2.setText(StationRealTimeInfoList
                            .get(groupPosition).getRealtimeInfoList().get(1)
                            .getBusName().toString());
                    holder.SpaceNum2.setText(StationRealTimeInfoList
                            .get(groupPosition).getRealtimeInfoList().get(1)
                            .getForeCastInfo2());
                    holder.SpaceNumImage2
                            .setBackgroundResource(R.drawable.icon_pai);
                    holder.BusNameImage2
                            .setBackgroundResource(R.drawable.icon_bus);
                    holder.ATimeImage2
                            .setBackgroundResource(R.drawable.icon_position);

                } else {
                    // The icons are cleared as well as l2 being hidden, so a recycled row that
                    // showed a second bus carries no leftover icons.
                    holder.ATimeImage2.setBackgroundDrawable(null);
                    holder.BusNameImage2.setBackgroundDrawable(null);
                    holder.SpaceNumImage2.setBackgroundDrawable(null);
                    holder.l2.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind so that the captured groupPosition matches
                // the group this recycled row now shows.
                holder.con_clock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one reminder is handled here. If MessageService is already running,
                        // the user is asked to stop it, and its route and station names come from
                        // appState. Otherwise the reminder screen opens with this group's IDs and
                        // names.
                        if (isServiceRunning(getApplicationContext(),"com.example.service.MessageService")){
                            AlertDialog isExit = new AlertDialog.Builder(A04_StationInfo1Activity.this).create();
                            isExit.setTitle("系统提示");
                            isExit.setMessage("确定要关闭“" + appState.getRouteNameInService() + "," + appState.getStationNameInService() + "”的提醒？");
                            isExit.setButton("关闭", listener);
                            isExit.setButton2("取消", listener);
                            isExit.show();
                        }else{
                            intent = new Intent();
                            intent.setClass(A04_StationInfo1Activity.this, A07_Add.class);
                            // RouteID is put as a String by concatenating it with an empty string.
                            // StationID is put as the getter returns it.
                            intent.putExtra("RouteID", StationRealTimeInfoList.get(groupPosition).getRouteID()+"");
                            intent.putExtra("RouteName", StationRealTimeInfoList.get(groupPosition).getRouteName()+"");
                            intent.putExtra("StationName", StationRealTimeInfoList.get(groupPosition).getStationName());
                            intent.putExtra("StationID", StationRealTimeInfoList.get(groupPosition).getStationID());
                            startActivity(intent);
                            intent = new Intent(A04_StationInfo1Activity.this,MessageService.class);
                        }
                    }
                });

                holder.con_chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes any existing station-list screen first, so only one instance of
                        // it stays on the back stack.
                        if (A02_StationList1Activity.instance!=null){
                            A02_StationList1Activity.instance.finish();
                        }
                        intent = new Intent();
                        intent.setClass(A04_StationInfo1Activity.this,A02_StationList1Activity.class);
                        intent.putExtra("RouteID",StationRealTimeInfoList.get(groupPosition).getRouteID() + "");
                        // Passes on the StationID this screen was opened with, not the one from
                        // the group's record.
                        intent.putExtra("StationID", getIntent().getStringExtra("StationID"));
                        startActivity(intent);
                        // This screen stays open only when the caller set the DianZhanXuFanHui
                        // extra to true. By default it finishes after launching the station list.
                        if (!getIntent().getBooleanExtra("DianZhanXuFanHui",false)){
                            finish();
                        }
                    }
                });

                holder.con_shuaxin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same single-route refresh as expanding the group, so the row
                        // updates in place after SHUAXIN.
                        getCon(groupPosition);
                    }
                });

            }

            return convertView;
        }

    }

    /**
     * Holds view references for a row. Group and child rows both use it, and each fills only the
     * fields its layout uses.
     */
    public final class ViewHolder {
        public LinearLayout l1,l2,con_clock,con_chakan,con_shuaxin;
        public TextView FirstBus, LastBus, RouteName, ATime, BusName, SpaceNum,
                ATime2, BusName2, SpaceNum2,fangxiang;
        public ImageView ATimeImage, BusNameImage, SpaceNumImage, ATimeImage2,
                BusNameImage2, SpaceNumImage2;
    }

    /**
     * Shared by both buttons of the stop-reminder dialog. The deprecated setButton maps to
     * BUTTON_POSITIVE and setButton2 maps to BUTTON_NEGATIVE.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    try {
                        // Any exception while stopping is only logged. The confirmation toast
                        // after the try still shows in that case.
                        stopService(new Intent(getApplicationContext(),
                                MessageService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    T.showLong(getApplicationContext(), "已关闭到站提醒！");
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * @param mContext
     * @param className
     * @return 判断Service是否开启
     */
    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;
        // Scans at most 1000 running services, the maximum passed to getRunningServices, and
        // compares each component's class name exactly with the given fully qualified name.
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(1000);

        // An empty list returns false before the loop runs.
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
