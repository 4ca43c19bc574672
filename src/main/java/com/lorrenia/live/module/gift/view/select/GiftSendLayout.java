/*
 * Gift send bar: a quantity selector that opens a popup list of preset amounts, and a send button
 * that passes the current quantity to OnQuantitySendListener. The popup content is an
 * AdapterLinearLayout fed by QuantityAdapter; picking a row stores its value, updates the "x<n>"
 * label and closes the popup. updateForMode first resets the bar to an enabled send state and then
 * adjusts the button, label, arrow and selector for the given SendMode, with ENABLE_MULTI trimming
 * the presets to what the bag count covers. quantityOptions is static and shared by every
 * instance, while shownOptions is the list this instance's adapter holds.
 */
package com.lorrenia.live.module.gift.view.select;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.module.gift.adapter.BaseListAdapter;
import com.lorrenia.live.module.gift.view.AdapterLinearLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GiftSendLayout extends RelativeLayout {
    private static final String TAG = GiftSendLayout.class.getSimpleName();
    /**
     * Static and replaced rather than changed in place by both setQuantitysList overloads, so
     * every instance reads whichever list was set last.
     */
    private static List<Integer> quantityOptions = Arrays.asList(1, 9, 55, 99, 555, 999);
    private TextView quantityText;
    private ImageView arrowView;
    private AdapterLinearLayout quantityList;
    private LinearLayout quantityLayout;
    private Button sendButton;
    /**
     * Starts at the first preset, which is 1 with the default list.
     */
    private int quantity = quantityOptions.get(0);
    private QuantityAdapter quantityAdapter;
    /**
     * Kept in step with the adapter's items so a row position maps to the value that row shows.
     */
    private List<Integer> shownOptions;

    private PopupWindow popupWindow;
    private OnQuantitySendListener sendListener;

    public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public GiftSendLayout(Context context) {
        this(context, null);
    }

    public GiftSendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.layout_gift_send;
    }

    protected void bindViews() {
        quantityLayout = findViewById(R.id.llyt_gift_quantity_select);
        // 选择礼物数量
        quantityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is created further down in bindViews, before any click can arrive.
                if (!popupWindow.isShowing()) {
                    showPopup();
                } else {
                    dismissPopup();
                }
            }
        });
        quantityText = findViewById(R.id.txv_gift_send_quantity);
        arrowView = findViewById(R.id.imgv_gift_send_quantity_arrow);
        sendButton = findViewById(R.id.btn_send_gift);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener == null) {
                    return;
                }
                // Sends the stored quantity even in modes where the selector is hidden.
                sendListener.onSend(quantity);
            }
        });
        quantityList = new AdapterLinearLayout(getContext());
        quantityList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        quantityList.setOrientation(LinearLayout.VERTICAL);
        quantityList.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gift_quantity_list_divider));
        shownOptions = quantityOptions;
        quantityAdapter = new QuantityAdapter(getContext(), shownOptions);
        quantityList.setAdapter(quantityAdapter);
        quantityList.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, View view, int position) {
                // Reads the list this instance's adapter currently shows.
                quantity = shownOptions.get(position);
                setQuantityText(quantity);
                dismissPopup();
            }
        });

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(quantityList);
        // Outside-touchable and focusable with a background, so a tap outside or a back press
        // dismisses the popup. That runs the dismiss listener, which restores the selector
        // background.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_gift_quantity_list_popwindow));
        popupWindow.setWidth(DimenUtils.dpToPx(59));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                quantityLayout.setBackgroundResource(R.drawable.gift_quantity_list_normal_drawable);
            }
        });
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showPopup() {
        quantityLayout.setBackgroundResource(R.drawable.bg_gift_send_number_select_alert);
        // Measuring with unspecified specs (0, 0) gives the list's natural height; the first
        // getMeasuredHeight result is discarded.
        quantityList.getMeasuredHeight();
        quantityList.measure(0, 0);
        int height = quantityList.getMeasuredHeight();
        // showAsDropDown places the popup below the anchor, so shifting it up by the list height
        // plus the anchor height puts its bottom on the anchor's top. Example: a 120 px list and a
        // 40 px selector give a y offset of -160.
        popupWindow.showAsDropDown(quantityLayout, 0, -(height + quantityLayout.getHeight()));
    }

    public void setSendListener(OnQuantitySendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Each call starts from the enabled defaults (send text, red label, visible and clickable
     * selector, send background) before the mode branch changes some of them. DEFAULT, and any
     * mode not matched below, greys the label and disables both controls.
     */
    public void updateForMode(SendMode mode, int bagCount) {
        sendButton.setText(R.string.stgift_room_send);
        setQuantitysVisibility(true);
        quantityText.setTextColor(ResourceUtils.getColor2(R.color.gift_common_red));
        quantityLayout.setClickable(true);
        sendButton.setBackgroundResource(R.drawable.gift_quantity_send_drawable);
        // Quantity is fixed at 1. The arrow is hidden and the selector stays enabled but not
        // clickable, so its popup cannot open.
        if (SendMode.ENABLE_SINGLE == mode) {
            quantity = 1;
            setQuantityText(quantity);
            arrowView.setVisibility(INVISIBLE);
            quantityLayout.setEnabled(true);
            quantityLayout.setClickable(false);
            sendButton.setEnabled(true);
        } else if (SendMode.ENABLE_MULTI == mode) {
            // Reads the first preset before setQuantitysList trims the list. Every list that
            // method builds starts with 1.
            quantity = !quantityOptions.isEmpty() && quantityOptions.get(0) != null ? quantityOptions.get(0) : quantity;
            arrowView.setVisibility(VISIBLE);
            quantityLayout.setEnabled(true);
            sendButton.setEnabled(true);
            // With bagCount 0 this call re-enters updateForMode as DEFAULT, which leaves the
            // controls disabled; the label below is still updated.
            setQuantitysList(bagCount);
            setQuantityText(quantity);
        } else if (mode == SendMode.BACKPACK) {
            sendButton.setEnabled(true);
            setQuantitysVisibility(false);
        } else if (mode == SendMode.DEBRIS) {
            sendButton.setBackgroundResource(R.drawable.gift_quantity_merge_drawable);
            sendButton.setEnabled(bagCount > 0);
            sendButton.setText(R.string.stgift_room_merge);
            setQuantitysVisibility(false);
        } else if (mode == SendMode.LIGHT) {
            arrowView.setVisibility(VISIBLE);
            quantityLayout.setEnabled(false);
            sendButton.setEnabled(true);
            quantity = 1;
            setQuantityText(quantity);
        } else {
            quantityText.setTextColor(ResourceUtils.getColor2(R.color.text_color9));
            arrowView.setVisibility(INVISIBLE);
            quantityLayout.setEnabled(false);
            quantityLayout.setClickable(false);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Replaces the shared list without refreshing any adapter. setQuantitysList(int) overwrites it
     * for every bagCount except 0.
     */
    public static void setQuantitysList(List<Integer> quantitysList) {
        quantityOptions = quantitysList;
    }

    /**
     * Keeps only presets no larger than bagCount. Example: bagCount 60 gives 1, 9, 55; a negative
     * count gives all six; 0 leaves the list as it is and switches the bar to DEFAULT.
     */
    public void setQuantitysList(int bagCount) {
        if (bagCount >= 0) {
            if (bagCount == 0) {
                updateForMode(SendMode.DEFAULT, 0);
            } else if (bagCount < 9) {
                quantityOptions = Collections.singletonList(1);
            } else if (bagCount < 55) {
                quantityOptions = Arrays.asList(1, 9);
            } else if (bagCount < 99) {
                quantityOptions = Arrays.asList(1, 9, 55);
            } else if (bagCount < 555) {
                quantityOptions = Arrays.asList(1, 9, 55, 99);
            } else if (bagCount < 999) {
                quantityOptions = Arrays.asList(1, 9, 55, 99, 555);
            } else {
                quantityOptions = Arrays.asList(1, 9, 55, 99, 555, 999);
            }
        } else {
            quantityOptions = Arrays.asList(1, 9, 55, 99, 555, 999);
        }
        if (quantityAdapter != null) {
            // shownOptions is updated before the adapter, so a row click reads the same list the
            // popup shows.
            shownOptions = quantityOptions;
            quantityAdapter.setItems(shownOptions);
        }
    }

    public void setQuantitysVisibility(boolean visible) {
        quantityLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Uses the same "x<n>" form as the popup rows.
     */
    private void setQuantityText(int quantity) {
        quantityText.setText("x" + quantity);
    }

    public enum SendMode {
        DEFAULT, ENABLE_SINGLE, ENABLE_MULTI, BACKPACK, LIGHT, DEBRIS
    }

    public interface OnQuantitySendListener {
        void onSend(int quantity);
    }

    /**
     * Shows each preset as "x<n>". The root of item_send_quantity must be a TextView for the cast
     * in bindView to succeed.
     */
    static class QuantityAdapter extends BaseListAdapter<Integer> {
        public QuantityAdapter(Context context, List<Integer> quantities) {
            super(context, quantities);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
            return inflater.inflate(R.layout.item_send_quantity, null);
        }

        @Override
        public void bindView(View view, Integer item, ViewHolder holder) {
            super.bindView(view, item, holder);
            ((TextView) view).setText("x" + item);
        }
    }
}
