/*
 * Shows the employer's unused credit tickets in a list and lets a long press delete one. Each
 * onResume posts a query through the host CreditActivity's request queue; on Result "0" the ET
 * array is copied into data, a list of string maps, and a fresh UnUseAdapter is bound to the
 * ListView. A long press stores the row view and position in currentView and currentPosition and
 * opens a MyDialog just above that row. Its delete callback sends a delete request for the ticket
 * at currentPosition and, on success, drops that entry from data. The host must be a
 * CreditActivity, since onAttach casts it.
 */
package com.zk.haoayi.employer.activity.creditfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zk.haoayi.employer.activity.mineActivity.CreditActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditUnUseFragment extends Fragment implements MyDialog.IOnClickListener{
    private ListView mListView;
    private UnUseAdapter adapter;
    /**
     * Rows from the last successful query, each keyed by title, id, no, icon, money, validate,
     * apply and from; null until the first response, then replaced by a new list on each later
     * one.
     */
    private List<Map<String,String>> data;
    private CreditActivity activity;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    /**
     * Set on each long press and read later by the delete request and the cancel listener, so a
     * second long press changes which ticket is deleted.
     */
    private int currentPosition;
    private MyDialog myDialog;
    private View currentView;


    public CreditUnUseFragment(){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_done, null);
        mListView = (ListView) view.findViewById(R.id.mListView);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog(view,position);
                // Returning false reports the long press to the ListView as not consumed.
                return false;
            }
        });
        // Built once per view and shared by every row's image load; RGB_565 uses two bytes per
        // pixel and drops alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.green) //输入图片加载过程中在imageview显示的图片
                .showImageForEmptyUri(R.drawable.green)//输入空地址时imageview显示的图片
                .showImageOnFail(R.drawable.green)//加载失败时imageview显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any activity other than CreditActivity.
        this.activity = (CreditActivity) activity;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again each time the fragment comes back to the foreground.
        getCreditList();
    }

    protected void getCreditList(){
        String url = "https://www.app-server.example:8080/client?";
        // Without a network nothing is sent and the list keeps its previous contents.
        if (activity.isNetworkPrepared()) {
            Response.Listener<String> strListener = new Response.Listener<String>() {
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String res = object.getString("Result");
                        // Only "0" counts as success; any other value gets the failure toast, and
                        // a missing Result key throws into the catch, which shows the same toast.
                        if ("0".equals(res)) {

                            JSONArray jArray = object.getJSONArray("ET");

                            // A missing key in any element throws, which skips setData and shows
                            // the failure toast.
                            data = new ArrayList<>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject obj = jArray.getJSONObject(i);
                                Map<String,String> map = new HashMap<>();
                                map.put("title",obj.getString("title"));
                                map.put("id",obj.getString("id"));
                                map.put("no",obj.getString("no"));
                                map.put("icon",obj.getString("icon"));
                                map.put("money",obj.getString("money"));
                                map.put("validate",obj.getString("validate"));
                                map.put("apply",obj.getString("apply"));
                                map.put("from",obj.getString("from"));
                                data.add(map);
                            }

                            if (data != null){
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

            StringRequest mRequest = new MyStringRequest(Request.Method.POST,
                    url, strListener, null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> pm = new HashMap<String, String>();

                    pm.put("employerId", CommonValue.getUserId(activity));
                    pm.put("status", "1");
                    JSONObject params = new JSONObject(pm);
                    // JSONObject copies the map's entries, so clearing pm leaves params intact and
                    // pm can be reused for the outer fields.
                    pm.clear();
                    pm.put("functionId", "es.queryEmployerTicketList");
                    pm.put("params", params.toString());

                    return pm;
                }
            };
            activity.mRequestQueue.add(mRequest);
        }

    }

    /**
     * A new adapter makes the ListView read data from the start.
     */
    private void setData(){
        adapter = new UnUseAdapter();
        mListView.setAdapter(adapter);
    }


 /**
  * Reads the fragment's data field directly, so it always shows whatever list data currently
  * points to.
  */
 class UnUseAdapter extends BaseAdapter{

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void updata(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every text field and the image are set again below, so a
            // reused row keeps nothing from its old item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_credit, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView active = (TextView) convertView.findViewById(R.id.active);
            TextView code = (TextView) convertView.findViewById(R.id.packId);
            TextView validate = (TextView) convertView.findViewById(R.id.validate);
            TextView apply = (TextView) convertView.findViewById(R.id.apply);
            TextView from = (TextView) convertView.findViewById(R.id.from);
            String ac = data.get(position).get("title");
            SpannableString sp = new SpannableString(ac);
            // Only the text between the first "(" and the first ")" turns red: for "满减(20元)" start
            // is 3 and end is 6, colouring "20元". With no "(" start is 0, so a title with only a
            // ")" is red up to it; with no ")" end is -1 and nothing is coloured.
            int start = ac.indexOf("(")+1;
            int end = ac.indexOf(")");
            if (end > start){
                sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            active.setText(sp);
            code.setText("券号："+data.get(position).get("no"));
            validate.setText("有效期："+data.get(position).get("validate"));
            apply.setText("使用范围："+data.get(position).get("apply"));
            from.setText("来源："+data.get(position).get("from"));
            // The icon value is appended to a fixed server base; the green drawable shows while
            // loading and on failure.
            ImageLoader.getInstance().displayImage("https://www.app-server.example/" + data.get(position).get("icon"), icon,
                    options);
            return convertView;
        }
        /**
         * Maps "0" to the used drawable, "1" to out_of_date and anything else to -1.
         */
        private int getResId(String code) {
            int resId = -1;

            if ("0".equals(code)) {
                resId = R.drawable.used;
            } else if ("1".equals(code)) {
                resId = R.drawable.out_of_date;
            }
            return resId;
        }
    }
    private void showDialog(View view,int position) {

        // A new dialog is built on every long press.
        myDialog= new MyDialog(activity, this,R.style.MyDialogStyle);


        int[] location = new int[2];

        currentView = view;
        currentPosition = position;

        // The grey highlight stays until the cancel listener restores the row's background.
        currentView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        currentView.getLocationOnScreen(location);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // 对话框底部对齐到被长按条目的顶部
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is the offset from the screen bottom: on a 1920 px display with
        // the row top at 800, y is 1120, so the dialog's bottom edge lands at 800.
        params.y = display.getHeight() - location[1];
        myDialog.getWindow().setAttributes(params);
        myDialog.setCanceledOnTouchOutside(true);
        // Fires on an outside touch, on back and on the cancel() in deleteOnClick, so the row's
        // background is restored in every case.
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                currentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_layout_shape));
            }
        });
        myDialog.show();
    }

    /**
     * Called by MyDialog through IOnClickListener; the request is queued first, then cancel()
     * closes the dialog and restores the row background.
     */
    public void deleteOnClick() {
        deteteTask();
        myDialog.cancel();
    }

    private void deteteTask(){

        String url = "https://www.app-server.example:8080/client?";
        if (activity.isNetworkPrepared()) {
        // The progress dialog is shown only when a request is actually queued, and the response
        // hides it before parsing.
        activity.showProgressDialog(true);
            Response.Listener<String> strListener = new Response.Listener<String>() {
                public void onResponse(String response) {
                    activity.showProgressDialog(false);
                    try {
                        JSONObject object = new JSONObject(response);
                        String res = object.getString("Result");
                        if ("0".equals(res)) {
                                // Uses currentPosition as it is when the response arrives;
                                // remove(Object) drops the first map equal in content to the one
                                // at that position.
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
                    // Runs on success, on a non-zero Result and on a parse error alike.
                    adapter.notifyDataSetChanged();
                }
            };

            StringRequest mRequest = new MyStringRequest(Request.Method.POST,
                    url, strListener, activity.failureListener("删除失败")) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> pm = new HashMap<String, String>();

                    pm.put("employerId", CommonValue.getUserId(activity));
                    // Same request shape as the query: the employer and ticket ids go into the
                    // params JSON, and functionId names the delete operation.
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
    }
}
