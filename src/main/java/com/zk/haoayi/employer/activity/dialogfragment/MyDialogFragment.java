/*
 * Holds click listeners for a dialog's negative and positive buttons through setters that return
 * the same instance, so the calls can be chained before the fragment is shown. Creating the
 * dialog, attaching to an activity and activity creation all defer to DialogFragment's defaults.
 */
package com.zk.haoayi.employer.activity.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

public class MyDialogFragment extends DialogFragment {
    private Button positive,negative,natural;
    private TextView title,message;
    private DialogInterface.OnClickListener negativeListener,positiveListener;
    private CharSequence titleSequence,msgSequence,positiveSequence,negativeSequence,naturalSequence;

    public MyDialogFragment(){

    }
    /**
     * Returns this so calls chain, as in new
     * MyDialogFragment().setNegativeButton(a).setPositiveButton(b); a second call replaces the
     * earlier listener.
     */
    public MyDialogFragment setNegativeButton(DialogInterface.OnClickListener listener){

        this.negativeListener = listener;
        return this;
    }


    public MyDialogFragment setPositiveButton(DialogInterface.OnClickListener listener){

        this.positiveListener = listener;
        return this;
    }



    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Returns the plain dialog that DialogFragment builds by default.
        return super.onCreateDialog(savedInstanceState);
    }

    public void onActivityCreated(Bundle arg0){
        super.onActivityCreated(arg0);
    }

    public void onAttach(Activity activity){
        super.onAttach(activity);
    }
}
