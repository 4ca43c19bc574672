/*
 * Shows a preview ViewPager and relays its page events to one outside listener. onViewCreated
 * finds the pager, attaches a forwarding change listener, and then passes the pager to
 * onPageSetup. A listener must be set before the view is created if it is to receive that setup
 * call. setCurrentItem works only once the view exists.
 */
package com.lorrenia.quasato.lofter.post.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.R;

public class PostPreviewFragment extends Fragment {

    public static PostPreviewFragment newInstance() {
        return new PostPreviewFragment();
    }

    public interface PageChangeListener {

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSetup(ViewPager viewPager);
    }

    /**
     * Stays null until onViewCreated runs, so calling setCurrentItem earlier throws
     * NullPointerException.
     */
    private ViewPager viewPager;

    /**
     * May be null at any time. The forwarder reads it at event time, so a listener set later still
     * gets page events.
     */
    private PageChangeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.vp_preview);
        // Each callback is passed through unchanged, and only when a listener is present.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // onPageSetup fires once per view creation, here only; a listener set after this point
        // never receives it.
        if (listener != null) {
            listener.onPageSetup(viewPager);
        }
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int position) {
        // Passing false jumps straight to the page without a smooth-scroll animation, so the
        // scroll callbacks report no animated offsets.
        viewPager.setCurrentItem(position, false);
    }
}
