/*
 * Connects a SearchRoomFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. Taps on the back and clear buttons
 * go to clickBack and clickClear through debouncing listeners. Those two buttons are also kept
 * here so that unbind can detach their listeners. unbind may run only once and nulls the
 * fragment's fields and these references.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class SearchRoomFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here means the binding was already
     * released.
     */
    private SearchRoomFragment target;

    private View backwardView;

    private View clearView;

    public SearchRoomFragment_ViewBinding(final SearchRoomFragment target, View source) {
        this.target = target;

        View view;
        // Throws, naming this field and method, if source has no imb_backward.
        view = Utils.findRequiredView(source, R.id.imb_backward, "field 'mImgBackward' and method 'clickBack'");
        target.mImgBackward = Utils.castView(view, R.id.imb_backward, "field 'mImgBackward'", ImageButton.class);
        backwardView = view;
        // The debouncing listener drops a second tap that arrives before the first has been
        // processed, so a double tap calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBack(view);
            }
        });
        // Only the field is bound here; the fragment attaches its text and editor-action listeners
        // in onViewCreated, after this binding runs.
        target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.imb_clear, "field 'mImbClear' and method 'clickClear'");
        target.mImbClear = Utils.castView(view, R.id.imb_clear, "field 'mImbClear'", ImageButton.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickClear(view);
            }
        });
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ContentContainer.class);
        target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
        target.historyListView = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyListView'", RecyclerView.class);
        target.lytHistory = Utils.findRequiredViewAsType(source, R.id.lyt_history, "field 'lytHistory'", LinearLayout.class);
        // ivDelete gets no click listener here; setupHistoryList attaches its handler, so unbind
        // does not remove it.
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchRoomFragment target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBackward = null;
        target.mEdtSearch = null;
        target.mImbClear = null;
        target.contentContainer = null;
        target.mRccList = null;
        target.historyListView = null;
        target.lytHistory = null;
        target.ivDelete = null;

        // Removing the listeners stops the buttons from keeping the anonymous listeners, which
        // capture the fragment.
        backwardView.setOnClickListener(null);
        backwardView = null;
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
