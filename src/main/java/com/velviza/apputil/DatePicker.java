package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.velviza.emails.data.DefaultConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The values given to these constructors are not stored in fragment arguments, so they exist only
 * on this instance. A picker that the framework recreates through the no-argument constructor has
 * no field to fill, so it closes.
 */
@SuppressLint("ValidFragment")
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {


	boolean isFutureDateEnabled = true;
	boolean isPreviousDateEnabled = true;
	TextView dateText;
	DefaultConstants defaultConstants =DefaultConstants.getDefaultConstantsInstance();;
	String currentDate;
	MessageLogger logger = MessageLogger.getLoggerInstance();

	public DatePicker() {
	}

	public DatePicker(TextView dateText,  boolean isFutureDateEnabled, String currentDate) {
		this.dateText = dateText;
		this.isFutureDateEnabled = isFutureDateEnabled;
		this.currentDate = currentDate;
	}

	public DatePicker(TextView dateText,  boolean isFutureDateEnabled, String currentDate, boolean isPreviousDateEnabled) {
		this.dateText = dateText;
		this.isFutureDateEnabled = isFutureDateEnabled;
		this.currentDate = currentDate;
		this.isPreviousDateEnabled = isPreviousDateEnabled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dateText == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	/**
	 * @param savedInstanceState
	 *            saved state of the fragment
	 * @return Dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// If parsing fails, the picker opens at the current date.
		int year = 0, month = 0, day = 0;
		String date = dateText.getText().toString();
		Calendar c = Calendar.getInstance();
		// Text already in the field wins. currentDate is used only when the field is empty.
		if ("".equals(date) && currentDate == null) {
			// Use the current date as the default date in the picker
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		} else {
			if("".equals(date) && currentDate != null )
				date = currentDate;
			SimpleDateFormat form = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
			Date dateFormat;
			try {
				dateFormat = form.parse(date);
				// Reformatting to yyyy-MM-dd and splitting gives numeric fields. The month is
				// reduced by one because the picker counts months from 0, so "03" becomes 2.
				SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
				String temp[] = postFormater.format(dateFormat).split("-");
				year = Integer.parseInt(temp[0]);
				month = Integer.parseInt(temp[1])-1;
				day = Integer.parseInt(temp[2]);
			} catch (ParseException e) {
				logger.log("DatePicker", "onCreateDialog", e.getMessage());
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
		}
		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog datepicker = new DatePickerDialog(getActivity(), this, year, month, day);
		if(!isFutureDateEnabled)
			datepicker.getDatePicker().setMaxDate(System.currentTimeMillis());
		// c still holds the time the dialog was created, so today remains selectable.
		if(!isPreviousDateEnabled)
			datepicker.getDatePicker().setMinDate(c.getTimeInMillis());
		return datepicker;
	}

	/**
	 * @param view    date picker view
	 * @param year    selected year from date picker
	 * @param month   selected month from date picker
	 * @param day     selected day from date picker
	 */
	@Override
	public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
		String dateFormat = defaultConstants.getUserData().getDateFormat();
		//TO change format of the selected date in Date Picker
		SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// The month goes back to 1-based. The numeric fields accept unpadded values such as
			// "3".
			date = form.parse(year + "-" + (month + 1) + "-" + day);
		} catch (ParseException e) {
			logger.log("DatePicker", "onDateSet", e.getMessage());
		}
		SimpleDateFormat postFormater = new SimpleDateFormat(dateFormat);
		String formatted = postFormater.format(date);
		dateText.setText(formatted);

	}

}
