/*
 * Tests the Preferences activity against the settings MainActivity holds: each spinner choice is
 * written to the database at once, the manage spinner asks before writing a backup file to
 * external storage, the buy row opens the market link or shows an error, and a returned result
 * makes MainActivity apply the new date format and background. stored() sets both fields to -1
 * before GetSettings, so what it returns was read from the database.
 */
package com.lorrivik.BetStatsEval;

import static org.junit.Assert.assertArrayEquals;
import static com.lorrivik.BetStatsEval.AppTestSupport.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private static File backup() {
		return new File(Environment.getExternalStorageDirectory() + "/BetStats/betstats_android.bak");
	}

	private static Preferences openPreferences() {
		// Built directly rather than from the started intent; idling the main looper runs what its
		// setup posted.
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return preferences;
	}

	/** The stored FormatDate and BackGround, read back from the database. */
	private static String stored() {
		ClassSettings settings = MainActivity.objBdGLobal.oClassSettings;
		settings.FormatDate = -1;
		settings.BackGround = -1;
		MainActivity.objBdGLobal.GetSettings();
		return settings.FormatDate + "," + settings.BackGround;
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void settingsScreenStoresAndAppliesItsChoices() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		AppTestSupport.addBet(main, 0, "10", "2", "20", R.id.GainValiderAddGagner);
		// Months are zero-based, so month 2 is March and the field shows 05/03/2024.
		main.oAddData.mDateSetListener.onDateSet(null, 2024, 2, 5);
		TextView date = (TextView) main.findViewById(R.id.EditDatePickerAdd);
		assertEquals("05/03/2024", date.getText().toString());

		shadowOf(main).clickMenuItem(R.id.menusetting);
		// The started intent is kept so that a result can be sent back for it at the end.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());

		Preferences preferences = openPreferences();
		select(preferences, R.id.ChoixFormatDate, 1);
		// Date format 1 is stored while the background stays at 0.
		assertEquals("1,0", stored());
		select(preferences, R.id.ChoixBackground, 2);
		assertEquals("1,2", stored());

		select(preferences, R.id.ChoixManege, 1);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(preferences.getString(R.string.BackupMessage), message());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The backup is an SQLite file; it holds the one bet added above.
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(backup().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(backup, "betstats_paris"));
		backup.close();
		// After the backup the manage spinner goes back to its first entry.
		assertEquals(0, ((Spinner) preferences.findViewById(R.id.ChoixManege)).getSelectedItemPosition());

		select(preferences, R.id.ChoixManege, 2);
		// Position 2 only shows the evaluation notice.
		assertEquals(preferences.getString(R.string.TextDemoFct), ShadowToast.getTextOfLatestToast());

		preferences.findViewById(R.id.TableLayoutBuy).performClick();
		Intent market = shadowOf(preferences).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(preferences.getString(R.string.linkMarket)), market.getData());

		preferences.findViewById(R.id.TableLayoutInformation).performClick();
		assertEquals(preferences.getString(R.string.text_info), message());

		// On RESULT_OK the activity rereads settings: the date field turns month first and
		// background 2 is applied with the same two colors MainMenuTest expects for stored value
		// 2.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals("03/05/2024", date.getText().toString());
		assertArrayEquals(new int[] { 0xFFA58DCE, 0xFFA5AACE }, ((GradientDrawable) main.MainView.getBackground()).getColors());
	}

	/** Reopening keeps the stored choices; No writes no backup; Buy with no market app shows the error. */
	@Test
	public void settingsScreenKeepsStoredChoicesAndHandlesNoAndAMissingMarket() throws Exception {
		AppTestSupport.startMain();
		Preferences preferences = openPreferences();
		select(preferences, R.id.ChoixFormatDate, 1);
		select(preferences, R.id.ChoixBackground, 4);
		// A second screen reads the stored values back into its spinners.
		preferences = openPreferences();
		assertEquals(1, ((Spinner) preferences.findViewById(R.id.ChoixFormatDate)).getSelectedItemPosition());
		assertEquals(4, ((Spinner) preferences.findViewById(R.id.ChoixBackground)).getSelectedItemPosition());
		assertEquals("1,4", stored());

		select(preferences, R.id.ChoixManege, 1);
		// Answering No writes no backup file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(backup().exists());

		// With activity checks on, starting an intent that no activity resolves fails, so the buy
		// click takes its error path and nothing is started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		preferences.findViewById(R.id.TableLayoutBuy).performClick();
		assertNull(shadowOf(preferences).getNextStartedActivity());
		assertEquals(preferences.getString(R.string.linkMarketError), message());
	}
}
