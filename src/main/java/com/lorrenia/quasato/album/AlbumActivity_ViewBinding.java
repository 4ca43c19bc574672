/*
 * Wires AlbumActivity's annotated fields and click handlers to views found under a source view,
 * which defaults to the activity's decor view, and undoes the wiring in unbind. A missing or
 * wrongly typed view throws at construction through the Utils.findRequired calls, with a message
 * naming the field and method. Both clickable views get a DebouncingOnClickListener, so taps in
 * quick succession reach the activity only once.
 */
package com.lorrenia.quasato.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class AlbumActivity_ViewBinding implements Unbinder {
    private AlbumActivity target;

    /**
     * Kept so unbind can detach the click listeners after the activity's fields are cleared.
     */
    private View backView;
    private View rightView;

    public AlbumActivity_ViewBinding(AlbumActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onTitleBack'");
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleBack();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.rightIv = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'rightIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onRightBtnClicked'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightBtnClicked();
            }
        });
        target.photosRecyclerView = Utils.findRequiredViewAsType(source, R.id.images_recycler, "field 'photosRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        AlbumActivity target = this.target;
        // unbind works once; a second call throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.rightTv = null;
        target.photosRecyclerView = null;

        backView.setOnClickListener(null);
        backView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
