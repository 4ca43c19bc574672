/*
 * Bold clickable span for an @mention, holding the uid as a string and a nickname. A click parses
 * the uid, gets the cached UserInfo and opens the user-info dialog. linkifyMentions finds each
 * match of HashTagHelper.tagPattern and renders it through AtTagParser.fromXml.
 */
package com.lorrenia.ktvlib.helper;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.quasato.general.jump.BaseClickSpan;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

import java.util.regex.Matcher;

public class UserMentionSpan extends BaseClickSpan {
    private String uid;
    private String nickName;
    private FragmentManager fragmentManager;
    private UserInfoAdvanceFragment.RoomActionListener userFragment;


    public UserMentionSpan(FragmentManager fragmentManager, UserInfoAdvanceFragment.RoomActionListener userFragment, String uid, String nickName) {
        this.fragmentManager = fragmentManager;
        this.userFragment = userFragment;
        this.uid = uid;
        this.nickName = nickName;
    }

    @Override
    public void onSpanClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
    }

    @Override
    public void onClick(View widget) {
        UserInfo userInfo = null;
        try {
            // A null or non-numeric uid throws NumberFormatException, leaving userInfo null so the
            // click does nothing.
            userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(Long.parseLong(uid), nickName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (fragmentManager == null || userFragment == null || userInfo == null) {
            return;
        }
        UserInfoAdvanceFragment.showDialog(fragmentManager, userFragment, RoomBean.Companion.buildUserBeanByUserInfo(userInfo), "party_room", "public_chat");
    }

    /**
     * Converts each pattern match into spans and copies the text between matches unchanged; if any
     * exception occurs, the partial output is discarded and the whole comment is used as plain text.
     */
    public static SpannableStringBuilder linkifyMentions(CharSequence mComment, KtvRoomFragment fragment) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        try {
            // The matcher reads mComment in place, so the text must not change while the loop
            // runs.
            Matcher matcher = HashTagHelper.tagPattern.matcher(mComment);
            int lastStart = 0;
            while (matcher.find()) {
                spannable.append(mComment.subSequence(lastStart, matcher.start()));
                // Each match is parsed as its own markup document, and the fragment is passed so
                // mentions inside it become clickable.
                spannable.append(AtTagParser.fromXml(matcher.group(), fragment));
                lastStart = matcher.end();
            }
            // lastStart never passes the length, so the text after the last match, or the whole
            // text when nothing matched, is always copied.
            if (lastStart <= mComment.length()) {
                spannable.append(mComment.subSequence(lastStart, mComment.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            spannable.clear();
            spannable.append(mComment);
        }
        return spannable;
    }
}
