/*
 * Shows a time picker preset to the current time and writes the chosen time into the EditText that
 * callTimePickerDialog stores, so that call must come before any selection.
 */
package com.dortatia.jio.utility;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

public class MyTimePicker {

    private Context context;
    private Calendar myCalendar;
    private EditText editText;

    public MyTimePicker(Context context) {
        this.context = context;
    }

    public void callTimePickerDialog(EditText editText) {

        this.editText = editText;

        myCalendar = Calendar.getInstance();

        // The false argument gives a 12-hour dial, but the listener still receives the hour as 0
        // to 23 and writes 24-hour text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, timePicker, myCalendar.get(Calendar.HOUR_OF_DAY),
                myCalendar.get(Calendar.MINUTE), false);

        timePickerDialog.show();
    }

    TimePickerDialog.OnTimeSetListener timePicker = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            String hr = "", min = "", time = "";

            // Pads both parts to two digits: hour 9 and minute 5 give 09:05, while hour 14 and
            // minute 30 give 14:30.
            if (hour < 10) {
                hr = "0" + hour;
            } else {
                hr = "" + hour;
            }

            if (minute < 10) {
                min = "0" + minute;
            } else {
                min = "" + minute;
            }

            time = hr + ":" + min;

            editText.setText(time);
        }
    };
}
