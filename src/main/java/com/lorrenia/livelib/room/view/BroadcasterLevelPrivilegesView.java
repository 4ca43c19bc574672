/*
 * Shows a broadcaster's level privileges as rows of inflated items. The constructors inflate the
 * layout and bind mPrivilegesView through ButterKnife. showLevelPrivileges then rebuilds the rows
 * from a LiveLevelBean, one row per privilege, filled from its content, expearned and limittoday
 * fields.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelBean;

/**
 * 主播等级相关权益界面
 */

public class BroadcasterLevelPrivilegesView extends RelativeLayout {

    @BindView(R.id.ly_privileges)
    LinearLayout mPrivilegesView;

    public BroadcasterLevelPrivilegesView(Context context) {
        this(context, null);
    }

    public BroadcasterLevelPrivilegesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcasterLevelPrivilegesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.live_broadcaster_level_privileges;
    }

    protected void bindViews() {
        ButterKnife.bind(this, this);
    }


    public void showLevelPrivileges(LiveLevelBean liveLevelBean) {
        // Old rows are removed first, so repeated calls replace the list instead of appending to
        // it. Null or empty data leaves the list empty.
        if (null != mPrivilegesView && mPrivilegesView.getChildCount() > 0) {
            mPrivilegesView.removeAllViews();
        }

        if (null == liveLevelBean || null == liveLevelBean.data || null == liveLevelBean.data.privileges
                || liveLevelBean.data.privileges.isEmpty()) {
            return;
        }

        for (LiveLevelBean.LevelPrivileges levelPrivileges : liveLevelBean.data.privileges) {
            // Inflating with a null parent means the row root's own layout attributes are not
            // applied, and addView then gives the row the container's default layout params.
            View levelPrivilegesView = LayoutInflater.from(getContext()).inflate(R.layout
                    .live_level_privileges_item, null, false);
            TextView txtBehaviours = levelPrivilegesView.findViewById(R.id.txt_behaviours);
            TextView txtExp = levelPrivilegesView.findViewById(R.id.txt_exp);
            TextView txtLimit = levelPrivilegesView.findViewById(R.id.txt_limit);
            txtBehaviours.setText(levelPrivileges.content);
            txtExp.setText(levelPrivileges.expearned);
            txtLimit.setText(levelPrivileges.limittoday);

            // Row texts are styled in code: the first column is aligned to start and centered
            // vertically, and all three columns use text_color9.
            txtBehaviours.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            txtBehaviours.setTextColor(ResourceUtils.getColor2(R.color.text_color9));
            txtExp.setTextColor(ResourceUtils.getColor2(R.color.text_color9));
            txtLimit.setTextColor(ResourceUtils.getColor2(R.color.text_color9));

            mPrivilegesView.addView(levelPrivilegesView);
        }

        // Asks for a new layout pass once all rows are added.
        mPrivilegesView.requestLayout();
    }
}
