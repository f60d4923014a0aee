/*
 * Shows a read-only summary of the contract terms passed in through the launching Intent. On the
 * create button it uploads those terms together with an ID-card image as a multipart POST, then
 * opens CreateContractActivity with the contract URL and ID taken from the JSON reply. initView
 * reads the "contractInfo" and "expectWorkNo" extras, and initData relies on both, so onCreate has
 * to call them in that order. The upload runs on a worker thread and sends every progress-dialog
 * change through mHandler. After a successful reply it also clears the app's pictures directory.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.utils.BitmapLoading;
import com.zk.haoayi.employer.utils.Type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 合同摘要提示界面
 * @ClassName: ContractSummaryActivity 
 */
public class ContractSummaryActivity extends BaseActivity{
	
	private TextView contract_type;
	private TextView name;
	private TextView phone;
	private TextView identify;
	private TextView startTime;
	private TextView endTime;
	private TextView serviceTime;
	private TextView salary;
	private TextView payType;
	private TextView payTime;
	private Button create;
	
	/**
	 * Contract fields taken from the Intent; initData reads keys such as employerName, salary and
	 * payType for display, and the upload sends every entry as a form field.
	 */
	private HashMap<String,String> contractInfo;
	private String expectWorkNo;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the upload thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_summary);
		initTopLayout(getString(R.string.contract_summary));
		initView();
		initData();
	};
	
	/**
	 * 初始化View
	 * @Title: initView 
	 */
	private void initView(){
		// Must run before initData, which reads from contractInfo without a null check.
		contractInfo = (HashMap<String, String>) getIntent().getSerializableExtra("contractInfo");
		expectWorkNo = getIntent().getStringExtra("expectWorkNo");
		contract_type = (TextView) findViewById(R.id.contract_type);
		contract_type.setText(getContractType(expectWorkNo));
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		identify = (TextView) findViewById(R.id.identify);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		serviceTime = (TextView) findViewById(R.id.serviceTime);
		salary = (TextView) findViewById(R.id.salary);
		payType = (TextView) findViewById(R.id.payType);
		payTime = (TextView) findViewById(R.id.payTime);
		create = (Button) findViewById(R.id.create);
		create.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 * @Title: initData 
	 */
	private void initData() {
		// The salary unit defaults to per month and only the CLEAN work type is paid per hour, so
		// a salary of "30" shows as "30元/小时" for CLEAN and "30元/月" otherwise.
		String unit = "元/月";
		if(Type.CLEAN.equals(expectWorkNo)){
			unit = "元/小时";
		}
		name.setText("甲方："+contractInfo.get("employerName"));
		phone.setText("电话号码："+contractInfo.get("phone"));
		identify.setText("身份证："+contractInfo.get("idcard"));
		startTime.setText("合同开始时间："+contractInfo.get("dateStart"));
		endTime.setText("合同结束时间："+contractInfo.get("dateEnd"));
		serviceTime.setText("试用期："+contractInfo.get("tryTime")+"天");
		salary.setText("薪资："+contractInfo.get("salary")+unit);
		// Only an exact "0" picks the first wording; any other value, including a missing key
		// (null), shows the second option.
		payType.setText("0".equals(contractInfo.get("payType"))?"支付方式：现金支付":"支付方式：网银托付");
		payTime.setText("0".equals(contractInfo.get("payTime"))?"支付时间：提前一月押付":"支付时间：满一月即付");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.create: //生成合同
			upContractInfo();
			break;
		}
	}

	/**
	 * 返回雇佣类型
	 * @Title: getContractType 
	 * @param expectWorkNo 雇佣请求的类型
	 * @return 返回雇佣类型名称
	 */
	private String getContractType(String expectWorkNo){
		// An unrecognised or null work type leaves the title empty.
		String contractType = "";
		if(Type.YUSAO.equals(expectWorkNo)){
			contractType = "月嫂雇佣协议";
		}else if(Type.YUER.equals(expectWorkNo)){
			contractType = "育儿嫂雇佣协议";
		}else if(Type.KANHU.equals(expectWorkNo)){
			contractType = "看护雇佣协议";
		}else if(Type.ZDIAN.equals(expectWorkNo)){
			contractType = "长期钟点工雇佣协议";
		}else if(Type.CLEAN.equals(expectWorkNo)){
			contractType = "临时工雇佣协议";
		}
		return contractType;
	}
	
	/**
	 * 上传合同信息
	 * @Title: upContractInfo 
	 * @Description: 将用户填写信息、用户身份证，传送到阿姨端
	 */
	private void upContractInfo(){
		// Network I/O runs off the main thread; each dialog change is posted back through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showProgressDialog(true);
					}
				});
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("https://www.service.example:8080/uploadIdcardImg");
				try {
					MultipartEntity mEntity = new MultipartEntity();
					// The ID-card image is read from the temporary path that BitmapLoading returns
					// for this context.
					File file = new File(BitmapLoading.getUserHeadTempPath(ContractSummaryActivity.this));
					FileBody fileBody = new FileBody(file);

					mEntity.addPart("idcardImg", fileBody);
					// Each map entry becomes a UTF-8 text part named after its key, so the server
					// receives the same field names that initData displays.
					Iterator<String> it = contractInfo.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						mEntity.addPart(key, new StringBody(contractInfo.get(key), Charset.forName("UTF-8")));
					}
					post.setEntity(mEntity);
					HttpResponse response = client.execute(post);
					int responseCode = response.getStatusLine().getStatusCode();
					// Only status 200 reads the body; any other status skips straight to the
					// finally block, which just hides the dialog.
					if (responseCode == 200) {
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						InputStream is = response.getEntity().getContent();
						byte[] buf = new byte[2048];
						int l = -1;
						// Copies the body in 2048-byte chunks until read returns -1 at the end of
						// the stream.
						while ((l = is.read(buf)) != -1) {
							bs.write(buf, 0, l);
						}
						// The body is decoded with the platform default charset and must be a JSON
						// object with contractUrl and contractId; otherwise getString throws, the
						// catch block prints the error, and no screen is opened.
						JSONObject object = new JSONObject(new String(bs.toByteArray()));

						is.close();
						bs.close();

						Intent intent = new Intent();
						intent.setClass(context, CreateContractActivity.class);
						intent.putExtra("contractUrl", object.getString("contractUrl"));
						intent.putExtra("contractId", object.getString("contractId"));
						context.startActivity(intent);
						// Temp files are deleted only after a successful reply.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								deleteTempFiles();
								showProgressDialog(false);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Runs after both success and failure, so the connection manager is always
					// shut down; on success showProgressDialog(false) ends up posted twice.
					client.getConnectionManager().shutdown();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgressDialog(false);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 上传结束后删除图片目录下的临时图片
	 */
	private void deleteTempFiles() {
		try {
			// Deletes every entry directly inside the app-specific external pictures directory,
			// not only the ID-card image; File.delete fails on non-empty subdirectories, and any
			// exception is printed and swallowed.
			File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (file.exists()) {
				File[] fileList = file.listFiles();
				for (File f : fileList) {
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
