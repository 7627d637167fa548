/*
 * Lets the user pick or clear a start and end date for a search, and returns both texts through
 * ReadyListener. Tapping a date field seeds the static mYearDiag, mMonthDiag and mDayDiag from
 * that field or from today, then asks the activity to show the picker with ID 1 or 2. The public
 * date-set listeners write the picked date back into the matching field through the static
 * updateDisplayDate. The cancel and dismiss listeners remove that picker by its ID. The text views
 * and date parts are static, so the most recently created dialog decides which views get updated.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogDateSeach extends Dialog {
	/**
	 * Static so the static updateDisplayDate can reach the activity. Each new instance overwrites
	 * it.
	 */
	private static Activity ActivityGlobal;

	/**
	 * These IDs are passed to the activity's showDialog and removeDialog. The start picker is
	 * opened through calldialog.
	 */
	private static final int DATE_DEB_SEARCH_DIALOG_ID = 1;
	private static final int DATE_FIN_SEARCH_DIALOG_ID = 2;

	private String sDateDeb;
	private String sDateFin;
	/**
	 * Static for the same reason as ActivityGlobal. They point at the views of the most recently
	 * created dialog.
	 */
	private static TextView EditDateDeb;
	private static TextView EditDateFin;
	private static Date TextViewDatePicker;
	private ClassConvert oClassConvert;
	private Button BtClose;
	private Button BtValide;

	private ReadyListener readyListener;

	// date exemple affiché au dialog
	public static int mYearDiag = 2011;
	public static int mMonthDiag = 1;
	public static int mDayDiag = 1;

	public DialogDateSeach(Context context, Activity MyActivity, String DateDeb, String DateFin, ReadyListener readyListener) {
		super(context);
		ActivityGlobal = MyActivity;
		sDateDeb = DateDeb;
		sDateFin = DateFin;
		this.readyListener = readyListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogdatesearch);
		setCancelable(false);

		BtClose = (Button) findViewById(R.id.buttonCloseDateSearch);
		BtValide = (Button) findViewById(R.id.buttonValiderDateSearch);
		EditDateDeb = (TextView) findViewById(R.id.EditDateSearchDeb);
		EditDateFin = (TextView) findViewById(R.id.EditDateSearchFin);

		BtClose.setOnClickListener(new mClickClose());
		BtValide.setOnClickListener(new mClickValide());

		Button BtDelDeb = (Button) findViewById(R.id.buttonDelDateDeb);
		Button BtDelFin = (Button) findViewById(R.id.buttonDelDateFin);

		BtDelDeb.setOnClickListener(new mClickDelDateDeb());
		BtDelFin.setOnClickListener(new mClickDelDateFin());

		EditDateDeb.setText(sDateDeb);
		EditDateFin.setText(sDateFin);

		EditDateDeb.setOnClickListener(new mClickDateDeb());
		// Key input goes through the activity's mKeyDesactiver listener. Dates are set by clicking
		// the field, which opens the picker, or cleared with the delete buttons.
		EditDateDeb.setKeyListener(((MainActivity) ActivityGlobal).mKeyDesactiver);

		EditDateFin.setOnClickListener(new mClickDateFin());
		EditDateFin.setKeyListener(((MainActivity) ActivityGlobal).mKeyDesactiver);

		oClassConvert = new ClassConvert();

	}

	private class mClickClose implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Sends the same field texts as validate, but flagged false.
			readyListener.ready(false, EditDateDeb.getText().toString(), EditDateFin.getText().toString());
			dismiss();
		}
	}

	private class mClickDateDeb implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// An empty field starts the picker at today's date. Otherwise the field text is split
			// into year, month and day by ClassConvert.
			String sTemp = EditDateDeb.getText().toString();
			if (sTemp.length() == 0) {
				Calendar c = Calendar.getInstance();
				mYearDiag = c.get(Calendar.YEAR);
				mMonthDiag = c.get(Calendar.MONTH);
				mDayDiag = c.get(Calendar.DAY_OF_MONTH);
			} else {
				Calendar c = Calendar.getInstance();
				// Calendar months are 0-based, so the parsed month is lowered by one. Reading the
				// fields back through Calendar normalises out-of-range values under its default
				// lenient mode, so day 32 of January becomes 1 February.
				c.set(oClassConvert.GetYearsOfDate(sTemp), oClassConvert.GetMonthOfDate(sTemp, false) - 1, oClassConvert.GetDayOfDate(sTemp, false));
				mYearDiag = c.get(Calendar.YEAR);
				mMonthDiag = c.get(Calendar.MONTH);
				mDayDiag = c.get(Calendar.DAY_OF_MONTH);
			}
			((MainActivity) ActivityGlobal).calldialog(DATE_DEB_SEARCH_DIALOG_ID);
		}
	}

	private class mClickDateFin implements android.view.View.OnClickListener {
		public void onClick(View v) {
			String sTemp = EditDateFin.getText().toString();
			if (sTemp.length() == 0) {
				Calendar c = Calendar.getInstance();
				mYearDiag = c.get(Calendar.YEAR);
				mMonthDiag = c.get(Calendar.MONTH);
				mDayDiag = c.get(Calendar.DAY_OF_MONTH);
			} else {
				Calendar c = Calendar.getInstance();
				c.set(oClassConvert.GetYearsOfDate(sTemp), oClassConvert.GetMonthOfDate(sTemp, false) - 1, oClassConvert.GetDayOfDate(sTemp, false));
				mYearDiag = c.get(Calendar.YEAR);
				mMonthDiag = c.get(Calendar.MONTH);
				mDayDiag = c.get(Calendar.DAY_OF_MONTH);
			}
			// The end picker is requested directly through showDialog with ID 2.
			ActivityGlobal.showDialog(DATE_FIN_SEARCH_DIALOG_ID);
		}
	}

	/**
	 * Stores the picked date in the shared fields, then writes it into the start field.
	 * monthOfYear is 0-based, like Calendar's.
	 */
	public DatePickerDialog.OnDateSetListener mDateSetListenerDeb = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYearDiag = year;
			mMonthDiag = monthOfYear;
			mDayDiag = dayOfMonth;
			updateDisplayDate(true);
		}
	};

	/**
	 * Same as the start listener, but the result goes into the end field.
	 */
	public DatePickerDialog.OnDateSetListener mDateSetListenerFin = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYearDiag = year;
			mMonthDiag = monthOfYear;
			mDayDiag = dayOfMonth;
			updateDisplayDate(false);
		}
	};

	// Affichage date dans les TextView
	private static void updateDisplayDate(Boolean Deb) {
		// format dd/mm/yyyy pour la date retournée à l'application
		String sDateSave = new StringBuilder().append(String.format("%02d", mDayDiag)).append("/").append(String.format("%02d", mMonthDiag + 1)).append("/").append(mYearDiag).toString();

		// Example: 5 January 2011 (month 0) gives sDateSave 05/01/2011. With FormatDate 0 that
		// same string is shown, otherwise 01/05/2011 is shown.
		String sDateAff;
		// format dd/mm/yyyy ou mm/dd/yyyy selon les réglages pour l'affichage de la date
		if (MainActivity.objBdGLobal.oClassSettings.FormatDate == 0)
			sDateAff = sDateSave;
		else
			sDateAff = new StringBuilder().append(String.format("%02d", mMonthDiag + 1)).append("/").append(String.format("%02d", mDayDiag)).append("/").append(mYearDiag).toString();

		// Parsing sDateSave rather than sDateAff keeps the pattern fixed whatever the display
		// setting. On success the text view gets the display form and the picker is removed by its
		// ID. On ParseException the field is cleared and the picker is left in place.
		SimpleDateFormat sformatter = new SimpleDateFormat("dd/MM/yyyy");

		if (Deb) {
			try {
				TextViewDatePicker = sformatter.parse(sDateSave);
				EditDateDeb.setText(sDateAff);
				((MainActivity) ActivityGlobal).removeDialog(DATE_DEB_SEARCH_DIALOG_ID);
			} catch (ParseException EX) {
				EditDateDeb.setText("");
			}
		} else {
			try {
				TextViewDatePicker = sformatter.parse(sDateSave);
				EditDateFin.setText(sDateAff);
				((MainActivity) ActivityGlobal).removeDialog(DATE_FIN_SEARCH_DIALOG_ID);
			} catch (ParseException EX) {
				EditDateFin.setText("");
			}
		}
	}

	private class mClickValide implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Passes the field texts as shown, so dates arrive in the display format set by
			// FormatDate, or as an empty string when a field was cleared.
			readyListener.ready(true, EditDateDeb.getText().toString(), EditDateFin.getText().toString());
			dismiss();
		}
	}

	private class mClickDelDateDeb implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Once cleared, the next tap on this field starts the picker at today's date.
			EditDateDeb.setText("");
		}
	}

	private class mClickDelDateFin implements android.view.View.OnClickListener {
		public void onClick(View v) {
			EditDateFin.setText("");
		}
	}

	private void SetDateDeb()
	{
		String DateDB = EditDateDeb.getText().toString();
	}
	
	/**
	 * removeDialog drops the activity's managed dialog for this ID. The next showDialog for it
	 * then goes through onCreateDialog again instead of reusing the old picker.
	 */
	public DialogInterface.OnCancelListener mDateCancelListenerDeb = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			((MainActivity) ActivityGlobal).removeDialog(DATE_DEB_SEARCH_DIALOG_ID);
		}
	};

	public DialogInterface.OnCancelListener mDateCancelListenerFin = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			((MainActivity) ActivityGlobal).removeDialog(DATE_FIN_SEARCH_DIALOG_ID);
		}
	};

	/**
	 * Dismissal removes the picker too, so it is discarded however it closes.
	 */
	public DialogInterface.OnDismissListener mDateDismissListenerDeb = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			((MainActivity) ActivityGlobal).removeDialog(DATE_DEB_SEARCH_DIALOG_ID);
		}
	};

	public DialogInterface.OnDismissListener mDateDismissListenerFin = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			((MainActivity) ActivityGlobal).removeDialog(DATE_FIN_SEARCH_DIALOG_ID);
		}
	};

	public interface ReadyListener {
		void ready(Boolean valide, String dateDeb, String dateFin);
	}
}
