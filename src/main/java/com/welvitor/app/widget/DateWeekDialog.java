/*
 * Offers a short pick of day, hour and minute. The day is an offset of zero to two days from the
 * moment of reading, shown as three fixed labels each suffixed with its weekday, and minutes move
 * in ten-minute steps. Only the three-argument constructor inflates the pickers; it parses the
 * optional text into calendar, from which initLayout takes the starting hour and minute. The
 * value-change listener keeps the day offset, hour and minute fields current, and getTimeString,
 * getCalendar and getShowString build their results from those fields.
 */
package com.welvitor.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.welvitor.app.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateWeekDialog extends BaseDialog {
    private NumberPicker np_day;
    private NumberPicker np_hour;
    private NumberPicker np_minute;
    private LinearLayout centerView;
    /**
     * Offset in days from the current date, also used as the index into days.
     */
    private int day = 0;
    private int hour = 0;
    /**
     * Minutes as a multiple of ten, not the picker index.
     */
    private int minute = 0;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Calendar calendar = Calendar.getInstance();
    /**
     * Kept per instance because initLayout appends the weekday to each entry.
     */
    private String[] days = new String[]{"今天","明天","后天"};
    private static String[] WEEKS = new String[] {"周日", "周一", "周二",
            "周三", "周四", "周五", "周六" };
    private String[] minutes = new String[]{"00", "10", "20", "30","40","50"};
    /**
     * True when no starting text was given; the starting hour then moves one hour ahead.
     */
    private boolean isFirst = true;
    /**
     * The one- and two-argument constructors build only the base dialog; no pickers are inflated
     * or wired.
     */
    public DateWeekDialog(Context context) {
        super(context);
    }

    public DateWeekDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DateWeekDialog(Context context, String text, SimpleDateFormat format) {
        super(context, R.style.BaseDialog);
        calendar.setTime(new Date(System.currentTimeMillis()));
        if(format!=null){
            this.format = format;
        }
        // text must not be null. Only the parsed hour and minute are used later; a parse failure
        // leaves the current time.
        if(!text.equals("")){
            isFirst =false;
            Date date = null;
            try {
                date = this.format.parse(text);
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setWidth(0.8);
        centerView =  (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_week_dialog_layout, null);
        setCenter(centerView);
        this.initLayout();
    }

    private void initLayout(){
        np_day = (NumberPicker) centerView.findViewById(R.id.np_day);
        np_hour = (NumberPicker) centerView.findViewById(R.id.np_hour);
        np_minute = (NumberPicker) centerView.findViewById(R.id.np_minute);
        setNumberPickerDividerColor(np_day);
        setNumberPickerDividerColor(np_hour);
        setNumberPickerDividerColor(np_minute);

        np_day.setOnValueChangedListener(onValueChangeListener);
        np_hour.setOnValueChangedListener(onValueChangeListener);
        np_minute.setOnValueChangedListener(onValueChangeListener);
        //移除np的焦点
        np_day.setFocusable(false);
        np_hour.setFocusable(false);
        np_minute.setFocusable(false);
        // Weekday for each offset from today; DAY_OF_WEEK starts at 1 for Sunday, hence the minus
        // one into WEEKS.
        for (int i=0;i<days.length;i++){
            Calendar ca  = Calendar.getInstance();
            ca.add(Calendar.DATE,i);
            days[i] += "（"+WEEKS[ca.get(Calendar.DAY_OF_WEEK)-1]+"）";
        }
        // The displayed labels replace the numbers 0 to 2, so the picker value is the offset.
        np_day.setDisplayedValues(days);
        np_day.setMaxValue(days.length-1);
        np_day.setMinValue(0);


        np_hour.setMaxValue(23);
        np_hour.setMinValue(0);
        np_hour.setFormatter(formatter_hour);
        // With no initial text, 23:xx rolls over to 00 of the next day, within the picker's 0..23 range.
        hour = isFirst?calendar.get(Calendar.HOUR_OF_DAY)+1:calendar.get(Calendar.HOUR_OF_DAY);
        if(hour==24){
            hour = 0;
            day = 1;
            np_day.setValue(day);
        }
        np_hour.setValue(hour);


        np_minute.setMaxValue(5);
        np_minute.setMinValue(0);
        np_minute.setDisplayedValues(minutes);
        // Rounded down to a ten-minute step: minute 47 gives index 4, which is stored as 40.
        int mimute_ = calendar.get(Calendar.MINUTE)/10;
        minute = mimute_*10;
        np_minute.setValue(mimute_);
    }

    /**
     * Counted from the time of the call, not from calendar: the offset is added to today's date,
     * then the hour and minute are overwritten.
     */
    public String getTimeString(){
        Calendar cd = Calendar.getInstance();
        cd.add(Calendar.DATE,day);
        cd.set(Calendar.HOUR_OF_DAY,hour);
        cd.set(Calendar.MINUTE,minute);
        return format.format(cd.getTime());
    }

    /**
     * Builds a fresh Calendar the same way; the calendar field is not returned.
     */
    public  Calendar getCalendar(){
        Calendar cd = Calendar.getInstance();
        cd.add(Calendar.DATE,day);
        cd.set(Calendar.HOUR_OF_DAY,hour);
        cd.set(Calendar.MINUTE,minute);
        return cd;
    }

    public String getShowString(){
        // The hour is not padded. minute*10 is 0 only when minute is 0, which prints 00, so day 1,
        // hour 9, minute 30 gives the second label followed by 9时 30分.
        return days[day]+" "+ hour+"时 "+(minute*10==0?"00":minute)+"分";
    }

    private NumberPicker.Formatter formatter_hour = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return value<10?"0"+value:""+value;
        }
    };

    private NumberPicker.Formatter formatter_minute = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return value==0?"00":""+value*10;
        }
    };

    public NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            int np_id = numberPicker.getId();
            int value = numberPicker.getValue();
            if(np_id== R.id.np_day){
                day =value;
            }else if(np_id== R.id.np_hour){
                hour = value;
            }else if(np_id== R.id.np_minute){
                // The picker holds indices 0 to 5; index 3 is stored as 30.
                minute = value*10;
            }
            Log.e("calendar时间：",getTimeString());
            Log.e("calendar时间：",getShowString());
        }
    };

    /**
     * Same as in the date-time dialog: hides the selection lines by setting the private divider
     * field, found by name, to a transparent drawable.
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
                break;
            }
        }
    }
}
