/*
 * Receives callbacks from the Baidu Frontia push service: onBind records the binding flag and,
 * when the user is logged in, uploads the push user id and channel id to the app server through
 * SendPushParamsTask. onMessage turns a pass-through message into a system notification, subject
 * to stored preferences and a daytime window, and onUnbind clears the binding flag. onBind stores
 * userId, channelId and context on the receiver instance, and the inner task reads those same
 * fields on its background thread, so they are assigned before execute is called. The tag
 * callbacks, the click callback and updateContent change no state.
 */
package com.baidu.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();
    /**
     * Set together in onBind and read by SendPushParamsTask; they stay null on an instance that
     * has not received a bind callback.
     */
    public String userId;
    public String channelId;
    public Context context;

    /**
     * 绑定请求的结果回调。已登录时把user id和channel id上传到应用server。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        this.userId = userId;
        this.channelId = channelId;
        this.context = context;
        // Only errorCode 0 calls setBind(true); a non-zero code leaves the stored flag alone.
        if (errorCode == 0) {
            Utils.setBind(context, true);
        }

        // The upload depends only on login state, not on errorCode, and it reads the userId,
        // channelId and context fields assigned just above.
        if(CommonValue.getUserLoginState(context)){
        	new SendPushParamsTask().execute();
        }
    }

    /**
     * 接收透传消息的函数，以通知形式展示消息。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        // Defaults apply when a key is absent: night mode and vibration are on, ringtone is off
        // and messages are shown.
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        boolean night = pref.getBoolean("night", true);
        boolean vibrate = pref.getBoolean("vibrate", true);
        boolean ringtone = pref.getBoolean("ringtone", false);
        boolean showMessage = pref.getBoolean("message", true);
        
        // 夜间免打扰：只在允许时段内提示
        if(night && !IsValidTime()) return;
        if(!showMessage) return;
        // Lights are always requested, and sound and vibration are OR-ed in as bit flags; for
        // example, ringtone off and vibrate on gives DEFAULT_LIGHTS | DEFAULT_VIBRATE.
        int defaults = Notification.DEFAULT_LIGHTS;
        if(ringtone) defaults |= Notification.DEFAULT_SOUND;
        if(vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        
        Intent intent = new Intent(context.getApplicationContext(), MainTabActivity.class);
        
        // Request code 0 and flags 0 with the same component intent, so repeated messages resolve
        // to a matching PendingIntent that opens MainTabActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,0);
        
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Notification.Builder nBuilder = new Notification.Builder(context.getApplicationContext());
        nBuilder.setAutoCancel(true).setContentTitle("拇指生活")
        .setContentText(message).setDefaults(defaults)
        .setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
        Notification notification = nBuilder.getNotification();
        // A fixed notification id of 1 makes each new message replace the previous notification
        // instead of adding another.
        manager.notify(1, notification);
    }

    /**
     * 当前时间是否在08:00到23:00之间。
     */
    @SuppressLint("SimpleDateFormat")
	private boolean IsValidTime()
    {
    	try {
    	// Formatting the current time as HH:mm and parsing it back drops the date, so all three
    	// Dates fall on the same day and only the time of day is compared.
    	SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    	String s = df.format(new Date()); 
    	String myTimeFrom = "08:00";
    	String myTimeTo = "23:00";
    	Date cmyDate = df.parse(s);   
    	Date myDateFrom = df.parse(myTimeFrom);
    	Date myDateTo = df.parse(myTimeTo);
    	// Both bounds are exclusive: at exactly 08:00 or 23:00 the result is false, while 12:30
    	// lies strictly between them and gives true.
    	return cmyDate.after(myDateFrom) && cmyDate.before(myDateTo);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	// Reached only when parsing fails, in which case the time counts as outside the allowed
    	// window.
    	return false;
    }
    
    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        // A null or empty custom content skips parsing; otherwise getString throws if id, nm, ty
        // or pt is missing, and the exception is only logged.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                customJson = new JSONObject(customContentString);
                String id = customJson.getString("id");
                String name = customJson.getString("nm");
                String type = customJson.getString("ty");
                String priceType = customJson.getString("pt");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }

    /**
     * setTags() 的回调函数。
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // 解绑定成功，设置未绑定flag
        if (errorCode == 0) {
            Utils.setBind(context, false);
        }
    }

    private void updateContent(Context context, String content) {
    }
    
    /**
     * Runs the token upload off the main thread, using the receiver's userId, channelId and
     * context fields as they stand when doTaskBackground runs.
     */
    class SendPushParamsTask extends MyAsyncTask<Void, Void, String> {

		@Override
		public String doTaskBackground(Void... params) {
			// Builds the inner parameters, turns them into JSON, and then reuses the same map for
			// the outer request with functionId and the JSON string as params.
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("phone", CommonValue.getUserPhone(context));
			pm.put("deviceid", userId);
			pm.put("IDFA", channelId);
			pm.put("type", "1");
			JSONObject jsonParam = new JSONObject(pm);
			// Clearing happens after the JSONObject has taken the entries, so jsonParam still
			// holds phone, deviceid, IDFA and type "1".
			pm.clear();
			pm.put("functionId", "cm.savePhoneTokenInfo");
			pm.put("params", jsonParam.toString());
			HttpClientUtils.sendPost("https://www.app-server.example:8080/client?", pm);
			// The server response is not read here; the method always returns the empty string.
			return "";
		}

		@Override
		public void doPostExecute(String result) {
			if("0".equals(result)){
				
			}
		}
    	
    }
}
