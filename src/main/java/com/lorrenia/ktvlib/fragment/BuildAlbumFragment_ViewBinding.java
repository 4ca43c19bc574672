/*
 * Binds the album screen's header and list views, and routes the back and right header buttons to
 * clickBack and clickRight through debounced listeners. unbind nulls the five fields and detaches
 * both listeners, and calling it a second time throws.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BuildAlbumFragment_ViewBinding implements Unbinder {
    /**
     * The Target.
     */
    private BuildAlbumFragment target;

    /**
     * Held only so that unbind can remove the listeners from the two clickable views.
     */
    private View viewBack;
    private View viewRight;

    /**
     * Instantiates a new BuildAlbumFragment_ViewBinding.
     *
     * @param target the target
     * @param source the source
     */
    public BuildAlbumFragment_ViewBinding(final BuildAlbumFragment target, View source) {
        this.target = target;

        View view;
        // Looked up once for both the field and the click handler, then cast to ImageView. A
        // missing id or a wrong type throws, with the quoted text in the error message.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'clickBack'");
        target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBack(view);
            }
        });
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'mTxtRight' and method 'clickRight'");
        target.mTxtRight = Utils.castView(view, R.id.right_tv, "field 'mTxtRight'", TextView.class);
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickRight(view);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
        // The list must be an XRecyclerView; a plain RecyclerView in the layout would fail this
        // typed lookup.
        target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        BuildAlbumFragment target = this.target;
        // this.target is nulled last, so only a repeated unbind reaches this throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mImgBackward = null;
        target.mImgSearch = null;
        target.mTxtRight = null;
        target.mTxtTitle = null;
        target.mRccList = null;

        // Listeners are removed first, so a late click cannot call clickBack or clickRight on a
        // fragment whose views are being released.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRight.setOnClickListener(null);
        viewRight = null;

        this.target = null;
    }
}
