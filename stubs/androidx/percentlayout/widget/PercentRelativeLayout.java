// Stand-in for androidx.percentlayout (androidx.percentlayout.widget.PercentRelativeLayout): a
// RelativeLayout whose children may take a fraction of its width or height. The fractions come from
// the layout attributes app:layout_widthPercent and app:layout_heightPercent ("50%") or from code
// through LayoutParams.getPercentLayoutInfo(), and are applied on each measure.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (info.f >= 0) {
                    params.width = Math.round(width * info.f);
                }
                if (info.c >= 0) {
                    params.height = Math.round(height * info.c);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private final PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs != null) {
                percentLayoutInfo.f = fraction(attrs.getAttributeValue(APP_NAMESPACE, "layout_widthPercent"));
                percentLayoutInfo.c = fraction(attrs.getAttributeValue(APP_NAMESPACE, "layout_heightPercent"));
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }

        private static float fraction(String value) {
            if (value == null || !value.endsWith("%")) {
                return -1f;
            }
            return Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
        }
    }
}
