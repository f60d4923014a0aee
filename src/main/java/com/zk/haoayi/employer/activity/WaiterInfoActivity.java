/*
 * Shows one waiter's resume. onCreate binds the views and wires a ViewPager with
 * ProfileFragmentAdapter and TabPageIndicator, then starts AsyncDataTask. From doTaskBackground,
 * that task posts the "waiterId" intent extra to the server. doPostExecute turns a Result of "0"
 * into a ProfileBase, hands it to setBaseData and hides the loading layout. setBaseData fills the
 * text fields, then resolves the head image and the star row from the same object.
 */
package com.zk.haoayi.employer.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.ProfileFragmentAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.ProfileBase;
import com.zk.haoayi.employer.entity.ProfileRes;
import com.zk.haoayi.employer.entity.ProfileVer;
import com.zk.haoayi.employer.entity.ProfileVid;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.BitmapLoading;
import com.zk.haoayi.employer.utils.CommUtil;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;
import com.zk.haoayi.employer.viewpagerindicator.TabPageIndicator;
import com.zk.haoayi.employer.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiterInfoActivity extends BaseActivity {
	
	private Button leftButton,rightButton;
	private Map<String, Object> map;
	
	private CircleImageView img_waiter_head;
	private TextView tv_waiter_name,tv_waiter_age,tv_waiter_native;
	private TextView tv_waiter_salary;
	private ProfileFragmentAdapter adapter;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private View loading;
	public List<ProfileVer> profileVerList;
	public List<ProfileRes> profileResList;
	public List<ProfileVid> profileVidList;
	public ProfileBase profileBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiter_info);
		initTopLayout("简历信息");
		initView();
		asyncDataFromServer();
	}
	
	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		loading = findViewById(R.id.loading_layout);
		img_waiter_head = (CircleImageView) findViewById(R.id.head);
		tv_waiter_name = (TextView) findViewById(R.id.name);
		tv_waiter_age = (TextView) findViewById(R.id.age);
		tv_waiter_native = (TextView) findViewById(R.id.place);
		tv_waiter_salary = (TextView) findViewById(R.id.salary);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new ProfileFragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * In this class it is called only from doPostExecute, after a Result of "0". The head image
	 * may appear later than the text fields, because its lookup can go to the server.
	 */
	public void setBaseData(ProfileBase info){
		tv_waiter_age.setText(info.getAge());
		tv_waiter_name.setText(info.getName());
		tv_waiter_native.setText(info.getNativePlace());
		tv_waiter_salary.setText(info.getMoney());
		
		setWaiterHeadImg(info.getHeadImg());
		setWaiterStarLevel(info.getQuality());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	
	/**
	 * Builds one line per map: expectSalary, then the CommUtil.getSalaryUnit text for expectType,
	 * then expectWork in brackets. For two maps with salaries 3000 and 5000 and works A and B, the
	 * result is "3000<unit>(A)\n5000<unit>(B)". A missing key appends the text "null", and an
	 * empty list gives "".
	 */
	private String getMoney(List<Map<String,String>> moneyList){
			StringBuilder sBuild = new StringBuilder();
			for (int m = 0; m < moneyList.size(); m++){
				sBuild.append(moneyList.get(m).get("expectSalary"))
				.append(CommUtil.getSalaryUnit(moneyList.get(m).get("expectType")))
				.append("(").append(moneyList.get(m).get("expectWork")).append(")").append("\n");
			}
			// Drops the newline added after the last entry; the length check keeps an empty
			// builder from failing on index -1.
			if(sBuild.length() > 0){
				sBuild.deleteCharAt(sBuild.length() - 1);
			}
			return sBuild.toString();
	}

	// 设置用户星级
	private void setWaiterStarLevel(int quality) {
		ImageView star1 = (ImageView) findViewById(R.id.star1);
		ImageView star2 = (ImageView) findViewById(R.id.star2);
		ImageView star3 = (ImageView) findViewById(R.id.star3);
		ImageView star4 = (ImageView) findViewById(R.id.star4);
		ImageView star5 = (ImageView) findViewById(R.id.star5);
		
		// Quality n enables the first n stars and disables the rest; for example, 3 enables star1
		// to star3 and disables star4 and star5. Values outside 1 to 5 change nothing, so the
		// stars keep their layout state.
		switch (quality) {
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

		default:
			break;
		}
	}

	// 设置阿姨头像，本地没有时从服务器加载
	private void setWaiterHeadImg(final String headImg) {
		// decodeFile returns null when the file is missing or cannot be decoded, and that null
		// sends the lookup to the server.
		Bitmap bm = BitmapFactory.decodeFile(BitmapLoading.getUserHeadFilesDir(context) + headImg);
		if (bm != null) {
			img_waiter_head.setImageBitmap(bm);
		} else {
			// The server load runs off the main thread, and the bitmap is posted back with
			// runOnUiThread because views may only be changed on the UI thread. If the server also
			// returns null, the view keeps its current image.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bm = BitmapLoading.loadWaiterHeadFromServer(headImg);
					if (bm != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								img_waiter_head.setImageBitmap(bm);
							}
						});
					}
				}
			}).start();
		}
	}
	
	public interface InterForFragmentData {
		public void setData(ProfileBase infor);
	}
	
	private void asyncDataFromServer(){
		AsyncDataTask task = new AsyncDataTask();
		task.execute();
	}
	
	class AsyncDataTask extends MyAsyncTask<Void, Void, JSONObject>{
		@Override
		public JSONObject doTaskBackground(Void... params) {
			Map<String,String> pm = new HashMap<String,String>();
			pm.put("waiterId",getIntent().getStringExtra("waiterId"));
			JSONObject body = new JSONObject(pm);
			// The waiterId map is first serialised into one JSON string, then sent as the params
			// field beside functionId.
			pm.clear();
			pm.put("functionId", "es.queryEmployerInfo");
			pm.put("params", body.toString());
			return HttpClientUtils.sendPost("https://api.example:8080/client?", pm);
		}
		
		@Override
		public void doPostExecute(JSONObject result) {
			try {
				String res = result.getString("Result");
				if ("0".equals(res)){
					ProfileBase info = HttpClientUtils.getProfileBaseInfo(result);
					setBaseData(info);
					// The loading layout is hidden only on a Result of "0"; any other value, or a
					// JSONException, leaves it covering the screen.
					loading.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
