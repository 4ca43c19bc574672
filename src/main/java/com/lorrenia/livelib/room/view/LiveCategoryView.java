/*
 * A panel that slides in to let the user pick one category from a tag list. setCategories turns
 * the categories into "#name" tags, or "name#" in a right-to-left locale, and preselects the one
 * whose id matches. The OK button is dimmed and cannot be clicked until a tag is selected. hide
 * calls onDismiss at once, slides the panel out and, once the animation ends, reports the category
 * at the selected index, or null if none is selected.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.live.model.LiveCategory;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.icon_back)
    View mIconBack;
    @BindView(R.id.viewgroup_tag)
    FlexBoxLayout mAdaptionViewGroupLayout;
    @BindView(R.id.btn_ok)
    View mBtnOk;

    private CategoryListener listener;

    public LiveCategoryView(Context context) {
        this(context, null);
    }

    public LiveCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveCategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), getLayoutResId(), this);
    }

    /**
     * Subclasses can return another layout, but it must still contain icon_back, viewgroup_tag and
     * btn_ok for binding to work.
     */
    protected int getLayoutResId() {
        return R.layout.live_category_view;
    }

    protected void bindViews() {
        // Fills the three @BindView fields from the inflated layout, so this must run after
        // inflateLayout.
        ButterKnife.bind(this, this);
        mIconBack.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        // OK starts at half alpha and cannot be clicked, because nothing is selected yet.
        mBtnOk.setAlpha(0.5f);
        mBtnOk.setClickable(false);
        mAdaptionViewGroupLayout.setOnItemClickListener(new FlexBoxLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // A negative index means the selection was cleared, so OK goes back to the
                // disabled look.
                if (index >= 0) {
                    mBtnOk.setAlpha(1);
                    mBtnOk.setClickable(true);
                } else {
                    mBtnOk.setAlpha(0.5f);
                    mBtnOk.setClickable(false);
                }
            }
        });
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    private List<LiveCategory> categories;

    public void setCategories(List<LiveCategory> categories, int categoryId) {
        this.categories = categories;
        // Returns without changes before binding has run or when the list is null.
        if (this.mAdaptionViewGroupLayout != null && this.categories != null) {
            List<String> tags = new ArrayList<>();
            int index = -1;
            for (int i = 0; i < categories.size(); i++) {
                LiveCategory category = categories.get(i);
                if (ResourceUtils.isLocaleRtl()) {
                    tags.add(category.getName() + "#");
                } else {
                    tags.add("#" + category.getName());
                }
                // Ids [3, 7, 9] with categoryId 7 give index 1; an id that is not found leaves
                // index at -1, and setTags receives no preselection.
                if (category.getId() == categoryId) {
                    index = i;
                }
            }
            mAdaptionViewGroupLayout.setTags(tags, index);
            // When no match is found, the OK state is left as it was.
            if (index >= 0) {
                mBtnOk.setAlpha(1);
                mBtnOk.setClickable(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_back || id == R.id.btn_ok) {
            hide();
        }
    }

    public void show() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        startAnimation(animation);
        this.setVisibility(VISIBLE);
        mIconBack.setClickable(true);
        // Only clickability is recomputed from the current selection; alpha keeps whatever value
        // it last had.
        mBtnOk.setClickable(mAdaptionViewGroupLayout.getIndex() >= 0);
    }

    public void hide() {
        // Back and OK are disabled during the slide-out so they cannot restart hide().
        mIconBack.setClickable(false);
        mBtnOk.setClickable(false);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                if (listener != null) {
                    // The selected tag index is used directly as an index into categories, which
                    // relies on setTags keeping the list's order.
                    int index = mAdaptionViewGroupLayout.getIndex();
                    LiveCategory category = null;
                    if (index >= 0 && categories != null && !categories.isEmpty()) {
                        category = categories.get(index);
                    }
                    listener.onCategoryChosen(category);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (listener != null) {
            // onDismiss fires before the slide-out starts; onCategoryChosen follows only when the
            // animation ends.
            listener.onDismiss();
        }
        startAnimation(animation);
    }

    public interface CategoryListener {
        void onDismiss();

        void onCategoryChosen(LiveCategory category);
    }
}
