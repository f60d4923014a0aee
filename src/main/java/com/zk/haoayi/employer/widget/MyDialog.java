/*
 * Dialog built from the dialog_delete layout, whose delete view runs the given callback. Tapping
 * it does not dismiss the dialog here, so the callback has to do that if it is wanted. The
 * listener must not be null.
 */
package com.zk.haoayi.employer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zk.haoayi.employer.R;

/**
 * 长按条目时弹出的删除框
 */
public class MyDialog extends Dialog {

	public interface IOnClickListener {
		void deleteOnClick();
	}

	public MyDialog(Context context, final IOnClickListener listener, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_delete);
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.deleteOnClick();
			}
		});
	}
}
