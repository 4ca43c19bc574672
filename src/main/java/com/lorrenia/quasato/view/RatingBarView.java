/*
 * Shows five tappable star images and keeps the rating of the last tap. Each image gets a
 * StarClickListener holding its index, and tapping index i sets the rating to i + 1, repaints the
 * stars through setStar and notifies the optional listener. Filled stars take a per-position icon
 * from STAR_ICONS and the rest take the empty icon.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrenia.quasato.R;

public class RatingBarView extends LinearLayout {

    /**
     * Indexed by position, so the third star always shows rating_icon_03 when filled.
     */
    private static final int[] STAR_ICONS = {R.drawable.rating_icon_01, R.drawable.rating_icon_02, R.drawable.rating_icon_03,
            R.drawable.rating_icon_04, R.drawable.rating_icon_05};

    private int rating;
    private int maxStars = 5;
    private int emptyStarIcon = R.drawable.rating_icon_empty;
    /**
     * setStar indexes this array, STAR_ICONS and maxStars together, so all three must stay at a
     * length of 5.
     */
    private ImageView[] starViews = new ImageView[5];

    private OnRatingListener ratingListener;

    public RatingBarView(final Context context) {
        super(context);
        initViews(context);
    }

    public RatingBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RatingBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated into this layout, so the star ids are found among its children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_rating_layout, this);
        ImageView start1 = itemView.findViewById(R.id.rating_01);
        ImageView start2 = itemView.findViewById(R.id.rating_02);
        ImageView start3 = itemView.findViewById(R.id.rating_03);
        ImageView start4 = itemView.findViewById(R.id.rating_04);
        ImageView start5 = itemView.findViewById(R.id.rating_05);

        starViews[0] = start1;
        starViews[1] = start2;
        starViews[2] = start3;
        starViews[3] = start4;
        starViews[4] = start5;
        for (int i = 0; i < starViews.length; i++) {
            starViews[i].setOnClickListener(new StarClickListener(i));
            // Every star starts empty, matching the initial rating of 0.
            starViews[i].setImageResource(emptyStarIcon);
        }
    }

    private void setStar(int rating) {
        // Clamped to 0..maxStars; e.g. rating 3 fills indices 0 to 2, and the second loop empties
        // 4 down to 3.
        if (rating > maxStars) {
            rating = maxStars;
        }
        if (rating < 0) {
            rating = 0;
        }
        for (int i = 0; i < rating; i++) {
            starViews[i].setImageResource(STAR_ICONS[i]);
        }

        for (int i = maxStars - 1; i >= rating; i--) {
            starViews[i].setImageResource(emptyStarIcon);
        }
    }

    class StarClickListener implements OnClickListener {
        private int position;

        public StarClickListener(int posi) {
            this.position = posi;
        }

        @Override
        public void onClick(View v) {
            rating = position + 1;
            setStar(rating);
            if (ratingListener != null) {
                ratingListener.onRatingChanged(rating);
            }
        }
    }

    /**
     * Last tapped rating, or 0 before any tap.
     */
    public int getStarCount() {
        return rating;
    }

    public void setOnRatingListener(OnRatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    public interface OnRatingListener {
        void onRatingChanged(int stars);
    }
}
