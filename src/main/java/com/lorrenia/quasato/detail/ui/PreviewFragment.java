/*
 * Shows a ViewPager inside a SwipeLayout and relays both widgets' events to optional host
 * listeners. The host passes a PageListener, a SwipeListener and the initial open flag through the
 * setters, and onViewCreated reads them once: it wires the pager and swipe callbacks, hands the
 * pager to onPagerReady, and locks or unlocks the swipe layout. Later events look the listeners up
 * each time they fire. A listener set after the view exists still gets them, but it misses
 * onPagerReady.
 */
package com.lorrenia.quasato.detail.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.common.view.SwipeLayout;
import com.lorrenia.quasato.R;

public class PreviewFragment extends Fragment {

    private ViewPager viewPager;
    private SwipeLayout swipeLayout;


    private PageListener pageListener;
    private SwipeListener swipeListener;
    /**
     * Read only in onViewCreated, where false locks the swipe layout. Changing it afterwards has
     * no effect until the view is created again; setSwipeOpen changes the lock at any time.
     */
    private boolean initiallyOpen = false;

    public static PreviewFragment newInstance()
    {
        return new PreviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.vp_preview);
        swipeLayout = (SwipeLayout) view.findViewById(R.id.swipableLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(i, v, i1);
                }

            }

            @Override
            public void onPageSelected(int i) {
                if (pageListener != null) {
                    pageListener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(i);
                }
            }
        });

        // Fires once per view creation, and only if a PageListener was set beforehand. The
        // forwarding page listener is already attached at this point.
        if (pageListener != null) {
            pageListener.onPagerReady(viewPager);
        }

        swipeLayout.setOnLayoutSwipeListener(new SwipeLayout.OnLayoutSwipeListener() {
            @Override
            public void onAlphaChanged(int alpha) {
                // Swipe events that arrive while the fragment has no activity are dropped.
                if (getActivity() != null && swipeListener != null) {
                    swipeListener.onSwipeOpened(alpha);
                }
            }

            @Override
            public void onStateChanged(int oldState) {
                // A state change of the swipe layout is reported as a close, and the previous
                // state value is passed through unchanged.
                if (getActivity() != null && swipeListener != null) {
                    swipeListener.onSwipeClosed(oldState);
                }

            }
        });

        if (initiallyOpen) {
            swipeLayout.unlock();
        } else {
            swipeLayout.lock();
        }
    }


    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }


    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Jumps without animation. viewPager is assigned in onViewCreated, so this must not be called
     * before the view exists.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, false);
    }


    public void setInitiallyOpen(boolean initiallyOpen) {
        this.initiallyOpen = initiallyOpen;
    }

    public void setSwipeOpen(boolean open) {
        // Unlike setCurrentPage, a call made before attachment or before the view is bound is
        // ignored. In that case onViewCreated later applies initiallyOpen.
        if (!isAdded()) {
            return;
        }
        if (swipeLayout == null) {
            return;
        }
        if (open) {
            swipeLayout.unlock();
        } else {
            swipeLayout.lock();
        }

    }


    public interface PageListener {
        void onPageScrolled(int i, float v, int i1);

        void onPageSelected(int i);

        void onPageScrollStateChanged(int i);

        void onPagerReady(ViewPager pager);
    }

    public interface SwipeListener {
        void onSwipeOpened(int alpha);

        void onSwipeClosed(int passed);
    }
}
