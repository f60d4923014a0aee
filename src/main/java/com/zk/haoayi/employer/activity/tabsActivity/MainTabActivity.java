/*
 * Main screen of the employer app: a TabHost with four tabs that a RadioGroup switches by tag,
 * where the "mine" tab shows the user's name, phone and avatar. User info is shown from values
 * cached in CommonValue and then refreshed by a Volley POST whose reply is cached again. Changing
 * the avatar runs through a chain of activity results: showSelectDialog starts the camera or
 * gallery, onActivityResult hands the image to doCrop, and CropViewActivity returns bitmap bytes.
 * Those bytes are written to a temp file, uploaded by asyncHeadImage on a worker thread, then
 * re-saved locally and shown. Worker threads reach the views only through mHandler, and they share
 * the bm field with the UI thread.
 */
package com.zk.haoayi.employer.activity.tabsActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.umeng.update.UmengUpdateAgent;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.CropViewActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.activity.mineActivity.BoxActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractListActivity;
import com.zk.haoayi.employer.activity.mineActivity.CreditActivity;
import com.zk.haoayi.employer.activity.mineActivity.MyAppointActivity;
import com.zk.haoayi.employer.activity.mineActivity.OrderManagementActivity;
import com.zk.haoayi.employer.activity.mineActivity.YuEActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPingListActivity;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.BitmapLoading;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainTabActivity extends BaseActivity {

    /**
     * Its tabs carry the tags "home", "look", "mine" and "pref", added in initData; the RadioGroup
     * listener selects them by tag.
     */
    private TabHost tabHost;
    private RadioGroup rGroup;

    //修改头像相关
    private Uri imageCaptureCameraUri;
    /**
     * Content Uri returned by the gallery picker; doCrop reads it only when fromfile is true.
     */
    private Uri imageInputUri;
    /**
     * These request codes tell results apart in onActivityResult; REQ_REF marks the login screen's
     * result, which triggers a reload of the user info.
     */
    private static final int REQ_CODE_FROM_CAMERA = 11;
    private static final int REQ_CODE_FROM_FILE = 12;
    private static final int REQ_CODE_CROP = 13;
    public static final int REQ_REF = 14; //登录刷新界面
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * worker threads run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * File path cached in CommonValue for the camera output; re-read each time the avatar dialog
     * item is clicked.
     */
    private String imageCaptureCameraStr;

    //界面控件
    private View user_info;
    private TextView user_name, user_phone;
    public ImageView user_head;
    /**
     * Last decoded avatar; written from background download threads and from UI runnables alike.
     */
    public Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because the window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab);
        // initView calls tabHost.setup() before initData adds the tabs; addTab depends on that
        // order.
        initView();
        initData();
        UmengUpdateAgent.update(this);//友盟自动升级


    }

    private void initView() {
        // Queue provided by the base class; asyncUserInfo adds its request here.
        mRequestQueue = getRequestQueue();

        user_info = findViewById(R.id.user_info);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_head = (ImageView) findViewById(R.id.user_head);

        // The activity itself is the listener, so these clicks arrive in onClick below.
        user_info.setOnClickListener(this);
        findViewById(R.id.mine_zhaopin).setOnClickListener(this);
        findViewById(R.id.mine_appoint).setOnClickListener(this);
        findViewById(R.id.mine_order).setOnClickListener(this);
        findViewById(R.id.mine_wallet).setOnClickListener(this);
        findViewById(R.id.mine_credit).setOnClickListener(this);
        findViewById(R.id.mine_box).setOnClickListener(this);
        findViewById(R.id.mine_contract).setOnClickListener(this);

        tabHost = (TabHost) findViewById(R.id.tabhost);
        rGroup = (RadioGroup) findViewById(R.id.rg);
        // Needed for a TabHost found by id (outside a TabActivity) before any tab can be added.
        tabHost.setup();

        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        tabHost.setCurrentTabByTag("home");
                        break;
                    case R.id.rb_looking:
                        tabHost.setCurrentTabByTag("look");
                        break;
                    case R.id.rb_mine:
                        // Refreshes the user info each time the "mine" tab is picked, before it is
                        // shown.
                        asyncUserInfo();
                        tabHost.setCurrentTabByTag("mine");
                        break;
                    case R.id.rb_pref:
                        tabHost.setCurrentTabByTag("pref");
                        break;
                }
            }
        });
    }

    private void initData() {
        // The order of addTab fixes the indices 0 to 3 that getIndexId maps back to radio button
        // ids.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator("家政").setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("look").setIndicator("看看").setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("mine").setIndicator("我的").setContent(R.id.tab3));
        tabHost.addTab(tabHost.newTabSpec("pref").setIndicator("设置").setContent(R.id.tab4));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to 0 when no extra is present; the catch only logs errors from reading the
        // intent.
        int index = 0;
        try {
            index = getIntent().getIntExtra("index", 0);
            // Removing the extra keeps later resumes from switching tabs again.
            getIntent().removeExtra("index");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only index 2 is acted on. Example: an intent carrying index=2 selects the "mine" tab and
        // checks rb_mine, which fires the RadioGroup listener (and so asyncUserInfo) only if that
        // button was not already checked.
        if (index == 2) {
            tabHost.setCurrentTab(index);
            ((RadioButton) findViewById(getIndexId(index))).setChecked(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads the extras of the newest intent, not
        // the launch intent.
        setIntent(intent);
    }

    // 获取rg的index
    private int getIndexId(int index) {
        // Indexes outside 0 to 3 return 0, which is not a view id.
        int resId = 0;
        switch (index) {
            case 0:
                resId = R.id.rb_home;
                break;
            case 1:
                resId = R.id.rb_looking;
                break;
            case 2:
                resId = R.id.rb_mine;
                break;
            case 3:
                resId = R.id.rb_pref;
                break;
        }
        return resId;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info:
                // Not logged in: opens the login screen with isResult set and REQ_REF, so its
                // result leads to asyncUserInfo. Logged in: opens the avatar source dialog.
                if (!CommonValue.getUserLoginState(context)) {// 未登录
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    intent.putExtra("isResult", true);
                    startActivityForResult(intent, REQ_REF);
                } else {//已登录
                    showSelectDialog();
                }
                break;
            case R.id.mine_zhaopin:
                startActivity(new Intent(context, ZhaoPingListActivity.class));
                break;
            case R.id.mine_appoint:
                startActivity(new Intent(context, MyAppointActivity.class));
                break;
            case R.id.mine_order:
                startActivity(new Intent(context, OrderManagementActivity.class));
                break;
            case R.id.mine_wallet:
                startActivity(new Intent(context, YuEActivity.class));
                break;
            case R.id.mine_credit:
                startActivity(new Intent(context, CreditActivity.class));
                break;
            case R.id.mine_box:
                startActivity(new Intent(context, BoxActivity.class));
                break;
            case R.id.mine_contract:
                startActivity(new Intent(context, ContractListActivity.class));
                break;

        }
    }




    /**
     * 异步加载用户信息
     */
    private void asyncUserInfo() {
        // Without a network it returns before touching any view, so the labels keep their current
        // text.
        if (!isNetworkPrepared())
            return ;

        // Logged out: blanks the name, shows the login/register prompt in the phone field and
        // hides the avatar.
        if (!CommonValue.getUserLoginState(context)) {
            user_name.setText("");
            user_phone.setText("登录/注册");
            user_head.setVisibility(View.GONE);
        } else {
            // Cached values are shown at once; the request below overwrites them when the server
            // replies.
            user_name.setText(CommonValue.getUserLoginName(context));
            user_phone.setText(CommonValue.getUserPhone(context));
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jObject = new JSONObject(response);
                        String res = jObject.getString("Result");
                        // A Result of "0" means success; only the first element of INFO is read,
                        // each value is cached in CommonValue and then shown, and
                        // setWaiterHeadImg(null) loads the avatar from the newly cached headImg.
                        if ("0".equals(res)) {
                            JSONObject object = jObject.getJSONArray("INFO").getJSONObject(0);
                            //用户
                            CommonValue.saveUserPhone(context, object.getString("phone"));
                            CommonValue.saveUserAddress(context, object.getString("address"));
                            CommonValue.saveUserLoginName(context, object.getString("loginName"));
                            CommonValue.saveUserHeadImg(context, object.getString("headImg"));
                            user_phone.setText(object.getString("phone"));
                            user_name.setText(object.getString("loginName"));
                            setWaiterHeadImg(null); //设置用户头像
                        }

                    } catch (Exception e) {
                        // A missing key or bad JSON is only logged, so the cached values stay on
                        // screen.
                        e.printStackTrace();
                    }
                }
            };
            // The error listener is null, so a failed request leaves the view unchanged.
            StringRequest request = new MyStringRequest(Request.Method.POST,
                    "https://server.example:8080/client?",
                    resListener, null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The form has two fields: "params" holds employerId as a JSON string, for
                    // example {"employerId":"<id>"}, and "functionId" names the server call.
                    Map<String, String> pm = new HashMap<String, String>();
                    pm.put("employerId", CommonValue.getUserId(context));
                    JSONObject params = new JSONObject(pm);
                    pm.clear();
                    pm.put("params", params.toString());
                    pm.put("functionId", "es.queryEmployerInfo");
                    return pm;
                }
            };
            mRequestQueue.add(request);
        }
    }


    /**
     * 显示修改用户头像Dialog,选择拍照或相册
     */
    private void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The position of each item matters: 0 is the camera, 1 the gallery, and 2 (cancel) starts
        // nothing.
        String[] data = {"拍照", "从相册选择", "取消"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.user_head_from_item, data);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The camera target path is resolved for every choice, cancel included. An empty
                // stored path, or a stored file that no longer exists, is replaced by
                // user_head.jpg in the app's external Pictures dir and saved; otherwise the stored
                // file is reused.
                imageCaptureCameraStr = CommonValue.getRawImageExternalPath(context);
                if ("".equals(imageCaptureCameraStr)) {
                    File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File file = new File(path, "user_head.jpg");
                    imageCaptureCameraUri = Uri.fromFile(file);
                    String appExternalPath = file.toString();
                    CommonValue.saveRawImageExternalPath(context, appExternalPath);
                } else {
                    File temp_file = new File(imageCaptureCameraStr);
                    imageCaptureCameraUri = Uri.fromFile(temp_file);
                    if (!temp_file.exists()) {
                        CommonValue.deleteRawImageExternalPath(context);
                        File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        File file = new File(path, "user_head.jpg");
                        imageCaptureCameraUri = Uri.fromFile(file);
                        String appExternalPath = file.toString();
                        CommonValue.saveRawImageExternalPath(context, appExternalPath);
                    }
                }
                if (which == 0) {// 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureCameraUri);
                    // Without a camera app the exception is only logged and nothing else happens.
                    try {
                        startActivityForResult(intent, REQ_CODE_FROM_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (which == 1) {// 打开相册
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent,
                            REQ_CODE_FROM_FILE);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {// 选择哪个头像
            case REQ_CODE_FROM_CAMERA:// 拍照
                // The camera result is judged by whether the file at the stored path exists, not
                // by resultCode.
                String uripath = CommonValue.getRawImageExternalPath(this);
                File file = new File(uripath);
                if (file.exists()) {
                    doCrop(this, false);
                }

                break;
            case REQ_CODE_FROM_FILE:
                // data is null when the picker returns nothing, so no crop starts.
                if (data != null) {
                    imageInputUri = data.getData();
                    try {
                        doCrop(this, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case REQ_CODE_CROP:
                try {
                    // CropViewActivity returns the cropped image as bytes in the "bitmap" extra;
                    // they are written to the temp path and then uploaded. A null data makes this
                    // throw, which the catch only logs.
                    byte[] bitmapByte = data.getByteArrayExtra("bitmap");
                    if (bitmapByte != null) {
                        OutputStream os = new FileOutputStream(BitmapLoading.getUserHeadTempPath(this));
                        os.write(bitmapByte);
                        os.close();
                        asyncHeadImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQ_REF: //异步加载数据刷新
                asyncUserInfo();
                break;
        }
    }

    /**
     * 拍照，相册选择截图请求
     *
     * @param activity
     * @param fromfile
     */
    private void doCrop(Activity activity, boolean fromfile) {
        Intent intent = new Intent(activity, CropViewActivity.class);
        String path;
        if (!fromfile) {// 拍照
            // The field is null when the activity was recreated while the camera was open, so the
            // Uri is rebuilt from the cached path.
            if (imageCaptureCameraUri == null) {
                String uripath = CommonValue.getRawImageExternalPath(activity);
                imageCaptureCameraUri = Uri.fromFile(new File(
                        uripath));
            }
            path = imageCaptureCameraUri.getPath();
            intent.putExtra("fromcamera", true);
        } else {
            // Turns the gallery content Uri into a file path through the MediaStore DATA column of
            // the first row; managedQuery ties the cursor to the activity's lifecycle.
            String[] medData = {MediaStore.Images.Media.DATA};
            Cursor picCursor = activity.managedQuery(
                    imageInputUri, medData, null, null,
                    null);
            int index = picCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            picCursor.moveToFirst();
            path = picCursor.getString(index);
            intent.putExtra("fromcamera", false);
        }
        // CropViewActivity receives the path plus the fromcamera flag, and its result comes back
        // with REQ_CODE_CROP.
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, REQ_CODE_CROP);

    }


    /**
     * 用户头像上传,异步加载图像
     */
    private void asyncHeadImage() {
        // The upload runs off the main thread; the progress dialog is shown and hidden through
        // mHandler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(true);
                    }
                });

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(
                        "https://server.example:8080/upload");
                try {
                    // The multipart form carries userId, the cropped temp file, userType "1" and
                    // picType "0".
                    MultipartEntity mEntity = new MultipartEntity();
                    FileBody file = new FileBody(new File(BitmapLoading.getUserHeadTempPath(MainTabActivity.this)));
                    StringBody userType = new StringBody("1");
                    StringBody picType = new StringBody("0");
                    StringBody userId = new StringBody(CommonValue.getUserId(context));
                    mEntity.addPart("userId", userId);
                    mEntity.addPart("file", file);
                    mEntity.addPart("userType", userType);
                    mEntity.addPart("picType", picType);
                    post.setEntity(mEntity);
                    HttpResponse response = client.execute(post);
                    int responseCode = response.getStatusLine()
                            .getStatusCode();
                    // The body is parsed only on HTTP 200; any other status goes straight to the
                    // finally block, which hides the dialog.
                    if (responseCode == HttpStatus.SC_OK) {
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        InputStream is = response.getEntity().getContent();
                        byte[] buf = new byte[2048];
                        int l;
                        while ((l = is.read(buf)) != -1) {
                            bs.write(buf, 0, l);
                        }

                        final JSONObject object = new JSONObject(new String(bs
                                .toByteArray()));
                        final String headImgPath = object.getString("headImg");
                        is.close();
                        bs.close();
                        // An empty headImg returns early, but the outer finally still shuts the
                        // client and hides the dialog.
                        if (headImgPath == null || "".equals(headImgPath))
                            return;
                        CommonValue.saveUserHeadImg(MainTabActivity.this, headImgPath);
                        // On the UI thread the file name is the part after the last '/', e.g.
                        // "img/head/abc.jpg" gives "abc.jpg". The temp image is re-encoded as JPEG
                        // at quality 80 under that name in the files dir, where setWaiterHeadImg
                        // looks for it, and then shown.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String head = headImgPath.substring(headImgPath.lastIndexOf("/") + 1);
                                    //Files路径
                                    OutputStream stream = new FileOutputStream(BitmapLoading.getUserHeadFilesDir(MainTabActivity.this) + head);
                                    bm = BitmapFactory.decodeFile(BitmapLoading.getUserHeadTempPath(MainTabActivity.this));
                                    bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                                    stream.close();
                                    setHeadImg(bm);
                                    deleteTempFiles();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    showProgressDialog(false);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releases the connection whatever the outcome; the posted runnable hides the
                    // dialog on every path.
                    client.getConnectionManager().shutdown();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(false);
                        }
                    });

                }
            }
        });
        thread.start();
    }

    /**
     * 设置用户头像
     *
     * @param bm
     */
    private void setHeadImg(Bitmap bm) {
        // Makes the view visible, since asyncUserInfo hides it when logged out.
        user_head.setImageBitmap(bm);
        user_head.setVisibility(View.VISIBLE);
    }


    /**
     * 删除用户临时文件
     */
    private void deleteTempFiles() {
        // Deletes every regular file in the app's external Pictures dir, including the default
        // camera file user_head.jpg, but keeps subdirectories. A null dir or list throws, and the
        // catch only logs it.
        try {
            File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!file.exists())
                return;
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户头像
     *
     * @param headImg
     */
    private void setWaiterHeadImg(final String headImg) {
        // With no argument, the cached headImg is used: its last path segment names a file in the
        // files dir. If decoding that file gives a bitmap it is shown at once; otherwise it is
        // downloaded on a worker thread and shown via mHandler.
        if (headImg == null || "".equals(headImg)) {
            String head = CommonValue.getUserHeadImg(context);
            if ("".equals(head))
                return;
            try {
                bm = BitmapFactory.decodeFile(BitmapLoading.getUserHeadFilesDir(context) + head.substring(head.lastIndexOf("/") + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bm != null) {
                setHeadImg(bm);
                return;
            }
            Thread thread = new Thread() {
                @Override
                public void run() {
                    bm = BitmapLoading.loadUserHeadFromServer(context, head);
                    if (bm != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setHeadImg(bm);
                            }
                        });
                    }
                }
            };
            thread.start();
            return;
        }

        // A headImg that differs from the cached one is downloaded straight away, without checking
        // the local copy.
        if (!CommonValue.getUserHeadImg(context).equals(headImg)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    bm = BitmapLoading.loadUserHeadFromServer(context, headImg);
                    if (bm != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setHeadImg(bm);
                            }
                        });
                    }

                }
            };
            thread.start();

        } else {
            // Same as the null branch: the local file is tried first and the server is used only
            // when decoding yields no bitmap.
            final String head = CommonValue.getUserHeadImg(context);
            if ("".equals(head))
                return;
            try {
                bm = BitmapFactory.decodeFile(BitmapLoading.getUserHeadFilesDir(context) + head.substring(head.lastIndexOf("/") + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bm != null) {
                setHeadImg(bm);
                return;
            }
            Thread thread = new Thread() {
                @Override
                public void run() {
                    bm = BitmapLoading.loadUserHeadFromServer(context, head);
                    if (bm != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setHeadImg(bm);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
    }


}
