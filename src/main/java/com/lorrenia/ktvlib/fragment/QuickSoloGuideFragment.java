/*
 * Feed room fragment for the "solo" page that shows a one-time guide bubble under the quick-tag
 * view. Becoming visible, being unhidden or finishing a data load calls scheduleGuide. After 200
 * ms, that call checks the global guide gate, the resumed flag and a stored preference, and then
 * createGuidePopup positions and shows a PopupWindow. Any dismissal, whether from the 6-second
 * timer, the fragment going invisible or another path, clears the preference so the bubble is not
 * offered again.
 */
package com.lorrenia.ktvlib.fragment;

import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrenia.common.event.Placeholder;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.user.state.UserGuideStateManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class QuickSoloGuideFragment extends BasePartyFeedRoomFragment {
    /**
     * Inflated bubble view paired with its PopupWindow; it is never set back to null, so one
     * instance of this fragment shows the bubble at most once.
     */
    private Pair<View, PopupWindow> guidePopup;
    /**
     * True between onPrimary and onUserInvisible; the bubble is only created while it holds.
     */
    private boolean isResumed;

    public QuickSoloGuideFragment() {
    }

    @Override
    String getRoomPage() {
        return "solo";

    }

    @Override
    int getContainerType() {
        return 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            scheduleGuide();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            scheduleGuide();
    }
    @Override
    public void onPrimary(boolean hasMore) {
        super.onPrimary(hasMore);
        isResumed = true;
    }
    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        isResumed=false;
        // Dismissing here fires the dismiss listener, so the guide counts as seen even before the
        // timer ends.
        if(guidePopup!=null && guidePopup.second!=null && guidePopup.second.isShowing())
            guidePopup.second.dismiss();
    }

    private void scheduleGuide() {

        if(!UserGuideStateManager.INSTANCE.shouldShowGuide())
            return;
        if (rccList == null)
            return;
        // The 200 ms delay lets the list lay out before the anchor is measured.
        rccList.postDelayed(() -> showGuideWhenLaidOut(), 200);
    }

    private void showGuideWhenLaidOut() {
        // The guard also stops a second popup once guidePopup is set.
        if(menuBinder ==null|| menuBinder.findQuickTagView() ==null||!isResumed||guidePopup!=null)
            return;
        if (!AppPreferences2.INSTANCE.isNeedShowPartyQuickSoloGuide())
            return;

        View headLayout = menuBinder.findQuickTagView();
        int[] coordinate = new int[2];
        headLayout.getLocationOnScreen(coordinate);
        // A (0, 0) screen location is taken to mean the view is not laid out yet. The retry posts
        // 200 ms on the anchor, then scheduleGuide posts another 200 ms, so checks repeat about
        // every 400 ms until a real position appears.
        if (coordinate[0] == 0 && coordinate[1]==0) {
            headLayout.postDelayed(() -> scheduleGuide(), 200);
            return;
        }

        guidePopup = createGuidePopup(headLayout,
                ResourceUtils.getString(R.string.ktv_quick_solo_guide), coordinate);

        // Null means the anchor started past the right screen edge; guidePopup stays null, so a
        // later call may try again.
        if (guidePopup == null)
            return;

        // The timer is added to the fragment's disposables and fires on the main thread, where
        // dismissGuide touches the popup.
        addDisposable(Observable.timer(6, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::dismissGuide));

        startPulseAnimation(guidePopup.first);
    }
    private void dismissGuide(Long aLong) throws Exception {
        // guidePopup is assigned before the timer is subscribed and is never cleared, so it is
        // non-null here.
        if (guidePopup.second.isShowing()) {
            AppPreferences2.INSTANCE.setNeedShowPartyQuickSoloGuide(false);
            guidePopup.second.dismiss();
        }
    }

    private Pair<View, PopupWindow> createGuidePopup(View anchorView, String message, int[] coordinate) {
        if (coordinate[0] > ScreenUtils.getScreenWidth()) {
            return null;
        }
        //创建气泡
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_party_quic_solo_guide, null);

        //首先，测量气泡位置
        int[] position = computeGuidePosition(anchorView, view);

        TextView guideText = (TextView) view.findViewById(R.id.tv_text);
        //调整小三角的位置
        ImageView image = (ImageView) view.findViewById(R.id.iv_triangle);
        // Both casts require the arrow and the text to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) guideText.getLayoutParams();

        // In RTL the margins are measured from the right screen edge as end margins, so the arrow
        // and bubble keep the same on-screen position as in the LTR layout.
        if (ResourceUtils.isLayoutRtl()) {
            tipParams.gravity = Gravity.END;
            int ad = anchorView.getWidth() / 2;
            // The arrow points at the anchor's centre: anchor x 100 and width 80 give 140, so on a
            // 1080-pixel screen the end margin is 940.
            int leftContow = coordinate[0] + ad;
            tipParams.setMarginEnd(ScreenUtils.getScreenWidth() - leftContow);

            textParams.gravity = Gravity.END;
            int leftCon = coordinate[0];
            int pw = view.getMeasuredWidth();
            int cen = leftCon + pw;
            // Pulls the bubble back so it ends at the screen edge, e.g. start 900 with width 300
            // on a 1080 screen gives 1200, overflow 120, start 780 and end margin 0.
            if (cen >= ScreenUtils.getScreenWidth()) {
                int dex = cen - ScreenUtils.getScreenWidth();
                leftCon = leftCon - dex;
            }
            // Without overflow, start 100 and width 300 give an end margin of 1080 - 100 - 300 =
            // 680.
            textParams.setMarginEnd(ScreenUtils.getScreenWidth() - leftCon - pw);
        } else {
            tipParams.gravity = Gravity.START;
            int ad = anchorView.getWidth() / 2;
            int leftContow = coordinate[0] + ad;
            // This is the same centre as in the RTL branch, used directly as a start margin: 140
            // in that example.
            tipParams.setMarginStart(leftContow);

            textParams.gravity = Gravity.START;
            int leftCon = coordinate[0];
            int pw = view.getMeasuredWidth();
            int cen = leftCon + pw;
            if (cen >= ScreenUtils.getScreenWidth()) {
                int dex = cen - ScreenUtils.getScreenWidth();
                leftCon = leftCon - dex;
            }
            textParams.setMarginStart(leftCon);
        }

        //设置标语。
        guideText.setText(message);
        //创建气泡
        PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, view.getMeasuredHeight() * 3, true);

        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // The popup's top is lifted 20 dp above the anchor's bottom edge, which comes from
        // computeGuidePosition.
        int offset = ResourceUtils.dpToPx(20);

        //横坐标和第一个引用一致，纵坐标必须使用第二个引用的，因为第二个引用是重新定位过的
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, coordinate[0], position[1] - offset);

        // Marks the guide as dismissed in UserGuideStateManager as soon as the popup shows;
        // onGuideDismissed resets that mark.
        UserGuideStateManager.INSTANCE.dismissGuide(true);

        //气泡关闭的监听
        popup.setOnDismissListener(() -> onGuideDismissed());

        return new Pair<>(view, popup);
    }

    /**
     * Runs on every dismissal path, so the stored flag is cleared even when the timer never fired.
     */
    private static void onGuideDismissed() {
        AppPreferences2.INSTANCE.setNeedShowPartyQuickSoloGuide(false);
        UserGuideStateManager.INSTANCE.resetDismissed();
    }

    /**
     * 重点为求出气泡的对应的x，y.
     *
     *                 1111111111111111111
     *                 1                  1
     *                 1                  1
     *                 1                  1
     *                 1111111111111111111
     *  2222222222222       22222222
     *              2      2         2
     *              2             2
     *              2                  2
     *              2                    2
     *              22222222222222222222
     *  要求出1 起点的x，y
     * @param anchorView 参考系
     * @param guideView  待定气泡
     * @return 返回气泡 的位置
     */
    private int[] computeGuidePosition(View anchorView, View guideView) {
        int[] res = new int[2];
        int[] coordinate = new int[2];

        //先测量出 参考系的位置
        anchorView.getLocationOnScreen(coordinate);

        int or2h = anchorView.getHeight();
        int or2w = anchorView.getWidth();

        //先测量新气泡 的大小
        guideView.measure(0, 0);

        int newGuideViewW = guideView.getMeasuredWidth();

        //x方向的 偏移量
        int offset2 = (or2w - newGuideViewW) > 0 ? newGuideViewW - or2w : 0;

        //新气泡x方向 定位到 旧气泡的中点
        res[0] = coordinate[0] + or2w / 2 - newGuideViewW / 2 + offset2;

        //新气泡y方向 定位到 旧气泡的底部
        res[1] = coordinate[1] + or2h;


        // When the anchor is wider than the bubble, the x offset is negative: anchor 200 and
        // bubble 120 give offset -80 and x = anchor x + 100 - 60 - 80 = anchor x - 40. The y value
        // is the anchor's bottom edge.
        return res;
    }

    @Override
    public void onDataLoaded(List<Object> dmList, boolean isLoadMore) {
        super.onDataLoaded(dmList, isLoadMore);
        scheduleGuide();
        CacheManager.getInstance().emit(new Placeholder());
    }

    private void startPulseAnimation(View popupView) {
        // Moves the bubble view down by 10% of its own height and back, 1000 ms each way, without
        // end; fillAfter keeps the final position if the animation stops.
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f);

        translateAnim.setDuration(1000);
        translateAnim.setRepeatCount(Animation.INFINITE);
        translateAnim.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(translateAnim);
        animationSet.setRepeatCount(Animation.INFINITE);
        animationSet.setRepeatMode(Animation.REVERSE);

        animationSet.setFillAfter(true);
        popupView.startAnimation(animationSet);
    }
}
