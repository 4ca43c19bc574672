/*
 * A month-and-day picker that keeps the whole selection in a Calendar fixed to the year 2000 and
 * limited to the range 1 January to 31 December of that year. Changes come from the day and month
 * NumberPickers or from the CalendarView. Each one writes into currentDate through setMonthAndDay,
 * which clamps the date to the range. updateSpinners then rebuilds the picker ranges from
 * currentDate, and updateCalendarView moves the calendar to match, before the listener is told.
 * Instance state saves only the month and day and rebuilds the pickers from them on restore.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lorrenia.common.R;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends FrameLayout {

	private DatePicker.OnDateChangedListener dateChangedListener;
	/**
	 * A scratch calendar used for arithmetic and for setting up the range, so that currentDate is
	 * only changed through setMonthAndDay or the clamping in setMinDate and setMaxDate.
	 */
	private Calendar tempCalendar;
	private Calendar minDate;
	private Calendar maxDate;
	/**
	 * The single source of the selection; getMonth, getDayOfMonth, the spinners and the calendar
	 * view are all read from it.
	 */
	private Calendar currentDate;
	private Locale currentLocale;
	private final LinearLayout spinnerLayout;
	private final CalendarView calendarView;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	/**
	 * monthNames holds one display name per month, indexed from 0 like Calendar.MONTH, and
	 * updateSpinners slices it to fit the month picker's range.
	 */
	private int monthCount;
	private String[] monthNames;
	private boolean enabled = true;

	private DatePicker.TwoDigitFormatter formatter = new DatePicker.TwoDigitFormatter();

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This must run before anything touches the calendars, because localizeCalendar creates
		// all four of them while they are still null.
		this.setCurrentLocale(Locale.getDefault());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyle, 0);
		boolean spinnersShown = a.getBoolean(R.styleable.DatePicker_spinnersShown, true);
		boolean calendarViewShown = a.getBoolean(R.styleable.DatePicker_calendarViewShown, true);
		int layoutResourceId = a.getResourceId(R.styleable.DatePicker_internalLayout, R.layout.date_picker_view);
		a.recycle();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		inflater.inflate(layoutResourceId, this, true);
		NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The change is worked out on a copy of currentDate, and only the final month and
				// day are written back through setMonthAndDay.
				DatePicker.this.tempCalendar.setTimeInMillis(DatePicker.this.currentDate.getTimeInMillis());
				if(picker == DatePicker.this.dayPicker) {
					// Calendar field 5 is DAY_OF_MONTH. A wrap from the last day to 1 is treated
					// as one day forward, e.g. 31 January wrapping to 1 gives 1 February, rather
					// than a jump of minus 30 days.
					int idx1 = DatePicker.this.tempCalendar.getActualMaximum(5);
					if(oldVal == idx1 && newVal == 1) {
						DatePicker.this.tempCalendar.add(5, 1);
					} else if(oldVal == 1 && newVal == idx1) {
						DatePicker.this.tempCalendar.add(5, -1);
					} else {
						DatePicker.this.tempCalendar.add(5, newVal - oldVal);
					}
				} else {
					if(picker != DatePicker.this.monthPicker) {
						throw new IllegalArgumentException();
					}

					// Calendar field 2 is MONTH. If the month goes from 11 to 0, December 15
					// becomes January 15 of 2001, and setMonthAndDay below pulls it back to
					// January 15, 2000.
					if(oldVal == 11 && newVal == 0) {
						DatePicker.this.tempCalendar.add(2, 1);
					} else if(oldVal == 0 && newVal == 11) {
						DatePicker.this.tempCalendar.add(2, -1);
					} else {
						DatePicker.this.tempCalendar.add(2, newVal - oldVal);
					}
				}
				// Only the month and day are taken, so any year change from the arithmetic above
				// is dropped and the date is clamped to the range again.
				DatePicker.this.setMonthAndDay(DatePicker.this.tempCalendar.get(2), DatePicker.this.tempCalendar.get(5));
				DatePicker.this.updateSpinners();
				DatePicker.this.updateCalendarView();
				DatePicker.this.notifyDateChanged();
			}
		};
		this.spinnerLayout = (LinearLayout)this.findViewById(R.id.pickers);
		this.calendarView = (CalendarView)this.findViewById(R.id.calendar_view);
		this.calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
				DatePicker.this.setMonthAndDay(month, day);
				DatePicker.this.updateSpinners();
				DatePicker.this.notifyDateChanged();
			}
		});

		this.dayPicker = (NumberPicker)this.findViewById(R.id.day);
		this.dayPicker.setFormatter(this.formatter);
		this.dayPicker.setOnLongPressUpdateInterval(100L);
		this.dayPicker.setOnValueChangedListener(onChangeListener);
		this.monthPicker = (NumberPicker)this.findViewById(R.id.month);
		this.monthPicker.setMinValue(0);
		// monthCount is already known here because setCurrentLocale ran at the start of the
		// constructor.
		this.monthPicker.setMaxValue(this.monthCount - 1);
		this.monthPicker.setDisplayedValues(this.monthNames);
		this.monthPicker.setOnLongPressUpdateInterval(200L);
		this.monthPicker.setOnValueChangedListener(onChangeListener);
		// If both parts are hidden, the spinners are shown so the widget is never left without any
		// input.
		if(!spinnersShown && !calendarViewShown) {
			this.setSpinnersShown(true);
		} else {
			this.setSpinnersShown(spinnersShown);
			this.setCalendarViewShown(calendarViewShown);
		}
		this.initDateRange();
		// This only raises a view left at IMPORTANT_FOR_ACCESSIBILITY_AUTO (0) to YES (1), and it
		// keeps any value that was set explicitly.
		if(this.getImportantForAccessibility() == 0) {
			this.setImportantForAccessibility(1);
		}

	}

	private void initDateRange() {
		// clear() resets the time fields to their defaults, so the bounds fall exactly at the
		// start of each day; without it, minDate would carry the current time of day.
		this.tempCalendar.clear();
		this.tempCalendar.set(2000, 0, 1);
		this.setMinDate(this.tempCalendar.getTimeInMillis());
		this.tempCalendar.clear();
		this.tempCalendar.set(2000, 11, 31);
		this.setMaxDate(this.tempCalendar.getTimeInMillis());
		this.tempCalendar.clear();
		this.tempCalendar.setTimeInMillis(System.currentTimeMillis());
		// Today's month and day are placed in the leap year 2000, so even 29 February is a valid
		// start.
		this.currentDate.set(2000, this.tempCalendar.get(2), this.tempCalendar.get(5));
		// Because the listener passed here is null, the widget starts with no listener until
		// setOnDateChangedListener is called.
		this.updateDate(this.currentDate.get(2), this.currentDate.get(5), (DatePicker.OnDateChangedListener)null);
	}

	/**
	 * If the selection lies before the new minimum it moves to the minimum, and the calendar view
	 * is updated only in that case, while the spinners are always rebuilt because their ranges
	 * depend on minDate.
	 */
	public void setMinDate(long minDate) {
		this.tempCalendar.setTimeInMillis(minDate);
		this.minDate.setTimeInMillis(minDate);
		this.calendarView.setMinDate(minDate);
		if(this.currentDate.before(this.minDate)) {
			this.currentDate.setTimeInMillis(this.minDate.getTimeInMillis());
			this.updateCalendarView();
		}

		this.updateSpinners();
	}

	public void setMaxDate(long maxDate) {
		this.tempCalendar.setTimeInMillis(maxDate);
		this.maxDate.setTimeInMillis(maxDate);
		this.calendarView.setMaxDate(maxDate);
		if(this.currentDate.after(this.maxDate)) {
			this.currentDate.setTimeInMillis(this.maxDate.getTimeInMillis());
			this.updateCalendarView();
		}

		this.updateSpinners();
	}

	public void setEnabled(boolean enabled) {
		// Returning when the value is unchanged skips passing the state on to the three child
		// widgets again.
		if(this.enabled == enabled) {
			return;
		}

		super.setEnabled(enabled);
		this.dayPicker.setEnabled(enabled);
		this.monthPicker.setEnabled(enabled);
		this.calendarView.setEnabled(enabled);
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// Returning true after filling in only this view's text keeps the child pickers from
		// adding their own text to the event.
		this.onPopulateAccessibilityEvent(event);
		return true;
	}

	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.onPopulateAccessibilityEvent(event);
		String selectedDateUtterance = DateUtils.formatDateTime(this.getContext(), this.currentDate.getTimeInMillis(), 20);
		event.getText().add(selectedDateUtterance);
	}

	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(android.widget.DatePicker.class.getName());
	}

	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(android.widget.DatePicker.class.getName());
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setCurrentLocale(newConfig.locale);
	}

	public void setCalendarViewShown(boolean shown) {
		// 0 and 8 are View.VISIBLE and View.GONE.
		this.calendarView.setVisibility(shown?0:8);
	}

	public void setSpinnersShown(boolean shown) {
		this.spinnerLayout.setVisibility(shown?0:8);
	}

	private void setCurrentLocale(Locale locale) {
		// Skipped when the locale is unchanged. Otherwise each calendar is replaced by one for the
		// new locale that holds the same instant, and the month names are rebuilt.
		if(!locale.equals(this.currentLocale)) {
			this.currentLocale = locale;
			this.tempCalendar = this.localizeCalendar(this.tempCalendar, locale);
			this.minDate = this.localizeCalendar(this.minDate, locale);
			this.maxDate = this.localizeCalendar(this.maxDate, locale);
			this.currentDate = this.localizeCalendar(this.currentDate, locale);
			// getActualMaximum of MONTH is zero-based, so a Gregorian calendar gives 11 + 1 = 12
			// months.
			this.monthCount = this.tempCalendar.getActualMaximum(2) + 1;
			this.monthNames = new String[this.monthCount];

			for(int i = 0; i < this.monthCount; ++i) {
				this.monthNames[i] = DateUtils.getMonthString(i + 0, 20);
			}

		}
	}

	/**
	 * A null calendar becomes a new one set to the current time, which is how the constructor
	 * first creates the four calendars.
	 */
	private Calendar localizeCalendar(Calendar calendar, Locale locale) {
		if(calendar == null) {
			return Calendar.getInstance(locale);
		} else {
			long currentTimeMillis = calendar.getTimeInMillis();
			Calendar localizedCalendar = Calendar.getInstance(locale);
			localizedCalendar.setTimeInMillis(currentTimeMillis);
			return localizedCalendar;
		}
	}

	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Only this view's own saved state is restored, so the child pickers never restore values
		// of their own over the ones rebuilt from SavedState.
		this.dispatchThawSelfOnly(container);
	}

	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new DatePicker.SavedState(superState, this.getMonth(), this.getDayOfMonth());
	}

	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects state that this class's onSaveInstanceState produced.
		DatePicker.SavedState ss = (DatePicker.SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());
		this.setMonthAndDay(ss.month, ss.dayOfMonth);
		this.updateSpinners();
		this.updateCalendarView();
	}

	private void updateDate(int month, int dayOfMonth, DatePicker.OnDateChangedListener onDateChangedListener) {
		this.setMonthAndDay(month, dayOfMonth);
		this.updateSpinners();
		this.updateCalendarView();
		// The listener is replaced only after the updates, so it is not called for this change;
		// updateDate never calls notifyDateChanged either.
		this.dateChangedListener = onDateChangedListener;
	}

	public void setOnDateChangedListener(DatePicker.OnDateChangedListener callBack) {
		this.dateChangedListener = callBack;
	}

	private void setMonthAndDay(int month, int dayOfMonth) {
		// Every write of the selection passes through here, which pins the year to 2000 and clamps
		// the date to minDate and maxDate.
		this.currentDate.set(2000, month, dayOfMonth);
		if(this.currentDate.before(this.minDate)) {
			this.currentDate.setTimeInMillis(this.minDate.getTimeInMillis());
		} else if(this.currentDate.after(this.maxDate)) {
			this.currentDate.setTimeInMillis(this.maxDate.getTimeInMillis());
		}

	}

	private int getMonthDays() {
		int days = this.currentDate.getActualMaximum(5);
		// A month whose actual maximum is 28 is reported as 29 days.
		return days == 28?29:days;
	}

	private void updateSpinners() {
		// At the minimum, the day range starts at the current day and the months start at the
		// current month, so values before minDate cannot be picked; the maxDate branch mirrors
		// this.
		if(this.currentDate.equals(this.minDate)) {
			this.dayPicker.setMinValue(this.currentDate.get(5));
			this.dayPicker.setMaxValue(this.getMonthDays());
			this.dayPicker.setWrapSelectorWheel(false);
			// Displayed values are cleared before min and max change, so the old month-name array
			// never has to fit the new range.
			this.monthPicker.setDisplayedValues(null);
			this.monthPicker.setMinValue(this.currentDate.get(2));
			this.monthPicker.setMaxValue(this.currentDate.getActualMaximum(2));
			this.monthPicker.setWrapSelectorWheel(false);
		} else if(this.currentDate.equals(this.maxDate)) {
			this.dayPicker.setMinValue(this.currentDate.getActualMinimum(5));
			this.dayPicker.setMaxValue(this.currentDate.get(5));
			this.dayPicker.setWrapSelectorWheel(false);
			this.monthPicker.setDisplayedValues(null);
			this.monthPicker.setMinValue(this.currentDate.getActualMinimum(2));
			this.monthPicker.setMaxValue(this.currentDate.get(2));
			this.monthPicker.setWrapSelectorWheel(false);
		} else {
			this.dayPicker.setMinValue(1);
			this.dayPicker.setMaxValue(this.getMonthDays());
			this.dayPicker.setWrapSelectorWheel(true);
			this.monthPicker.setDisplayedValues(null);
			this.monthPicker.setMinValue(0);
			this.monthPicker.setMaxValue(11);
			this.monthPicker.setWrapSelectorWheel(false);
		}

		// The names are sliced to fit the picker's range, e.g. a range of 3 to 11 takes
		// monthNames[3..11], which is nine names.
		String[] displayedValues = Arrays.copyOfRange(this.monthNames, this.monthPicker.getMinValue(), this.monthPicker.getMaxValue() + 1);
		this.monthPicker.setDisplayedValues(displayedValues);
		// Values are set only after the ranges and names, so they always fall inside the new
		// bounds.
		this.monthPicker.setValue(this.currentDate.get(2));
		this.dayPicker.setValue(this.currentDate.get(5));
	}

	private void updateCalendarView() {
		// The two false arguments move the calendar to the date without animating or centering it.
		this.calendarView.setDate(this.currentDate.getTimeInMillis(), false, false);
	}

	public int getMonth() {
		return this.currentDate.get(2);
	}

	public int getDayOfMonth() {
		return this.currentDate.get(5);
	}

	private void notifyDateChanged() {
		// An accessibility event is sent first, and the listener is then called only if one is
		// set.
		this.sendAccessibilityEvent(4);
		if(this.dateChangedListener != null) {
			this.dateChangedListener.onDateChanged(this, this.getMonth(), this.getDayOfMonth());
		}
	}

	/**
	 * Holds only the month and day, since the year is always 2000.
	 */
	private static class SavedState extends BaseSavedState {
		private final int month;
		private final int dayOfMonth;
		public static final Creator<DatePicker.SavedState> CREATOR = new Creator<DatePicker.SavedState>() {
			public DatePicker.SavedState createFromParcel(Parcel in) {
				return new DatePicker.SavedState(in);
			}

			public DatePicker.SavedState[] newArray(int size) {
				return new DatePicker.SavedState[size];
			}
		};

		private SavedState(Parcelable superState, int month, int day) {
			super(superState);
			this.month = month;
			this.dayOfMonth = day;
		}

		private SavedState(Parcel in) {
			super(in);
			// Fields are read in the same order writeToParcel writes them, month first and then
			// day, so the two orders must stay in step.
			this.month = in.readInt();
			this.dayOfMonth = in.readInt();
		}

		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.month);
			dest.writeInt(this.dayOfMonth);
		}
	}

	/**
	 * Pads each picker number to two digits using the zero digit of the current locale.
	 */
	private static class TwoDigitFormatter implements NumberPicker.Formatter {
		final StringBuilder builder = new StringBuilder();
		char zeroDigit;
		java.util.Formatter formatter;
		final Object[] args = new Object[1];

		TwoDigitFormatter() {
			this.updateLocale(Locale.getDefault());
		}

		private void updateLocale(Locale locale) {
			this.formatter = this.createFormatter(locale);
			this.zeroDigit = getZeroDigit(locale);
		}

		@Override
		public String format(int value) {
			Locale currentLocale = Locale.getDefault();
			// The formatter is rebuilt only when the default locale's zero digit differs from the
			// cached one.
			if(this.zeroDigit != getZeroDigit(currentLocale)) {
				this.updateLocale(currentLocale);
			}

			this.args[0] = Integer.valueOf(value);
			// The shared builder is emptied first because the Formatter appends to it, so without
			// this each call's output would pile up.
			this.builder.delete(0, this.builder.length());
			this.formatter.format("%02d", this.args);
			// Formatter.toString returns the builder's contents, e.g. 7 formats as "07".
			return this.formatter.toString();
		}

		private static char getZeroDigit(Locale locale) {
			return new DecimalFormatSymbols(locale).getZeroDigit();
		}

		private java.util.Formatter createFormatter(Locale locale) {
			return new java.util.Formatter(this.builder, locale);
		}
	}

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int month, int dayOfMonth);
	}
}
