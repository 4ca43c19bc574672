/*
 * Looks up the two meteor ImageViews by id inside the given root, with class checks, and stores
 * them in the view's fields; unbind sets both back to null.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class LibraryKTVMeteorView_ViewBinding implements Unbinder {
    private LibraryKTVMeteorView target;

    /**
     * The target doubles as the search root.
     */
    public LibraryKTVMeteorView_ViewBinding(LibraryKTVMeteorView target) {
        this(target, target);
    }

    public LibraryKTVMeteorView_ViewBinding(LibraryKTVMeteorView target, View source) {
        this.target = target;

        target.imageView1 = Utils.findRequiredViewAsType(source, R.id.library_ktv_meteor_1, "field 'imageView1'", ImageView.class);
        target.imageView2 = Utils.findRequiredViewAsType(source, R.id.library_ktv_meteor_2, "field 'imageView2'", ImageView.class);
    }

    @Override
    public void unbind() {
        LibraryKTVMeteorView target = this.target;
        // A repeat unbind throws, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView1 = null;
        target.imageView2 = null;
    }
}
