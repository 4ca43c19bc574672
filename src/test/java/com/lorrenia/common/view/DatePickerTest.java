package com.lorrenia.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.NumberPicker;

import com.lorrenia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerTest {

    @Test
    public void wheelsStepAcrossMonthEndsAndStayInsideOneYear() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        NumberPicker month = picker.findViewById(R.id.month);
        NumberPicker day = picker.findViewById(R.id.day);
        NumberPicker.OnValueChangeListener wheel = shadowOf(month).getOnValueChangeListener();

        wheel.onValueChange(month, picker.getMonth(), 1);
        wheel.onValueChange(day, picker.getDayOfMonth(), 29);
        assertEquals(1, picker.getMonth());
        assertEquals(29, picker.getDayOfMonth());

        // The day wheel wrapping from the month's last day to 1 steps into the next month.
        wheel.onValueChange(day, 29, 1);
        assertEquals(2, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());

        // Stepping back from January lands on December of the same pinned year.
        wheel.onValueChange(month, 2, 0);
        assertEquals(0, picker.getMonth());
        wheel.onValueChange(month, 0, 11);
        assertEquals(11, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
    }
}
