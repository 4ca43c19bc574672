/*
 * Shows a dialog with a room's current task and, when present, its energy pool: progress bars with
 * "progress/total" labels, the prize image and count, and condition lines that put a small icon
 * loaded through Glide between two strings. The static show method builds the fragment with the
 * room in its arguments, attaches a TaskInfoPresenter and shows it. onCreate reads the room back,
 * attaches a presenter if none is set, and subscribes to CloseDialogEvent through CacheManager so
 * that each such event dismisses the dialog. onStart calls the presenter's start4 when both
 * presenter and room exist, and task data handed to setTaskInfo are drawn by updateTaskInfo.
 */
package com.lorrenia.ktvlib.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.RoomPresenterContract;
import com.lorrenia.ktvlib.event.CloseDialogEvent;
import com.lorrenia.ktvlib.presenter.TaskInfoPresenter;
import com.lorrenia.ktvlib.view.VerticalImageSpan;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.live.widget.view.LoadingImageView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.TaskInfoBean;

import io.reactivex.functions.Consumer;

public class TaskProgressDialogFragment extends BaseDialogFragment implements RoomPresenterContract.Presenter{

    private String tag = "TaskProgressDialogFragment";
    Handler handler = new Handler(Looper.getMainLooper());

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_current_task_head)
    TextView tvCurrentTaskHead;
    @BindView(R.id.tv_current_task_tail)
    TextView tvCurrentTaskTail;
    @BindView(R.id.head_bar_pb_task_progress)
    ProgressBar headBarTaskProgress;
    @BindView(R.id.tv_title_energy_pool)
    TextView tvTitleEnergyPool;
    @BindView(R.id.iv_ultimate_prize)
    ImageView ivUltimatePrize;
    @BindView(R.id.tv_ultimate_prize)
    TextView tvUltimatePrize;
    @BindView(R.id.head_bar_pb_energy_pool)
    ProgressBar headBarEnergyPool;
    @BindView(R.id.tv_event_info)
    TextView tvEventInfo;
    @BindView(R.id.tv_head_bar_pb_task_progress_fraction)
    TextView tvHeadBarTaskProgressFraction;

    @BindView(R.id.tv_head_bar_pb_energy_fraction)
    TextView tvHeadBarEnergyFraction;

    @BindView(R.id.rl_ultimate_prize_bg)
    RelativeLayout rlUltimatePrizeBg;
    @BindView(R.id.tv_ultimate_prize_tips)
    TextView tvUltimatePrizeTips;

    //能量池相关布局
    @BindView(R.id.ll_title_energy_pool)
    LinearLayout llTitleEnergyPool;
    @BindView(R.id.ll_energy_pool)
    LinearLayout llEnergyPool;

    @BindView(R.id.gift_pick_loading)
    LoadingImageView giftPickLoading;
    @BindView(R.id.ll_task_root)
    LinearLayout llTaskRoot;
    @BindView(R.id.tv_current_task_complete_condition)
    TextView tvCurrentTaskCompleteCondition;
    @BindView(R.id.tv_energy_pool_gift)
    TextView tvEnergyPoolGift;
    @BindView(R.id.tv_current_energy_pool_condition)
    TextView tvCurrentEnergyPoolCondition;


    /**
     * Set by attachPresenter or setPresenter; stays null until one of them runs, which onCreate
     * ensures by attaching a TaskInfoPresenter when nothing was attached before.
     */
    private RoomPresenterContract.View2 presenter;
    /**
     * Created in onCreate and disposed in onDestroy; it is null before onCreate, which is why
     * onDestroy checks it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Read from the "ROOM_BEAN" argument in onCreate; when it comes back null the dialog dismisses
     * itself and onStart skips start4.
     */
    private RoomBean roomBean;

    @Override
    public void setTaskInfo(Object taskInfo) {
        updateTaskInfo((TaskInfoBean) taskInfo);
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RoomPresenterContract.View2) presenter);
    }

    @Override
    public RoomBean getRoomBean() {
        return roomBean;
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Both must be present; a missing room means onCreate has already called dismiss, so
        // nothing is started.
        if (null != presenter && null != roomBean) {
            presenter.start4();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter ends with the view, while the CloseDialogEvent subscription lives on until
        // onDestroy.
        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroy() {
        if (null != disposables) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // INVISIBLE rather than GONE keeps the content's layout space, so swapping it with the
        // loading view does not resize the dialog.
        llTaskRoot.setVisibility(View.INVISIBLE);
        giftPickLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        giftPickLoading.setVisibility(View.INVISIBLE);
        llTaskRoot.setVisibility(View.VISIBLE);
    }

    public void updateTaskInfo(TaskInfoBean task) {
        giftPickLoading.setVisibility(View.INVISIBLE);
        // Without task.task the task bar and its texts keep whatever an earlier update put there;
        // only the energy section is refreshed.
        if (task.task != null) {
            String level = task.task.level + "";
            tvCurrentTaskTail.setText(level);


            // Level 1 picks task1 and level 2 picks task2; any other level, including 0 or 3 and
            // above, falls back to task3.
            int headBarStyleId = R.drawable.progress_party_room_dialog_task3;
            if (task.task.level == 1) {
                headBarStyleId = R.drawable.progress_party_room_dialog_task1;
            } else if (task.task.level == 2) {
                headBarStyleId = R.drawable.progress_party_room_dialog_task2;
            }
            Drawable headBarDrawable = getResources().getDrawable(headBarStyleId);
            headBarTaskProgress.setProgressDrawable(headBarDrawable);

            // setMax must come before setProgress because ProgressBar clamps progress to the
            // current max: with an old max of 10, setProgress(30) first would stick at 10 even
            // after setMax(50).
            headBarTaskProgress.setMax(task.task.total);
            headBarTaskProgress.setProgress(task.task.progress);
            headBarTaskProgress.setSecondaryProgress(0);
            // For total 100 and progress 35 this gives 65, the count formatted into the "need x
            // gifts" text below.
            int toComplete = task.task.total - task.task.progress;

            // Shows for example "35/100" beside the bar.
            String currentProgressString = task.task.progress + "/" + task.task.total;
            tvHeadBarTaskProgressFraction.setText(currentProgressString);

            String preString = ResourceUtils.getFormattedString(R.string.dialog_room_task_need_x_gift_open_box_head, toComplete);
            String nextString = ResourceUtils.getString3(R.string.dialog_room_task_need_x_gift_open_box_tail);

            // The condition text changes only when the icon load finishes or fails, so until then
            // the view shows its previous text.
            setTextWithImage(tvCurrentTaskCompleteCondition, preString, nextString, task.task.levelImg);
        }

        // A missing pool or a total of 0 hides both the title row and the pool row, so a zero-max
        // bar is never shown.
        if (task.energy == null || task.energy.total == 0) {
            llTitleEnergyPool.setVisibility(View.GONE);
            llEnergyPool.setVisibility(View.GONE);
        } else {
            llTitleEnergyPool.setVisibility(View.VISIBLE);
            llEnergyPool.setVisibility(View.VISIBLE);
            tvTitleEnergyPool.setText(ResourceUtils.getFormattedString(R.string.dialog_room_task_title_energy_pool_all, task.energy.round));
            ImageUtils.loadImage(ivUltimatePrize, task.energy.rewardImg);
            String rewardType = "";
            // Types 1 and 2 show the plain count, for example "X3"; any other type shows "X"
            // followed by the party_room_day plural chosen for rewardCount.
            if (task.energy.rewardType == 1 || task.energy.rewardType == 2) {
                rewardType = "X" + task.energy.rewardCount;
            } else {
                rewardType = "X" + ResourceUtils.getQuantityString2(R.plurals.party_room_day, task.energy.rewardCount);
            }
            tvUltimatePrize.setText(rewardType);

            // Same max-before-progress order as the task bar, for the same clamping reason.
            headBarEnergyPool.setMax(task.energy.total);
            headBarEnergyPool.setProgress(task.energy.progress);
            headBarEnergyPool.setSecondaryProgress(0);
            int toComplete = task.energy.total - task.energy.progress;

            String ultimatePrizeHead = ResourceUtils.getString3(R.string.dialog_room_task_energy_pool_gift_head);
            String uiltimatePrizeTail = ResourceUtils.getString3(R.string.dialog_room_task_energy_pool_gift_tail);
            // The head and tail strings surround the lotteryImg icon; the star condition below
            // uses categoryImg instead.
            setTextWithImage(tvEnergyPoolGift, ultimatePrizeHead, uiltimatePrizeTail, task.energy.lotteryImg);

            String energyStar = ResourceUtils.getFormattedString(R.string.dialog_room_task_need_x_star_fulfill_the_energy_pool_head, toComplete);
            String energyStarTail = ResourceUtils.getString3(R.string.dialog_room_task_need_x_star_fulfill_the_energy_pool_tail);
            setTextWithImage(tvCurrentEnergyPoolCondition, energyStar, energyStarTail, task.energy.categoryImg);


            String currentProgressString = task.energy.progress + "/" + task.energy.total;
            tvHeadBarEnergyFraction.setText(currentProgressString);
            //抽奖状态为 1 时显示奖池背景和提示
            if (task.energy.lotteryStatus == 1) {
                rlUltimatePrizeBg.setBackgroundResource(R.drawable.bg_party_task_dialog_pool);
                tvUltimatePrizeTips.setVisibility(View.VISIBLE);
            } else {
                // Clearing to transparent here matters because the view is reused: without it, a
                // pool background set by an earlier update with status 1 would remain.
                rlUltimatePrizeBg.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
                tvUltimatePrizeTips.setVisibility(View.GONE);
            }
        }

        // Shown again at the end in every case, undoing an INVISIBLE left by showLoading.
        llTaskRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 加载图片，设置给TextView
     * @param target 设置给谁
     * @param preString 左边的文字
     * @param subString 右边的文字
     * @param url 图片url
     */
    private void setTextWithImage(TextView target, String preString, String subString, String url) {
        // The request is made through the application-wide request manager, so it is not cancelled
        // with the fragment and its callback can arrive after the dialog is gone; the icon is
        // requested as a plain Bitmap with hardware config disallowed.
        GlideSdk.getRequestManager(App.INSTANCE).asBitmap().load(url).disallowHardwareConfig().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap bitmapBg, com.bumptech.glide.request.transition.Transition<? super Bitmap> arg1) {
                // No activity means the fragment is detached, so the callback returns without
                // touching the view.
                if (getActivity() == null) {
                    return;
                }
                // A null bitmap leaves the target's current text unchanged.
                if (bitmapBg == null) {
                    return;
                }
                Drawable drawableTemp = new BitmapDrawable(bitmapBg);
                SpannableString spaceImage = createImageSpan(drawableTemp);
                SpannableStringBuilder str =
                        new SpannableStringBuilder();
                str.append(preString);
                str.append(spaceImage);
                str.append(subString);
                // A 1.2 line-spacing multiplier gives the 18dp icon room when the text wraps; both
                // callbacks set it so the two outcomes look alike.
                target.setLineSpacing(0, 1.2f);
                target.setText(str);
            }

            @Override public void onLoadFailed(Drawable drawable) {
                SpannableStringBuilder str =
                        new SpannableStringBuilder();
                str.append(preString);
                // Three spaces keep a gap where the icon would sit, so the two strings are spaced
                // as in the success case.
                str.append("   ");
                str.append(subString);
                target.setLineSpacing(0, 1.2f);
                target.setText(str);
            }
        });
    }

    private SpannableString createImageSpan(Drawable drawable) {
        // One space character carries the image span, which covers exactly index 0 to 1 of it.
        SpannableString spaceImage = new SpannableString(" ");
        int z18dp = DimenUtils.dpToPx(18.f);

        // An ImageSpan draws its drawable within the drawable's bounds, and a fresh drawable's
        // bounds are empty, so without this the icon would take no space; 18dp square makes it
        // about as tall as the line.
        drawable.setBounds(0, 0, z18dp, z18dp);

        VerticalImageSpan span = new VerticalImageSpan(drawable, -1);
        // EXCLUSIVE_EXCLUSIVE keeps text appended around this one-character string outside the
        // span.
        spaceImage.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spaceImage;
    }

    public void attachPresenter(RoomPresenterContract.View2 presenter) {
        this.presenter = presenter;
    }

    public static void show(FragmentManager fragmentManager, RoomBean roomBean, String initTab) {
        // With a missing room or manager nothing is shown; the call only logs and returns.
        if (null == roomBean || null == fragmentManager) {
            LogUtils.verbose("TaskProgressDialogFragment", "params is null");
            return;
        }
        TaskProgressDialogFragment fragment = TaskProgressDialogFragment.newInstance(roomBean);
        // Attached before show, so the null check in onCreate keeps this presenter instead of
        // creating a second one.
        fragment.attachPresenter(new TaskInfoPresenter(fragment));
        fragment.show(fragmentManager, "task_progress");
    }



    /**
     * The room travels through the arguments bundle under "ROOM_BEAN", so it is there again when
     * the fragment is recreated. A presenter is not kept across recreation, so onCreate attaches a
     * new one.
     */
    public static TaskProgressDialogFragment newInstance(RoomBean beanRoom) {
        Bundle args = new Bundle();
        args.putParcelable("ROOM_BEAN", beanRoom);
        TaskProgressDialogFragment fragment = new TaskProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            roomBean = args.getParcelable("ROOM_BEAN");
        }
        // dismiss does not stop the rest of onCreate: the presenter and subscription are still set
        // up, and onStart then skips start4 because the room is null.
        if (roomBean == null) {
            dismiss();
        }
        if (null == presenter) {
            attachPresenter(new TaskInfoPresenter(this));
        }

        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Every CloseDialogEvent dismisses the dialog; the subscription is added to disposables so
        // onDestroy ends it.
        disposables.add(CacheManager.getInstance().observe(CloseDialogEvent.class)
                .subscribe(new Consumer<CloseDialogEvent>() {
                    @Override
                    public void accept(CloseDialogEvent event) throws Exception {
                        onEventReceived(event);
                    }

                    public void onEventReceived(CloseDialogEvent lifecycleEvent) throws Exception {
                        dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onEventError(throwable);
                    }

                    public void onEventError(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requestFeature is accepted only before the dialog's content is set, which happens after
        // onCreateView returns; the transparent background lets the layout's own shape show
        // without a window frame.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = inflater.inflate(R.layout.dialog_ktv_task_process, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick(R.id.img_close)
    public void clickImgClose(View v) {
        dismiss();
    }

    @OnClick(R.id.tv_event_info)
    public void clickTvEventInfo(View v) {
        // Any activity check failure, missing room, missing task or empty URL skips the link, but
        // the dialog is dismissed in every case.
        FragmentActivity activity = getActivity();
        if (null != activity && !ActivityUtils.isFinishing(activity)) {
            if (null != getRoomBean() && null != getRoomBean().task && !TextUtils.isEmpty(getRoomBean().taskRedirectUrl)) {
                // Every "TASKID", "LEVEL" and "ROOMID" in the room's URL is replaced; for example
                // "t=TASKID&r=ROOMID" with task id 5 and room id 9 becomes "t=5&r=9".
                String redirectUrl = getRoomBean().taskRedirectUrl
                                .replace("TASKID", String.valueOf(getRoomBean().task.taskId))
                                .replace("LEVEL", String.valueOf(getRoomBean().task.level))
                                .replace("ROOMID", String.valueOf(getRoomBean().id));
                Log.e("jdoe", "redirectUrl: "+redirectUrl);
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, redirectUrl);
            }
        }
        dismiss();
    }

}
