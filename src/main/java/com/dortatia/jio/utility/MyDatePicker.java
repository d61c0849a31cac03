/*
 * Shows a date picker that starts on today and blocks earlier dates, then writes the chosen date
 * into an EditText as dd-MMM-yyyy. callDatePickerDialog must run before the listener fires,
 * because it sets both the target field and the calendar that the listener updates.
 */
package com.dortatia.jio.utility;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyDatePicker {

    private Context context;
    private Calendar myCalendar;
    private EditText editText;

    public MyDatePicker(Context context) {
        this.context = context;
    }

    public void callDatePickerDialog(EditText editText) {

        this.editText = editText;

        myCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is the current moment, so past days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged; a value
            // of 2 means March.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        // Locale.US keeps month abbreviations such as Mar in English whatever the device language
        // is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editText.setText(sdf.format(myCalendar.getTime()));
    }
}
