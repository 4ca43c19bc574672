package com.lorrenia.framework.utils.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void durationsParseAndFormatBothWays() {
        assertEquals(125L, TimeFormatter.parseDuration("02:05"));
        assertEquals(3725L, TimeFormatter.parseDuration("1:02:05"));
        assertEquals(0L, TimeFormatter.parseDuration("abc"));
        assertEquals("02:05", TimeFormatter.formatTime(125L));
        assertEquals("1:02:05", TimeFormatter.formatTime(3725L));
    }

    @Test
    public void displayTimeIsWholeSecondsOfMilliseconds() {
        assertEquals(125L, DisplayTimeKt.toDisplayTime(125_999L));
    }

    @Test
    public void sameDayComparesCalendarDaysNotTwentyFourHours() {
        Calendar late = Calendar.getInstance();
        late.set(2024, Calendar.MARCH, 1, 23, 30);
        Calendar early = Calendar.getInstance();
        early.set(2024, Calendar.MARCH, 2, 0, 30);
        Calendar morning = Calendar.getInstance();
        morning.set(2024, Calendar.MARCH, 1, 6, 0);

        assertFalse(DateFormatUtils.isSameDay(late.getTimeInMillis(), early.getTimeInMillis()));
        assertTrue(DateFormatUtils.isSameDay(late.getTimeInMillis(), morning.getTimeInMillis()));
    }
}
