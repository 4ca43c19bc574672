/*
 * Connects LiveRoomPrepareView to its layout: looks up each bound field by id and attaches
 * debouncing click listeners that call the view's handler methods. Eight views get click
 * listeners, and each is kept in a field of this class so unbind can detach it. The camera, close
 * and start-live views are kept only for their listeners and are not assigned to any field of the
 * prepare view. unbind nulls every field and listener and throws if it is called again.
 */
package com.lorrenia.livelib.room.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.live.widget.view.LoadingImageView;
import com.lorrenia.livelib.R;

public class LiveRoomPrepareView_ViewBinding implements Unbinder {
    private LiveRoomPrepareView boundView;
    private View coverHeadView;
    private View whatAppView;
    private View facebookView;
    private View beautifyView;
    private View filterView;
    private View startLiveView;
    private View closeView;
    private View cameraView;

    /**
     * The prepare view is its own source, so every id must be present in its inflated layout.
     */
    public LiveRoomPrepareView_ViewBinding(LiveRoomPrepareView prepareView) {
        this(prepareView, prepareView);
    }

    public LiveRoomPrepareView_ViewBinding(final LiveRoomPrepareView prepareView, View source) {
        super();
        this.boundView = prepareView;
        prepareView.tv_start_live = Utils.findRequiredViewAsType(source, R.id.txv_start_live_content, "field 'tv_start_live'", TextView.class);
        // A view that needs both a field and a click handler is found once, type-checked by
        // castView, stored and then given its listener.
        View view = Utils.findRequiredView(source, R.id.switch_cover_head_iv, "field 'prepHeadIV' and method 'onSwitchCover'");
        prepareView.prepHeadIV = Utils.castView(view, R.id.switch_cover_head_iv, "field 'prepHeadIV'", ImageView.class);
        this.coverHeadView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before doClick reaches the
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                prepareView.onSwitchCover();
            }
        });
        prepareView.mLoadingImageView = Utils.findRequiredViewAsType(source, R.id.up_cover_loading, "field 'mLoadingImageView'", LoadingImageView.class);

        // The description string names both the field and the method, so a missing id reports
        // both.
        view = Utils.findRequiredView(source, R.id.img_whatapp, "field 'imgWhatApp' and method 'clickWhatApp'");
        prepareView.imgWhatApp = Utils.castView(view, R.id.img_whatapp, "field 'imgWhatApp'", ImageView.class);
        this.whatAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.clickWhatApp(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_facebook, "field 'imgFacebook' and method 'clickFacebook'");
        prepareView.imgFacebook = Utils.castView(view, R.id.img_facebook, "field 'imgFacebook'", ImageView.class);
        this.facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.clickFacebook(v);
            }
        });

        // These lookups only assign fields; they keep no reference here because no listener is
        // attached.
        prepareView.mLayoutButtom = Utils.findRequiredView(source, R.id.rlt_create_buttom, "field 'mLayoutButtom'");
        prepareView.mLiveCategoryView = Utils.findRequiredViewAsType(source, R.id.layout_category, "field 'mLiveCategoryView'", LiveCategoryView.class);
        prepareView.mRlytCategorySelect = Utils.findRequiredViewAsType(source, R.id.rlyt_live_category, "field 'mRlytCategorySelect'", RelativeLayout.class);
        prepareView.mTxtCategory = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'mTxtCategory'", TextView.class);
        prepareView.mImgCategoryAdd = Utils.findRequiredViewAsType(source, R.id.img_category_add, "field 'mImgCategoryAdd'", ImageView.class);
        prepareView.mLayoutContent = Utils.findRequiredView(source, R.id.flt_content, "field 'mLayoutContent'");
        prepareView.mRoomName = Utils.findRequiredViewAsType(source, R.id.edit_room_name, "field 'mRoomName'", EditText.class);
        // Same pattern as the cover view: the required view is type-checked as an ImageView,
        // stored for unbind and routed to onBeautifyClick.
        view = Utils.findRequiredView(source, R.id.live_create_beautify, "field 'mIvBeautify' and method 'onBeautifyClick'");
        prepareView.mIvBeautify = Utils.castView(view, R.id.live_create_beautify, "field 'mIvBeautify'", ImageView.class);
        this.beautifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.onBeautifyClick();
            }
        });

        // The filter view follows the same pattern, routing clicks to onFilterClick.
        view = Utils.findRequiredView(source, R.id.live_create_filter, "field 'mIvFilter' and method 'onFilterClick'");
        prepareView.mIvFilter = Utils.castView(view, R.id.live_create_filter, "field 'mIvFilter'", ImageView.class);
        this.filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.onFilterClick();
            }
        });
        // The high-definition and tip views are only assigned; no listener is attached to them
        // here.
        prepareView.mHighDefinitionLayout = Utils.findRequiredViewAsType(source, R.id.llyt_high_definition, "field 'mHighDefinitionLayout'", RelativeLayout.class);
        prepareView.mCbHighDefinition = Utils.findRequiredViewAsType(source, R.id.cb_high_definition, "field 'mCbHighDefinition'", CheckBox.class);
        prepareView.mTvHighDefinitionTips = Utils.findRequiredViewAsType(source, R.id.tv_hige_definition_tips, "field 'mTvHighDefinitionTips'", TextView.class);
        prepareView.mLvTips = Utils.findRequiredView(source, R.id.llyt_pk_tips, "field 'mLvTips'");
        prepareView.mTvSwitcher = Utils.findRequiredViewAsType(source, R.id.pk_tip_switcher, "field 'mTvSwitcher'", TextSwitcher.class);

        // The start-live button is bound only for its click; the handler receives the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.rlyt_start_live, "method 'onLiveBeginBtn'");
        this.startLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.onLiveBeginBtn(v);
            }
        });

        // The close button is bound only for its click, and the handler receives the clicked view.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onCloseBtn'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.onCloseBtn(v);
            }
        });

        // The camera button is bound only for its click, and its handler receives the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.img_camera, "method 'changeCamera'");
        this.cameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                prepareView.changeCamera(v);
            }
        });
    }

    @Override
    public void unbind() {
        LiveRoomPrepareView prepareView = this.boundView;
        // A second unbind finds boundView already null and throws.
        if (prepareView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // boundView is cleared first, so a second call fails at the check above.
            this.boundView = null;
            prepareView.tv_start_live = null;
            prepareView.prepHeadIV = null;

            prepareView.mLoadingImageView = null;
            prepareView.imgWhatApp = null;
            prepareView.imgFacebook = null;
            prepareView.mLayoutButtom = null;
            prepareView.mLiveCategoryView = null;
            prepareView.mRlytCategorySelect = null;
            prepareView.mTxtCategory = null;
            prepareView.mImgCategoryAdd = null;
            prepareView.mLayoutContent = null;
            prepareView.mRoomName = null;
            prepareView.mIvBeautify = null;
            prepareView.mIvFilter = null;
            prepareView.mHighDefinitionLayout = null;
            prepareView.mCbHighDefinition = null;
            prepareView.mTvHighDefinitionTips = null;
            prepareView.mLvTips = null;
            prepareView.mTvSwitcher = null;
            // Listeners are removed before the stored references are dropped, so a click that
            // arrives later cannot reach the unbound prepare view.
            this.coverHeadView.setOnClickListener(null);
            this.coverHeadView = null;

            this.whatAppView.setOnClickListener(null);
            this.whatAppView = null;

            this.facebookView.setOnClickListener(null);
            this.facebookView = null;

            this.beautifyView.setOnClickListener(null);
            this.beautifyView = null;

            this.filterView.setOnClickListener(null);
            this.filterView = null;

            this.startLiveView.setOnClickListener(null);
            this.startLiveView = null;

            this.closeView.setOnClickListener(null);
            this.closeView = null;

            this.cameraView.setOnClickListener(null);
            this.cameraView = null;
        }
    }
}
