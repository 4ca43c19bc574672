// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, not served):
// the view's nested types that the app's own crop screen uses. g is the renamed
// OnSetImageUriCompleteListener, z the renamed type of the request-size option.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface g {
        void f(CropImageView view, Uri uri, Exception error);
    }

    public interface z {
    }

    /** How the cropped image is brought to the requested size. */
    public enum RequestSizeOptions implements z {
        NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
    }
}
