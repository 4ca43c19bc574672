package com.lorrenia.quasato.general.view.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a list dialog, one centred line of text each. Items are strings, string resource ids
 * or {@link DialogItem}s (text and icon); an array resource with a text colour gives them too.
 */
public class ListItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<CharSequence> texts = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private int textColor;

    public ListItemAdapter(String[] items, Context context) {
        this(Arrays.asList(items), context);
    }

    public ListItemAdapter(int arrayRes, int colorRes, Context context) {
        this(Arrays.asList(context.getResources().getStringArray(arrayRes)), context);
        textColor = ContextCompat.getColor(context, colorRes);
    }

    public ListItemAdapter(List<?> items, Context context) {
        this.context = context;
        for (Object item : items) {
            if (item instanceof DialogItem) {
                texts.add(((DialogItem) item).text);
                icons.add(((DialogItem) item).icon);
            } else if (item instanceof Integer) {
                texts.add(context.getString((Integer) item));
                icons.add(0);
            } else {
                texts.add(String.valueOf(item));
                icons.add(0);
            }
        }
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public CharSequence getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (textColor != 0) {
                view.setTextColor(textColor);
            }
        }
        view.setText(texts.get(position));
        view.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        return view;
    }
}
