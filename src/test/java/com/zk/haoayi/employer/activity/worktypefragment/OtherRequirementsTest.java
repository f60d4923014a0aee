package com.zk.haoayi.employer.activity.worktypefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zk.haoayi.employer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "other requirements" screens the order forms open for a result. */
@RunWith(RobolectricTestRunner.class)
public class OtherRequirementsTest {

	/** Taps the item of a grid as it stands on the screen. */
	private static void tick(Activity activity, int grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) activity.findViewById(grid)).getChildAt(position).performClick();
	}

	private static void tap(Activity activity, int... ids) {
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	private static String other(Activity activity) {
		return ((TextView) activity.findViewById(R.id.other)).getText().toString();
	}

	/** Confirms and answers what the screen returns to the form. */
	private static Intent ok(Activity activity) {
		activity.findViewById(R.id.ok).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void yueSaoServicesAndCertificates() {
		YueSaoOtherActivity yueSao = Robolectric.buildActivity(YueSaoOtherActivity.class).setup().get();
		tick(yueSao, R.id.otherGridView, 0);
		tap(yueSao, R.id.vertification, R.id.require);
		assertEquals(View.GONE, yueSao.findViewById(R.id.otherGridView).getVisibility());
		tick(yueSao, R.id.verGridView, 1);
		assertTrue(other(yueSao).matches("月子餐，健康证|健康证，月子餐"));
		tap(yueSao, R.id.no);
		assertEquals("月子餐", ok(yueSao).getStringExtra("other"));
	}

	@Test
	public void yuerAgeAndMore() {
		YuerOtherActivity yuer = Robolectric.buildActivity(YuerOtherActivity.class).setup().get();
		tap(yuer, R.id.age);
		assertEquals(View.GONE, yuer.findViewById(R.id.placeView).getVisibility());
		tap(yuer, R.id.age2, R.id.more);
		tick(yuer, R.id.moreView, 0);
		Intent result = ok(yuer);
		assertEquals("35-48岁，做饭", result.getStringExtra("other"));
		assertEquals("35_48", result.getStringExtra("ageKey"));
	}

	@Test
	public void kanHuSexAndWhomToLookAfter() {
		KanHuOtherActivity kanHu = Robolectric.buildActivity(KanHuOtherActivity.class).setup().get();
		tick(kanHu, R.id.sexView, 1);
		tap(kanHu, R.id.look);
		tick(kanHu, R.id.lookView, 0);
		assertEquals("女，老人", ok(kanHu).getStringExtra("other"));
	}

	@Test
	public void zhongDianPlaceAndAge() {
		ZhongDianOtherActivity zhongDian = Robolectric.buildActivity(ZhongDianOtherActivity.class).setup().get();
		// the grid shows all its rows: 上海 is the ninth province
		tick(zhongDian, R.id.placeView, 8);
		tap(zhongDian, R.id.age, R.id.age3);
		Intent result = ok(zhongDian);
		assertEquals("49岁以上，上海", result.getStringExtra("other"));
		assertEquals("49_100", result.getStringExtra("ageKey"));
	}
}
