/*
 * Collects an employer's side of an electronic contract with a worker in two steps, each held in
 * its own fragment, and then hands the collected values to a summary screen. The worker's details
 * arrive as intent extras and are shown at the top of the screen. The int field step records which
 * fragment is visible, and both the next button and the back key use it to move between steps.
 * Taps, date pickers, radio groups and the spinner each write into fields; getContractInfo copies
 * those fields into one map when the second step passes its checks. An ID image can be taken with
 * the camera or picked from the gallery, then cropped, shown and saved.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.CropViewActivity;
import com.zk.haoayi.employer.activity.elecfragment.ElecContractFragmentFirst;
import com.zk.haoayi.employer.activity.elecfragment.ElecContractFragmentSecond;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.BitmapLoading;
import com.zk.haoayi.employer.utils.Type;
import com.zk.haoayi.employer.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ElecContractActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private EditText name,identity,phone;
	private TextView address,startTime,endTime,salary,moneyType,waiter_name,waiter_identity,waiter_native,waiter_job;
	private CircleImageView waiter_head;
	private Button next;
	private ImageView idImage;
	private Spinner serviceTime;
	private RadioGroup payType,payTime;
	/**
	 * Payment choices as sent in the contract map; they stay "0" and "0" until a radio button in
	 * the matching group is checked.
	 */
	private String pty = "0",pti = "0";
	/**
	 * 0 while the first fragment is visible, 1 while the second is; checkInfo, onClick and
	 * onKeyDown all branch on it.
	 */
	private int step = 0;
	private String tryTime,expectWork,waiterId,imageCaptureCameraStr,expectWorkNo;
	/**
	 * Request codes must stay distinct because onActivityResult routes each result by them alone.
	 */
	private static final int REQ_CODE_FROM_CAMERA = 11;
	private static final int REQ_CODE_FROM_FILE = 12;
	private static final int REQ_CODE_CROP = 13;
	private static final int REQ_ADDRESS = 14;
    private Uri imageCaptureCameraUri;
    private Uri imageInputUri;
	private ElecContractFragmentFirst firstStep;
	private ElecContractFragmentSecond secendStep;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Refilled and returned by getContractInfo each time, so it holds the latest values rather
	 * than a fresh map per call.
	 */
	public  HashMap<String, String>  contractInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_contract);
		
		initTopLayout(getString(R.string.elec_contratct));
		initView();
		setData();
	}

	/**
	 * Both fragments are added at once and the second is hidden, so moving between steps only
	 * toggles visibility and keeps what was typed in each.
	 */
	private void initView() {
		firstStep = new ElecContractFragmentFirst();
		secendStep = new ElecContractFragmentSecond();
		fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.content, firstStep).add(R.id.content, secendStep).hide(secendStep).show(firstStep).commit();
		
		contractInfo  = new HashMap<String, String>();
		content = (FrameLayout) findViewById(R.id.content);
		mRequestQueue = getRequestQueue();
		waiter_head = (CircleImageView)findViewById(R.id.waiter_head);
		waiter_name = (TextView)findViewById(R.id.waiter_name);
		waiter_identity = (TextView)findViewById(R.id.waiter_identity);
		waiter_native = (TextView)findViewById(R.id.waiter_native);
		waiter_job = (TextView)findViewById(R.id.waiter_job);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// These views are looked up here rather than in initView, after onCreate has committed the
		// fragment transaction; they are looked up again on every start.
		name = (EditText) findViewById(R.id.name);
		address = (TextView) findViewById(R.id.address);
		identity = (EditText) findViewById(R.id.identity);
		phone = (EditText) findViewById(R.id.phone);
		idImage = (ImageView) findViewById(R.id.idImage);
		moneyType = (TextView) findViewById(R.id.moneyType);
		// expectWorkNo is already set by setData during onCreate, so the unit is per hour when it
		// equals Type.CLEAN and per month otherwise.
		if(Type.CLEAN.equals(expectWorkNo)){
			moneyType.setText("元/小时");
		}else{
			moneyType.setText("元/月");
		}
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		salary = (TextView) findViewById(R.id.salary);
		serviceTime = (Spinner) findViewById(R.id.serviceTime);
		payType = (RadioGroup) findViewById(R.id.payType);
		payTime = (RadioGroup) findViewById(R.id.payTime);
		
		address.setOnClickListener(this);
		idImage.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		payType.setOnCheckedChangeListener(this);
		payTime.setOnCheckedChangeListener(this);
		
		String[] st = { "无", "1 天", "2 天", "3 天", "4 天", "5 天", "6 天", "7 天", "8 天", "9 天", "10 天"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_sp_display, st);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		serviceTime.setAdapter(adapter);
		serviceTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the spinner index as text: "无" gives "0", "3 天" gives "3", so the value
				// equals the number of trial days.
				tryTime = position+"";
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so any address set from a result is then replaced
		// by this stored address.
		address.setText(CommonValue.getUserAddress(context));
	}
	
	private void setData(){
		Intent intent = getIntent();
		String headImg = intent.getStringExtra("head");
		String name = intent.getStringExtra("name");
		String identity = intent.getStringExtra("identity");
		String nativePlace = intent.getStringExtra("nativePlace");
		String salary = intent.getStringExtra("salary");
		expectWork = intent.getStringExtra("expectWork");
		waiterId = intent.getStringExtra("waiterId");
		expectWorkNo = intent.getStringExtra("expectWorkNo");
		
		// The head value from the extras is appended to a fixed host prefix to build the image
		// URL.
		ImageLoader.getInstance().displayImage("https://www.app-host.example/"+headImg, waiter_head);	
		waiter_name.setText(name);
		waiter_identity.setText(identity);
		waiter_native.setText(nativePlace);
		String unit = (Type.CLEAN.equals(expectWorkNo))?" 元/小时":" 元/月";
		// The job line appears only when both the expected work and the salary are non-empty; for
		// example work "W", salary "3000" and a cleaning job give "W：3000 元/小时".
		waiter_job.setText((!expectWork.equals("") && !salary.equals(""))?expectWork+"："+salary+unit:"");
	}

	/**
	 * Serves both radio groups; payType ids set pty ("1" for wangyin, "0" for cash) and payTime
	 * ids set pti ("0" for tiqian, "1" for month).
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.wangyin:
			pty = "1";
			break;
		case R.id.cash:
			pty = "0";
			break;
		case R.id.tiqian:
			pti = "0";
			break;
		case R.id.month:
			pti = "1";
			break;
		}
		
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address:
			Intent addIntent = new Intent(context,AddressActivity.class);
			addIntent.putExtra("isSelect", true);
			startActivityForResult(addIntent,REQ_ADDRESS);
			break;
		case R.id.startTime:
			showTimePickerDialog(startTime);
			break;
		case R.id.endTime:
			showTimePickerDialog(endTime);
			break;
		case R.id.next:
			// At step 0 a valid form switches to the second fragment; at step 1 a valid form opens
			// ContractSummaryActivity with the map and the job code, and this screen stays open.
			if(step == 0){
				if(checkInfo()){
					fm.beginTransaction().hide(firstStep).show(secendStep).commit();
					step = 1;
				}
			}else if (step == 1) {
				if(checkInfo()){
					Intent intent = new Intent();
					intent.setClass(this.context, ContractSummaryActivity.class);
					intent.putExtra("contractInfo", getContractInfo());
					intent.putExtra("expectWorkNo", expectWorkNo);
					context.startActivity(intent);
				}
			}
			break;
		case R.id.idImage:
			showSelectDialog();
			break;

		}
	}
	
	/**
	 * Checks only the fields of the current step, stops at the first problem, focuses that field
	 * and shows a toast; true means every check passed.
	 */
	private boolean checkInfo(){
		if(step == 0){
			if(name.getText().toString().trim().length() <=0){
				name.requestFocus();
				showToast("请填写姓名", Toast.LENGTH_SHORT);
				return false;
			}
			if(address.getText().toString().trim().length() <=0){
				address.requestFocus();
				showToast("请填写地址", Toast.LENGTH_SHORT);
				return false;
			}
			if(identity.getText().toString().trim().length() <=0){
				identity.requestFocus();
				showToast("请填写证件号码", Toast.LENGTH_SHORT);
				return false;
			}
			// isPhoneValidate comes from the base class; unlike the other fields, the phone must
			// match its format, not just be non-empty.
			if(!isPhoneValidate(phone.getText().toString().trim())){
				phone.requestFocus();
				showToast("电话号码格式不正确", Toast.LENGTH_SHORT);
				return false;
			}
		}else{
			if(startTime.getText().toString().trim().length() <=0){
				startTime.requestFocus();
				showToast("请填合同开始时间", Toast.LENGTH_SHORT);
				return false;
			}
			if(endTime.getText().toString().trim().length() <=0){
				endTime.requestFocus();
				showToast("请填写合同结束时间", Toast.LENGTH_SHORT);
				return false;
			}
			if(salary.getText().toString().trim().length() <=0){
				salary.requestFocus();
				showToast("请填写薪资", Toast.LENGTH_SHORT);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Shows one date picker for either the start or end field and writes the chosen day into tv.
	 * _year, _month and _day are shared, so the day picked for one field becomes the starting day
	 * of the next picker.
	 */
	@SuppressLint("NewApi")
	private void showTimePickerDialog(final TextView tv) {
		View v = View.inflate(context, R.layout.date_time_picker_1, null);
		DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
		datePicker.setCalendarViewShown(false);
		datePicker.setMinDate(c.getTime().getTime());
		// Each change in the picker is copied into the shared fields at once, and the confirm
		// button reads them from there.
		datePicker.init(_year, _month, _day, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				_year = year;
				_month = monthOfYear;
				_day = dayOfMonth;
			}
		});
		AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("合同起始时间").setView(v).setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onClick(DialogInterface dialog, int which) {
			    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd");               
			    // The deprecated Date constructor counts years from 1900 and months from zero,
			    // which matches DatePicker's zero-based month; a picker month of 0 prints as "01".
			    String time = sFormat.format(new Date(_year-1900,_month,_day));       
				tv.setText(time);
				dialog.cancel();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * Takes the employer id from CommonValue and the waiter id, trial days, payment codes and job
	 * from fields filled earlier; dates and salary are stored as the displayed text.
	 */
	HashMap<String, String> getContractInfo(){
		contractInfo.put("employerName", name.getText().toString().trim());
		contractInfo.put("address", address.getText().toString().trim());
		contractInfo.put("idcard", identity.getText().toString().trim());
		contractInfo.put("phone", phone.getText().toString().trim());
		contractInfo.put("employerId", CommonValue.getUserId(context));
		contractInfo.put("waiterId", waiterId);
		contractInfo.put("dateStart", startTime.getText().toString().trim());
		contractInfo.put("dateEnd", endTime.getText().toString().trim());
		contractInfo.put("tryTime", tryTime);
		contractInfo.put("salary", salary.getText().toString().trim());
		contractInfo.put("payType", pty);
		contractInfo.put("payTime", pti);
		contractInfo.put("expectWork", expectWork);
		return contractInfo;
	}
	
	/**
	 * Back at step 1 returns to the first fragment, and back at step 0 asks before leaving; both
	 * consume the key by returning true, and only other keys reach the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && step == 1){
			fm.beginTransaction().show(firstStep).hide(secendStep).commit();
			step = 0;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && step == 0){
			showAlertDialog();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Colours the cancel label with a span; cancel just closes the dialog, and confirm finishes
	 * the activity without saving.
	 */
	private void showAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        SpannableString sp = new SpannableString("取消");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, sp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage("        确定离开合同签约页面？如果退出，所填写的内容不会被保存！").setNegativeButton(sp, null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
				finish();
        	}
		}).create().show();
	}
	
	/**
	 * Offers camera, gallery or cancel for the ID image; the camera path is set up before the
	 * choice is checked, so it happens for all three items.
	 */
	private void showSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String[] data = { "拍照", "从相册选择", "取消" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.user_head_from_item, data);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The stored path is reused only if its file still exists; otherwise, or if
				// nothing is stored, user_head.jpg in the app's external pictures folder becomes
				// the saved path.
				imageCaptureCameraStr = CommonValue.getRawImageExternalPath(context);
				// 取得临时文件路径
				// 判断是否已经存在路径
				if ("".equals(imageCaptureCameraStr)) {
					File appDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					File file = new File(appDir, "user_head.jpg");
					imageCaptureCameraUri = Uri.fromFile(file);
					String uripath = file.toString();
					// 将路径保存下来
					CommonValue.saveRawImageExternalPath(context, uripath);
				} else {
					File temp_file = new File(imageCaptureCameraStr);				
					imageCaptureCameraUri = Uri.fromFile(temp_file);
					if (!temp_file.exists()) {
						CommonValue.deleteRawImageExternalPath(context);
						File appDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
						File file = new File(appDir, "user_head.jpg");
						imageCaptureCameraUri = Uri.fromFile(file);
						String uripath = file.toString();
						// 将路径保存下来
						CommonValue.saveRawImageExternalPath(context, uripath);				
					}
				}
				// Index 2, cancel, starts nothing; a missing camera app is caught and only logged.
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureCameraUri);
					try {
						startActivityForResult(intent, REQ_CODE_FROM_CAMERA);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (which == 1) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, REQ_CODE_FROM_FILE);
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera writes to the saved path, so the file's existence decides whether cropping
		// starts; the result code is not checked.
		case REQ_CODE_FROM_CAMERA:
			// 拍照返回，进行剪切
			String uripath = CommonValue.getRawImageExternalPath(context);
			File file = new File(uripath);
			if (file.exists()) {
				doCrop(this, false);
			}
			break;
		case REQ_CODE_FROM_FILE:
			// Gallery results carry the picked content Uri in data, which doCrop turns into a file
			// path.
			if(data != null){
				imageInputUri = data.getData();
				try {
					doCrop(this, true);// 从相册选择图片进行剪切
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQ_CODE_CROP:// 从剪切界面返回，保存图片
			try {
				// The crop screen returns the cropped image as a byte array under "bitmap"; it is
				// shown in idImage and written as is to the temporary head path.
				byte[] bitmapByte = data.getByteArrayExtra("bitmap");
				if (bitmapByte != null) {// 有效剪切数据
					idImage.setImageBitmap(BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length));// 显示在界面上
					OutputStream os = new FileOutputStream(BitmapLoading.getUserHeadTempPath(this));
					os.write(bitmapByte);// 保存到文件
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 继续执行下面的地址设置
		case REQ_ADDRESS:
			try{
				String addr = data.getStringExtra("address");
				address.setText(addr);
			}catch (Exception e) {
				e.printStackTrace();
			}
			break ;
		}
	}
	
	/**
	 * Starts CropViewActivity with the file path of the image and whether it came from the camera;
	 * the crop result comes back under REQ_CODE_CROP.
	 */
	private void doCrop(Activity activity, boolean fromfile) {
        Intent intent = new Intent(activity, CropViewActivity.class);
        String path;
        if (!fromfile) {
            // 裁剪拍照的图片
            if (imageCaptureCameraUri == null) {
                String uripath = CommonValue.getRawImageExternalPath(activity);
                imageCaptureCameraUri = Uri.fromFile(new File(uripath));
            }
            path = imageCaptureCameraUri.getPath();
            intent.putExtra("fromcamera", true);
        } else {
            // 裁剪选择图片
            String[] medData = { MediaStore.Images.Media.DATA };
            // Reads the file path from the DATA column of the first row that MediaStore returns
            // for the picked Uri.
            Cursor picCursor = activity.managedQuery(imageInputUri, medData, null, null, null);
            int index = picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            picCursor.moveToFirst();
            path = picCursor.getString(index);
            intent.putExtra("fromcamera", false);
        }
        intent.putExtra("path", path);
  
        activity.startActivityForResult(intent, REQ_CODE_CROP);
    }
	
}
