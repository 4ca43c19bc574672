/*
 * Shows the first character of a string on a colour picked at random from the
 * background_text_avatar array. The pick is remembered per full string, so the same text keeps its
 * colour for this view instance.
 */
package com.lorrenia.quasato.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorrenia.quasato.user.R;

import java.util.HashMap;
import java.util.Random;

public class SMTextAvatarImageView extends BaseTextAvatarImageView {

    private final int[] backgroundColors = getResources().getIntArray(R.array.background_text_avatar);
    private HashMap<String, Integer> colorCache = new HashMap<>();
    private Random random = new Random(System.currentTimeMillis());

    public SMTextAvatarImageView(Context context) {
        super(context);
    }

    public SMTextAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMTextAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        String firstStr;
        if (TextUtils.isEmpty(text)) {
            firstStr = "";
        } else {
            firstStr = text.substring(0, 1);
        }
        // The cache is keyed by the whole string rather than the shown letter, so "Anna" and
        // "Adam" may get different colours. An empty colour array would make nextInt throw.
        if (colorCache.get(text) == null) {
            int colorIndex = random.nextInt(backgroundColors.length);
            colorCache.put(text, backgroundColors[colorIndex]);
        }
        setTextAndColor(firstStr, colorCache.get(text));
    }


}
