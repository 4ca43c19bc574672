/*
 * Looks up the score-and-grade fragment's views in the inflated layout, stores them in the
 * fragment's fields, and nulls those fields again on unbind.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.MultiScrollNumView;
import com.lorrenia.recorder.recorderlib.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class RecordScoreAndGradeFragment_ViewBinding implements Unbinder {
    private RecordScoreAndGradeFragment target;

    /**
     * Each lookup throws if the id is absent or the view is not of the given class. The quoted
     * field text only names the field in that error, so all eight views must exist in the layout
     * passed as source.
     */
    public RecordScoreAndGradeFragment_ViewBinding(RecordScoreAndGradeFragment target, View source) {
        this.target = target;

        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_bg_fragment_record_scoreandgrade, "field 'mIvBackground'", ImageView.class);
        target.mMsnvScore = Utils.findRequiredViewAsType(source, R.id.msnv_score_fragment_record_scoreandgrade, "field 'mMsnvScore'", MultiScrollNumView.class);
        target.mFlGrade = Utils.findRequiredViewAsType(source, R.id.fl_grade_fragment_record_scoreandgrade, "field 'mFlGrade'", FrameLayout.class);
        target.mIvGradeBackground = Utils.findRequiredViewAsType(source, R.id.iv_grade_bg_fragment_record_scoreandgrade, "field 'mIvGradeBackground'", ImageView.class);
        target.mIvGrade = Utils.findRequiredViewAsType(source, R.id.iv_grade_fragment_record_scoreandgrade, "field 'mIvGrade'", ImageView.class);
        target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade_tip_fragment_record_scoreandgrade, "field 'mTvGrade'", TextView.class);
        target.mFlScorePreview = Utils.findRequiredViewAsType(source, R.id.fl_score_preview_fragment_record_scoreandgrade, "field 'mFlScorePreview'", FrameLayout.class);
        target.mTvScorePreview = Utils.findRequiredViewAsType(source, R.id.tv_score_view_preview_score, "field 'mTvScorePreview'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordScoreAndGradeFragment target = this.target;
        // A second unbind throws, because the first one already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are, so any later call sees it missing at the
        // check above.
        this.target = null;

        target.mIvBackground = null;
        target.mMsnvScore = null;
        target.mFlGrade = null;
        target.mIvGradeBackground = null;
        target.mIvGrade = null;
        target.mTvGrade = null;
        target.mFlScorePreview = null;
        target.mTvScorePreview = null;
    }
}
