/*
 * Lists the employer's tickets fetched from the server and lets a long-pressed row be deleted.
 * getCreditList runs on every onResume, parses the ET array into the shared data list and binds a
 * new UsedAdapter, which renders each map with a red-highlighted part of its title and a remote
 * icon. A long press stores the row in currentView and currentPosition and shows a MyDialog just
 * above it. Its deleteOnClick callback sends the delete request, and both that request's body and
 * its success handler read currentPosition. The host must be a CreditActivity, which supplies the
 * network check, user id, toasts, progress dialog and request queue.
 */
package com.zk.haoayi.employer.activity.creditfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.CreditActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.widget.MyDialog;
import com.zk.haoayi.employer.widget.MyDialog.IOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户 积分记录 界面
 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class CreditHistoryFragment extends Fragment implements
		IOnClickListener {
	private ListView mListView;
	private CreditActivity activity;
	private List<Map<String, String>> data;
	private UsedAdapter adapter;
	// Built once in onCreateView and reused for every row: memory and disk caching, the green
	// drawable while loading, for an empty uri and on failure, and RGB_565 to use two bytes per
	// pixel instead of four.
	private DisplayImageOptions options;

	// Set by showDialog and read later by the delete request and its response; a second long press
	// before the response arrives moves both to the new row.
	private int currentPosition;
	private View currentView;

	private MyDialog myDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order_done, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		// Returning true consumes the long press, so no ordinary item click follows it.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDialog(view, position);
				return true;
			}

		});

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.green)
				.showImageForEmptyUri(R.drawable.green)
				.showImageOnFail(R.drawable.green)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (CreditActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onActivityCreated refreshes the list every time the fragment
		// returns to the foreground.
		getCreditList();
	}

	/**
	 * 测试
	 */
	void makeData() {
		data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 10; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("active", "三八妇女节活动");
			map.put("code", "27ruefwuh9y28yur31pokjswq");
			map.put("icon", "");
			map.put("price", (100 + i * 10) + "");
			map.put("state", "");
			map.put("validate", "2014/11/12-2014/12/12");
			map.put("apply", "育儿套餐包");
			map.put("from", "阿姨帮");

			data.add(map);
		}

	}
	/**
	 * 获取优惠券列表
	 */
	protected void getCreditList(){
		if (!activity.isNetworkPrepared()) {
			return;
		}
		Listener<String> strListener = new Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String res = object.getString("Result");
					if ("0".equals(res)) {
						JSONArray jArray = object.getJSONArray("ET");
						// A fresh list for each successful response; a missing key in any element
						// throws and is reported as a failed request.
						data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", obj.getString("title"));
							map.put("id", obj.getString("id"));
							map.put("no", obj.getString("no"));
							map.put("icon", obj.getString("icon"));
							map.put("money", obj.getString("money"));
							map.put("validate", obj.getString("validate"));
							map.put("apply", obj.getString("apply"));
							map.put("from", obj.getString("from"));
							data.add(map);
						}
						if (data != null) {
							setData();
						}
					} else {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					activity.showToast("请求失败", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		};
		// Uses the same envelope as the delete call: functionId plus a params JSON string holding
		// employerId and status "2".
		MyStringRequest mRequest = new MyStringRequest(Method.POST,"https://www.app.example:8080/client?", strListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("employerId", CommonValue.getUserId(activity));
				pm.put("status", "2");
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.queryEmployerTicketList");
				pm.put("params", params.toString());
				return pm;
			}
		};
		activity.mRequestQueue.add(mRequest);
	}
	/**
	 * 设置数据
	 */
	private void setData() {
		adapter = new UsedAdapter();
		mListView.setAdapter(adapter);
	}

	/**
	 * 显示长按删除框
	 */
	private void showDialog(View view, int position) {
		// A new dialog is made on each long press, with this fragment as the listener that
		// receives deleteOnClick.
		myDialog = new MyDialog(activity, this, R.style.MyDialogStyle);

		int[] location = new int[2];
		currentView = view;
		currentPosition = position;
		// Greys the pressed row until the cancel listener below restores item_layout_shape.
		currentView.setBackgroundColor(getResources().getColor(
				android.R.color.darker_gray));
		currentView.getLocationOnScreen(location);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);

		LayoutParams params = myDialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		// With bottom gravity, y is measured up from the screen bottom, so the dialog's bottom
		// edge lands at the row's top. For example, a screen height of 1920 and a row top of 800
		// give y = 1120.
		params.y = display.getHeight() - location[1];

		myDialog.getWindow().setAttributes(params);
		// Touching outside cancels the dialog, which runs the cancel listener and resets the row
		// background.
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				currentView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.item_layout_shape));
			}
		});
		myDialog.show();

	}

	@Override
	public void deleteOnClick() {
		// The request is queued before the dialog is cancelled; the cancel listener then restores
		// the row background while the request runs.
		deteteTask();
		myDialog.cancel();
	}
	/**
	 * 删除优惠券
	 */
	private void deteteTask() {
		if (!activity.isNetworkPrepared()) {
			return;
		}
		// Shown before sending and hidden first in the success listener, whatever the Result value
		// or parse outcome.
		activity.showProgressDialog(true);
		Listener<String> strListener = new Listener<String>() {
			@Override
			public void onResponse(String result) {
				activity.showProgressDialog(false);
				try {
					JSONObject object = new JSONObject(result);
					String res = object.getString("Result");
					if ("0".equals(res)) {
						// Removes by equals the map at the remembered position, that is, the first
						// map equal to it; any other Result leaves the list unchanged.
						data.remove(data.get(currentPosition));
						adapter.notifyDataSetChanged();
						activity.showToast("删除成功", Toast.LENGTH_SHORT);
					} else {
						activity.showToast("删除失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					activity.showToast("删除失败", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
				// Runs after the try block, so the list is redrawn on every successful response,
				// including failed parses.
				adapter.notifyDataSetChanged();
			}
		};
		MyStringRequest mRequest = new MyStringRequest(Method.POST,"https://www.app.example:8080/client?", strListener, activity.failureListener("删除失败")) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("employerId", CommonValue.getUserId(activity));
				// Read when Volley builds the body, so currentPosition must still point at the
				// long-pressed row at that moment.
				pm.put("ticketId", data.get(currentPosition).get("id"));
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.deleteEmployerTicketDated");
				pm.put("params", params.toString());
				return pm;
			}
		};
		activity.mRequestQueue.add(mRequest);
	}
	
	class UsedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes by index and redraws; a position outside data throws IndexOutOfBoundsException.
		 */
		public void updata(int position) {
			data.remove(position);
			notifyDataSetChanged();
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_credit, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView active = (TextView) convertView.findViewById(R.id.active);
			TextView code = (TextView) convertView.findViewById(R.id.packId);
			TextView validate = (TextView) convertView
					.findViewById(R.id.validate);
			TextView apply = (TextView) convertView.findViewById(R.id.apply);
			TextView from = (TextView) convertView.findViewById(R.id.from);

			// Colours the text between the first "(" and the first ")". For "满减券(50元)", start is 4
			// and end is 7, so "50元" turns red. With no "(", start is 0, so a later ")" colours
			// everything before it, and a title with neither bracket gets no span.
			String ac = data.get(position).get("title");
			SpannableString sp = new SpannableString(ac);
			int start = ac.indexOf("(") + 1;
			int end = ac.indexOf(")");
			if (end > start) {
				sp.setSpan(new ForegroundColorSpan(Color.RED), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			active.setText(sp);
			code.setText("券号：" + data.get(position).get("no"));
			validate.setText("有效期：" + data.get(position).get("validate"));
			apply.setText("使用范围：" + data.get(position).get("apply"));
			from.setText("来源：" + data.get(position).get("from"));

			// The icon field is appended to a fixed base address; options supplies the placeholder
			// images and caching.
			ImageLoader.getInstance().displayImage(
					"https://www.app.example/" + data.get(position).get("icon"),
					icon, options);

			return convertView;
		}

	}

}
