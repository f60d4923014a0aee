/*
 * Binds a list of SPICWaiter records to interview rows, showing a photo, a grade badge, a star
 * rating, text fields and up to three action buttons whose labels and actions depend on the
 * record's status string. getView fills each row, setButton sets the labels and visibility, and
 * one MyOnClickListener per button routes taps by view id. For status "0", left opens
 * ZhaoPinCriticalActivity and right posts a bind request through setBind. For status "1", left and
 * right open that same screen with different types, and left_down either opens
 * ElecContractActivity or fetches an existing contract through contractView. Both network methods
 * use the hosting ZhaoPinRecordActivity's network check, progress dialog, toasts and request
 * queue.
 */
package com.zk.haoayi.employer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.ZhaoPinCriticalActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractDetailsActivity;
import com.zk.haoayi.employer.activity.mineActivity.ElecContractActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordActivity;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 面试显示的适配器
 *
 */
public class InterviewAdapter extends BaseAdapter{
	/**
	 * Backing records; the reference is stored, not copied, and setBind writes the new status into
	 * an element in place, so the caller's list sees that change.
	 */
	private List<SPICWaiter> list;
	/**
	 * Typed as ZhaoPinRecordActivity because the adapter calls its network, dialog, toast,
	 * failure-listener and queue methods; the constructor's cast throws ClassCastException for any
	 * other Activity.
	 */
	private ZhaoPinRecordActivity activity;
	public boolean isFirstLoading = true;
	/**
	 * One options object serves every row: the def drawable shows while loading, for an empty URI
	 * and on failure, images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
	 * instead of the 4 of ARGB_8888.
	 */
	private DisplayImageOptions options;
	private ListView lv;
	public InterviewAdapter(Activity activity, ListView lv, List<SPICWaiter> list){
		this.activity = (ZhaoPinRecordActivity) activity;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)  //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
				.showImageOnLoading(R.drawable.def)//在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.def)//image连接地址为空时
				.showImageOnFail(R.drawable.def)      //图片加载失败时显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Rows are recycled, so a reused view keeps the previous item's text, labels, visibility
		// and enabled states until the calls below overwrite them.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_waiter_interview, null);
		}
		convertView.setTag(list.get(position).getHeadImg());
		final TextView name = (TextView) convertView.findViewById(R.id.name);
		final  TextView place = (TextView) convertView.findViewById(R.id.place);
		TextView age = (TextView) convertView.findViewById(R.id.age);
		TextView job = (TextView) convertView.findViewById(R.id.job);
		TextView clickNum = (TextView) convertView.findViewById(R.id.clickNum);
		final Button left = (Button) convertView.findViewById(R.id.left);
		final Button left_down = (Button) convertView.findViewById(R.id.left_down);
		final Button right = (Button) convertView.findViewById(R.id.right);
		ImageView head = (ImageView) convertView.findViewById(R.id.head);
		ImageView verLevel = (ImageView) convertView.findViewById(R.id.verLevel);
		
		// The stored head image value is appended to the service base address, so it is expected
		// to be a relative path.
		ImageLoader.getInstance().displayImage("https://service.example/"+list.get(position).getHeadImg(), head, options);
		// Only the first character of the grade picks the badge; for example, "21" gives yinpai.
		verLevel.setImageResource(getVerLevel(list.get(position).getGrade()));
		
		name.setText(list.get(position).getName());
		age.setText(list.get(position).getAge());
		place.setText(list.get(position).getNativePlace());
		job.setText(list.get(position).getExpectWork());
		clickNum.setText(list.get(position).getClicknum());
		
		// Quality 0 to 5 enables that many stars; any other value leaves the stars as the recycled
		// row had them.
		setStarLevel(convertView, list.get(position).getQuality());
		
		// Fresh listeners replace those of a recycled row, so each tap refers to this position and
		// these buttons.
		setButton(left, left_down, right, position);
		left.setOnClickListener(new MyOnClickListener(left, left_down, right, position));
		left_down.setOnClickListener(new MyOnClickListener(left, left_down, right, position));
		right.setOnClickListener(new MyOnClickListener(left, left_down, right, position));
		
		return convertView;
	}

	/**
	 * Status "0" gives pass at 18sp on the left and unbind on the right, with left_down hidden.
	 * Status "1" gives shuangyue and bind: the CLEAN work type keeps left_down hidden with an 18sp
	 * left label, and other types use 12sp and show left_down. Any other status changes nothing,
	 * so a recycled row keeps its old labels.
	 */
	private void setButton(final Button left, final Button left_down,
			final Button right, final int position) {
		//未签订
		if("0".equals(list.get(position).getStatus())){
			left.setText(R.string.pass);
			left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			right.setText(R.string.unbind);
			left_down.setVisibility(View.GONE);
		}else if("1".equals(list.get(position).getStatus())){
			//04类型不显示电子合同按钮
			if(Type.CLEAN.equals(list.get(position).getWorkType())){
				left_down.setVisibility(View.GONE);
				left.setText(R.string.shuangyue);
				left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
				right.setText(R.string.bind);
			}else{
				//已签订
				left.setText(R.string.shuangyue);
				left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
				right.setText(R.string.bind);
				// An empty contractId offers signing and anything else offers viewing; a null id
				// is not equal to "" and so takes the viewing label. onClick uses the same test,
				// so the label and the action stay in step.
				if("".equals(list.get(position).getContractId())){
					left_down.setText("签订电子合同");
				}else{
					left_down.setText("查看电子合同");
				}
				left_down.setVisibility(View.VISIBLE);
			}
			
		}
	}
	/**
	 * Returns 0 when the first character is not 0 to 3; level must be non-null and non-empty,
	 * since substring(0, 1) throws on an empty string.
	 */
	private int getVerLevel(String level){
		int resId = 0;
		String s = level.substring(0, 1);
		if("0".equals(s)){
			resId = R.drawable.putong;
		}else if("1".equals(s)){
			resId = R.drawable.tongpai;
		}else if("2".equals(s)){
			resId = R.drawable.yinpai;
		}else if("3".equals(s)){
			resId = R.drawable.jinpai;
		}
		return resId;
	}
	/**
	 * Enables the first starLevel stars and disables the rest; for example, 3 enables star1 to
	 * star3 and disables star4 and star5. Each case sets all five so no enabled state carries over
	 * from a recycled row.
	 */
	private void setStarLevel(View convertView, int starLevel) {
		ImageView star1 = (ImageView) convertView.findViewById(R.id.star1);
		ImageView star2 = (ImageView) convertView.findViewById(R.id.star2);
		ImageView star3 = (ImageView) convertView.findViewById(R.id.star3);
		ImageView star4 = (ImageView) convertView.findViewById(R.id.star4);
		ImageView star5 = (ImageView) convertView.findViewById(R.id.star5);
		switch (starLevel) {
		case 0:
			star1.setEnabled(false);
			star2.setEnabled(false);
			star3.setEnabled(false);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 1:
			star1.setEnabled(true);
			star2.setEnabled(false);
			star3.setEnabled(false);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 2:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(false);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 3:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(true);
			star4.setEnabled(false);
			star5.setEnabled(false);
			break;
		case 4:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(true);
			star4.setEnabled(true);
			star5.setEnabled(false);
			break;
		case 5:
			star1.setEnabled(true);
			star2.setEnabled(true);
			star3.setEnabled(true);
			star4.setEnabled(true);
			star5.setEnabled(true);
			break;
		// Out-of-range values such as 6 or -1 change no star.
		default:
			break;
		}
		
	}
	/**
	 * Holds the row's three buttons and its position so a successful bind can relabel the same
	 * buttons; one class serves all three buttons because onClick switches on the clicked view's
	 * id.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private Button left;
		private Button left_down;
		private Button right;
		private int position;
		public MyOnClickListener(){}
		public MyOnClickListener(Button left, Button left_down, Button right,int position){
			this.left = left;
			this.left_down = left_down;
			this.right = right;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Status is read at click time, so a record just bound through setBind already takes
			// the status "1" branches.
			switch (v.getId()) {
			case R.id.left:
				if("0".equals(list.get(position).getStatus())){
					Intent critical = new Intent(activity, ZhaoPinCriticalActivity.class);
					critical.putExtra("intervId", list.get(position).getId());
					// An unbound record sends type "2"; the bound branches send "4" from the left
					// button and "3" from the right, each with the interview id and head image
					// path.
					critical.putExtra("type", "2");
					critical.putExtra("headUrl", list.get(position).getHeadImg());
					activity.startActivity(critical);
				}else if("1".equals(list.get(position).getStatus())){
					//双约
					Intent critical = new Intent(activity, ZhaoPinCriticalActivity.class);
					critical.putExtra("intervId", list.get(position).getId());
					critical.putExtra("type", "4");
					critical.putExtra("headUrl", list.get(position).getHeadImg());
					activity.startActivity(critical);
				}
				break;
			case R.id.right:
				if("0".equals(list.get(position).getStatus())){
					setBind(left, left_down, right, position);
				}else if("1".equals(list.get(position).getStatus())){
					//解约
					Intent critical = new Intent(activity, ZhaoPinCriticalActivity.class);
					critical.putExtra("intervId", list.get(position).getId());
					critical.putExtra("type", "3");
					critical.putExtra("headUrl", list.get(position).getHeadImg());
					activity.startActivity(critical);
				}
				break;
			case R.id.left_down:
				if("".equals(list.get(position).getContractId())){
					//生成电子合同
					Intent intent = new Intent();
					intent.setClass(activity, ElecContractActivity.class);
					intent.putExtra("head", list.get(position).getHeadImg());
					intent.putExtra("name", list.get(position).getName());
					intent.putExtra("identity", list.get(position).getIdcard());
					intent.putExtra("nativePlace", list.get(position).getNativePlace());
					intent.putExtra("waiterId", list.get(position).getWaiterId());
					intent.putExtra("expectWork",list.get(position).getExpectWork());
					intent.putExtra("expectWorkNo",list.get(position).getExpectWorkNo());
					intent.putExtra("salary",list.get(position).getExpectSalary());
					activity.startActivity(intent);
				}else{
					//查看电子合同
					contractView(position);
				}
				break;
			}
		}
	}
	//绑定
	public void setBind(final Button left,final Button left_down, final Button right, final int position) {
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					// A body that is not JSON or has no Result field throws JSONException and
					// lands in the catch, giving the same failure toast as a non-zero result.
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						//result 0 成功1失败
						if("0".equals(res)){
							list.get(position).setStatus("1");
							setButton(left, left_down, right, position);
							activity.showToast("绑定成功", Toast.LENGTH_SHORT);
						}else{
							activity.showToast("绑定失败", Toast.LENGTH_SHORT);
						}
						
						
					} catch (Exception e) {
						activity.showToast("绑定失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			// The error callback comes from the host's failureListener and is built with the same
			// failure message.
			StringRequest mRequest = new MyStringRequest(Request.Method.POST, "https://service.example:8080/client?", strListener, activity.failureListener("绑定失败")){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(activity));
			        pm.put("intervId", list.get(position).getId());
			        pm.put("content", "");
			        pm.put("quality", "");
			        pm.put("type", "1");
			        JSONObject params = new JSONObject(pm);
			        pm.clear();
	                pm.put("functionId","es.updateEmployerWithWaiter");
	                pm.put("params", params.toString());
	               
					return pm;
				}
			};
			activity.getRequestQueue().add(mRequest);
		}
	}
	
	//查看电子合同
	public void contractView(final int position) {
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						//result 0 成功1失败
						if("0".equals(res)){
							Intent intent = new Intent();
							intent.setClass(activity, ContractDetailsActivity.class);
							intent.putExtra("contractUrl", object.getString("contractUrl"));
							activity.startActivity(intent);
						}else{
							activity.showToast("获取数据失败", Toast.LENGTH_SHORT);
						}
						
						
					} catch (Exception e) {
						activity.showToast("获取数据失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST, "https://service.example:8080/client?", strListener, activity.failureListener("获取数据失败")){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("contractId", list.get(position).getContractId());
			        JSONObject params = new JSONObject(pm);
			        pm.clear();
	                pm.put("functionId","ct.queryContractDetail");
	                pm.put("params", params.toString());
	               
					return pm;
				}
			};
			activity.getRequestQueue().add(mRequest);
		}
	}
	
	
	static class ViewHold{
		ImageView headImg;
		TextView name;
		TextView place;
		TextView age;
		TextView job;
		TextView clickNum;
		ImageView verLevel;
		Button left;
		Button right;
		ImageView phone;
	}
}
