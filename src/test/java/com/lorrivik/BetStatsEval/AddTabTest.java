/*
 * Drives the main screen under Robolectric to check the add-bet tab. It covers tab switching by
 * touch and by menu, the numeric keypad dialog and the return it recomputes, the date picker in
 * both display formats, storing a bet and reading it back from the history list, clearing the form
 * after an edit, and the favourite lists. Each test starts the activity through AppTestSupport and
 * acts on real views. The helpers wait for background loads after touches and menu clicks, and
 * they read the newest dialog from ShadowDialog, so they must run after the action that opens it.
 */
package com.lorrivik.BetStatsEval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddTabTest {
	@Test
	public void tabBarAndMenuSwitchTabs() throws Exception {
		MainActivity a = AppTestSupport.startMain();
		View tabs = a.findViewById(R.id.Tabs);
		// Laying the bar out 300 px wide puts x = 50, 150 and 250 in successive thirds; x = 400
		// lies past the right edge and still selects the third tab.
		tabs.layout(0, 0, 300, 60);
		touch(tabs, 250);
		assertTab(a, 3);
		touch(tabs, 150);
		assertTab(a, 2);
		touch(tabs, 50);
		assertTab(a, 1);
		touch(tabs, 400);
		assertTab(a, 3);
		// menuBack moves one tab to the left.
		menu(a, R.id.menuBack);
		assertTab(a, 2);
		menu(a, R.id.menuBack);
		assertTab(a, 1);
		// Back on the first tab stays there.
		menu(a, R.id.menuBack);
		// From the first tab, Next goes to the second; a further Next reaches the third and
		// another stays there, so Next does not wrap around.
		menu(a, R.id.menuNext);
		assertTab(a, 2);
		menu(a, R.id.menuNext);
		menu(a, R.id.menuNext);
		assertTab(a, 3);
	}

	@Test
	public void keypadEntersAmountsAndRecomputesTheReturn() throws Exception {
		MainActivity a = AppTestSupport.startMain();
		AddDataActivity f = a.oAddData;
		// Keys 1, 2, backspace, 0 enter 10, which is validated as 10.00; with no odds entered yet,
		// the return is 0.00.
		keys(tap(f.EditMontantAdd), R.id.buttonTouche1, R.id.buttonTouche2, R.id.buttonToucheBack,
				R.id.buttonTouche0, R.id.buttonValiderSaisie);
		assertEquals("10.00", t(f.EditMontantAdd));
		assertEquals("0.00", t(f.EditGainAdd));
		keys(tap(f.EditCoteAdd), R.id.buttonTouche2, R.id.buttonTouchePoint, R.id.buttonTouche5,
				R.id.buttonValiderSaisie);
		assertEquals("2.50", t(f.EditCoteAdd));
		// The return is stake times odds: 10 x 2.50 = 25.00.
		assertEquals("25.00", t(f.EditGainAdd));
		f.LayBetAdd.performClick();
		// Ticking lay bet turns the return into 15.00, which equals 10 x (2.50 - 1).
		assertEquals("15.00", t(f.EditGainAdd));

		Dialog d = tap(f.EditCoteAdd);
		// The keypad opens pre-filled with the field's current value.
		assertEquals("2.50", t(d.findViewById(R.id.ValeurSaisie)));
		// Close discards the typed 9, so the odds and the return stay unchanged.
		keys(d, R.id.buttonTouche9, R.id.buttonCloseSaisie);
		assertFalse(d.isShowing());
		assertEquals("2.50", t(f.EditCoteAdd));
		assertEquals("15.00", t(f.EditGainAdd));

		d = tap(f.EditGainAdd);
		((TextView) d.findViewById(R.id.ValeurSaisie)).setText("");
		keys(d, R.id.buttonTouche4, R.id.buttonTouche0, R.id.buttonValiderSaisie);
		// A return typed directly is kept as 40.00, not recomputed from 10 x 2.50, and the stake
		// stays unchanged.
		assertEquals("40.00", t(f.EditGainAdd));
		assertEquals("10.00", t(f.EditMontantAdd));

		d = tap(f.EditMontantAdd);
		((TextView) d.findViewById(R.id.ValeurSaisie)).setText("");
		keys(d, R.id.buttonTouche0, R.id.buttonValiderSaisie);
		// A stake of 0 blanks the stake field and resets the return to 0.00.
		assertEquals("", t(f.EditMontantAdd));
		assertEquals("0.00", t(f.EditGainAdd));
	}

	@Test
	public void datePickerShowsTheChosenDateInTheDisplayFormat() throws Exception {
		MainActivity a = AppTestSupport.startMain();
		TextView date = a.findViewById(R.id.EditDatePickerAdd);
		// DatePicker months count from 0, so 2 is March.
		pickDate(date, 2023, 2, 5);
		assertEquals("05/03/2023", t(date));
		MainActivity.objBdGLobal.oClassSettings.FormatDate = 1;
		pickDate(date, 2024, 11, 25);
		// FormatDate 1 shows the month first, while oClassRecord.sDate stays day first.
		assertEquals("12/25/2024", t(date));
		assertEquals("25/12/2024", MainActivity.objBdGLobal.oClassRecord.sDate);
	}

	@Test
	public void addStoresTheBetAndTheHistoryShowsIt() throws Exception {
		MainActivity a = AppTestSupport.startMain();
		notes(a, "Derby", "Home win", "2-1");
		AppTestSupport.addBet(a, 0, "10", "2.5", "25", R.id.GainValiderAddGagner);
		ListAdapter rows = a.oHistoTable.lstView.getAdapter();
		assertEquals(1, rows.getCount());
		Map<?, ?> row = (Map<?, ?>) rows.getItem(0);
		// A new bet defaults to today's date, shown day first.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), row.get("Date"));
		assertEquals("10.00", row.get("montantJouer"));
		assertEquals("25.00", row.get("montantGain"));
		// Profit is 25 - 10 = 15; with a single row, the running total equals it.
		assertEquals("15.00", row.get("montantBenef"));
		assertEquals("15.00", row.get("montantBenefTotal"));
		assertEquals("Derby", row.get("Evenement"));
		assertEquals("Sub-category 1 - ", row.get("SousCat"));
		assertEquals("Home win", row.get("Pari"));
		assertEquals("2-1", row.get("Resultat"));
	}

	@Test
	public void clearEmptiesTheFormAndReturnsToAddMode() throws Exception {
		MainActivity a = AppTestSupport.startMain();
		notes(a, "Derby", "Home win", "2-1");
		AppTestSupport.addBet(a, 0, "10", "2.5", "25", R.id.GainValiderAddGagner);
		// Selecting context item 0 on position 0 loads that history row into the form, which
		// switches the button to Update and locks the date.
		a.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		TextView add = a.findViewById(R.id.buttonAddData);
		TextView date = a.findViewById(R.id.EditDatePickerAdd);
		assertEquals("Update", t(add));
		assertFalse(date.isEnabled());

		a.findViewById(R.id.buttonClear).performClick();
		assertEquals("Add", t(add));
		assertTrue(date.isEnabled());
		for (int id : new int[] { R.id.MontantPariAdd, R.id.CotetPariAdd, R.id.GainPariAdd, R.id.NoteEvenement,
				R.id.NotePari, R.id.NoteResultat }) {
			assertEquals("", t(a.findViewById(id)));
		}
		assertTrue(((RadioButton) a.findViewById(R.id.GainValiderAddAttente)).isChecked());

		AppTestSupport.addBet(a, 0, "5", "2", "10", R.id.GainValiderAddPerdu);
		ListAdapter rows = a.oHistoTable.lstView.getAdapter();
		// The newest bet is listed first, so the 5.00 bet is at index 0.
		assertEquals(2, rows.getCount());
		assertEquals("5.00", ((Map<?, ?>) rows.getItem(0)).get("montantJouer"));
		assertEquals("10.00", ((Map<?, ?>) rows.getItem(1)).get("montantJouer"));
	}

	@Test
	public void favouritesAreStoredListedAndPicked() throws Exception {
		MainActivity a = AppTestSupport.startMain();
		EditText event = a.findViewById(R.id.NoteEvenement);
		EditText bet = a.findViewById(R.id.NotePari);
		EditText result = a.findViewById(R.id.NoteResultat);
		// Each favourite button adds or deletes the field's current text; the empty entry does not
		// appear in the list checked below.
		fav(event, "Derby", R.id.FavoriteEvent);
		fav(event, "Cup", R.id.FavoriteEvent);
		fav(event, "", R.id.FavoriteEvent);
		fav(event, "Cup", R.id.FavoriteEventDelete);
		fav(bet, "Over 2.5", R.id.FavoritePari);
		fav(bet, "Draw", R.id.FavoritePari);
		fav(bet, "Draw", R.id.FavoritePariDelete);
		fav(result, "2-1", R.id.FavoriteResultat);
		fav(result, "1-0", R.id.FavoriteResultat);
		fav(result, "1-0", R.id.FavoriteResultatDelete);

		// A long click opens the list titled with its type; clicking an item copies its text into
		// the field and closes the dialog.
		ListView list = favourites(event, "Event", "Derby");
		list.performItemClick(null, 0, 0);
		assertEquals("Derby", t(event));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The bet list shows "Over 2.5" followed by "2-1", the remaining result favourite.
		list = favourites(bet, "Bet", "Over 2.5", "2-1");
		// A long click on an item appends it to the field after a space, giving "Draw 2-1".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals("Draw 2-1", t(bet));
		// The result list shows the same two entries as the bet list.
		list = favourites(result, "Result", "Over 2.5", "2-1");
		list.performItemClick(null, 0, 0);
		assertEquals("Over 2.5", t(result));
	}

	private static String t(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * A down event followed by an up event at the same point forms a tap; y = 30 is mid-height of
	 * the 60 px tab bar.
	 */
	private static void touch(View v, float x) throws Exception {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 30, 0));
		AppTestSupport.waitForLoads();
	}

	private static void menu(MainActivity a, int id) throws Exception {
		shadowOf(a).clickMenuItem(id);
		AppTestSupport.waitForLoads();
	}

	private static void assertTab(MainActivity a, int tab) {
		int[] ids = { R.id.TabLayout_One, R.id.TabLayout_Two, R.id.TabLayout_Three };
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1 == tab ? View.VISIBLE : View.GONE, a.findViewById(ids[i]).getVisibility());
		}
	}

	/**
	 * Touches the field at x = 1 and asserts that a keypad dialog is showing.
	 */
	private static Dialog tap(View field) throws Exception {
		touch(field, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DialogSaisie && d.isShowing());
		return d;
	}

	private static void keys(Dialog d, int... ids) {
		for (int id : ids) {
			d.findViewById(id).performClick();
		}
	}

	/**
	 * month counts from 0, as in DatePickerDialog.updateDate.
	 */
	private static void pickDate(View field, int year, int month, int day) throws Exception {
		field.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitForLoads();
	}

	private static void notes(MainActivity a, String event, String bet, String result) {
		((TextView) a.findViewById(R.id.NoteEvenement)).setText(event);
		((TextView) a.findViewById(R.id.NotePari)).setText(bet);
		((TextView) a.findViewById(R.id.NoteResultat)).setText(result);
	}

	private static void fav(EditText field, String text, int button) {
		field.setText(text);
		field.getRootView().findViewById(button).performClick();
	}

	/**
	 * Asserts the dialog type, its title, and the count and order of the nom_list values.
	 */
	private static ListView favourites(View field, String title, String... names) {
		assertTrue(field.performLongClick());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WindowsList && d.isShowing());
		assertEquals(title, shadowOf(d).getTitle().toString());
		ListView list = d.findViewById(R.id.WindowsList);
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Map<?, ?>) list.getItemAtPosition(i)).get("nom_list"));
		}
		return list;
	}
}
