/*
 * Builds an hourly service order from an address, a start time, weekly frequency, a duration
 * counter of 2 to 12 hours, a salary seek bar and extra notes, and the dispatch button posts it to
 * the server. Clicks open the address screen, a time dialog, a weekday dialog or
 * ZhongDianOtherActivity, whose result fills the notes field and ageKey. The host must be a
 * DispatchOrderActivity, cast in onAttach, since dispatchOrder uses its network check, progress
 * dialog, request queue and toasts. packetParams reads every field when the request body is built,
 * and a Result of "0" saves the returned orderId and moves to TransitionActivity.
 */
package com.zk.haoayi.employer.activity.worktypefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.DispatchOrderActivity;
import com.zk.haoayi.employer.activity.TransitionActivity;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhongDianFragment extends Fragment implements View.OnClickListener {
    /**
     * Pattern for the date part formatted when the time dialog is confirmed.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    /**
     * Duration in hours as text, kept equal to the counter label; starts at "2".
     */
    private String serverDuration;
    private DispatchOrderActivity context;
    private String serverTime;
    private String phone;
    private String area;
    private String addr;
    private String remark;
    private String salary;
    private String frequency;
    
    private TextView address,time, freq, other, count;
    private Button dispatch;
    private SeekBar seekBar;
    private View view;
    
    
    /**
     * 时间选择器
     */
    
    private Calendar calendar = Calendar.getInstance();
    /**
     * 360 days in milliseconds: 360*24*3600 is 31,104,000 as an int, and the L on 1000L makes the
     * product 31,104,000,000 a long instead of overflowing. min and max use it to bound the date
     * picker from fragment creation to 360 days later.
     */
    private long offset = 360 * 24 * 3600 * 1000L;
    /**
     * 最小时间
     */
    private long min = calendar.getTime().getTime();
    /**
     * 最大时间 多少天之后
     */
    private long max = calendar.getTime().getTime() + offset;
    
    /**
     * The selected date and time are kept across dialog openings; the date starts at today and the
     * time at 08:00.
     */
    private int selectedYear = calendar.get(Calendar.YEAR);
    private int selectedMonth = calendar.get(Calendar.MONTH);
    private int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    private int selectedHour = 8;
    private int selectedMinute = 0;
    /**
     * One slot per weekday in the order of the week string array; a slot holds the day's label
     * when checked and null otherwise.
     */
    private String[] weekdays = new String[7];
    /**
     * Age range code from the other-options result, sent as age; empty until a result arrives.
     */
    private String ageKey = "";
    
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zhongdian, null);
        address = (TextView) view.findViewById(R.id.address);
        time = (TextView) view.findViewById(R.id.time);
        freq = (TextView) view.findViewById(R.id.freq);
        other = (TextView) view.findViewById(R.id.other);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        dispatch = (Button) view.findViewById(R.id.dispatch);
        dispatch.setOnClickListener(this);
        // initCounter must run after view is assigned, since it looks up its buttons and label
        // inside it.
        initCounter();
        time.setOnClickListener(this);
        address.setOnClickListener(this);
        freq.setOnClickListener(this);
        other.setOnClickListener(this);
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws for any host that is not a DispatchOrderActivity; context is then used
        // by dispatchOrder and packetParams.
        context = (DispatchOrderActivity) activity;
    }


    @Override
    public void onResume() {
        // Reloads the stored address on every resume, so a value stored while another screen was
        // on top shows on return.
        address.setText(CommonValue.getUserAddress(getActivity()));
        super.onResume();
    }

    private void initCounter() {
        ImageButton minus = (ImageButton) view.findViewById(R.id.minus);
        ImageButton plus = (ImageButton) view.findViewById(R.id.plus);
        serverDuration = "2";
        count = (TextView) view.findViewById(R.id.count);
        count.setText(String.valueOf(2) + "小时");
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = count.getText().toString().trim();
                // Strips the two-character unit suffix from the label to get the number, so a
                // label starting with 5 gives 5; minus stops at 2.
                int num = Integer.parseInt(text.substring(0, text.length() - 2));
                if (num > 2) {
                    count.setText(String.valueOf(--num) + "小时");
                    serverDuration = String.valueOf(num);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = count.getText().toString().trim();
                int num = Integer.parseInt(text.substring(0, text.length() - 2));
                // Plus stops at 12; label and serverDuration change together, so they stay equal.
                if (num < 12) {
                    count.setText(String.valueOf(++num) + "小时");
                    serverDuration = String.valueOf(num);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dispatch:
                dispatchOrder();
                break;
                
            case R.id.address:
                // No result is requested here; the address field is refreshed in onResume instead.
                Intent addressIntent = new Intent(getActivity(), AddressActivity.class);
                addressIntent.putExtra("isSelect", true);
                startActivity(addressIntent);
                break;
            
            case R.id.other:
                Intent intent = new Intent(getActivity(), ZhongDianOtherActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            
            case R.id.time:
                showTimePickerDialog();
                break;
            
            case R.id.freq:
                showfreqPickerDialog();
                break;
        }
    }

    private void dispatchOrder() {
        // Nothing is sent and no dialog is shown when the host reports the network as not ready.
        if (context.isNetworkPrepared()) {
            context.showProgressDialog(true);
            Response.Listener<String> strListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    context.showProgressDialog(false);
                    String result = null;
                    String orderId = "";
                    // If the response is not JSON or lacks Result, result stays null and the
                    // failure toast is shown.
                    try {
                        JSONObject object = new JSONObject(response);
                        result = object.getString("Result");
                        orderId = object.getString("orderId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only Result "0" counts as success: the order id is stored via CommonValue,
                    // TransitionActivity is started and the host finishes.
                    if ("0".equals(result)) {
                        CommonValue.saveUserOrderId(context, orderId);
                        Intent trans = new Intent(context, TransitionActivity.class);
                        context.startActivity(trans);
                        context.finish();
                    } else {
                        context.showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
                    }
                }
            };
            StringRequest mRequest = new MyStringRequest(
                    Request.Method.POST, "https://service.example:8080/client?", strListener, context.failureListener(getString(R.string.submit_fail))) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    
                    JSONObject jsonParams = new JSONObject(packetParams());
                    
                    params.put("functionId", "ed.addHourOrderform");
                    params.put("params", jsonParams.toString());
                    return params;
                }
            };
            context.mRequestQueue.add(mRequest);
        }
    }
    
    /**
     * 打包参数
     * @return
     */
    private Map<String, String> packetParams()
    {
        // Each value is also copied into its field before going into the map; serverDuration comes
        // from the counter and age from ageKey.
        Map<String, String> map = new HashMap<String, String>();
        addr = address.getText().toString().trim();
        phone = CommonValue.getUserPhone(context);
        serverTime = time.getText().toString().trim();
        frequency = freq.getText().toString().trim();
        area = CommonValue.getUserArea(context);
        salary = getSalary();
        remark = other.getText().toString().trim();
        
        map.put("phone", phone);
        map.put("serverTime", serverTime);
        map.put("frequency", frequency);
        map.put("serverDuration", serverDuration);
        map.put("area", area);
        map.put("address", addr);
        map.put("salary", salary);
        map.put("remark", remark);
        map.put("age", ageKey);
        return map;
    }

    /**
     * Maps the seek bar in bands of 100: 0 to 99 gives entry 0, 350 gives entry 3, and 800 or more
     * gives entry 8, so the salary array needs at least nine entries.
     */
    private String getSalary() {
        String[] salaryArray = getResources().getStringArray(R.array.zhongdianSalary);
        int progress = seekBar.getProgress();
        if (progress < 100) {
            salary = salaryArray[0];
        } else if (progress >= 100 && progress < 200) {
            salary = salaryArray[1];
        } else if (progress >= 200 && progress < 300) {
            salary = salaryArray[2];
        } else if (progress >= 300 && progress < 400) {
            salary = salaryArray[3];
        } else if (progress >= 400 && progress < 500) {
            salary = salaryArray[4];
        } else if (progress >= 500 && progress < 600) {
            salary = salaryArray[5];
        } else if (progress >= 600 && progress < 700) {
            salary = salaryArray[6];
        } else if (progress >= 700 && progress < 800) {
            salary = salaryArray[7];
        } else if (progress >= 800) {
            salary = salaryArray[8];
        }
        return salary;
    }
    
    /**
     * 时间选择器
     */
    
    @SuppressLint("NewApi")
    private void showTimePickerDialog() {
        View v = View.inflate(getActivity(), R.layout.date_time_picker_1, null);
        DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
        // The date picker is set up and then hidden, so only the time picker is shown; the stored
        // date is still used when formatting.
        datePicker.setCalendarViewShown(false);
        datePicker.setMinDate(min);
        datePicker.setMaxDate(max);
        
        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedYear = year;
                selectedMonth = monthOfYear;
                selectedDay = dayOfMonth;
            }
        });
        
        datePicker.setVisibility(View.GONE);
        TimePicker timePicker = (TimePicker) v.findViewById(R.id.timePicker);
        timePicker.setVisibility(View.VISIBLE);
        // Starts from the stored time, which the change listener updates even when the dialog is
        // then dismissed without confirming.
        timePicker.setCurrentHour(selectedHour);
        timePicker.setCurrentMinute(selectedMinute);
        
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedHour = hourOfDay;
                selectedMinute = minute;
            }
        });
        
        new AlertDialog.Builder(getActivity()).setTitle("服务时间").setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("SimpleDateFormat")
                    public void onClick(DialogInterface dialog, int which) {
                        SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMAT);
                        // Date takes the year minus 1900 and a zero-based month, which matches the
                        // picker's monthOfYear.
                        String dateText = sFormat.format(new Date(selectedYear - 1900, selectedMonth, selectedDay));
                        time.setText(dateText);
                        // %2d pads to two characters with a space that is then replaced by 0, so 8
                        // becomes 08; the label ends up as hour:minute, such as 08:05, because
                        // this second setText replaces the date text.
                        String hour = String.format("%2d", selectedHour).replace(" ", "0");
                        String minute = String.format("%2d", selectedMinute).replace(" ", "0");
                        time.setText(hour + ":" + minute);
                        dialog.cancel();
                    }
                    
                    
                }).create().show();
    }
    
    /**
     * 服务频率
     */
    private void showfreqPickerDialog() {
        StringBuilder sBuilder = new StringBuilder();
        final String[] week = getResources().getStringArray(R.array.week);
        // Rebuilds check states from weekdays so the dialog reopens with the previous picks; the
        // week array is expected to have seven entries to line up with both arrays.
        boolean[] checked = new boolean[7];
        for (int i = 0; i < weekdays.length; i++) {
            if (weekdays[i] != null) {
                checked[i] = true;
            }
        }
        
        new AlertDialog.Builder(getActivity()).setTitle("服务频率").setMultiChoiceItems(week, checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // Each toggle updates weekdays at once, so picks made before the
                            // dialog is dismissed without confirming are kept, though freq is not
                            // refreshed.
                            weekdays[which] = week[which];
                        } else {
                            weekdays[which] = null;
                        }
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins checked days in week order with ASCII commas and drops the last one; slots
                // 0 and 2 with labels A and C give A,C. sBuilder is new for each opening of the
                // dialog.
                for (String weekday : weekdays) {
                    if (weekday != null) {
                        sBuilder.append(weekday).append(",");
                    }
                }
                if (sBuilder.length() > 0) {
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                }
                freq.setText(sBuilder.toString());
            }
        }).create().show();
        
    }
    
    /**
     * 其他选项的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent for request 1 is applied whatever the resultCode; a missing ageKey
        // extra leaves ageKey null.
        if (requestCode == 1 && data != null) {
            other.setText(data.getStringExtra("other"));
            ageKey = data.getStringExtra("ageKey");
        }
    }
    
}
