/*
 * Converts between tag markup strings and clickable spans, and shows the result in TextViews. The
 * build and markup methods produce markup such as at-tags and topic anchors. Parsing into spans
 * goes through buildTagTextWithColors, which wires click listeners that open deep links, then
 * through buildTagTextFromSpans, which hands the text and listeners to parseTags. toPlainText
 * works the other way, turning mention and link spans back into text. The display methods parse on
 * the computation scheduler and set the text on the main thread, using the view's tag as a token
 * so only the latest request for a view is applied.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.cache.NoOpObserver;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.Category;
import com.lorrenia.quasato.general.view.hashtag.model.AtTag;
import com.lorrenia.quasato.general.view.hashtag.model.HashTag;
import com.lorrenia.quasato.general.view.hashtag.model.LinkTag;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 解析话题标签文本信息
 */
public class HashTagHelper {
    private static final String logTag = HashTagHelper.class.getSimpleName();

    /**
     * Default span colors, read once from resources when the class loads and used by every
     * overload that takes no colors.
     */
    public static final int normalTextColor = ResourceUtils.getColor(R.color.tag_normal_text);
    public static final int pressedTextColor = ResourceUtils.getColor(R.color.tag_pressed_text);

    /**
     * Matches a line break, one or more whitespace characters, then another line break: a break,
     * two spaces and a break match, but two bare breaks do not, since \s+ needs one character.
     */
    public static final Pattern blankLinePattern = Pattern.compile("\\n\\s+\\n", Pattern.MULTILINE);
    /**
     * Matches either an at-tag beginning '<a id=' or a '<ht' tag, each up to the first '/>'.
     */
    public static final Pattern tagPattern = Pattern.compile("<a id=(.+?)/>|<ht(.+?)/>");

    /**
     * Captures the stage_name attribute value of an at-tag; stripTagMarkup replaces the whole tag
     * with '@' plus that value.
     */
    private static final Pattern atTagPattern = Pattern.compile("<a.*?stage_name=\"([^\"]+?)\".*?/>");
    /**
     * Captures the tagname attribute of a '<ht' tag, which stripTagMarkup keeps as bare text.
     */
    private static final Pattern hashTagPattern = Pattern.compile("<ht.*?tagname=\"([^\"]+?)\".*?/>");
    /**
     * Matches a run from one '#' to the next with at least one non-space character between, so
     * '#cats#' matches but '# #' does not.
     */
    private static final Pattern topicPattern = Pattern.compile("(#[^#]*[^#\\s]+[^#]*#)");

    /**
     * 将spannable中的标签span还原为文本标记
     */
    public static String toPlainText(Spannable spannable) {
        // Null in gives null out; text with no tag spans is returned as it is.
        if (spannable == null) return null;
        StringBuilder sb = new StringBuilder(spannable.toString());
        final BaseTagSpan[] baseTagSpans = spannable.getSpans(0, spannable.length(), BaseTagSpan.class);
        if (baseTagSpans == null || baseTagSpans.length == 0) {
            return sb.toString();
        }
        // Sorts the spans by start offset so the loop below can work from the end of the text.
        Arrays.sort(baseTagSpans, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareBySpanStart((BaseTagSpan) o1, (BaseTagSpan) o2);
            }

            public int compareBySpanStart(BaseTagSpan o1, BaseTagSpan o2) {
                final int o1Start = spannable.getSpanStart(o1);
                final int o2Start = spannable.getSpanStart(o2);
                if (o2Start == o1Start) {
                    return 0;
                }
                return o1Start - o2Start;
            }
        });

        // Replaces from the last span back to the first, so offsets read from the spannable still
        // fit the builder, because each replacement only shifts text after the spans not yet
        // handled. For a mention at 0-4 and a link at 10-15, the link is replaced first, and 0-4
        // still points at the mention.
        for (int count = baseTagSpans.length - 1; count >= 0; count--) {
            BaseTagSpan baseTagSpan = baseTagSpans[count];
            // Only mention and link spans become markup; other span types, and spans whose tag is
            // null, keep their shown text.
            if (baseTagSpan instanceof AtTagSpan) {
                AtTag atTag = ((AtTagSpan) baseTagSpan).atTag;
                if (atTag != null) {
                    sb.replace(spannable.getSpanStart(baseTagSpan), spannable.getSpanEnd(baseTagSpan), buildAtTagString(atTag.userId, atTag.userName));
                }
            } else if (baseTagSpan instanceof LinkHashTagSpan) {
                LinkTag linkTag = ((LinkHashTagSpan) baseTagSpan).getLinkTag();
                if (linkTag != null) {
                    sb.replace(spannable.getSpanStart(baseTagSpan), spannable.getSpanEnd(baseTagSpan), linkTag.linkUrl);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for a null user; otherwise returns the same markup as buildAtTagString.
     */
    public static String buildAtTag(UserModel user) {
        return user != null ? buildAtTagString(user.userID, user.stageName) : null;
    }

    /**
     * 生成@用户的文本标记
     */
    public static String buildAtTagString(String userID, String userName) {
        // An empty or null name yields an empty string, so no tag is inserted.
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        // Escapes the name as XML entities, with '&' first so the ampersands of later entities are
        // not escaped again; 'a<b' becomes 'a&lt;b'.
        String encodeString = userName
                .replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;")
                .replace(">", "&gt;")
                .replace("<", "&lt;");
        // Example: id 7 and name Ann give <a id="7" stage_name="Ann" type="at"/>; the id is
        // inserted as given.
        return String.format("<a id=\"%s\" stage_name=\"%s\" type=\"%s\"/>", userID, encodeString, "at");
    }

    public static String buildFontTag(String content, String color) {
        // Wraps content in a font color tag; content and color are inserted as given.
        return "<font color=\"" + color +"\">" + content + "</font>";
    }

    public static String buildLinkTag(String id, String content, String color) {
        // Builds a text anchor whose deeplink is the profile link for id, with color and content
        // inserted as given.
        return String.format("<a type=\"text\" deeplink=\"%s\" color=\"%s\">%s</a>", SmLinks.profileInfo(id), color, content);
    }

    public static String markupTopics(CharSequence msg) {
        // Wraps each topic match in a topic anchor that keeps the '#' signs: 'hi #cats#' becomes
        // 'hi <a type="topic" >#cats#</a>'.
        String newMarkMsg = topicPattern.matcher(msg).replaceAll("<a type=\"topic\" >$1</a>");
        return newMarkMsg;
    }

    public static String markupTopicsSpannable(Spannable msg) {
        // Turns mention and link spans back into markup first, so the topic pass works on the same
        // string form that markupTopics takes.
        String newMarkMsg = toPlainText(msg);
        newMarkMsg = topicPattern.matcher(newMarkMsg).replaceAll("<a type=\"topic\" >$1</a>");
        return newMarkMsg;
    }

    /**
     * 去掉话题提及的标记（包括@提及和#话题），只保留人名/话题名
     */
    public static CharSequence stripTagMarkup(CharSequence msg) {
        // Mentions are replaced first, becoming '@' plus the stage name, so <a id="7"
        // stage_name="Ann" type="at"/> becomes '@Ann'; hashtag tags then become their bare tag
        // name.
        String fixMsg = atTagPattern.matcher(msg).replaceAll("@$1");
        fixMsg = hashTagPattern.matcher(fixMsg).replaceAll("$1");
        return fixMsg;
    }

    /**
     * 将xml文本对象转换为话题标签span box对象
     */
    public static SpannableStringBuilder buildTagText(CharSequence xmlText, final Context context) {
        return buildTagTextWithColors(xmlText, context, normalTextColor, pressedTextColor);
    }

    /**
     * 将xml文本对象转换为话题标签span box对象
     */
    public static SpannableStringBuilder buildTagTextWithColors(CharSequence xmlText, final Context context, int hashTagNormalColor, int hashTagPressedColor) {
        // A hashtag tap opens the tag's action URL with the given context; a null tag is ignored.
        HashTagSpan2.OnHashTagClickListener hashTagOnClick = new HashTagSpan2.OnHashTagClickListener() {
            @Override
            public void onHashTagClick(View widget, HashTag hashTag) {
                if (hashTag == null) {
                    return;
                }
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, hashTag.actionUrl);
                String tagText = hashTag.hashTagName;
                if (!TextUtils.isEmpty(tagText) && tagText.length() == 1) {

                }
            }
        };

        // A mention tap logs an 'at' event with the user id as target_id under the current page
        // and source names, then opens that user's profile link.
        AtTagSpan.OnAtTagClickListener atTagOnClick = new AtTagSpan.OnAtTagClickListener() {
            @Override
            public void onAtTagClick(View widget, String userId) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("target_id", userId);
                EventLogger.getInstance().logEvent(StateManager.getInstance().getPageName(), "at", StateManager.getInstance().getSourceName(), extra);
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.profileInfo(userId));
            }
        };

        // Bundles both listeners with the colors, so every span the parser creates shares these
        // listeners and therefore this context.
        TagSelection param = new TagSelection(hashTagOnClick, atTagOnClick, hashTagNormalColor, hashTagPressedColor);
        return buildTagTextFromSpans(xmlText, param);
    }

    public static SpannableStringBuilder buildTagTextFromSpans(CharSequence xmlText, TagSelection spanListeners) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Null text yields an empty builder; if parsing throws, the error is logged and the
        // builder stays empty, since the append never runs.
        if (xmlText != null) {
            try {
                result.append(TagSpanParserKt.parseTags(xmlText, spanListeners));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.verbose(logTag, "replaceHashAtTagToSpanText error");
            }
        }
        return result;
    }

    /**
     * 构建单个category span
     */
    @Deprecated
    public static SpannableStringBuilder buildCategorySpan(Category category, int normalColor, int pressedColor) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (category == null) {
            return spannableString;
        }
        try {
            // One span covers the whole '#name' text, and a click goes to onCategoryClick with the
            // category's action URL.
            DefaultHashTagSpan hashTagSpan = new DefaultHashTagSpan(category.actionUrl, (view, actionUrl) -> onCategoryClick(category, view, actionUrl), normalColor, pressedColor);
            spannableString.append("#")
                    .append(category.name);
            spannableString.setSpan(hashTagSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            LogUtils.verbose(logTag, "replaceHashAtTagToSpanText error");
        }

        return spannableString;
    }

    private static void onCategoryClick(Category category, View view, String actionUrl) {
        String tagText = category.name;
        // Only names of two or more characters navigate; a click on a one-character name such as
        // 'a' is ignored.
        if (!TextUtils.isEmpty(tagText) && tagText.length() != 1) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(view.getContext(), actionUrl);
        }
    }

    @Deprecated
    public static SpannableStringBuilder buildCategoriesText(List<Category> list, int normalColor, int pressedColor) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (list == null) {
            return spannableString;
        }
        // Each category is preceded by a space, so categories A and B give ' #A #B'.
        for (Category item : list) {
            spannableString.append(" ")
                    .append(buildCategorySpan(item, normalColor, pressedColor));
        }

        return spannableString;
    }

    /**
     * 异步构建带分类信息的文本并设置到TextView
     */
    public static void setCategorizedText(CharSequence text, List<Category> categories, TextView target) {
        // Derives a token from the text and list hashes: a text hash of 2 and a list hash of 5
        // give 2 + 31 * 2 + 5 = 69. The token is stored as the view's tag before the work starts,
        // so a later call can supersede this one.
        int tag = 0;
        if (!TextUtils.isEmpty(text)) {
            tag += text.hashCode();
        }
        if (categories != null) {
            tag += 31 * tag + categories.hashCode();
        }
        target.setTag(tag);
        int finalTag = tag;
        // Builds on the computation scheduler and applies on the main thread; errors go to
        // ignoreError.
        Observable.create((ObservableOnSubscribe<CharSequence>) e -> {
            buildCategorizedText(text, target, categories, e);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<CharSequence>) it -> {
                    applyIfCurrent(target, finalTag, it);
                }, (io.reactivex.functions.Consumer<Throwable>) it -> {
                    ignoreError(it);
                });
    }

    /**
     * Runs on the computation scheduler: parses the text with the default colors, appends the
     * category spans after it, then emits the single result and completes.
     */
    private static void buildCategorizedText(CharSequence text, TextView target, List<Category> categories, ObservableEmitter e) throws Exception {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            result.append(buildTagTextWithColors(text, target.getContext(), normalTextColor, pressedTextColor));
        }
        result.append(HashTagHelper.buildCategoriesText(categories, normalTextColor, pressedTextColor));
        e.onNext(result);
        e.onComplete();
    }

    private static void applyIfCurrent(TextView target, int currentTag, CharSequence it) throws Exception {
        // Sets the text only if the view's tag still equals this call's token, so a result from an
        // older call that finishes late is dropped.
        if ((int) target.getTag() == currentTag) {
            target.setText(it);
        }
        String tagText = it.toString();
        if (!TextUtils.isEmpty(tagText) && tagText.length() == 1) {

        }
    }

    public static void displayTagText(CharSequence xmlText, final TextView target) {
        // Subscribing starts the work; the text is set by doOnNext in
        // buildTagTextObservableWithColors, so the observer needs no action.
        buildTagTextObservable(xmlText, target)
                .subscribe(new NoOpObserver<>());
    }

    public static void displayTagTextWithColors(CharSequence xmlText, final TextView target, int hashTagNormalColor, int hashTagPressedColor) {
        buildTagTextObservableWithColors(xmlText, target, hashTagNormalColor, hashTagPressedColor)
                .subscribe(new NoOpObserver<>());
    }

    public static Observable<CharSequence> buildTagTextObservable(CharSequence xmlText, final TextView target) {
        return buildTagTextObservableWithColors(xmlText, target, normalTextColor, pressedTextColor);
    }

    public static Observable<CharSequence> buildTagTextObservableWithColors(CharSequence xmlText, final TextView target, int hashTagNormalColor, int hashTagPressedColor) {
        // The tag is always set, so the result is applied only if the tag still holds this
        // text's hash code.
        target.setTag(Objects.hashCode(xmlText));
        // The tag is set when this method runs, not on subscription, so building an observable
        // that is never subscribed still changes the view's tag.
        return Observable.create((ObservableOnSubscribe<CharSequence>) e -> {
            emitTagText(xmlText, target, hashTagNormalColor, hashTagPressedColor, e);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((io.reactivex.functions.Consumer<CharSequence>) it -> {
                    // Runs on the main thread before the value reaches the subscriber.
                    applyIfCurrentTag(target, xmlText, it);
                });
    }

    private static void emitTagText(CharSequence xmlText, TextView target, int hashTagNormalColor, int hashTagPressedColor, ObservableEmitter e) throws Exception {
        // Parses with the given colors on the computation scheduler; the click listeners capture
        // the view's context.
        SpannableStringBuilder result = buildTagTextWithColors(xmlText, target.getContext(), hashTagNormalColor, hashTagPressedColor);
        e.onNext(result);
        e.onComplete();
    }

    private static void applyIfCurrentTag(TextView target, CharSequence xmlText, CharSequence it) throws Exception {
        // Objects.hashCode gives 0 for null text; the result is wrapped by wrapIfRtlEnd before it
        // is set.
        if ((int) target.getTag() == Objects.hashCode(xmlText)) {
            target.setText(ResourceUtils.wrapIfRtlEnd(it));
        }
    }

    private static void ignoreError(Throwable it) throws Exception {

    }

}
