/*
 * Acts as a clickable nickname span in chat and also turns hashtag markup into styled text. Each
 * instance holds a user id and nickname and draws them bold: pink for the signed-in user and white
 * for others. A click resolves the user through UserInfoCache and emits a UserSeat event via
 * CacheManager. buildHashtagText scans a message for HashTagHelper.tagPattern matches and hands
 * each match to XmlSpanParser.fromXml, whose mention handling creates instances of this class.
 */
package com.lorrenia.livelib.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.event.UserSeat;
import com.lorrenia.quasato.general.jump.AbstractClickableSpan;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;

import java.util.regex.Matcher;

public class ChatTextUtils extends AbstractClickableSpan {
    private static final String TAG = ChatTextUtils.class.getSimpleName();
    private String userId;
    private String nickname;

    public ChatTextUtils(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        // The current id is checked for null first, so anyone not signed in is drawn white.
        if (UserManager.INSTANCE.getCurrentUserId() != null && UserManager.INSTANCE.getCurrentUserId().equals(userId)) {
            ds.setColor(ResourceUtils.getColor2(R.color.st_pink));
        } else {
            ds.setColor(Color.WHITE);
        }
    }

    @Override
    public void onSpanClick(View view) {

    }

    @Override
    public void onClick(View widget) {
        UserInfo userInfo = null;
        // If the id conversion throws NumberFormatException, userInfo stays null and the UserSeat
        // event is still emitted, carrying null.
        try {
            userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(StringUtils.toLong(userId), nickname);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        CacheManager.getInstance().emit(new UserSeat(userInfo));
    }

    public static SpannableStringBuilder buildHashtagText(String source) {
        AppLog.debug("source = " + source);
        int index = 0;
        SpannableStringBuilder spannedString = new SpannableStringBuilder();
        try {

            if (!TextUtils.isEmpty(source)) {

                final Matcher tagMatcher = HashTagHelper.tagPattern.matcher(source);
                // Text between matches is copied unchanged, and each match is replaced by its
                // parsed spans. index tracks the end of the last match.
                while (tagMatcher.find()) {
                    int start = tagMatcher.start();
                    AppLog.debug(tagMatcher.group() + " start = " + tagMatcher.start() + ", end = " + tagMatcher.end());
                    spannedString.append(source.subSequence(index, start));
                    spannedString.append(XmlSpanParser.fromXml(tagMatcher.group()));

                    index = tagMatcher.end();

                }
                // Appends the text after the last match, or the whole source when nothing matched.
                if (index <= source.length()) {
                    spannedString.append(source.subSequence(index, source.length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partial result is dropped and the whole source is used as plain text.
            spannedString.clear();
            spannedString.append(source);
        }
        return spannedString;
    }
}
