/*
 * Connects QuicTestActivity's two image views and two buttons to a view tree, and routes button
 * clicks to getImageByOkHttp and getImageByConnection. Views are found by id in the given source,
 * cast to the field types and stored on the activity. The button views are also kept here, so
 * unbind can detach their listeners. unbind clears the activity's fields and listeners, and it
 * throws if called a second time.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class QuicTestActivity_ViewBinding implements Unbinder {
    private QuicTestActivity target;

    private View getImageClickView;

    private View getImage2ClickView;

    public QuicTestActivity_ViewBinding(QuicTestActivity target) {
        // Searches the decor view, so the ids may sit anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public QuicTestActivity_ViewBinding(final QuicTestActivity target, View source) {
        this.target = target;

        // The image views get no listener, so unbind only has to null their fields.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
        target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mImageView2'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.getImage, "field 'mGetImage' and method 'getImageByOkHttp'");
        // The same view is stored both as the Button field and as getImageClickView, which lets
        // unbind remove its listener after the field is cleared.
        target.mGetImage = Utils.castView(view, R.id.getImage, "field 'mGetImage'", Button.class);
        getImageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getImageByOkHttp();
            }
        });
        view = Utils.findRequiredView(source, R.id.getImage2, "field 'mGetImage2' and method 'getImageByConnection'");
        target.mGetImage2 = Utils.castView(view, R.id.getImage2, "field 'mGetImage2'", Button.class);
        getImage2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getImageByConnection();
            }
        });
    }

    @Override
    public void unbind() {
        QuicTestActivity target = this.target;
        // A binding can be torn down once; clearing target right after this check makes any later
        // call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mImageView2 = null;
        target.mGetImage = null;
        target.mGetImage2 = null;

        getImageClickView.setOnClickListener(null);
        getImageClickView = null;
        getImage2ClickView.setOnClickListener(null);
        getImage2ClickView = null;
    }
}
