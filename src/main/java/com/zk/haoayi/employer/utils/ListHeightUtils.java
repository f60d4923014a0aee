/*
 * Makes a GridView tall enough to show every row by measuring adapter views and writing their
 * summed height, spacing and padding into the grid's layout params.
 */
package com.zk.haoayi.employer.utils;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ListHeightUtils {
	@SuppressLint("NewApi")
	public static void setListHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Rows round up: 7 items in 3 columns gives ceil(7/3.0) = 3, and the views at
			// positions 0 to count-1 are the ones measured.
			int count = (int) Math.ceil(listAdapter.getCount()
					/ (double) (gridView.getNumColumns()));
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				listItem.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
				// Zero specs mean UNSPECIFIED, so each view reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight()
						+ listItem.getPaddingTop() + listItem.getPaddingBottom();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + gridView.getVerticalSpacing()
			* (gridView.getCount() - 1) + gridView.getPaddingTop()
			+ gridView.getPaddingBottom();
			gridView.setLayoutParams(params);
		}
	}
}
