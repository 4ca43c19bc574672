package com.lorrenia.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void countsAreAbbreviatedAndIdsParsedLeniently() {
        assertEquals("999", StringUtils.formatCount(999));
        assertEquals("1.2K", StringUtils.formatCount(1250L));
        assertEquals("3M", StringUtils.formatCount("3000000"));
        assertEquals(42L, StringUtils.parseLong(" 42 "));
        assertEquals(0L, StringUtils.toLong("abc"));
        assertEquals(0, StringUtils.toInt(null));
    }

    @Test
    public void paramsAreAppendedBeforeTheFragment() {
        assertEquals("https://a.b/p?x=1", StringUtils.appendParam("https://a.b/p", "x", "1"));
        assertEquals("https://a.b/p?x=1&y=a%20b#top",
                StringUtils.appendParam("https://a.b/p?x=1#top", "y", "a b"));
    }

    @Test
    public void profileDatesCompareAsDigits() {
        assertEquals("2015.09", StringUtils.formatDateText("2015.9"));
        assertEquals("201509", StringUtils.dateToDigits("2015.9"));
        assertEquals("", StringUtils.formatDate(""));
        assertEquals("02.08", StringUtils.formatBirthday("1990-02-08"));
    }

    @Test
    public void placeholderIsReplacedAndStyled() {
        SpannableStringBuilder text = StringUtils.replaceText("Hi {u}!", "{u}", "Bob", 1, -1, null, -1);
        assertEquals("Hi Bob!", text.toString());
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
    }

    @Test
    public void blankAndNameChecks() {
        assertTrue(StringUtils.isBlank(" \t"));
        assertTrue(StringUtils.isEmptyStr("null"));
        assertTrue(StringUtils.isValidName("Ann 2"));
        assertFalse(StringUtils.isValidName("12345"));
        assertEquals("ab", StringUtils.replaceBlank(" a\tb\n"));
    }
}
