/*
 * Shows a settings screen whose four toggles save booleans to the private "pref" SharedPreferences
 * file. Its rows open account, login, about and help screens, run an app update check through the
 * Umeng update agent, or log the user out. onAttach stores the host MainTabActivity. onCreateView
 * then builds and wires the views through initView, and onActivityCreated loads the saved values
 * into the toggles. That order matters: initView needs the activity, and initData needs both the
 * views and pref. Logout posts a Volley request, and on success it clears the cached user data and
 * releases the host's head bitmap.
 */
package com.zk.haoayi.employer.activity.tabsActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.AboutUsActivity;
import com.zk.haoayi.employer.activity.HelpActivity;
import com.zk.haoayi.employer.activity.UserAccountActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PreferenceFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Host set in onAttach. Every other method uses it for preferences, dialogs, network checks
     * and the request queue.
     */
    private MainTabActivity activity;
    private View view;
    /**
     * Opened in initView. Its keys "message", "ringtone", "vibrate" and "night" pair with the
     * toggles of the same ids.
     */
    private SharedPreferences pref;

    private RelativeLayout user_account, about_us, version_update, help;
    private ToggleButton message, ringtone, vibrate, night;
    private Button login_out;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        view = inflater.inflate(R.layout.activity_preference, null);
        initView();
        return view;
    }

    private void initView() {
        // Depends on activity from onAttach, which the fragment lifecycle calls before
        // onCreateView.
        pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        user_account = (RelativeLayout) view.findViewById(R.id.user_account);
        about_us = (RelativeLayout) view.findViewById(R.id.about_us);
        version_update = (RelativeLayout) view.findViewById(R.id.version_update);
        help = (RelativeLayout) view.findViewById(R.id.help);

        message = (ToggleButton) view.findViewById(R.id.message);
        ringtone = (ToggleButton) view.findViewById(R.id.ringtone);
        vibrate = (ToggleButton) view.findViewById(R.id.vibrate);
        night = (ToggleButton) view.findViewById(R.id.night);

        login_out = (Button) view.findViewById(R.id.login_out);

        // The four rows and the logout button share onClick, and the four toggles share
        // onCheckedChanged; both tell the views apart by id.
        user_account.setOnClickListener(this);
        about_us.setOnClickListener(this);
        version_update.setOnClickListener(this);
        help.setOnClickListener(this);
        message.setOnCheckedChangeListener(this);
        ringtone.setOnCheckedChangeListener(this);
        vibrate.setOnCheckedChangeListener(this);
        night.setOnCheckedChangeListener(this);

        login_out.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainTabActivity) activity;
    }

    private void initData() {
        // Defaults when a key is absent: message on, ringtone off, vibrate on, night on. The
        // listeners are already attached, so any setChecked that changes a toggle's state fires
        // onCheckedChanged and writes the same value back.
        message.setChecked(pref.getBoolean("message", true));
        ringtone.setChecked(pref.getBoolean("ringtone", false));
        // The vibrate listener is removed while restoring. Otherwise, when the saved value flips
        // the toggle on, opening the screen alone would run the vibration pattern.
        vibrate.setOnCheckedChangeListener(null);
        vibrate.setChecked(pref.getBoolean("vibrate", true));
        vibrate.setOnCheckedChangeListener(this);
        night.setChecked(pref.getBoolean("night", true));
    }

    @Override
    public void onClick(View v) {
        // Only cases that return early leave this null; every path that reaches startActivity has
        // set it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.user_account:
                // The account row leads to the account screen when the user is logged in, and to
                // login otherwise.
                if (CommonValue.getUserLoginState(activity)) {
                    intent = new Intent(activity, UserAccountActivity.class);
                } else {
                    intent = new Intent(activity, UserLoginActivity.class);
                }
                break;
            case R.id.about_us:
                intent = new Intent(activity, AboutUsActivity.class);
                break;
            case R.id.version_update:
                // The update check shows its own dialogs, so no activity is started.
                umengUpdate();
                return;
            case R.id.help:
                intent = new Intent(activity, HelpActivity.class);
                break;
            case R.id.login_out:
                // When logged out, this button opens login. When logged in, it asks for
                // confirmation, and the request is sent only from the dialog's positive button.
                if (!CommonValue.getUserLoginState(activity)) {
                    intent = new Intent(activity, UserLoginActivity.class);
                } else {
                    showLoginoutDialog();
                    return;
                }
                break;
            default:
                return;
        }
        activity.startActivity(intent);
    }

    private void showLoginoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出").setMessage("   您确定要退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOut();
                    }
                }).setNegativeButton("取消", null);
        builder.create().show();
    }

    private void loginOut() {
        // When isNetworkPrepared returns false, nothing more happens here and no progress dialog
        // is shown.
        if (activity.isNetworkPrepared()) {
            activity.showProgressDialog(true);
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing, so the progress dialog closes even if the body is
                    // malformed.
                    activity.showProgressDialog(false);
                    try {
                        JSONObject json = new JSONObject(response);
                        // "0" means success; any other value shows the failure toast. A missing
                        // key or a non-JSON body throws into the catch and is only printed, so no
                        // toast appears.
                        String res = json.getString("Result");
                        if ("0".equals(res)) {
                            CommonValue.clearCache(activity);
                            // The host's bitmap is recycled and nulled only while it is still
                            // live, and then the head view is hidden. The null and isRecycled
                            // checks keep a later logout from recycling it twice.
                            if (activity.bm != null && !activity.bm.isRecycled()) {
                                activity.bm.recycle();
                                activity.bm = null;
                                activity.user_head.setVisibility(View.GONE);
                            }
                        } else {
                            activity.showToast("退出失败", Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The host's failureListener handles network errors with the same failure text.
            StringRequest request = new MyStringRequest(Request.Method.POST, "https://www.service.example:8080/client?", resListener, activity.failureListener("退出失败")) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The posted form carries two fields. "params" holds the JSON text of an
                    // object with the user's phone, for example {"phone":"123"}, and "functionId"
                    // names the server call.
                    Map<String, String> pm = new HashMap<>();
                    pm.put("phone", CommonValue.getUserPhone(activity));
                    JSONObject params = new JSONObject(pm);
                    pm.clear();
                    pm.put("params", params.toString());
                    pm.put("functionId", "es.employerLoginOutByAndroid");
                    return pm;
                }
            };
            activity.mRequestQueue.add(request);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change is committed synchronously on the UI thread. An id not listed commits an
        // empty edit.
        SharedPreferences.Editor editor = pref.edit();
        switch (buttonView.getId()) {
            case R.id.message:
                editor.putBoolean("message", isChecked);
                break;
            case R.id.ringtone:
                editor.putBoolean("ringtone", isChecked);
                break;
            case R.id.vibrate:
                editor.putBoolean("vibrate", isChecked);
                // Turning vibrate on gives feedback. The pattern alternates off and on times in
                // ms: start at once, buzz 1000, pause 500, buzz 800, pause 300. Repeat index -1
                // plays it once. Turning it off cancels any running vibration.
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (isChecked) {
                    vibrator.vibrate(new long[]{0, 1000, 500, 800, 300}, -1);
                } else {
                    vibrator.cancel();
                }
                break;
            case R.id.night:
                editor.putBoolean("night", isChecked);
                break;
        }
        editor.commit();
    }

    private void umengUpdate() {
        try {
            activity.showProgressDialog(true);
            // Auto popup is off so the listener below chooses the dialog. The listener is
            // registered before update() so it receives this check's result.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // The progress dialog is hidden for every status, including those that fall to
                    // default.
                    activity.showProgressDialog(false);
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                            break;
                        case 1: // has no update
                            showNoNewVersionAlert();
                            break;
                        case 2:
                            // Status 2 hands off to the agent's forceUpdate.
                            UmengUpdateAgent.forceUpdate(activity);
                            break;
                        case 3: // time out
                            Toast.makeText(activity, "超时", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        default:
                            break;
                    }
                }
            });
            UmengUpdateAgent.update(activity);
        } catch (Exception e) {
            // The progress dialog opened above is closed here when setup or update() throws.
            activity.showProgressDialog(false);
            e.printStackTrace();
        }
    }

    private void showNoNewVersionAlert() {
        try {
            // If the version lookup fails, the catch below prints the error and no alert is shown.
            String currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // From Honeycomb on, a custom layout dialog is used; older versions get a plain
            // AlertDialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                View view = LayoutInflater.from(activity).inflate(R.layout.version_layout, null);
                TextView version = (TextView) view.findViewById(R.id.message);
                Button confirm = (Button) view.findViewById(R.id.confirm);
                version.setText("版本号:" + currentVersion);
                final Dialog dialog = new Dialog(activity, R.style.Alert_dialog);
                // The content view is set after show(). Its width is 90% of the host's screenWidth
                // (for example 1080 gives 972 px), and its height wraps the content.
                dialog.show();
                dialog.setContentView(view, new LinearLayout.LayoutParams((int) (activity.screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("版本更新").setMessage("当前已是最新版本\n版本号:" + currentVersion)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
