package com.lorrenia.quasato.general.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog's content: an optional title over a list of rows. Built by {@link Builder}.
 */
public class STBaseDialogView extends LinearLayout {

    private final TextView titleView;
    private final ListView listView;

    public STBaseDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public static class Builder {

        private final STBaseDialogView view;

        public Builder(Context context) {
            view = new STBaseDialogView(context);
        }

        public Builder titleEnable(boolean enable) {
            view.titleView.setVisibility(enable ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder title(int titleRes) {
            view.titleView.setText(titleRes);
            return this;
        }

        public Builder titleGravity(int gravity) {
            view.titleView.setGravity(gravity);
            return this;
        }

        public Builder titleFakeBold(boolean bold) {
            view.titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return this;
        }

        public Builder titleSize(int unit, float size) {
            view.titleView.setTextSize(unit, size);
            return this;
        }

        public Builder listAdapter(ListAdapter adapter) {
            view.listView.setAdapter(adapter);
            return this;
        }

        public Builder onItemClickListener(AdapterView.OnItemClickListener listener) {
            view.listView.setOnItemClickListener(listener);
            return this;
        }

        public STBaseDialogView build() {
            return view;
        }
    }
}
