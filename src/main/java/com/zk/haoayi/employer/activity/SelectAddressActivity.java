/*
 * Loads the employer's saved addresses from the server when created and lists them. Tapping a row
 * returns that row's address text and id to the caller through setResult and closes the screen.
 * asyncData posts the employer id from CommonValue, and resListener parses the "UD" array into
 * AddressInfo objects. setData then binds them to the adapter and installs the click handler, so
 * rows respond to taps only after a successful response.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.SimpleAddressAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.AddressInfo;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity {
	
	private ListView mListView;
	private SimpleAddressAdapter adapter;
	/**
	 * Declares a single setter for a selected list position.
	 */
	public interface OnPositionChanged{
		public void setPosition(int position);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		initTopLayout(getString(R.string.address_select));
		initView();
		asyncData();
	}
	
	
	private void initView(){
		mRequestQueue = getRequestQueue();
		mListView = (ListView) findViewById(R.id.mlist);
	}

	private void asyncData(){
		String url = "https://www.api-server.example:8080/client?";
        // With a null error listener, a failed request shows no message here and the list stays
        // empty.
        StringRequest mRequest = new MyStringRequest(Method.POST, url,    
        		resListener, null) {  
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
            	Map<String, String> pm = new HashMap<String, String>();
        		pm.put("employerId", CommonValue.getUserId(context));
                // The employer id is wrapped as a JSON params string beside the functionId, the
                // same envelope the other screens use.
                JSONObject params = new JSONObject(pm);
                pm.clear();
                pm.put("functionId", "es.queryEmployerAddressList");
                pm.put("params", params.toString()); 
                return pm;  
            }  
        };  
        mRequestQueue.add(mRequest); 
	}
	
	private Response.Listener<String> resListener = new Response.Listener<String>() {  
        @Override  
        public void onResponse(String response) {  
            try{  
                JSONObject jObject = new JSONObject(response);  
                String res = jObject.getString("Result"); 
	            // Any Result other than 0 leaves the list unpopulated; JSON errors are printed.
	            if("0".equals(res)){
	        		JSONArray jArray = jObject.getJSONArray("UD");
	        		List<AddressInfo> data = HttpClientUtils.getCommonAddressList(jArray);
	        		setData(data);
	            }
            }catch(Exception e){  
                e.printStackTrace();  
            }
        }  
    };
    
    /**
     * The list is final because the click listener captures it to look up the tapped entry.
     */
    private void setData(final List<AddressInfo> list){
    	adapter = new SimpleAddressAdapter(context,list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the row on the adapter, then returns address and addressId extras, which
				// the caller reads in its onActivityResult.
				adapter.setPosition(position);
				Intent data = new Intent();
				data.putExtra("address", list.get(position).getAddress());
				data.putExtra("addressId", list.get(position).getAddressId());
				setResult(RESULT_OK, data);
				SelectAddressActivity.this.finish();
			}
		});
    }

}
