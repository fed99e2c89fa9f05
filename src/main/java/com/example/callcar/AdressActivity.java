/*
 * Lets the user choose a taxi start and destination by tapping either address field (which opens
 * SearchAdress), the map search button, the history button, or a row of the recent-address list
 * read from the "taxiposition" table. The chosen points live in two static MapPoiInfo1 objects:
 * CallMapActivity.m1 for the start and m2 for the destination. onActivityResult, onItemClick and
 * onResume read and write them. Text watchers on both fields decide whether the call button is
 * enabled. Pressing it posts message 2 to the handler, whose worker thread rewrites the history
 * tables and the "calltaxi" preferences, then posts message 3 to open LoginCallMapActivity and
 * finish. A sideways swipe on a history row animates it out and deletes it.
 */
package com.example.callcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.info.MapPoiInfo1;
import com.example.info.PositionSQL;
import com.example.tools.RWDBtool;
import com.elrozo.hisenseslc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's touch listener, for swipe-to-delete, and as its item-click listener, for
 * picking a point.
 */
public class AdressActivity extends Activity implements View.OnTouchListener,AdapterView.OnItemClickListener{

	private TextView edit01,edit02,callTaxi;
	private ImageButton imagebt1;
	private ImageButton back;
	private ImageButton history;
	private ListView myListView1;
	private MyListAdapter listAdapter;
	private ArrayList<PositionSQL> historyList;
	/**
	 * Down coordinates (x, y) and up coordinates (upx, upy) of the last touch on the list,
	 * compared in onTouch.
	 */
	float x,y,upx,upy;
    private Spinner mySpinner;
    //定义一个ArrayAdapter
    private ArrayAdapter<String> adapter;
    //定义一个List，用来存放第一个Spinner的下拉数据
    private List<String> list = new ArrayList<String>();
    /**
     * Static, so it outlives this instance; the spinner listener resets it to "" when nothing is
     * selected.
     */
    public static String spinnervalue="";
    /**
     * Set to the most recently created instance at the end of onCreate.
     */
    public static Activity adress;
    /**
     * Destination point, static so it persists across instances; onResume copies its name back
     * into the destination field.
     */
    public static MapPoiInfo1 m2=new MapPoiInfo1();
    /**
     * Records which field was tapped last; onItemClick fills the start when FocusEdit01 is true,
     * otherwise the destination, which is the default.
     */
    public static boolean FocusEdit01=false;
    public static boolean FocusEdit02=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adress);
		
		// Must follow setContentView, because initView looks up every view in the inflated layout.
		initView();
		adress=this;
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		back=(ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		history=(ImageButton)findViewById(R.id.history);
		history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AdressActivity.this,
						HistoryAdressActivity1.class);
				// onActivityResult switches on the result code rather than the request code, so
				// 1000, 2010, 1090 and 100 are not used on return.
				startActivityForResult( intent, 1000);  
			}
		});
		edit01 = (TextView) this.findViewById(R.id.taxistart);
		edit02 = (TextView) this.findViewById(R.id.taxiend);
		imagebt1 = (ImageButton) findViewById(R.id.mapsearch1);
		callTaxi=(TextView)findViewById(R.id.calltxai);
		// Stays disabled until a text watcher sees both fields filled.
		callTaxi.setEnabled(false);
		myListView1 = (ListView) findViewById(R.id.myListView1); // 找到该ListView
		myListView1.setOnTouchListener(this);
		myListView1.setOnItemClickListener(this);
		imagebt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AdressActivity.this,
						SearchpointActivity.class);
				startActivityForResult( intent, 2010);  
			}
		});
		edit01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AdressActivity.this,
						SearchAdress.class);
				// The flags are set before launching, so a history-row click after returning fills
				// the start point.
				FocusEdit01=true;
				FocusEdit02=false;
				// The field's current text goes to SearchAdress as the "adress" extra.
				intent.putExtra("adress",edit01.getText().toString());
				startActivityForResult( intent, 1090);
			}
		});
		edit01.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        }  
	          
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	        }  
	      
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        	String start=edit01.getText().toString();
	        	String end=edit02.getText().toString();
	            // Example: start "A" and end "  " give an empty end.trim(), so the button is
	            // disabled; each edit to either field re-runs this check.
	            if(start == null || end == null  || start.trim().equals("")||end.trim().equals("")|| CallMapActivity.m1.getPoiName()=="" ||m2.getPoiName()==""||m2==null){  
	                 //禁用按钮 
	            	callTaxi.setEnabled(false);
	            }else{  
	                 //启用按钮  
	            	callTaxi.setEnabled(true);
	            }
	        } 
		});
		// Mirrors the watcher on edit01, so a change to either field re-evaluates the button.
		edit02.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        }  
	          
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	        }  
	      
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        	String start=edit01.getText().toString();
	        	String end=edit02.getText().toString();
	            if(start == null || end == null  || start.trim().equals("")||end.trim().equals("")|| CallMapActivity.m1.getPoiName()=="" ||m2.getPoiName()==""||m2==null){  
	                 //禁用按钮 
	            	callTaxi.setEnabled(false);
	            }else{  
	                 //启用按钮  
	            	callTaxi.setEnabled(true);
	            }
	        } 
		});
		edit02.setOnClickListener(new View.OnClickListener() {  
	          
	        @Override  
	        public void onClick(View v) {  
	        	Intent intent = new Intent(AdressActivity.this,
						SearchAdress.class);
	        	FocusEdit01=false;
	        	FocusEdit02=true;
	        	intent.putExtra("adress",edit02.getText().toString());
				startActivityForResult( intent, 100);
	        }  
	   }); 
		callTaxi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only posts message 2; the database and preference writes happen on a thread the
				// handler starts.
				handler.sendEmptyMessage(2);
			}
		});
		
		//列表中添加信息
			 list.add("无要求");
	         list.add("携带宠物");
	         list.add("加价五元");
	        
	         mySpinner = (Spinner)findViewById(R.id.spinner_City);
	         //将list数据源与adpter相关联
	         adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	         //设置adpater的下拉样式
	         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         //设置第一个spinner的adapter数据
	         mySpinner.setAdapter(adapter);
	        //选择事件
	         mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	             //该方法是必须的
	             @Override
	             public void onItemSelected(AdapterView<?> parent, View view,
	                                        int position, long id) {
	                 //保存选中的数据
	                 spinnervalue=adapter.getItem(position);
	             }
	             //该方法是必须的
	             @Override
	             public void onNothingSelected(AdapterView<?> parent) {
	            	 spinnervalue="";
	             }
	         });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Keyed on the result code set by the returning screen. 2122 and 2123 replace only the
		// field text, without touching m1 or m2. 2126 loads m2 from extras, 2127 restores the
		// destination text from m2, and 58 loads both points at once.
		switch (resultCode) {
		case 2122:
			// Clearing first makes the watcher run on a blank field, disabling the button, before
			// running again on the new text.
			edit01.setText("");
			edit01.setText(data.getStringExtra("adress1"));
			break;
		case 2123:
			edit02.setText("");
			edit02.setText(data.getStringExtra("adress1"));
			break;
		case 2126:
			edit02.setText("");
			// A missing name becomes "", and missing coordinates default to 0 below.
			m2.setPoiName((data.getStringExtra("poiName")==null)?"":data.getStringExtra("poiName"));
			m2.setPoiX(data.getIntExtra("poiLongitude", 0));
			m2.setPoiY(data.getIntExtra("poiLatitude", 0));
			edit02.setText(m2.getPoiName());
			break;
		case 2127:
			edit02.setText(m2.getPoiName());
			break;
		case 58:
			CallMapActivity.m1.setPoiName(data.getStringExtra("start"));
			CallMapActivity.m1.setPoiX(data.getIntExtra("startX", 0));
			CallMapActivity.m1.setPoiY(data.getIntExtra("startY", 0));
			m2.setPoiName((data.getStringExtra("end")));
			m2.setPoiX(data.getIntExtra("endX", 0));
			m2.setPoiY(data.getIntExtra("endY", 0));
			edit01.setText(CallMapActivity.m1.getPoiName());
			edit02.setText(m2.getPoiName());
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both branches set the start field; only a non-null m2 sets the destination field.
		if(m2==null){
			edit01.setText(CallMapActivity.m1.getPoiName());
		}else{
			edit01.setText(CallMapActivity.m1.getPoiName());
			edit02.setText(m2.getPoiName());
		}
		// Reloads history on every resume, so rows saved or deleted elsewhere show up.
		setList();
	}
	
	private void setList(){
		//读取数据库读取近期地址信息放入list
		historyList=RWDBtool.readDB_PositionInfo(AdressActivity.this,"taxiposition");
		// The adapter is bound on the handler's later pass rather than inside this call.
		handler.sendEmptyMessage(1);
	}
	
	// 初始化ListView对象
    private void initListView(){
    	listAdapter = new MyListAdapter();
		myListView1.setAdapter(listAdapter); // 为ListView绑定适配器
    }

	class MyListAdapter extends BaseAdapter {
    	@Override
		public int getCount() {
			// Both branches return historyList.size(), so historyList must already be loaded by
			// setList before the adapter is used.
			return historyList.size() == 0 ? 0 : historyList.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the index, not the PositionSQL; callers read historyList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	        // Inflates a row only when no recycled view is offered, caching its TextView in a
	        // ViewHolder tag for reuse.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
	            holder.nameTextView1 = (TextView) convertView.findViewById(R.id.textView1);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Each row shows the entry's start name.
	        holder.nameTextView1.setText(historyList.get(position).getStart());
	        
			return convertView;
		}
	}
	
	public final class ViewHolder {
	    public TextView nameTextView1;
	  }

	/**
	 * Messages 1 and 3 update the UI and run on this handler's thread; message 2 moves the storage
	 * work to a new thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initListView();
				break;
			case 2:
				new Thread(new Runnable() {
					public void run() {
						//删除名称重复的数据
						RWDBtool.del_repeat(AdressActivity.this,"taxiposition",edit01.getText().toString().trim());
						RWDBtool.del_repeat(AdressActivity.this,"taxiposition",edit02.getText().toString().trim());
						RWDBtool.del_repeat(AdressActivity.this,"taxiposition1",edit01.getText().toString().trim(),edit02.getText().toString().trim());
						//将出发地添加到数据库
						ContentValues cv = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
						// The saved values come from m1 and m2, not from the field text, which
						// only feeds the removals above.
						cv.put("name",CallMapActivity.m1.getPoiName());
						cv.put("key1", CallMapActivity.m1.getPoiX());
						cv.put("key7", CallMapActivity.m1.getPoiY());
						RWDBtool.writeInDB(AdressActivity.this,"taxiposition",cv);
						//将目的地添加到数据库
						cv.put("name",m2.getPoiName() );
						cv.put("key1", m2.getPoiX());
						cv.put("key7", m2.getPoiY());
						RWDBtool.writeInDB(AdressActivity.this,"taxiposition",cv);
						//将出发地和目的地一起添加到数据库
						ContentValues cv1 = new ContentValues(); // 实例化一个ContentValues用来装载待插入的数据
						cv1.put("name",CallMapActivity.m1.getPoiName());
						cv1.put("key1", CallMapActivity.m1.getPoiX());
						cv1.put("key7", CallMapActivity.m1.getPoiY());
						cv1.put("key2", m2.getPoiName());
						cv1.put("key8", m2.getPoiX());
						cv1.put("key9", m2.getPoiY());
						RWDBtool.writeInDB(AdressActivity.this,"taxiposition1",cv1);
						//将地址放入配置文件  在打车界面调用
						SharedPreferences mySharedPreferences = getSharedPreferences("calltaxi",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor1 = mySharedPreferences.edit();
						editor1.putString("startName", CallMapActivity.m1.getPoiName());
						editor1.putString("endName",m2.getPoiName());
						editor1.putInt("startX", CallMapActivity.m1.getPoiX());
						editor1.putInt("startY", CallMapActivity.m1.getPoiY());
						editor1.putInt("endX", m2.getPoiX());
						editor1.putInt("endY", m2.getPoiY());
						// commit is synchronous, so the preferences are on disk before message 3
						// opens the next screen.
						editor1.commit();
						// Posted back to the handler so startActivity and finish run on its
						// thread, not on this worker.
						handler.sendEmptyMessage(3);
					}
		                
				}).start();
				break;
			case 3:
			{
				Intent intent = new Intent(AdressActivity.this, LoginCallMapActivity.class);
    			startActivity(intent);
				finish();
			}	
			break;
			}
		};
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// 滑动的坐标，与按下的坐标
    	if(event.getAction() == MotionEvent.ACTION_DOWN){ //按下的坐标
    		x = event.getX();
    		y = event.getY();
    	}
    	if(event.getAction() == MotionEvent.ACTION_UP){ //抬起的坐标
    		upx = event.getX();
    		upy = event.getY();
    		// 获取该touch坐标下的item
	    	int pos1 = ((ListView) view).pointToPosition((int) x, (int) y);
	    	// 获取抬起时，手指下的item
	    	int pos2 = ((ListView) view).pointToPosition((int) upx, (int) upy);
	    	// 获取到第一个view的偏移量。滑动的条目是否看得见
	    	int firstPosition = myListView1.getFirstVisiblePosition();
	    	
	    	// 如果按下与抬起的view是一个
	    	if(pos1 == pos2){
	    		// Down and up on the same row with more than 10 px of horizontal travel counts as
	    		// a swipe-to-delete, and the list gets the up as a cancel. Only a shorter move
	    		// reaches onItemClick.
	    		if(Math.abs(x-upx) > 10) {
	    			event.setAction(MotionEvent.ACTION_CANCEL);
	    			// Example: with first visible position 5 and pos1 7, the row is child 2.
	    			View v = ((ListView) view).getChildAt(pos1 - firstPosition);//整个条目的view
	    			// 删除该条目
	    			if(v != null) removeListItem(v, pos1);
	    		}
	    	}
    	}
		// Returning false lets the ListView handle the event as well, so short taps still reach
		// onItemClick.
		return false;
	}
	
	/**
	 * 删除ListItem的动画效果
	 * @param rowView
	 * @param position
	 */
	protected void removeListItem(View rowView, final int position) {
		//加载删除动画  
        Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.item_anim);
	    //为动画设置监听器   
        animation.setAnimationListener(new Animation.AnimationListener() {    
            @Override    
            public void onAnimationStart(Animation animation) {    
            }    
            @Override    
            public void onAnimationRepeat(Animation animation) {    
            }    
            @SuppressLint("NewApi")
            @Override    
            public void onAnimationEnd(Animation animation) {      
                // Deletion waits for the animation to end: first the stored rows matching the
                // entry's start name, then the list entry, then a refresh. position is the one
                // captured at swipe time.
                RWDBtool.del_repeat(AdressActivity.this,"taxiposition",historyList.get(position).getStart());
                historyList.remove(position);
                listAdapter.notifyDataSetChanged();
                animation.cancel();
            }
        });
        rowView.startAnimation(animation); //listVIew执行该动画
	}
	/**
	 * Both branches read the row's start fields, since each history row holds a single point
	 * stored as its start.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(FocusEdit01){
			CallMapActivity.m1.setPoiName(historyList.get(position).getStart());
			CallMapActivity.m1.setPoiX(historyList.get(position).getStartX());
			CallMapActivity.m1.setPoiY(historyList.get(position).getStartY());
			// Setting the text triggers the watcher, which re-checks the call button.
			edit01.setText(historyList.get(position).getStart());
		}else{
			m2.setPoiName(historyList.get(position).getStart());
			m2.setPoiX(historyList.get(position).getStartX());
			m2.setPoiY(historyList.get(position).getStartY());
			edit02.setText(m2.getPoiName());
		}
	}
}
