/*
 * Adds no behaviour; it only has the (Context, AttributeSet) constructor needed for inflation from
 * layout XML.
 */
package com.zk.haoayi.employer.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 简历页签条：与招聘记录的页签条相同
 */
public class TabPageIndicator extends RecordTabPageIndicator {

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
