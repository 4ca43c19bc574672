/*
 * Binds the views of a BuildModifyFragment layout to the fragment's fields and sends clicks on
 * eighteen views to its click methods. The constructor looks up each view by resource id under the
 * given source view and stores it in the fragment. For each clickable view it also keeps a private
 * reference and attaches a DebouncingOnClickListener that forwards to the matching fragment
 * method. unbind must follow the constructor and run only once: it nulls every fragment field,
 * then uses the private references to detach each listener, so the fragment can be released while
 * the views remain.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class BuildModifyFragment_ViewBinding implements Unbinder {
    private BuildModifyFragment target;
    /**
     * Each view* field keeps a clicked view for unbind, because the matching fragment fields are
     * nulled first and lyt_language has no fragment field at all.
     */
    private View viewBack;
    private View viewName;
    private View viewLevel;
    private View viewCover;
    private View viewAlbum;
    private View viewAnnounce;
    private View viewOwner;
    private View viewCoOwner;
    private View viewAdmin;
    private View viewBlockList;
    private View viewBroad;
    private View viewSongs;
    private View viewManageSingingTime;
    private View viewManageRestrictedUsers;
    private View viewRoomMode;
    private View viewJoinRule;
    private View viewSingRule;
    private View viewLanguage;

    /**
     * source is the root searched for every id. Each listener below captures the final target
     * parameter, so it keeps calling into that fragment until unbind detaches it.
     */
    public BuildModifyFragment_ViewBinding(final BuildModifyFragment target, View source) {
        this.target = target;

        // Each findRequired call throws if the id is not found under source, and the AsType form
        // also throws if the view is not of the given class; the quoted text names the field or
        // method in that error.
        target.mLytSummary = Utils.findRequiredViewAsType(source, R.id.lyt_summary, "field 'mLytSummary'", ViewGroup.class);
        View view;
        // The back icon is both a field and a click target, so it is found once as a plain View.
        // It is cast to ImageView for the field and kept untyped for the listener.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'clickBack'");
        target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
        viewBack = view;
        // ButterKnife's debouncing flag is shared by all such listeners, so a second tap on any
        // bound view is dropped until the flag is re-enabled on the main thread. A fast double tap
        // on back calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
        // Rows that are only clickable containers need no cast; the same View goes into both the
        // fragment field and the private field.
        view = Utils.findRequiredView(source, R.id.lyt_name, "field 'mLytName' and method 'clickName'");
        target.mLytName = view;
        viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickName(v);
            }
        });
        target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", TextView.class);
        target.mTxtRoomID = Utils.findRequiredViewAsType(source, R.id.txt_roomid, "field 'mTxtRoomID'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_level, "field 'mLytLevel' and method 'clickLevel'");
        target.mLytLevel = view;
        viewLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLevel(v);
            }
        });
        target.mImgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'mImgLevel'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_cover, "field 'mLytCover' and method 'clickCover'");
        target.mLytCover = view;
        viewCover = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCover(v);
            }
        });
        target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_album, "field 'mLytAlbum' and method 'clickAlbum'");
        target.mLytAlbum = view;
        viewAlbum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAlbum(v);
            }
        });
        // The album row binds three fixed slots, 0 to 2, each a container plus an image; all six
        // views must exist in the layout or binding throws.
        target.mLytAlbum0 = Utils.findRequiredView(source, R.id.lyt_album0, "field 'mLytAlbum0'");
        target.mImgAlbum0 = Utils.findRequiredViewAsType(source, R.id.img_album0, "field 'mImgAlbum0'", ImageView.class);
        target.mLytAlbum1 = Utils.findRequiredView(source, R.id.lyt_album1, "field 'mLytAlbum1'");
        target.mImgAlbum1 = Utils.findRequiredViewAsType(source, R.id.img_album1, "field 'mImgAlbum1'", ImageView.class);
        target.mLytAlbum2 = Utils.findRequiredView(source, R.id.lyt_album2, "field 'mLytAlbum2'");
        target.mImgAlbum2 = Utils.findRequiredViewAsType(source, R.id.img_album2, "field 'mImgAlbum2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_announce, "field 'mLytAnnounce' and method 'clickAnnounce'");
        target.mLytAnnounce = view;
        viewAnnounce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAnnounce(v);
            }
        });
        target.mTxtAnnounce = Utils.findRequiredViewAsType(source, R.id.txt_announce, "field 'mTxtAnnounce'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_owner, "field 'mLytOwner' and method 'clickOwner'");
        target.mLytOwner = view;
        viewOwner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOwner(v);
            }
        });
        target.mImgOwner = Utils.findRequiredViewAsType(source, R.id.img_owner, "field 'mImgOwner'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_co_owner, "field 'mLytCoOwner' and method 'clickCoOwner'");
        target.mLytCoOwner = view;
        viewCoOwner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCoOwner(v);
            }
        });
        // The co-owner, admin, block-list and broad rows each bind exactly three image views
        // suffixed 0 to 2 as separate fields, with no list or adapter, so a layout with fewer of
        // them fails to bind.
        target.mImgCoOwner0 = Utils.findRequiredViewAsType(source, R.id.img_co_owner0, "field 'mImgCoOwner0'", ImageView.class);
        target.mImgCoOwner1 = Utils.findRequiredViewAsType(source, R.id.img_co_owner1, "field 'mImgCoOwner1'", ImageView.class);
        target.mImgCoOwner2 = Utils.findRequiredViewAsType(source, R.id.img_co_owner2, "field 'mImgCoOwner2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_admin, "field 'mLytAdmin' and method 'clickAdmin'");
        target.mLytAdmin = view;
        viewAdmin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdmin(v);
            }
        });
        target.mImgAdmin0 = Utils.findRequiredViewAsType(source, R.id.img_admin0, "field 'mImgAdmin0'", ImageView.class);
        target.mImgAdmin1 = Utils.findRequiredViewAsType(source, R.id.img_admin1, "field 'mImgAdmin1'", ImageView.class);
        target.mImgAdmin2 = Utils.findRequiredViewAsType(source, R.id.img_admin2, "field 'mImgAdmin2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_block_list, "field 'mLytBlockList' and method 'clickBlockList'");
        target.mLytBlockList = view;
        viewBlockList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBlockList(v);
            }
        });
        target.mImgBlockList0 = Utils.findRequiredViewAsType(source, R.id.img_block_list0, "field 'mImgBlockList0'", ImageView.class);
        target.mImgBlockList1 = Utils.findRequiredViewAsType(source, R.id.img_block_list1, "field 'mImgBlockList1'", ImageView.class);
        target.mImgBlockList2 = Utils.findRequiredViewAsType(source, R.id.img_block_list2, "field 'mImgBlockList2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_broad, "field 'mLytBroad' and method 'clickBroad'");
        target.mLytBroad = view;
        viewBroad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBroad(v);
            }
        });
        target.mImgBroad0 = Utils.findRequiredViewAsType(source, R.id.img_broad0, "field 'mImgBroad0'", ImageView.class);
        target.mImgBroad1 = Utils.findRequiredViewAsType(source, R.id.img_broad1, "field 'mImgBroad1'", ImageView.class);
        target.mImgBroad2 = Utils.findRequiredViewAsType(source, R.id.img_broad2, "field 'mImgBroad2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lyt_songs, "field 'mLytSongs' and method 'clickSongs'");
        target.mLytSongs = view;
        viewSongs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSongs(v);
            }
        });
        // mTxtLanguage is looked up by the id txt_lanaguage_text here, while its clickable row
        // lyt_language is bound last, after the recommendation and family views.
        target.mTxtLanguage = Utils.findRequiredViewAsType(source, R.id.txt_lanaguage_text, "field 'mTxtLanguage'", TextView.class);
        // The singing-time row forwards to clickSwMicTime and the restricted-users row to
        // clickSwMicLimit. Because the handler names differ from the row names, search by handler
        // when changing either one.
        view = Utils.findRequiredView(source, R.id.lyt_manage_singing_time, "field 'mLytManageSingingTime' and method 'clickSwMicTime'");
        target.mLytManageSingingTime = view;
        viewManageSingingTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSwMicTime(v);
            }
        });
        target.mTxtManageSingingTime = Utils.findRequiredViewAsType(source, R.id.txt_manage_singing_time, "field 'mTxtManageSingingTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_manage_restricted_users, "field 'mLytManageRestrictedUses' and method 'clickSwMicLimit'");
        target.mLytManageRestrictedUses = view;
        viewManageRestrictedUsers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSwMicLimit(v);
            }
        });
        target.mTxtManageRestrictedUses = Utils.findRequiredViewAsType(source, R.id.txt_manage_restricted_users, "field 'mTxtManageRestrictedUses'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_room_mode, "field 'mLytRoomMode' and method 'clickRoomMode'");
        target.mLytRoomMode = view;
        viewRoomMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRoomMode(v);
            }
        });
        target.mTxtRoomModeType = Utils.findRequiredViewAsType(source, R.id.txt_room_mode_type, "field 'mTxtRoomModeType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_joinrule, "field 'mLytJoinRule' and method 'clickJoinRule'");
        target.mLytJoinRule = view;
        viewJoinRule = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickJoinRule(v);
            }
        });
        target.mTxtJoinRule = Utils.findRequiredViewAsType(source, R.id.txt_joinrule, "field 'mTxtJoinRule'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_singrule, "field 'mLytSingRule' and method 'clickSingrule'");
        target.mLytSingRule = view;
        viewSingRule = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSingrule(v);
            }
        });
        target.mTxtSingRule = Utils.findRequiredViewAsType(source, R.id.txt_singrule, "field 'mTxtSingRule'", TextView.class);
        // The recommendation and family views are fields only, with no click handler, so unbind
        // nulls them but has no listener to detach.
        target.mLytRecommendations = Utils.findRequiredView(source, R.id.lyt_recommendations, "field 'mLytRecommendations'");
        target.mTxtRecommendations = Utils.findRequiredViewAsType(source, R.id.txt_recommendations, "field 'mTxtRecommendations'", TextView.class);
        target.mLayFamily = Utils.findRequiredView(source, R.id.lyt_family, "field 'mLayFamily'");
        // lyt_language is bound only for its click method, so the view is held solely in
        // viewLanguage and the fragment gets no field for it.
        view = Utils.findRequiredView(source, R.id.lyt_language, "method 'clickLanguage'");
        viewLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLanguage(v);
            }
        });
    }

    @Override
    public void unbind() {
        BuildModifyFragment target = this.target;
        // A second unbind throws instead of passing silently, so callers must call it at most once
        // per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the remaining steps marks the binding cleared straight away, so
        // any later call fails the check above.
        this.target = null;

        // Nulling these fields stops the fragment from holding the view tree after its views are
        // gone; any fragment code that touches them afterwards must expect null.
        target.mLytSummary = null;
        target.mImgBackward = null;
        target.mImgSearch = null;
        target.mTxtTitle = null;
        target.mLytName = null;
        target.mTxtName = null;
        target.mTxtRoomID = null;
        target.mLytLevel = null;
        target.mImgLevel = null;
        target.mLytCover = null;
        target.mImgCover = null;
        target.mLytAlbum = null;
        target.mLytAlbum0 = null;
        target.mImgAlbum0 = null;
        target.mLytAlbum1 = null;
        target.mImgAlbum1 = null;
        target.mLytAlbum2 = null;
        target.mImgAlbum2 = null;
        target.mLytAnnounce = null;
        target.mTxtAnnounce = null;
        target.mLytOwner = null;
        target.mImgOwner = null;
        target.mLytCoOwner = null;
        target.mImgCoOwner0 = null;
        target.mImgCoOwner1 = null;
        target.mImgCoOwner2 = null;
        target.mLytAdmin = null;
        target.mImgAdmin0 = null;
        target.mImgAdmin1 = null;
        target.mImgAdmin2 = null;
        target.mLytBlockList = null;
        target.mImgBlockList0 = null;
        target.mImgBlockList1 = null;
        target.mImgBlockList2 = null;
        target.mLytBroad = null;
        target.mImgBroad0 = null;
        target.mImgBroad1 = null;
        target.mImgBroad2 = null;
        target.mLytSongs = null;
        target.mTxtLanguage = null;
        target.mLytManageSingingTime = null;
        target.mTxtManageSingingTime = null;
        target.mLytManageRestrictedUses = null;
        target.mTxtManageRestrictedUses = null;
        target.mLytRoomMode = null;
        target.mTxtRoomModeType = null;
        target.mLytJoinRule = null;
        target.mTxtJoinRule = null;
        target.mLytSingRule = null;
        target.mTxtSingRule = null;
        target.mLytRecommendations = null;
        target.mTxtRecommendations = null;
        target.mLayFamily = null;

        // Each listener is an anonymous class holding the fragment, so detaching it breaks the
        // view-to-fragment link. The private copies are used because the fragment fields were
        // already nulled above.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewName.setOnClickListener(null);
        viewName = null;
        viewLevel.setOnClickListener(null);
        viewLevel = null;
        viewCover.setOnClickListener(null);
        viewCover = null;
        viewAlbum.setOnClickListener(null);
        viewAlbum = null;
        viewAnnounce.setOnClickListener(null);
        viewAnnounce = null;
        viewOwner.setOnClickListener(null);
        viewOwner = null;
        viewCoOwner.setOnClickListener(null);
        viewCoOwner = null;
        viewAdmin.setOnClickListener(null);
        viewAdmin = null;
        viewBlockList.setOnClickListener(null);
        viewBlockList = null;
        viewBroad.setOnClickListener(null);
        viewBroad = null;
        viewSongs.setOnClickListener(null);
        viewSongs = null;
        viewManageSingingTime.setOnClickListener(null);
        viewManageSingingTime = null;
        viewManageRestrictedUsers.setOnClickListener(null);
        viewManageRestrictedUsers = null;
        viewRoomMode.setOnClickListener(null);
        viewRoomMode = null;
        viewJoinRule.setOnClickListener(null);
        viewJoinRule = null;
        viewSingRule.setOnClickListener(null);
        viewSingRule = null;
        viewLanguage.setOnClickListener(null);
        viewLanguage = null;
    }
}
