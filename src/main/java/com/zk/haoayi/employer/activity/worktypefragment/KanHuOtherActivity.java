/*
 * Lets the user build a remarks string, either by ticking options in three grids or by typing. The
 * grids are filled from the looksex, look and lookmore arrays, and a radio group shows one grid at
 * a time. Each grid's GridAdapter keeps its ticked labels in its own map and publishes that map
 * into slot flag of mapArray. updateBoard then rebuilds the EditText from all three maps, so a
 * tick change replaces any typed text. OK returns the text under "other" with result code 1 and
 * finishes.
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
import android.widget.RadioGroup;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.widget.KeyboardListenRelativeLayout;
import com.zk.haoayi.employer.widget.MyGridView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KanHuOtherActivity extends BaseActivity {
    private Button ok;
    private EditText other;
    private LinearLayout content;
    private KeyboardListenRelativeLayout keyboardRelativeLayout;
    private RadioGroup viewRadioGroup;
    private MyGridView sexView, lookView, moreView;
    private GridAdapter sexAdapter, lookAdapter, moreAdapter;
    private String[] sexData, lookData, moreData;
    /**
     * Indexed by adapter flag 0–2. A slot stays null until that grid's first tick, and updateBoard
     * skips null slots.
     */
    private Map<String, String>[] mapArray = new Map[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_hu_other);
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

        sexView = (MyGridView) findViewById(R.id.sexView);
        lookView = (MyGridView) findViewById(R.id.lookView);
        moreView = (MyGridView) findViewById(R.id.moreView);

        // Registers this activity as the listener, so clicks reach the onClick override below,
        // which first passes them to BaseActivity.
        ok.setOnClickListener(this);

        keyboardRelativeLayout
                .setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
                    @Override
                    public void onKeyboardStateChanged(int state) {
                        // The layout reports states: -3 shows the cursor and -2 hides it. Other
                        // states leave it as it is.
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
                setSelect(getViewId(checkedId));
            }
        });
    }

    /**
     * Maps a radio id to its grid's view id. Any other id yields 0.
     */
    private int getViewId(int checkedId) {
        int viewId = 0;
        switch (checkedId) {
            case R.id.sex:
                viewId = R.id.sexView;
                break;
            case R.id.look:
                viewId = R.id.lookView;
                break;
            case R.id.more:
                viewId = R.id.moreView;
                break;
        }
        return viewId;
    }

    private void setSelect(int viewId) {
        // Shows the child of content whose id matches and hides all others, including any child
        // that is not a grid.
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
        sexData = getResources().getStringArray(R.array.looksex);
        lookData = getResources().getStringArray(R.array.look);
        moreData = getResources().getStringArray(R.array.lookmore);

        // Flags 0, 1 and 2 decide which mapArray slot each adapter writes to.
        sexAdapter = new GridAdapter(context, sexData, 0);
        lookAdapter = new GridAdapter(context, lookData, 1);
        moreAdapter = new GridAdapter(context, moreData, 2);

        sexView.setAdapter(sexAdapter);
        lookView.setAdapter(lookAdapter);
        moreView.setAdapter(moreAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                Intent intent = new Intent();
                intent.putExtra("other", other.getText().toString());
                // The caller reads only the "other" extra from this data.
                setResult(1, intent);
                finish();
                break;
        }
    }

    private void updateBoard(Map<String, String>[] mArray, int flag) {
        StringBuilder sBuilder = new StringBuilder();
        // Joins the keys of every non-null map in slot order, each followed by a full-width comma,
        // then removes the last comma. For example, {A} and {B, C} give "A，B，C". Order within a
        // map follows HashMap iteration.
        for (Map<String, String> map : mArray) {
            if (map != null) {
                Collection<String> col = map.keySet();
                for (String s : col) {
                    sBuilder.append(s).append("，");
                }
            }
        }
        if (sBuilder.length() > 0)
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        other.setText(sBuilder.toString());
    }

    public class GridAdapter extends BaseAdapter {
        private Context context;
        /**
         * Ticked labels are stored as keys, with the same label as value. Iteration order is
         * unspecified.
         */
        private Map<String, String> map;
        private String[] s;
        private int flag;

        public GridAdapter(Context context, String[] s, int flag) {
            this.context = context;
            this.s = s;
            map = new HashMap<String, String>();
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
            // Row views are recycled, so the text and listener are reset on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_check, null);
            }
            CheckBox ck = (CheckBox) convertView.findViewById(R.id.check);
            ck.setText(s[position]);
            // The new listener is set before setChecked below. On a recycled box whose old state
            // differs, it fires and applies the entry the map already has. The map is unchanged,
            // but the text is still rebuilt.
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView,
                        boolean isChecked) {
                    if (isChecked) {
                        map.put(s[position], s[position]);
                    } else {
                        map.remove(s[position]);
                    }
                    // Publishes this adapter's map into its slot, then redraws the text from all
                    // slots.
                    mapArray[flag] = map;
                    updateBoard(mapArray, 0);
                }
            });
            // Restores the checked state from the map, so a recycled row shows this position's
            // state.
            ck.setChecked(map.containsKey(s[position]));
            return convertView;
        }
    }
}
