/*
 * Shows a numeric count in a TextView and hides the view when the count is not positive. Updates
 * are posted to the activity's UI thread. They can be switched off with setEnabled, and they stop
 * taking effect once release has cleared the activity and view references.
 */
package com.lorrenia.quasato.view.animView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.util.TextFormatter;

public class CountTextController {

    private Activity activity;
    private ViewGroup container;
    private TextView countView;
    private boolean enabled = true;

    public CountTextController(Activity act, ViewGroup container, TextView textView){

        this.activity = act;
        this.container = container;
        this.countView = textView;

    }

    public void updateCount(final int count){


        if(!enabled){
            return;
        }

        if(activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(countView == null) return;
                // Zero and negative counts use INVISIBLE rather than GONE, so the view keeps its
                // layout space while hidden.
                if(count > 0){
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(TextFormatter.formatCompactInt(count));
                }else{
                    countView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void release(){

        activity = null;
        countView = null;
    }
}
