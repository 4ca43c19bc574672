/*
 * A RelativeLayout that exposes a TypeRecyclerView, filled in by InputAtListView_ViewBinding from
 * the id trv_view_inputatlist, and stores one InputEventListener supplied by callers.
 */
package com.lorrenia.quasato.comment.input.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.hashtag.HashtagView;

public class InputAtListView extends RelativeLayout implements View.OnClickListener, HashtagView {

    /**
     * The binding class uses a required lookup, so a missing id or a view of another type throws
     * instead of leaving this null.
     */
    @BindView(R.id.trv_view_inputatlist)
    TypeRecyclerView mTrvAtlist;

    private InputEventListener inputEventListener;

    protected InputAtListView() {
        super(null);
    }

    @Override
    public void onClick(View view) {

    }

    public interface InputEventListener {

    }

    /**
     * Replaces any earlier listener; a null argument is stored as given.
     */
    public void setInputEventListener(InputEventListener inputEventListener) {
        this.inputEventListener = inputEventListener;
    }
}
