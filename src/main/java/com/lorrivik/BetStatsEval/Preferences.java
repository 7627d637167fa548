/*
 * Activity screen that edits the settings held in MainActivity.objBdGLobal.oClassSettings and
 * offers a backup prompt, a store link, a feedback mail and an info dialog. onCreate fills three
 * spinners from string resources, preselects the two setting spinners from the stored values, and
 * only then attaches their listeners. Each setting listener writes the chosen index into the
 * shared settings object and calls SetSettings. The third spinner acts as a command menu: choosing
 * an entry runs it and snaps the spinner back to its first entry. objBdGLobal must already exist
 * when this activity is created, because onCreate reads from it.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import java.io.IOException;

public class Preferences extends Activity {

	/**
	 * Set to this in onCreate so the anonymous listeners have an Activity to build dialogs and
	 * toasts with.
	 */
	private Activity mActivity;
	private Context mContext;
	private TableLayout TableLayoutBuy, TableLayoutInfo;
	private Spinner ChoixFormatDate, ChoixBackGround, ChoixManage;

	/**
	 * The spinner index is stored as is, so FormatDate 0 and 1 mean DateFormat1 and DateFormat2 in
	 * adapter order; reordering the adapter changes what stored values mean.
	 */
	private OnItemSelectedListener mChangeFormatDate = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			MainActivity.objBdGLobal.oClassSettings.FormatDate = position;
			MainActivity.objBdGLobal.SetSettings();
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};

	/**
	 * Same index rule as the date format: BackGround 0 to 5 follow menu_skin_1 to menu_skin_6 in
	 * the order they are added.
	 */
	private OnItemSelectedListener mChangeBackGround = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			MainActivity.objBdGLobal.oClassSettings.BackGround = position;
			MainActivity.objBdGLobal.SetSettings();
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};

	private OnClickListener mClickBuy = new OnClickListener() {
		public void onClick(View v) {
			vopenLinkAndroidMarketVote(getString(R.string.linkMarket));
		}
	};

	private OnClickListener mClickSendMail = new OnClickListener() {
		public void onClick(View v) {
			// Builds a send intent with a fixed recipient, a subject from Subject_maj and an empty
			// body, and opens it through a chooser; if no activity can take it the exception is
			// only logged.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.Subject_maj));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			emailIntent.setType("plain/text");
			try {
				startActivity(Intent.createChooser(emailIntent, getString(R.string.suggest_send)));
			}
			catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Position 0 is the do-nothing entry and falls to default. Position 1 asks for backup
	 * confirmation and position 2 shows the TextDemoFct toast.
	 */
	private OnItemSelectedListener mChangeChoixManage = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			switch (position) {
			case 1:
				QuestionDialogBackup(mActivity);
				// Resetting to 0 lets the same entry be picked again, because the listener only
				// fires when the selection changes; the callback this reset triggers has position
				// 0 and does nothing, so it cannot loop.
				ChoixManage.setSelection(0);
				break;
			case 2:
			  Toast.makeText(mActivity, R.string.TextDemoFct, Toast.LENGTH_LONG).show();
				ChoixManage.setSelection(0);
				break;
			default:
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};

	private OnClickListener mClickInformation = new OnClickListener() {
		public void onClick(View v) {
			// The Ok button handler is empty; pressing it just closes the dialog.
			AlertDialog.Builder ad2 = new AlertDialog.Builder(mActivity);
			ad2.setIcon(R.drawable.infos);
			ad2.setTitle(R.string.menu_information);
			ad2.setMessage(R.string.text_info);

			ad2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {}
			});
			ad2.show();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);

		mActivity = this;
		ChoixFormatDate = (Spinner) findViewById(R.id.ChoixFormatDate);
		ChoixBackGround = (Spinner) findViewById(R.id.ChoixBackground);
		TableLayoutBuy = (TableLayout) findViewById(R.id.TableLayoutBuy);
		TableLayoutInfo = (TableLayout) findViewById(R.id.TableLayoutInformation);

		// Format Date
		ArrayAdapter<String> adapterDateFormat = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterDateFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterDateFormat.add(getString(R.string.DateFormat1));
		adapterDateFormat.add(getString(R.string.DateFormat2));
		ChoixFormatDate.setAdapter(adapterDateFormat);
		// The selection is set before the listener is attached; the stored value must be 0 or 1 to
		// match the two adapter entries.
		ChoixFormatDate.setSelection(MainActivity.objBdGLobal.oClassSettings.FormatDate);
		ChoixFormatDate.setOnItemSelectedListener(mChangeFormatDate);

		// Skin
		ChoixManage = (Spinner) findViewById(R.id.ChoixManege);
		ArrayAdapter<String> adapterBackGround = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterBackGround.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterBackGround.add(getString(R.string.menu_skin_1));
		adapterBackGround.add(getString(R.string.menu_skin_2));
		adapterBackGround.add(getString(R.string.menu_skin_3));
		adapterBackGround.add(getString(R.string.menu_skin_4));
		adapterBackGround.add(getString(R.string.menu_skin_5));
		adapterBackGround.add(getString(R.string.menu_skin_6));
		ChoixBackGround.setAdapter(adapterBackGround);
		// The stored BackGround must lie in 0 to 5, the six entries added above.
		ChoixBackGround.setSelection(MainActivity.objBdGLobal.oClassSettings.BackGround);
		ChoixBackGround.setOnItemSelectedListener(mChangeBackGround);

		// Manipulation
		ArrayAdapter<String> adapterChoixManege = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterChoixManege.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterChoixManege.add(getString(R.string.menu_manege_Nothing));
		adapterChoixManege.add(getString(R.string.menu_manege_Backup));
		adapterChoixManege.add(getString(R.string.menu_manege_Restore));
		ChoixManage.setAdapter(adapterChoixManege);
		// No selection is restored here, so the menu always starts on its do-nothing entry.
		ChoixManage.setOnItemSelectedListener(mChangeChoixManage);

		TableLayoutBuy.setOnClickListener(mClickBuy);
		TableLayoutInfo.setOnClickListener(mClickInformation);

	}

	private void vopenLinkAndroidMarketVote(String StrLink) {
		// Opens the link from R.string.linkMarket with a view intent; if no app can handle it, a
		// dialog shows linkMarketError instead.
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StrLink));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(marketIntent);
		}
		catch (ActivityNotFoundException e1) {
			AlertDialog ad = new AlertDialog.Builder(mActivity).create();
			ad.setTitle(getString(R.string.app_name));
			ad.setMessage(getString(R.string.linkMarketError));
			ad.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ad.show();
		}
	}

	// Backup
	private long QuestionDialogBackup(Context ctx) {
		// Only asks for confirmation; BackupDataBase runs after Yes is pressed, and it gets
		// mActivity rather than ctx.
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setIcon(R.drawable.icon);
		ad.setMessage(ctx.getString(R.string.BackupMessage));
		ad.setPositiveButton(ctx.getString(R.string.ButtonYes), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				MainActivity.objBdGLobal.BackupDataBase(mActivity);
			}
		});

		ad.setNegativeButton(ctx.getString(R.string.ButtonNo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {}
		});

		ad.show();
		// The return value is always 0, and the caller in this class ignores it.
		return 0;
	}

	// Restore
	private long QuestionDialogRestore(Context ctx) {
		// Same confirmation pattern as backup, but it calls RestoreDatabase after Yes; an
		// IOException from it is only logged, and the user gets no message.
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setIcon(R.drawable.icon);
		ad.setMessage(ctx.getString(R.string.RestoreMessage));
		ad.setPositiveButton(ctx.getString(R.string.ButtonYes), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				try {
					MainActivity.objBdGLobal.RestoreDatabase(mActivity);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		ad.setNegativeButton(ctx.getString(R.string.ButtonNo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {}
		});

		ad.show();
		return 0;
	}

}
