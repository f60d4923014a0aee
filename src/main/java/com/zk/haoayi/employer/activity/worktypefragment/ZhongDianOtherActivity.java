/*
 * Screen where the user picks options by age (radio buttons) and in four grids of check boxes, and
 * sees every pick joined into the editable text field. A tab radio group shows one child of the
 * content layout at a time. Each change stores its category's map in a slot of mapArray and
 * rebuilds the text from all slots. Tapping OK returns that text and the age key to the caller,
 * with result code 1.
 */
package com.zk.haoayi.employer.activity.worktypefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.widget.KeyboardListenRelativeLayout;
import com.zk.haoayi.employer.widget.MyGridView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 重点工作 其他
 *
 */
public class ZhongDianOtherActivity extends BaseActivity {

    private LinearLayout content;
    private Button ok;
    private EditText other;
    private KeyboardListenRelativeLayout keyboardRelativeLayout;

    private RadioGroup viewRadioGroup, ageView;
    private MyGridView placeView, peopleView, sizeView, moreView;

    /**
     * One slot per category: 0 for age, 1 to 4 for the grids by their flag. A slot stays null
     * until its category first changes, and updateBoard skips null slots. Slot order sets the
     * order of the text.
     */
    private Map<String, String>[] mapArray = new Map[5];
    /**
     * Holds a single entry under the fixed key "age", so a new age replaces the old one instead of
     * adding to it.
     */
    private Map<String, String> ageMap = new HashMap<>();
    /**
     * Stays empty until an age button is checked, and is returned as it stands on OK.
     */
    private String ageKey = "";

    private GridAdapter placeAdapter, peopleAdapter, sizeAdapter, moreAdapter;
    private String[] placeData, peopleData, sizeData, moreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhong_dian_other);

        initTopLayout(getString(R.string.more));
        initView();
        initData();
    }

    private void initView() {
        content = (LinearLayout) findViewById(R.id.content);
        ok = (Button) findViewById(R.id.ok);
        other = (EditText) findViewById(R.id.other);
        keyboardRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);

        viewRadioGroup = (RadioGroup) findViewById(R.id.viewRadioGroup);
        ageView = (RadioGroup) findViewById(R.id.ageView);
        placeView = (MyGridView) findViewById(R.id.placeView);
        peopleView = (MyGridView) findViewById(R.id.peopleView);
        sizeView = (MyGridView) findViewById(R.id.sizeView);
        moreView = (MyGridView) findViewById(R.id.moreView);

        ok.setOnClickListener(this);

        // The cursor is shown on state -3 and hidden on -2; any other state leaves it unchanged.
        keyboardRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // keyboard state codes reported by KeyboardListenRelativeLayout
                switch (state) {
                    case -3:
                        other.setCursorVisible(true);
                        break;
                    case -2:
                        other.setCursorVisible(false);
                        break;
                }
            }
        });

        viewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab id with no mapping yields 0, which setSelect compares against the child
                // ids like any other id.
                setSelect(getViewId(checkedId));
            }
        });

        ageView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton age = getRadioButton(checkedId);
                // Slot 0 is filled and the text rebuilt before ageKey is set.
                ageMap.put("age", age.getText().toString());
                mapArray[0] = ageMap;
                updateBoard(mapArray, 0);
                switch (checkedId) {
                    case R.id.age1:
                        ageKey = "00_34";
                        break;
                    case R.id.age2:
                        ageKey = "35_48";
                        break;
                    case R.id.age3:
                        ageKey = "49_100";
                        break;
                }
            }
        });
    }

    /**
     * Finds the checked button among the three age buttons; any other id gives null.
     */
    private RadioButton getRadioButton(int checkId) {
        RadioButton age = null;
        switch (checkId) {
            case R.id.age1:
                age = (RadioButton) findViewById(R.id.age1);
                break;
            case R.id.age2:
                age = (RadioButton) findViewById(R.id.age2);
                break;
            case R.id.age3:
                age = (RadioButton) findViewById(R.id.age3);
                break;
        }
        return age;
    }

    private int getViewId(int radioButtonId) {
        int viewId = 0;
        switch (radioButtonId) {
            case R.id.place:
                viewId = R.id.placeView;
                break;
            case R.id.age:
                viewId = R.id.ageView;
                break;
            case R.id.more:
                viewId = R.id.moreView;
                break;
            case R.id.people:
                viewId = R.id.peopleView;
                break;
            case R.id.size:
                viewId = R.id.sizeView;
                break;
        }
        return viewId;
    }

    /**
     * Shows the content child whose id equals viewId and hides every other child. For example, the
     * place tab maps to placeView, so only the place grid stays visible.
     */
    private void setSelect(int viewId) {
        for (int l = 0; l < content.getChildCount(); l++) {
            View child = content.getChildAt(l);
            if (child.getId() != viewId) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData() {
        placeData = getResources().getStringArray(R.array.provinces);
        // Drops the first province entry: an array of n items yields n-1, with placeData[1..n-1]
        // copied into slots 0..n-2.
        String[] tempPlaceData = new String[placeData.length -1];
        for (int i = 1, len = placeData.length; i < len; i++) {
            tempPlaceData[i-1] = placeData[i];
        }
        peopleData = getResources().getStringArray(R.array.people);
        sizeData = getResources().getStringArray(R.array.size);
        moreData = getResources().getStringArray(R.array.longmore);

        // These flags are the mapArray slots each grid writes to; slot 0 is kept for age.
        placeAdapter = new GridAdapter(context, tempPlaceData, 1);
        peopleAdapter = new GridAdapter(context, peopleData, 2);
        sizeAdapter = new GridAdapter(context, sizeData, 3);
        moreAdapter = new GridAdapter(context, moreData, 4);

        placeView.setAdapter(placeAdapter);
        peopleView.setAdapter(peopleAdapter);
        sizeView.setAdapter(sizeAdapter);
        moreView.setAdapter(moreAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                Intent intent = new Intent();
                intent.putExtra("other", other.getText().toString());
                intent.putExtra("ageKey", ageKey);
                // "other" carries the field as shown, including any edits typed after the last
                // rebuild.
                setResult(1, intent);
                finish();
                break;
        }
    }

    /**
     * Each instance keeps its own map of checked labels, with the label as both key and value, and
     * publishes that map to mapArray at its flag.
     */
    public class GridAdapter extends BaseAdapter {

        private String[] s;
        private Context context;
        private Map<String, String> map;
        private int flag;

        public GridAdapter(Context context, String[] s, int flag) {
            this.context = context;
            this.s = s;
            map = new HashMap<>();
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int position) {
            return s[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Map<String, String> getMap() {
            return map;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused: only a null convertView is inflated, and the label, listener
                // and check state are reset for the current position.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_check, null);
            }
            CheckBox ck = (CheckBox) convertView.findViewById(R.id.check);
            ck.setText(s[position]);
            // The listener is replaced before setChecked below. When a recycled row's check state
            // changes, the new listener runs for this position and only re-adds or re-removes what
            // the map already holds.
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Equal labels share one key, so duplicates in a grid count as a single
                        // pick.
                        map.put(s[position], s[position]);
                    } else {
                        map.remove(s[position]);
                    }

                    // The map is stored into the slot again on every toggle, so the slot becomes
                    // non-null on the first toggle.
                    mapArray[flag] = map;
                    updateBoard(mapArray, 0);
                }
            });
            ck.setChecked(map.containsKey(s[position]));
            return convertView;
        }
    }

    /**
     * 刷新输入框内容
     */
    private void updateBoard(Map<String, String>[] mArray, int flag) {
        // Rebuilds the whole text from scratch, overwriting anything typed into the field since
        // the last selection change.
        StringBuilder sBuilder = new StringBuilder();
        for (Map<String, String> map : mArray) {
            if (null != map) {
                // Within a slot the values come out in HashMap order, which need not match the
                // order the boxes were checked.
                Collection<String> col = map.values();
                for (String s : col) {
                    // Each value is followed by a full-width comma. For example, slots holding
                    // {"a"} and {"b"} build "a，b，", and the last comma is trimmed below.
                    sBuilder.append(s).append("，");
                }
            }
        }
        // With no picks the builder is empty, so nothing is trimmed and the field is cleared.
        if (sBuilder.length() > 0) sBuilder.deleteCharAt(sBuilder.length() - 1);
        other.setText(sBuilder.toString());
    }

}
