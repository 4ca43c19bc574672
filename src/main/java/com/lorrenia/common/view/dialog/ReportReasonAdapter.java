/*
 * Lists report reasons in a RecyclerView. Depending on mode, each row has a radio button for
 * single choice or a check box for multiple choice. checkedStates is a list parallel to reasons
 * that binding reads to restore each row's state; in single-choice mode the adapter also writes it
 * so that only one position is true. Row taps take effect only once a listener is set, and check
 * changes are reported through OnItemCheckedChangedListener.
 */
package com.lorrenia.common.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.R;

import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReportViewHolder> {
    private List<ReportReason> reasons;
    private List<Boolean> checkedStates;
    private OnItemCheckedChangedListener listener;
    // 1: single choice with radio buttons, 2: multiple choice with check boxes
    private int mode;
    /**
     * Row currently chosen in single-choice mode; -1 until the first pick.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        bindReasonViewHolder(holder, position);
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * checkedStates must have at least as many entries as reasons, because binding reads it by
     * position.
     */
    public ReportReasonAdapter(List<ReportReason> reasons, int mode, List<Boolean> checkedStates) {
        this.reasons = reasons;
        this.checkedStates = checkedStates;
        this.mode = mode;
    }

    public ReportViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);
        ReportReasonAdapter.ReportViewHolder viewHolder = new ReportReasonAdapter.ReportViewHolder(view);
        return viewHolder;
    }

    public void bindReasonViewHolder(ReportViewHolder holder, int position) {
        // Stored first because the setChecked calls below can fire this holder's change listeners,
        // which read position.
        holder.position = position;
        holder.textView.setText(reasons.get(position).text);
        // Only mode 2 shows check boxes; every other mode, including 1, shows the radio button.
        if (mode == 2) {
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checkedStates.get(position));
        } else {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setChecked(checkedStates.get(position));
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    public void setOnItemCheckedChangedListener(OnItemCheckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnItemCheckedChangedListener {
        /**
         * Receives the row's adapter position and its new checked state.
         */
        void setOnItemCheckedChanged(int position, boolean isCheck);
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private CheckBox checkBox;
        private RadioButton radioButton;
        private RelativeLayout rootView;
        private int position;

        public ReportViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.report_root_view);
            textView = itemView.findViewById(R.id.report_item_text);
            checkBox = itemView.findViewById(R.id.report_item_checkbox);
            radioButton = itemView.findViewById(R.id.report_item_radio_button);
            // The control that gets a change listener depends on mode at holder creation, and only
            // one of the two gets one.
            if (mode == 1) {
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        // Acts only when a different row becomes checked. Example: with row 2
                        // selected, checking row 4 sets entry 2 false and rebinds row 2 so its
                        // radio shows unchecked, then records 4 as selected and sets entry 4 true.
                        if (isCheck && position != selectedPosition) {
                            if (selectedPosition != -1) {
                                checkedStates.set(selectedPosition, false);
                                notifyItemChanged(selectedPosition);
                            }
                            selectedPosition = position;
                            checkedStates.set(selectedPosition, true);
                        }
                    }
                });
            } else {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        // Forwards every check box change, including those caused by binding or by
                        // onClick; checkedStates is not updated here.
                        if (listener != null) {
                            listener.setOnItemCheckedChanged(position, isCheck);
                        }
                    }
                });
            }
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, tapping the row does nothing.
            if (listener != null) {
                switch(mode) {
                    case 1:
                        // Checking fires the radio listener above, which moves the selection. A
                        // row that is already chosen stays chosen, since single choice has no
                        // deselect.
                        if (!radioButton.isChecked()) {
                            radioButton.setChecked(true);
                            listener.setOnItemCheckedChanged(position, true);
                        }
                        break;
                    case 2:
                        // Toggling fires the check box listener, which reports the new state, so
                        // no direct listener call is needed here.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        break;
                }
            }
        }
    }
}
