package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import com.example.info.BusAryInfo;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elrozo.hisenseslc.A02_StationList1Activity;
import com.elrozo.hisenseslc.R;

/**
 * Schedules one arrival alert for the route and stop passed in the start intent, then polls the
 * server until a bus is reported, notifies once and stops itself.
 */
public class MessageService extends Service {
    
    private String RouteID ;
    private String StationID ;
    private Gson gson;
    private Intent intent;
    private String jStr;
    private BusAryInfo BusInfo;
    private Vibrator mVibrator;
    
    private messagethread messagethread = null;    //推送服务线程
    private Intent messageintent = null;                //通知跳转意图
    private PendingIntent messagependingintent = null;    //延迟意图
    private int messagenotificationid = 8090;            //通知ID
    private Notification messagenotification = null;        //通知
    private NotificationManager messagenotificatiomanager = null;    //通知管理
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    // 开启服务并且传入参数
    @Override
    public int onStartCommand(final Intent intent, int flags, int startid) {
        this.intent = intent;
        // Every start overwrites these fields: the latest start is the one reminder, and the
        // polling of an earlier start is stopped below.
        RouteID = intent.getStringExtra("RouteID");
        StationID = intent.getStringExtra("StationID");
        messagenotificatiomanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        messageintent = new Intent(MessageService.this,A02_StationList1Activity.class);
        messageintent.putExtra("RouteID",intent.getStringExtra("RouteID"));
        // FLAG_UPDATE_CURRENT puts this start's RouteID into the PendingIntent, so the tap opens the
        // route that the notification names.
        messagependingintent = PendingIntent.getActivity(MessageService.this, messagenotificationid, messageintent, PendingIntent.FLAG_UPDATE_CURRENT);
        messagenotification = new Notification();
        messagenotification.icon = R.drawable.icon; //通知显示的图标
        messagenotification.tickerText = "新消息";  //通知显示的文字
        if (messagethread != null) messagethread.isrunning = false;
        messagethread = new messagethread();
        final messagethread poll = messagethread;
        
        new Thread(new Runnable(){
            @Override
            public void run(){
           try{
                // 提醒时间转化为毫秒
               Thread.sleep(Integer.parseInt(intent.getStringExtra("After")) * 60 * 1000);   //指定时间开始线程
            } catch (NumberFormatException e){
                e.printStackTrace();
           } catch (InterruptedException e){
                e.printStackTrace();
          }
           // Polling begins only after the delay, whether it ran out, was interrupted or failed to
           // parse; a poll that a later start or onDestroy stopped meanwhile ends at once.
           poll.start();
        }}).start();
        // After killing the process the system starts the reminder again with this intent; a
        // sticky restart would pass null.
        return START_REDELIVER_INTENT;
       }
    // 消息线程
    class messagethread extends Thread{
        public volatile boolean isrunning = true;
        public void run(){
           // The loop stops once it has posted the alert, or when a later start or onDestroy
           // clears isrunning.
           while(isrunning){
               try {
            	   //延时
                    Thread.sleep(6000);
                    String message = getservermessage();
                    // An empty reply and the literal "error" both count as no arrival yet, and the
                    // next poll comes 6 seconds later.
                    if(message != null && !"".equals(message) && !message.equals("error")){
                        gson = new Gson();
                        // 解析到站信息
                        BusInfo = gson.fromJson(message,BusAryInfo.class);
                        // A null BusID means no bus is arriving yet, so no notification is posted;
                        // nor is one by a stopped poll.
                        if(isrunning && BusInfo.getBusID() != null){
                            handler.sendEmptyMessage(0);
                            isrunning = false;
                       }
                  }
                } catch (InterruptedException e) {
                } catch (JsonSyntaxException e) {
                    // A body that is not JSON, such as a proxy's error page, counts as no arrival yet.
               }
          }
       }
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            
                super.handleMessage(msg);
                
                //判断是否选择声音
                SharedPreferences isVoice = getSharedPreferences("isVoiceOP", MODE_PRIVATE);
                if (isVoice.getBoolean("isVoiceOP", false)) {	
                	messagenotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.shengyin);
    			}
                //判断是否选择振动
                SharedPreferences isShock = getSharedPreferences("isShockOP", MODE_PRIVATE);
                if (isShock.getBoolean("isShockOP", false)) {
                	mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        	        mVibrator.vibrate(5*1000);
                }
                // The body text is the ExpInfo of the last parsed reply, which the polling thread
                // wrote.
                messagenotification.setLatestEventInfo(MessageService.this, "到站提醒", BusInfo.getExpInfo(), messagependingintent);
                messagenotificatiomanager.notify(messagenotificationid,messagenotification);
                jStr = null;
                // Each later notification gets a new ID, so it is shown next to the earlier ones
                // instead of replacing them.
                messagenotificationid ++;
                stopSelf();
     
            }
        };
    //收到提醒返回消息
    public  String getservermessage(){
            
            try {
                jStr = HttpHelper.getServerGetResult(
                    LocalUrl.getBusArrayInfoUrl(RouteID, StationID, intent.getIntExtra("AdvanceNum",0),
                           intent.getStringExtra("BusID")));
                        L.v("json",jStr);
                // The server marks "no bus yet" with this all-null JSON. Both branches leave jStr
                // as it is, so the caller does its own checks.
                if(jStr != null && !jStr.equals("{\"RouteID\":0,\"BusID\":null,\"BusName\":null,\"ExpInfo\":null}")){
                    if(jStr.equals("error")){
                                        
                   }
               }
                }catch (Exception e){
                    e.printStackTrace();
            }
            return jStr;
        }
        //销毁服务
    @Override
    public void onDestroy(){
            // Stops the polling, so no alert follows a cancelled or posted reminder.
            if (messagethread != null) messagethread.isrunning = false;
            super.onDestroy();
        }
        
       }
