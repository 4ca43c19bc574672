/*
 * Connects RoomLevelHeaderView's fields to views found by id in a source view, and clears them
 * again. The one-argument constructor passes the target as its own source view. Every lookup is
 * required: a missing id, or a view of the wrong class where a type is given, makes Utils throw
 * with the field name in the message. unbind works only once, because it clears the stored target
 * before nulling the fields.
 */
package com.lorrenia.ktvlib.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.SquareLayout;

public class RoomLevelHeaderView_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the binding as already cleared.
     */
    private RoomLevelHeaderView target;

    @UiThread
    public RoomLevelHeaderView_ViewBinding(RoomLevelHeaderView target) {
        this(target, target);
    }

    @UiThread
    public RoomLevelHeaderView_ViewBinding(RoomLevelHeaderView target, View source) {
        // The fields are assigned directly, so they must stay visible to this class, which shares
        // the view's package.
        this.target = target;

        // SquareLayout, LevelProgressbar and GuideTaskItem are checked by class as well as by id,
        // so changing a field's type needs a matching view in the layout.
        target.mSqlLevelHeader = Utils.findRequiredViewAsType(source,  R.id.rlyt_level_header, "field 'mSqlLevelHeader'", SquareLayout.class);
        target.mTxvLevel = Utils.findRequiredViewAsType(source,  R.id.txv_room_level, "field 'mTxvLevel'", TextView.class);
        target.mIgvLevelIconLarger = Utils.findRequiredViewAsType(source,  R.id.igv_room_level_icon_larger, "field 'mIgvLevelIconLarger'", ImageView.class);
        target.mLevelProgressBar = Utils.findRequiredViewAsType(source,  R.id.lgb_room_level_rate, "field 'mLevelProgressBar'", LevelProgressbar.class);
        target.mIgvLevelIcon = Utils.findRequiredViewAsType(source,  R.id.igv_room_level_icon, "field 'mIgvLevelIcon'", ImageView.class);
        target.mTxvProgressScale = Utils.findRequiredViewAsType(source,  R.id.txv_room_level_progress_scale, "field 'mTxvProgressScale'", TextView.class);
        target.mGtiCoverPhoto = Utils.findRequiredViewAsType(source,  R.id.gti_cover_photo, "field 'mGtiCoverPhoto'", GuideTaskItem.class);
        target.mGtiRoomName = Utils.findRequiredViewAsType(source,  R.id.gti_room_name, "field 'mGtiRoomName'", GuideTaskItem.class);
        target.mGtiRoomAnnouncement = Utils.findRequiredViewAsType(source,  R.id.gti_room_announcement, "field 'mGtiRoomAnnouncement'", GuideTaskItem.class);
        target.mGtiAlbumPhoto = Utils.findRequiredViewAsType(source,  R.id.gti_album_photo, "field 'mGtiAlbumPhoto'", GuideTaskItem.class);
        // These three are bound as plain View, which is enough because the header view only
        // changes their visibility.
        target.mLayoutlightingGuide = Utils.findRequiredView(source, R.id.rlyt_level_unlight_guide, "field 'mLayoutlightingGuide'");
        target.mLayoutUnlight = Utils.findRequiredView(source, R.id.llyt_room_level_unlight, "field 'mLayoutUnlight'");
        target.mLayoutLight = Utils.findRequiredView(source, R.id.cv_room_level_light, "field 'mLayoutLight'");
        target.mFlashBg = Utils.findRequiredViewAsType(source,  R.id.igv_room_level_flash_bg, "field 'mFlashBg'", ImageView.class);
        target.mTxvExpRule = Utils.findRequiredViewAsType(source,  R.id.txv_experience_rule, "field 'mTxvExpRule'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomLevelHeaderView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first makes a second unbind throw at the check above instead
        // of running twice.
        this.target = null;

        // Every field is nulled so the target no longer holds its child views; the header view
        // must not touch them after this.
        target.mSqlLevelHeader = null;
        target.mTxvLevel = null;
        target.mIgvLevelIconLarger = null;
        target.mLevelProgressBar = null;
        target.mIgvLevelIcon = null;
        target.mTxvProgressScale = null;
        target.mGtiCoverPhoto = null;
        target.mGtiRoomName = null;
        target.mGtiRoomAnnouncement = null;
        target.mGtiAlbumPhoto = null;
        target.mLayoutlightingGuide = null;
        target.mLayoutUnlight = null;
        target.mLayoutLight = null;
        target.mFlashBg = null;
        target.mTxvExpRule = null;

    }
}
