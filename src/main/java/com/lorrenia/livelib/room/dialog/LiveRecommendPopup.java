/*
 * A right-edge popup with a vertical list of live rooms. It uses wrap-content width and full
 * height, and closes on outside touch. setLiveList only stores the list, and toggle hands it to
 * the adapter each time the popup opens. dismiss drops the adapter and the RecyclerView reference.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.adapter.LiveRecommendAdapter;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.List;

public class LiveRecommendPopup extends PopupWindow {
    private View contentView;
    private List<LiveModel> liveList;
    private LiveRecommendAdapter adapter;
    private String TAG = "LiveRecommendPopWindow";
    private RecyclerView listView;

    public LiveRecommendPopup(Activity mActivity) {
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
        this.contentView = ((LayoutInflater) mActivity.getSystemService("layout_inflater")).inflate(R.layout.live_room_recommend_popup, null);
        this.listView = (RecyclerView) this.contentView.findViewById(R.id.live_list);
        this.adapter = new LiveRecommendAdapter(mActivity);
        // 1 is vertical orientation, and false means the list is not reversed.
        this.listView.setLayoutManager(new LinearLayoutManager(mActivity, 1, false));
        this.listView.setAdapter(this.adapter);
        setContentView(this.contentView);
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        setWidth(-2);
        setHeight(-1);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.AnimationPage);
        LogUtils.debug(this.TAG, "LiveRecommendPopWindow");
    }

    public void setLiveList(List<LiveModel> liveList) {
        this.liveList = liveList;
    }

    public void toggle(View anchor) {
        if (!isShowing()) {
            // 5 is Gravity.RIGHT with no offset. The data is pushed after the popup is shown.
            showAtLocation(anchor, 5, 0, 0);
            updateAdapterData();
            LogUtils.debug(this.TAG, "showPopupWindow LiveRecommendPopWindow");
            return;
        }
        dismiss();
    }

    private void updateAdapterData() {
        LiveRecommendAdapter liveRecommendAdapter = this.adapter;
        // Skipped if setLiveList was never called.
        if (liveRecommendAdapter != null && this.liveList != null) {
            liveRecommendAdapter.setItems(this.liveList);
        }
    }

    @Override // android.widget.PopupWindow
    public void dismiss() {
        super.dismiss();
        // After this, updateAdapterData skips its update because adapter is null.
        this.adapter = null;
        RecyclerView recyclerView = this.listView;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            this.listView = null;
        }
    }
}
