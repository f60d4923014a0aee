/*
 * Fills the rows of a BoxActivity list with Box entries: title, description and an icon loaded
 * from the server base address plus the icon path. Tapping a row opens ViewActivity with the box's
 * link and title. Tapping the store button posts a save request carrying the employer id and box
 * id. When fromStore is true the store button is hidden, so rows can only be opened.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Intent;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.ViewActivity;
import com.zk.haoayi.employer.activity.mineActivity.BoxActivity;
import com.zk.haoayi.employer.entity.Box;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BoxAdapter extends BaseAdapter {
	
	private BoxActivity activity;
	private List<Box> list;
	public boolean isFirstLoading = true;

	/**
	 * Fixed for the adapter's lifetime, so every row, recycled or new, gets the same store-button
	 * visibility.
	 */
	private boolean fromStore = false;
	
	public BoxAdapter(BoxActivity activity, ListView lv, List<Box> list, boolean fromStore) {
		this.activity = activity;
		this.list = list;
		this.fromStore = fromStore;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_relative, null);
		}
		Button store = (Button)convertView.findViewById(R.id.store);
		if (fromStore){
			store.setVisibility(View.GONE);
		}
		TextView name = (TextView)convertView.findViewById(R.id.name);
		TextView desc = (TextView)convertView.findViewById(R.id.description);
		ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
		// Tagged on every bind, so a recycled row carries the icon path of the box it now shows.
		convertView.setTag(list.get(position).getIco());
		name.setText(list.get(position).getTitle());
		desc.setText(list.get(position).getDescription());
		// No display options are passed, so the loader's configured defaults decide caching and
		// placeholders.
		ImageLoader.getInstance().displayImage("https://www.appserver.example/" + list.get(position).getIco(), icon);
		store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeBox(position);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ViewActivity.class);
				intent.putExtra("url",list.get(position).getLinkURL());
				intent.putExtra("title",list.get(position).getTitle());
				activity.startActivity(intent);
			}
		});		
		return convertView;
	}

	/**
	 * Queues the request without checking the network first. The reply hides the activity's
	 * progress dialog, then Result "0" toasts saved, "9" toasts already saved, and any other or
	 * unparsable reply toasts failure.
	 */
	private void storeBox(final int position) {
		Response.Listener<String> strListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				activity.showProgressDialog(false);
				try {
					JSONObject jb = new JSONObject(response);
					String res = jb.getString("Result");
					if ("0".equals(res)){
						activity.showToast("收藏成功", Toast.LENGTH_SHORT);
					}
					else if ("9".equals(res)){
						activity.showToast("已收藏", Toast.LENGTH_SHORT);
					}
					else{
						activity.showToast("收藏失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					activity.showToast("收藏失败", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		};
		StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.appserver.example:8080/client?",strListener,null) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String,String> pm = new HashMap<String,String>();
				pm.put("employerId", CommonValue.getUserId(activity));
				pm.put("boxId", list.get(position).getId());
				JSONObject params = new JSONObject(pm);
				// The map is reused as the envelope holding the inner fields as one JSON string
				// under params and the server call name under functionId.
				pm.clear();
				pm.put("params", params.toString());
				pm.put("functionId", "es.saveEmployerBox");
				return pm;
			}
		};
		activity.mRequestQueue.add(mRequest);		
	}

}
