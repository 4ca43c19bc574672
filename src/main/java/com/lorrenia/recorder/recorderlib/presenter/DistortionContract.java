/*
 * Links the distortion test's two sides: the view side starts and stops test recordings by mode
 * and exposes the per-mode results, and the presenter side hears whether each start succeeded and
 * which stop type finished.
 */
package com.lorrenia.recorder.recorderlib.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;

import java.util.ArrayList;

public interface DistortionContract {

    interface DistortionView extends PresenterOwner {

        /**
         * In DistortionRecorder, mode is 1-based and indexes getResultInfos at mode - 1.
         */
        void startDebug(int mode);

        void stopDebug(int stopType);

        /**
         * 获取音频检测结果的集合
         */
        ArrayList<DistortionResultInfo> getResultInfos();
    }

    interface DistortionPresenter extends PresenterHolder<DistortionView> {

        /**
         * 创建开始音频检测
         *
         * @param result
         * @param mode
         */
        void onStartResult(int mode, boolean result);

        /**
         * 关闭且销毁音频检测结束
         *
         * @param stopType
         */
        void onStopResult(int stopType);
    }
}
