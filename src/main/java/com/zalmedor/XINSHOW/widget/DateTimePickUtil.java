/*
 * Shows an AlertDialog holding a date picker and a 24-hour time picker, preset from a string or
 * the TextView's current text. On confirm it writes the chosen moment back into that TextView in
 * the same pattern it parses.
 */
package com.zalmedor.XINSHOW.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmedor.XINSHOW.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time dialog that writes "yyyy-MM-dd HH:mm" into a TextView.
 */
public class DateTimePickUtil {
    private final Activity activity;
    private final String initDateTime;

    public DateTimePickUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * Opens at initDateTime, else at the time the TextView shows, else now.
     */
    public void dateTimePicKDialog(final TextView inputDate) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar calendar = Calendar.getInstance();
        // Parsing with a ParsePosition returns null instead of throwing, so empty or non-matching
        // text leaves the calendar at now. A non-null initDateTime is used even if it fails to
        // parse.
        Date date = format.parse(initDateTime != null ? initDateTime : inputDate.getText().toString(), new ParsePosition(0));
        if (date != null) {
            calendar.setTime(date);
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its window content is replaced, so the AlertDialog's own
        // layout, set up on first show, doesn't overwrite date_dialog; findViewById needs that
        // layout in place.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.date_dialog);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
        // Calendar months are 0-based, as DatePicker expects, so no offset is applied.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialog.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared calendar keeps its original seconds and milliseconds, but the output
                // pattern drops them.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                inputDate.setText(format.format(calendar.getTime()));
                dialog.dismiss();
            }
        });
    }
}
