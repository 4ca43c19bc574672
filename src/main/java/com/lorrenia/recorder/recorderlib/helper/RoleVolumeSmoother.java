/*
 * Gives a playback volume for each frame of a collaborative song: each call finds the sentence
 * that covers the play position, picks a target by that sentence's singer role, and moves the
 * current volume toward the target in five equal steps. The cursor only moves forward, so calls
 * are expected in rising playMs order.
 */
package com.lorrenia.recorder.recorderlib.helper;

import com.lorrenia.quasato.video.model.CollabSentenceBean;

public class RoleVolumeSmoother {
    private float step;
    private int role = 0;
    private float target;
    // 当前音量
    private float current = 0;
    private int frame;
    private boolean ramping = false;
    private int cursor = 0;
    // 默认的角色
    private int defaultRole;

    private CollabSentenceBean[] sentences;

    public RoleVolumeSmoother(int defaultRole, CollabSentenceBean[] sentences) {
        this.defaultRole = defaultRole;
        this.sentences = sentences;
    }

    /**
     * Example: with current at 0, a defaultRole sentence sets target 0.4 and step 0.08, so this
     * call and the next four return 0.08, 0.16, 0.24, 0.32 and 0.4, after which the target is
     * held. Role 3 gives 0.5 and any other role 0.6. A position inside no sentence keeps the last
     * target, and since role starts at 0, a first sentence with role 0 starts no ramp.
     */
    public float getVolumeAt(long playMs) {
        for (int i = cursor; i < sentences.length; i++) {
            CollabSentenceBean s = sentences[i];
            if (s != null && playMs >= s.getStartTimeMs() && playMs < s.getEndMs()) {
                cursor = i; //记住最后一个cursor， 避免重复循环
                // 角色变化时，重新计算目标音量
                if (s.getRole() != role) {
                    if (s.getRole() == defaultRole) {
                        target = 0.4f;
                    } else if (s.getRole() == 3) { // 一起的
                        target = 0.5f;
                    } else {
                        target = 0.6f;
                    }
                    role = s.getRole();
                    step = (target - current) / 5f; // 需要 5帧的时间达到目标值
                    ramping = true;
                    frame = 0; //重新设置帧计数，从0开始，保证线性。
                }
                break;
            }
        }
        if (frame < 5) {
            current += step;
            frame++;
        } else if (ramping) {
            current = target;
            if (frame == 6) ramping = false;
            frame++;
        }
        return current;

    }
}
