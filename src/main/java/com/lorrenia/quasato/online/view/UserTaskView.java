/*
 * Shows a task animation in an SVGA view placed over a clickable box. playAnim with type 0 loads
 * the url through SvgaFileLoader and clears the drawable after stop. Any other type goes through
 * the shared parser's f and keeps the drawable. Load failures call c() on the caller's
 * SVGACallback, so that handler also runs when loading fails. A click on the box hides the
 * animation unless a ClickListener returns false.
 */
package com.lorrenia.quasato.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.module.gift.svga.SvgaFileLoader;
import com.lorrenia.quasato.onlinelib.R;

public class UserTaskView extends RelativeLayout {

    @BindView(R.id.task_svg_layout)
    SVGAImageView mSVGAImageView;

    @BindView(R.id.view_box)
    public View viewBox;

    /**
     * Still null while the constructor runs, so bindViews installs a null callback. The view has
     * no callback until setSvgaCallback is called.
     */
    private SVGACallback svgaCallback;

    public UserTaskView(Context context) {
        this(context, null);
    }

    public UserTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public UserTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.user_room_task_layout;
    }

    protected void bindViews() {
        ButterKnife.bind(this, this);
        mSVGAImageView.setCallback(svgaCallback);
    }

    /**
     * The callback is kept in a field as well as set on the view, so the failure paths below can
     * call its c() directly.
     */
    public void setSvgaCallback(SVGACallback callback) {
        svgaCallback = callback;
        mSVGAImageView.setCallback(callback);
    }

    public void onSvgaFinished() {
        mSVGAImageView.setVisibility(INVISIBLE);
        Log.e("live_guard", "mSVGAImageView onFinished->");
    }

    public void playAnim(String url, int type) {
        playAnimByType(url, type);
    }

    private void playAnimByType(String url, int type) {
        if(type == 0) {
            //加载svga文件
            SvgaFileLoader.INSTANCE.loadSvgaFile(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    try {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        // Type 0 clears its drawable after stop, while other types keep it, as set
                        // below.
                        mSVGAImageView.setClearsAfterStop(true);
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.c();
                        mSVGAImageView.setVisibility(VISIBLE);
                    } catch (OutOfMemoryError e) {
                        // Out of memory here is reported through the callback's finish method.
                        e.printStackTrace();
                        if(svgaCallback != null) {
                            svgaCallback.c();
                        }
                    }
                }

                @Override
                public void onError() {
                    // A load error for the url reaches the same c() handler as the out-of-memory
                    // case.
                    if(svgaCallback != null) {
                        svgaCallback.c();
                    }
                }
            });
        } else {
            //加载本地svga文件
            SVGAParser parser = SvgaFileLoader.INSTANCE.getParser();
            try {
                parser.f(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        mSVGAImageView.setClearsAfterStop(false);
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.c();
                        mSVGAImageView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onError() {
                        if(svgaCallback != null) {
                            svgaCallback.c();
                        }
                    }
                });
            } catch (Exception e) {
                // Logged, and the callback gets a finish notice when parsing throws.
                LogUtils.verbose("UserTaskView", "" + e);
                if(svgaCallback != null) {
                    svgaCallback.c();
                }
            }
        }
    }

    /**
     * Return true to have the box click also hide the animation, and false to leave it visible.
     */
    public interface ClickListener {
        boolean onClick(View view);
    }
    
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.view_box)
    public void onClickBox(View view) {
        // With no listener set, every click hides the animation.
        if(listener == null) {
            mSVGAImageView.setVisibility(INVISIBLE);
            return;
        }
        if(listener.onClick(view)) {
            mSVGAImageView.setVisibility(INVISIBLE);
        }
    }
}
