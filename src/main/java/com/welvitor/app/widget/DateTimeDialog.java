/*
 * Lets the user pick a year, month, day, hour and minute on five NumberPickers placed in the base
 * dialog's center area, optionally seeded from and written back to a TextView. The constructor
 * sets calendar, then initLayout wires the pickers and loads their ranges and starting values from
 * it. After that, the value-change listener copies each picker into the year-to-minute fields and
 * keeps the day range in step with the month and leap year. Confirm turns those fields back into
 * calendar and formats them into the TextView.
 */
package com.welvitor.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvitor.app.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends BaseDialog {
    private NumberPicker np_year;
    private NumberPicker np_month;
    private NumberPicker np_day;
    private NumberPicker np_hour;
    private NumberPicker np_minute;
    private LinearLayout centerView;
    private TextView time_view;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Days per month, indexed by month number 1 to 12, so index 0 is unused. The array is static,
     * so the February entry written by one dialog is seen by every instance.
     */
    private static int[] DAYS = new int[]{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};//闰年+1

    Calendar calendar = Calendar.getInstance();

    /**
     * Used when no format is passed, both to read the TextView and to write the result.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * No target TextView is set in this constructor, so confirm only closes the dialog; use the
     * TextView constructor to have the time written.
     */
    public DateTimeDialog(Context context, int themeResId) {
        super(context, R.style.BaseDialog);
        setWidth(0.92);
        centerView =  (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_time_dialog_layout, null);
        setCenter(centerView);
        initLayout();
    }

    /**
     * textView must not be null. Its non-empty text is parsed with the chosen format; if parsing
     * fails, the calendar stays at the current time.
     */
    public DateTimeDialog(Context context, TextView textView, SimpleDateFormat format) {
        super(context, R.style.BaseDialog);
        calendar.setTime(new Date(System.currentTimeMillis()));
        time_view = textView;
        if(format!=null){
            this.format = format;
        }
        if(!time_view.getText().equals("")){
            Date date = null;
            try {
                date = this.format.parse(textView.getText().toString());
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setWidth(0.92);
        centerView =  (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_time_dialog_layout, null);
        setCenter(centerView);
        // Runs after this class's field initializers, so the formatter and listeners attached in
        // initLayout already exist.
        this.initLayout();
    }


    public void initLayout(){
        np_year = (NumberPicker) centerView.findViewById(R.id.np_year);
        np_month = (NumberPicker) centerView.findViewById(R.id.np_month);
        np_day = (NumberPicker) centerView.findViewById(R.id.np_day);
        np_hour = (NumberPicker) centerView.findViewById(R.id.np_hour);
        np_minute = (NumberPicker) centerView.findViewById(R.id.np_minute);
        setNumberPickerDividerColor(np_year);
        setNumberPickerDividerColor(np_month);
        setNumberPickerDividerColor(np_hour);
        setNumberPickerDividerColor(np_minute);
        setNumberPickerDividerColor(np_day);

        np_year.setOnScrollListener(onScrollListener);
        np_month.setOnScrollListener(onScrollListener);
        np_day.setOnScrollListener(onScrollListener);
        np_hour.setOnScrollListener(onScrollListener);
        np_minute.setOnScrollListener(onScrollListener);

        np_year.setOnValueChangedListener(onValueChangeListener);
        np_month.setOnValueChangedListener(onValueChangeListener);
        np_day.setOnValueChangedListener(onValueChangeListener);
        np_hour.setOnValueChangedListener(onValueChangeListener);
        np_minute.setOnValueChangedListener(onValueChangeListener);


        // Date.getYear counts from 1900, so the maximum is the calendar's year plus one: the
        // picker offers that year and the next.
        np_year.setMaxValue(calendar.getTime().getYear()+1901);
        year = calendar.get(Calendar.YEAR);
        np_year.setMinValue(year);
        np_year.setValue(year);

        np_month.setMaxValue(12);
        np_month.setMinValue(1);
        np_month.setFormatter(formatter);
        // Calendar months start at 0; the picker and the month field use 1 to 12.
        month = calendar.get(Calendar.MONTH)+1;
        np_month.setValue(month);

        // February uses DAYS[2], set here from the initial year, so its maximum is 28 or 29.
        DAYS[2] = ((year%4==0&&year%100!=0)||year%400==0) ? 29 : 28;
        np_day.setMaxValue(DAYS[np_month.getValue()]);
        np_day.setMinValue(1);
        np_day.setFormatter(formatter);
        // The day is set after the range so that a value such as 31 is not clamped by the picker's
        // previous maximum.
        day = calendar.get(Calendar.DATE);
        np_day.setValue(day);

        np_hour.setMaxValue(23);
        np_hour.setMinValue(0);
        np_hour.setFormatter(formatter);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        np_hour.setValue(hour);

        np_minute.setMaxValue(59);
        np_minute.setMinValue(0);
        np_minute.setFormatter(formatter);
        minute = calendar.get(Calendar.MINUTE);
        np_minute.setValue(minute);

        // Replaces the base closing listener on confirm: the chosen time is written to the
        // TextView if one was given, then the dialog fades out.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (time_view != null) {
                    time_view.setText(getTimeFormat());
                }
                dismiss();
            }
        });
    }

    public  Calendar getCalendar(){
        return calendar;
    }

    /**
     * Formats getTime, which first refreshes calendar from the picker fields.
     */
    public String getTimeFormat(){
        String time = format.format(getTime());
        return time;
    }

    public SimpleDateFormat getFormat() {
        return format;
    }

    /**
     * Writes the picked fields into calendar, turning the 1-based month back into Calendar's
     * 0-based one. Seconds and milliseconds are not touched, so they keep the values from the
     * parsed text or from construction.
     */
    public Date getTime(){
        getCalendar().set(year,month-1,day,hour,minute);
        return calendar.getTime();
    }

    private NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            // Pads to two digits: 7 becomes 07, and 12 stays 12.
            return value<10?"0"+value:""+value;
        }
    };

    private NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            // Pickers are told apart by view id; the value is read back from the picker itself.
            int np_id = numberPicker.getId();
            int value = numberPicker.getValue();
            // Gregorian leap rule: for example, a year divisible by 100 but not by 400 is common,
            // so February gets 28.
            if(np_id== R.id.np_year){
                //DAYS[2] 平年 闰年天数不同
                if((value%4==0&&value%100!=0)||value%400==0){
                    DAYS[2] = 29;
                    //注意：要在给np_day的maxValue赋值前自定义一个月份天数的参数，给它赋值。
                    np_day.setMaxValue(DAYS[np_month.getValue()]);

                }else {
                    DAYS[2] = 28;
                    np_day.setMaxValue(DAYS[np_month.getValue()]);
                }
                // Any year change resets the picker and the day field to day 1.
                np_day.setValue(1);
                day = 1;
                year = value;
            }else if(np_id== R.id.np_month){
                // Shrinking the maximum can clamp the shown day, e.g. 31 -> 30 when switching to
                // April, so day is read back from the picker.
                np_day.setMaxValue(DAYS[np_month.getValue()]);
                day = np_day.getValue();
                month = value;
            }else if(np_id== R.id.np_day){
                day = value;
            }else if(np_id== R.id.np_hour){
                hour = value;
            }else if(np_id== R.id.np_minute){
                minute = value;
            }
        }
    };

    private NumberPicker.OnScrollListener onScrollListener = new NumberPicker.OnScrollListener() {
        @Override
        public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {

        }
    };

    /**
     * Looks up NumberPicker's private mSelectionDivider field by name and sets it to a transparent
     * drawable, which hides the selection lines. If no field has that name, nothing changes;
     * reflection and resource errors are printed and ignored.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(this.getContext().getResources().getColor(R.color.transparent)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only one field can match, so the scan stops here.
                break;
            }
        }
    }
}
