/*
 * Shows a paged grid of waiters for one work type and lets the employer narrow it with a province
 * spinner, a filter popup or a keyword search. refreshWaiter and queryWaiterSearch replace the
 * grid's adapter with a fresh result, while pulling up calls loadMoreData, which hands the next
 * page to the same adapter. Every request posts a Volley form holding a functionId and a JSON
 * params string. The filter fields are shared state read by both paged requests, so choices made
 * in one control are kept when other filters change or more pages load. An outgoing-call callback
 * sets isCalled, and the next onResume asks whether an interview was arranged and may post it.
 */
package com.zk.haoayi.employer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.WaiterAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.receiver.MyReceiver;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements MyReceiver.InPhoneCall so setPhoneCall can flag a placed call; clicks on dispatch and
 * filter arrive through the onClick override, which first passes the view to BaseActivity.
 */
public class WaiterScanActivity extends BaseActivity implements MyReceiver.InPhoneCall{

	private PullToRefreshGridView mGridView;
	private Button dispatch;
	private View filter;
	private WaiterAdapter adapter;
	private List<SPICWaiter> list;
	/**
	 * refreshWaiter resets pageNumber to 1 and each loadMoreData pre-increments it, so it always
	 * holds the last page asked for; currentItemCount and totalItemCount are written by the scroll
	 * listener.
	 */
	private int pageNumber = 1,currentItemCount,totalItemCount;  //当前加载的页数
	private int startPoint,endPoint;
	/**
	 * Sent as a string in both paged requests, so each page asks for 10 waiters.
	 */
	private	String pageSize = "10";
	/**
	 * Holds a code from R.array.pro_code; stays empty until the user picks a province after the
	 * spinner's first callback.
	 */
	private String nativePlace = "";      //籍贯
	/**
	 * Read from the launching intent's extras and forwarded in list, search and detail requests.
	 */
	public String workType = "";          //服务类型
	//筛选项
	private String quality = "", grade = "",
				   clickNum = "", age = "";
	//请求参数，预约信息，支付信息
	private String serverTime,address,area,
				   frequency,roomSize,store,
				   money,phone;
	/**
	 * Filter popup content, inflated once in initView and reused by every PopupWindow, so radio
	 * choices and the spinner keep their state between openings.
	 */
	private View v;															
	private int direction = 0;            //滑动方向
	/**
	 * isFirstLoading lets the first successful list load reveal dispatch; isFirstShow swallows the
	 * spinner's initial selection; isCalled carries the call flag to onResume.
	 */
	private boolean isFirstLoading = true,isFirstShow = true,isCalled = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * this activity exists.
	 */
	private MyReceiver mReceiver = new MyReceiver();
	private SearchView searchView;
	/**
	 * Last submitted search text, set just before queryWaiterSearch builds its request.
	 */
	private String keywords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiter_scan);
		initTopLayout(getString(R.string.waiter_list));
		// initView must run before the requests below because it reads workType and sets
		// mRequestQueue, mGridView and dispatch, which those requests and their replies use.
		initView();					
		getWaiterCountForJob(workType);
		registerReceiver();
		refreshWaiter();	
	}
	
	private void registerReceiver(){
		// Only outgoing-call broadcasts are delivered to mReceiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(mReceiver, filter);
	}
	
	private void unRegisterReceiver(){
		unregisterReceiver(mReceiver);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag before showing the dialog means a later resume without a new call does
		// not ask again.
		if(isCalled){	
			isCalled = false;
			showCustomDialog();
		} 
	}
	
	private void showCustomDialog(){
		// Not cancelable, so the user must pick a button; only the positive one uploads, the
		// negative one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.isInterview);
		builder.setPositiveButton(R.string.interview_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						upInterviewResult();
					}
				}).setNegativeButton(R.string.interview_fail, null);
		builder.setCancelable(false);
		builder.create().show();
	}
	
	//上传预约面试的阿姨
	protected void upInterviewResult() {
		// Posts the employer id and the id of the waiter at adapter.dialPos to
		// es.saveEmployerAppointInterviewInfo; the reply is only parsed, and parse errors are
		// printed.
		Response.Listener<String> strListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String res = object.getString("Result");
					if("0".equals(res)){
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		};			
		StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {					
				Map<String,String> pm = new HashMap<String, String>();		
				pm.put("employerId", CommonValue.getUserId(context));		
				// dialPos is read when Volley builds the body, so it reflects the adapter's value
				// at send time.
				pm.put("waiterId", adapter.getList().get(adapter.dialPos).getId());	
				// JSONObject copies pm's entries, so clearing pm next leaves params intact and
				// lets pm be reused as the outer form of functionId and params.
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "es.saveEmployerAppointInterviewInfo");
				pm.put("params", params.toString());	
				return pm;
			}
		};			 		
		mRequestQueue.add(mRequest);	
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with registerReceiver in onCreate.
		unRegisterReceiver();
		super.onDestroy();
	}
	
	private void initView(){
		try {
			// If the intent has no extras, getExtras() returns null, the exception is printed and
			// workType stays empty.
			workType = getIntent().getExtras().getString("workType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//加载筛选项布局
		v = LayoutInflater.from(context).inflate(R.layout.filterpopup, null); 
		Spinner sp = (Spinner)v.findViewById(R.id.sp);
		setSpinner(sp);
		// mRequestQueue is first assigned here; every request method adds to it.
		mRequestQueue = getRequestQueue();		
		filter = findViewById(R.id.filter);
		mGridView = (PullToRefreshGridView)findViewById(R.id.mGridView);
		mGridView.getRefreshableView().setOnScrollListener(scrollListener);	
		// Only pulling up is enabled, so onPullDownToRefresh stays empty; a fresh page one comes
		// from filters, spinner and search instead.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadMoreData();
			}
		});
		mGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is looked up in adapter.getList(), and the detail screen is
				// told it was opened from this scan list.
				Intent intent = new Intent(context, MineWaiterInfoActivity.class);
				intent.putExtra("waiterId", adapter.getList().get(position).getId());
				intent.putExtra("fromScan", true);
				intent.putExtra("workType", workType);
				int pos = getIntent().getIntExtra("position", 0); //取出点单所在位置，根据位置显示发起点单页面
				intent.putExtra("position", pos); 
				context.startActivity(intent);
			}		
		});
		dispatch = (Button)findViewById(R.id.dispatch);
		dispatch.setOnClickListener(this);
		filter.setOnClickListener(this);
		
		//提供综合搜索功能	
		searchView = (SearchView)findViewById(R.id.search_view);
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(new MyQueryText());
		searchView.setOnSearchClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Opening the search field stacks top_view vertically and centers it; closing
				// restores horizontal orientation but leaves the gravity as set.
				LinearLayout topView = (LinearLayout)findViewById(R.id.top_view);
				topView.setOrientation(LinearLayout.VERTICAL);
				topView.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {		
			@Override
			public boolean onClose() {
				LinearLayout topView = (LinearLayout)findViewById(R.id.top_view);
				topView.setOrientation(LinearLayout.HORIZONTAL);
				// Returning false lets SearchView run its default close handling.
				return false;
			}
		});		
	}
	
	/**
	 * Only a submit starts a search; text changes do nothing, and returning false leaves
	 * SearchView's own submit handling in place.
	 */
	class MyQueryText implements SearchView.OnQueryTextListener{
		@Override
		public boolean onQueryTextSubmit(String query) {
			keywords = query;
			queryWaiterSearch();
			return false;
		}
		@Override
		public boolean onQueryTextChange(String newText) {
			
			return false;
		}
	}
	
	//根据滑动方向显示或隐藏底部按钮
	private void setButton(int direction){
		// Positive shows dispatch, negative hides it, and zero changes nothing.
		if(direction>0){
			dispatch.setVisibility(View.VISIBLE);		
		}else if(direction<0){
			if(dispatch.getVisibility()== View.VISIBLE){
				dispatch.setVisibility(View.GONE);	
			}							
		}
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// A finger drag hides dispatch and returning to idle shows it; the fling state is not
			// handled, so visibility stays as it was during a fling.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:			
				setButton(-1);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:				
				setButton(1);
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {	
			// Index of the last visible item: first 4 with 6 visible gives 9.
			currentItemCount = firstVisibleItem + visibleItemCount - 1;
			// Qualified with the outer class because the parameter of the same name shadows the
			// field.
			WaiterScanActivity.this.totalItemCount = totalItemCount;
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dispatch:   //判断登录
			// A logged-out user goes to the login screen; otherwise the position extra from the
			// launching intent chooses the order page.
			if(!CommonValue.getUserLoginState(context)){
				Intent intent = new Intent(context, UserLoginActivity.class);
				startActivity(intent);
			}else{
				int pos = getIntent().getIntExtra("position", 0);
				// Position 4 opens LinshiOrderActivity with no extras; any other value, including
				// the default 0, opens DispatchOrderActivity with that position.
				if(pos==4){
					//跳转到临时点单页面
					Intent intent = new Intent(context, LinshiOrderActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, DispatchOrderActivity.class);
					intent.putExtra("position", pos); //取出点单所在位置，根据位置显示发起点单页面
					context.startActivity(intent);
				}			
			}
			break;
		case R.id.filter:        //展示筛选框
			showFilterPopupWindow(v);
			break;
		default:
			break;
		}
	}
	
	//展示筛选PopupWindow
	@SuppressWarnings("deprecation")
	private void showFilterPopupWindow(View view) {
		// The activity window is dimmed before the popup shows and restored by the dismiss
		// listener.
		setWindowAlpha(true);
		RadioGroup group_age = (RadioGroup)v.findViewById(R.id.group_age);
		RadioGroup group_star = (RadioGroup)v.findViewById(R.id.group_star);
		RadioGroup group_ver = (RadioGroup)v.findViewById(R.id.group_ver);
		RadioGroup group_click = (RadioGroup)v.findViewById(R.id.group_click);
		
		// Each group's listener maps the checked button to a filter string and refetches page one;
		// an unknown id returns early so nothing is refetched. Listeners are set again on each
		// opening, replacing the earlier ones on the same views.
		group_age.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.low_age:
					age = "00_34";
					break;
				case R.id.mediue_age:
					age = "35_48";
					break;
				case R.id.high_age:
					age = "49_100";
					break;
				default:
					return;
				}	
				refreshWaiter();
			}
		});
		
		group_star.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.low_high_level:
					quality = "0";                 //1星 1星半...5星
					break;
				case R.id.high_low_level:
					quality = "1";                 //5星 5星半...1星
					break;
				default:
					return;
				}	
				refreshWaiter();
			}
		});
		group_ver.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.gold_ver:
					grade = "3";
					break;
				case R.id.silver_ver:
					grade = "2";
					break;
				case R.id.copper_ver:
					grade = "1";
					break;
				case R.id.primary_ver:
					grade = "0";
					break;
				default:
					return;
				}
				refreshWaiter();
			}
		});
		group_click.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.low_high_click:
					clickNum = "0";  
					break;
				case R.id.high_low_click:
					clickNum = "1";  
					break;
				default:
					return;
				}	
				refreshWaiter();
			}
		});
		
		// A new PopupWindow is made for each opening around the shared v; it is focusable and gets
		// a background drawable so a touch outside dismisses it.
		PopupWindow pWindow = new PopupWindow(context);
		pWindow.setContentView(v);	
		pWindow.setFocusable(true);
		pWindow.setAnimationStyle(R.style.MyPopupWindow);
		pWindow.setBackgroundDrawable(new ColorDrawable());
		// Width fills the parent and height wraps content; this deprecated call is why the method
		// suppresses warnings.
		pWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pWindow.showAsDropDown(view);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {		
			@Override
			public void onDismiss() {
				setWindowAlpha(false);
			}
		});
	}
	
	private void setSpinner(Spinner sp){	
		// data and code are parallel arrays: the province shown at position 3 sends code[3] as
		// nativePlace.
		final String[] data = getResources().getStringArray(R.array.provinces);
		final String[] code = getResources().getStringArray(R.array.pro_code);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item,data); 
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		sp.setAdapter(adapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(!isFirstShow){       //第一次打开界面时，不要去刷新阿姨列表
					// Later selections store the code and reload page one with all current
					// filters.
					nativePlace = code[position];
					refreshWaiter();
				}else{
					isFirstShow = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	//设置窗口透明度
	private void setWindowAlpha(boolean enable){
		// Both alpha and dimAmount drop to 0.5 while the popup is open and return to 1 after it
		// closes.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		if(enable){
			lp.alpha=0.5f;
			lp.dimAmount = 0.5f;
			getWindow().setAttributes(lp);
		}else{
			lp.alpha=1f;
			lp.dimAmount = 1f;
			getWindow().setAttributes(lp);
		}
	}
		
	private void refreshWaiter(){
		// If isNetworkPrepared returns false, nothing is sent and the grid stays as it is.
		if(isNetworkPrepared()){
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {			
				@Override
				public void onResponse(String response) {					
					// The progress dialog closes before parsing, so it also closes when the reply
					// is malformed.
					showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)){
							//获取阿姨列表
							list = HttpClientUtils.getWaiterList(object);
							if(list!=null){			
								//刷新阿姨列表
								adapter = new WaiterAdapter(WaiterScanActivity.this, list);
								mGridView.setAdapter(adapter);				
								if(isFirstLoading){
									isFirstLoading = false;
									dispatch.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}		
			};					
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {					
					Map<String,String> pm = new HashMap<String, String>();
					pageNumber = 1;				//把该值置为1后，pageNum会一直自加	
					// Every filter field is sent even when empty, so each query carries all keys.
					pm.put("pageSize", pageSize);
					pm.put("pageNumber", pageNumber+"");		
					pm.put("workType", workType);
					pm.put("nativePlace", nativePlace);
					pm.put("age", age);
					pm.put("quality", quality);
					pm.put("grade", grade);
					pm.put("clickNum", clickNum);				
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "ws.queryWaiterList");
					pm.put("params", params.toString());					
					return pm;
				}
			};		
			mRequestQueue.add(mRequest);	
		}
	}
		
	// 加载更多数据
	private void loadMoreData(){
			if(isNetworkPrepared()){
				Response.Listener<String> strListener = new Response.Listener<String>() {			
					@Override
					public void onResponse(String response) {			
						// Ends the pull-up indicator on every reply, whatever its content.
						mGridView.onRefreshComplete();
						try {
							JSONObject object = new JSONObject(response);
							String res = object.getString("Result");
							if("0".equals(res)){
								//获取阿姨列表
								list = HttpClientUtils.getWaiterList(object);
								// An empty page shows the no-more toast, a Result other than "0"
								// shows the load-failed toast, and a parse error shows nothing.
								if(list.size()>0){
									// Only the newly fetched page is passed to the existing
									// adapter.
									adapter.upData(list);
								}else{
									showToast("没有更多了", Toast.LENGTH_SHORT);
								}
							}else{
								showToast("加载失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}		
				};					
				StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {					
						Map<String,String> pm = new HashMap<String, String>();
						pm.put("pageSize", pageSize);
						// Pre-increment: after a refresh pageNumber is 1, so the first pull sends
						// 2 and leaves the field at 2, and the next pull sends 3.
						pm.put("pageNumber", String.valueOf(++pageNumber));			
						pm.put("workType", workType);
						pm.put("nativePlace", nativePlace);
						pm.put("age", age);
						pm.put("quality", quality);
						pm.put("grade", grade);
						pm.put("clickNum", clickNum);
						JSONObject params = new JSONObject(pm);
						pm.clear();
						pm.put("functionId", "ws.queryWaiterList");
						pm.put("params", params.toString());					
						return pm;
					}
				};		
				mRequestQueue.add(mRequest);	
			}
		}

	@Override
	public void setPhoneCall(boolean called) {
		// Any call sets isCalled to true, whatever called holds; onResume then shows the interview
		// dialog.
		isCalled = true;	
	}
	
	/**
	 * 请求参数结构
	 * phone手机号、area 区域号、serverTime服务时间、address服务地址、frequency频率 
	 * store是否有阿姨住、roomSize房间大小、
	 * money为当前支付金额，格式04_0_25
	 */
	private void submitOrder(){
		// Login is checked first; a logged-out user is sent to login and no order is posted.
		if(!CommonValue.getUserLoginState(context)){
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
		}else{		
			if(isNetworkPrepared()){
				showProgressDialog(true);
				Response.Listener<String> strListener = new Response.Listener<String>() {			
					@Override
					public void onResponse(String response) {
						showProgressDialog(false);
						// res stays null if the reply cannot be parsed, so the failure toast
						// shows; if Result parses but orderId is missing, res keeps its value and
						// orderId stays empty.
						String res = null,orderId = "";
						try {
							JSONObject object = new JSONObject(response);
							res = object.getString("Result");
							orderId = object.getString("orderId");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if("0".equals(res)){
							// The order id is stored before moving to TransitionActivity, and
							// finish() removes this screen from the back stack.
							CommonValue.saveUserOrderId(context, orderId);
							//跳转到过渡页
							Intent trans = new Intent(context, TransitionActivity.class);
							context.startActivity(trans);
							finish();
						}else{
							showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
						}
					}		
				};				
				mRequestQueue = getRequestQueue();
				StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {					
						Map<String,String> pm = new HashMap<String, String>();
						// Unlike the list requests, the inner params come from packetParams, so pm
						// needs no clearing before it takes the outer form.
						JSONObject params = new JSONObject(packetParams());
						pm.put("functionId", "ed.addCleanOrderform");
						pm.put("params", params.toString());
						return pm;
					}
				};			 		
				mRequestQueue.add(mRequest);
			}
		}
	}
		
	private Map<String, String> packetParams(){
		Map<String, String> map = new HashMap<String, String>();	
		// phone and area are read again from CommonValue on every call, and money is always set to
		// the same fixed string.
		phone = CommonValue.getUserPhone(context);
		area = CommonValue.getUserArea(context);
		money = "04_0_25";    
		map.put("phone", phone); 
		map.put("serverTime", serverTime);
		map.put("area", area);
		map.put("address", address);
		map.put("frequency", frequency);
		map.put("roomSize", roomSize);
		map.put("store", store);
		map.put("money", money);			
		return map;   
	}
	
	protected void queryWaiterSearch() {
		//按关键字搜索阿姨列表
				if(isNetworkPrepared()){
					showProgressDialog(true);
					Response.Listener<String> strListener = new Response.Listener<String>() {			
						@Override
						public void onResponse(String response) {					
							showProgressDialog(false);
							try {
								JSONObject object = new JSONObject(response);
								String res = object.getString("Result");
								if("0".equals(res)){
									//获取阿姨列表
									list = HttpClientUtils.getWaiterList(object);
									if(list!=null){			
										//刷新阿姨列表
										adapter = new WaiterAdapter(WaiterScanActivity.this, list);
										mGridView.setAdapter(adapter);					
										if(isFirstLoading){
											isFirstLoading = false;
											dispatch.setVisibility(View.VISIBLE);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}				
						}		
					};					
					StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {					
							Map<String,String> pm = new HashMap<String, String>();
							pm.put("keywords", keywords);						
							pm.put("workType", workType);
							JSONObject params = new JSONObject(pm);
							pm.clear();
							pm.put("functionId", "ws.queryWaiterSearch");
							pm.put("params", params.toString());					
							return pm;
						}
					};		
					mRequestQueue.add(mRequest);	
				}	
	}
}
