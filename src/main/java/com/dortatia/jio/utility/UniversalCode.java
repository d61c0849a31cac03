/*
 * Only checkInternet uses the context given to the constructor. The dialog and toast methods take
 * their own context, and the field, date and text methods need none.
 */
package com.dortatia.jio.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by every screen: dialogs, toasts, field checks, dates and the network check.
 */
public class UniversalCode {

    private Context context;

    public UniversalCode(Context context) {
        this.context = context;
    }

    public void single_button_dialog(Context context, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the button closes the dialog.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isEtEmpty(EditText editText) {
        // The text is trimmed first, so input of only spaces counts as empty.
        return editText.getText().toString().trim().isEmpty();
    }

    public boolean isEmailValid(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    /**
     * A name is letters, with single spaces, dots or apostrophes between its words.
     */
    public boolean isNameValid(EditText editText) {
        // Every separator must sit between two letters, so two non-letters in a row fail. "Ab Cd."
        // matches, but "A. Bc" does not, because the dot is followed by a space. Hyphens and
        // digits never match.
        return editText.getText().toString().trim().matches("[\\p{L}]+([ .'][\\p{L}]+)*\\.?");
    }

    /**
     * Turns a date from one pattern into another; a date that does not parse is returned as it
     * came.
     */
    public static String change_Date_Format(String date, String fromFormat, String toFormat) {
        try {
            // Locale.US keeps month names for patterns such as MMM in English, whatever the device
            // language.
            Date parsed = new SimpleDateFormat(fromFormat, Locale.US).parse(date);
            return new SimpleDateFormat(toFormat, Locale.US).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * True when the "dd-MMM-yyyy" to-date is not before the from-date.
     */
    public boolean compareDateGreator(String fromDate, String toDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        try {
            // Equal dates count as valid: the result is false only when toDate is strictly
            // earlier, or when either date fails to parse.
            return !format.parse(toDate).before(format.parse(fromDate));
        } catch (ParseException e) {
            return false;
        }
    }

    public String CapatilzeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            // Null and empty input both give an empty string.
            return "";
        }
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }

    public boolean checkInternet() {
        // This uses the constructor's context. getActiveNetworkInfo is null when no network is
        // active, which counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
