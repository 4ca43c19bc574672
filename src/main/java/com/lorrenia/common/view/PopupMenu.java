/*
 * Shows a dropdown list of text entries in a PopupWindow whose content is a ListView. The
 * constructor inflates the layout, attaches the private adapter to the shared items list, and
 * builds the window. addItem and setItemText change that list and notify the adapter so the rows
 * rebind. show posts its work to the anchor and displays only if the context is an Activity that
 * ActivityUtils reports active at that moment. Clicks go to the ListView listener, and the
 * position it reports indexes items.
 */
package com.lorrenia.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;

import java.util.ArrayList;

public class PopupMenu {

    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private MenuAdapter adapter;
    private ArrayList<MenuItem> items;

    public void setItemText(int index, String text) {
        if (items == null) {
            return;
        }
        // Only indexes past the end are ignored: with 3 items, index 3 gives 2 < 3 and returns.
        if (items.size() - 1 < index) {
            return;
        }
        items.get(index).text = text;
        // setItemText refreshes the list, as addItem does, so changes appear while the popup
        // is shown.
        adapter.notifyDataSetChanged();
    }

    public PopupMenu(Context context) {
        // The width defaults to WRAP_CONTENT, the same value the window always uses for its
        // height.
        this(context, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public PopupMenu(Context context, int width) {
        this.context = context;
        items = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent because it becomes the PopupWindow's content view,
        // not a child of an existing hierarchy.
        View contentView = inflater.inflate(R.layout.view_popmenu, null, false);
        listView = contentView.findViewById(R.id.popup_view_listView);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        // The list can take focus in touch mode, and this has effect once show makes the window
        // focusable.
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);

        popupWindow = new PopupWindow(contentView, width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The empty BitmapDrawable gives the window a non-null background while drawing nothing
        // over the layout.
        BitmapDrawable bg = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bg);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void addItem(MenuItem item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void show(final View anchor) {
        // Posting defers the show to the anchor's message queue, so the Activity check and the
        // display happen when the runnable runs, not when show is called.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ActivityUtils.isActive((Activity) context)) {
                    // In right-to-left layouts the compat overload is called with explicit zero
                    // offsets and gravity 0.
                    if (ResourceUtils.isLayoutRtl()) {
                        PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, 0, 0);
                    } else {
                        popupWindow.showAsDropDown(anchor);
                    }
                    // Focus and outside-touch flags are set after the window is shown, and
                    // update() applies them to the window already on screen.
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.update();
                }
            }
        });

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Reads the outer items list directly, so every notifyDataSetChanged call reflects the list's
     * current contents; item ids are simply positions.
     */
    private final class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets a holder stored as its tag, and a recycled row reuses that
            // holder, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.header = convertView.findViewById(R.id.pop_item_header);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.header.setText(items.get(position).text);
            return convertView;
        }

        private final class ViewHolder {
            TextView header;
        }
    }

    /**
     * The text field is public and mutable and is what getView binds; the no-argument constructor
     * leaves it null.
     */
    public static class MenuItem {
        public String text;

        public MenuItem(String header) {
            this.text = header;
        }

        public MenuItem() {
        }
    }
}
