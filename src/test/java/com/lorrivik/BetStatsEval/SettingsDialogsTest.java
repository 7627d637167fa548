/*
 * Robolectric tests check the tipster, category and sub-category settings dialogs. Each test
 * starts MainActivity and opens a dialog by clicking its label. It fills in the name and the
 * Active box through answer, then checks the add-tab and history-tab spinners that the saved
 * setting feeds. The category tests also add a bet to see which icon the history list shows for
 * it.
 */
package com.lorrivik.BetStatsEval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
	/**
	 * Opens the dialog tied to a label on the main screen and returns it.
	 */
	static Dialog open(MainActivity activity, int labelId) {
		activity.findViewById(labelId).performClick();
		// The click only queues the dialog's showing, so the main looper is run first; otherwise
		// getLatestDialog could return no dialog or an older one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Types name, sets the Active box and presses button; ids are the tipster or category dialog's. */
	static void answer(Dialog dialog, boolean tipster, String name, boolean active, boolean ok) throws Exception {
		((TextView) dialog.findViewById(tipster ? R.id.TipsterNom : R.id.CategorieNom)).setText(name);
		((CheckBox) dialog.findViewById(tipster ? R.id.TipsterActiver : R.id.CategorieActiver)).setChecked(active);
		// With ok the validate button is pressed and the edits are saved; otherwise the close
		// button is pressed and the dialog is left without saving.
		dialog.findViewById(tipster ? (ok ? R.id.buttonValiderTipster : R.id.buttonFermerTipster)
				: (ok ? R.id.buttonValiderCategorie : R.id.buttonFermerCategorie)).performClick();
		// Waits so the spinners rebuilt from the new settings are filled before a test reads them
		// with items.
		AppTestSupport.waitForLoads();
	}

	/**
	 * Returns a spinner's entries in order; the casts assume its adapter holds plain strings.
	 */
	static List<String> items(MainActivity activity, int spinnerId) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add((String) spinner.getItemAtPosition(i));
		}
		return items;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void tipsterDialogRenamesAndDeactivatesTheTipster() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		Dialog dialog = open(activity, R.id.TextAddTipster);
		assertTrue(dialog instanceof DialogConfigTipster);
		// The first tipster starts named "Me" and active.
		assertEquals("Me", text(dialog, R.id.TipsterNom));
		assertTrue(((CheckBox) dialog.findViewById(R.id.TipsterActiver)).isChecked());

		answer(dialog, true, "Alice", true, true);
		// The history tipster spinner lists the same active tipsters plus a trailing "All
		// tipsters" entry, so a rename must reach both spinners.
		assertEquals(Arrays.asList("Alice", "Tipster 2", "Tipster 3"), items(activity, R.id.ChoixTipster));
		assertEquals(Arrays.asList("Alice", "Tipster 2", "Tipster 3", "All tipsters"), items(activity, R.id.ChoixPronoHisto));

		dialog = open(activity, R.id.TextAddTipster);
		assertEquals("Alice", text(dialog, R.id.TipsterNom));
		answer(dialog, true, "Alice", false, true);
		// Once unchecked, the tipster drops out of both lists rather than staying as a disabled
		// entry.
		assertEquals(Arrays.asList("Tipster 2", "Tipster 3"), items(activity, R.id.ChoixTipster));
		assertEquals(Arrays.asList("Tipster 2", "Tipster 3", "All tipsters"), items(activity, R.id.ChoixPronoHisto));
	}

	@Test
	public void tipsterDialogCloseChangesNothingAndAnEmptyNameRestoresTheDefault() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		// Bob and the unchecked box are typed but close is pressed, so nothing should change.
		answer(open(activity, R.id.TextAddTipster), true, "Bob", false, false);
		assertEquals(Arrays.asList("Me", "Tipster 2", "Tipster 3"), items(activity, R.id.ChoixTipster));
		assertEquals("Me", items(activity, R.id.ChoixPronoHisto).get(0));

		answer(open(activity, R.id.TextAddTipster), true, "Alice", true, true);
		// Saving an empty name after "Alice" brings back the default "Me" instead of leaving a
		// blank entry.
		answer(open(activity, R.id.TextAddTipster), true, "", true, true);
		assertEquals(Arrays.asList("Me", "Tipster 2", "Tipster 3"), items(activity, R.id.ChoixTipster));
		assertEquals("Me", items(activity, R.id.ChoixPronoHisto).get(0));
	}

	/**
	 * Selects the icon entry whose text equals name; if no entry matches, the selection stays as
	 * it was.
	 */
	private static void pickIcon(Dialog dialog, String name) {
		Spinner icons = (Spinner) dialog.findViewById(R.id.ChoixModifCategorie);
		// Pins the icon list at 27 entries.
		assertEquals(27, icons.getCount());
		for (int i = 0; i < icons.getCount(); i++) {
			if (name.equals(icons.getItemAtPosition(i))) {
				icons.setSelection(i);
			}
		}
		// Runs the looper so the spinner's selection listener fires before the dialog is answered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Adds a pending bet today (stake 10, odds 2, gain 20) and reads the icon of the history
	 * list's first row. That row is assumed to be the new bet, since no other bet exists in these
	 * tests.
	 */
	private static String lastBetIcon(MainActivity activity) throws Exception {
		AppTestSupport.addBet(activity, 0, "10", "2", "20", R.id.GainValiderAddAttente);
		// The row map stores the drawable's resource id, so it is compared as text with
		// String.valueOf(R.drawable.x).
		return ((HashMap<?, ?>) activity.oHistoTable.lstView.getAdapter().getItem(0)).get("ImgIconEvent").toString();
	}

	@Test
	public void categoryDialogRenamesDeactivatesAndSetsTheIcon() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		Dialog dialog = open(activity, R.id.TextAddCategorie);
		assertTrue(dialog instanceof DialogConfigCategorie);
		assertEquals("Football", text(dialog, R.id.CategorieNom));
		// The category dialog shows the icon table; the sub-category dialog hides it.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.TableLayoutIcone).getVisibility());
		assertEquals("Football", ((Spinner) dialog.findViewById(R.id.ChoixModifCategorie)).getSelectedItem());
		pickIcon(dialog, "Tennis");
		answer(dialog, false, "Soccer", true, true);

		assertEquals("Soccer", items(activity, R.id.ChoixCategorie).get(0));
		// The history category spinner puts "All" before the categories, so "Soccer" sits at index
		// 1.
		assertEquals(Arrays.asList("All", "Soccer", "Tennis"), items(activity, R.id.ChoixCategorieHisto).subList(0, 3));
		assertEquals(String.valueOf(R.drawable.tennis), lastBetIcon(activity));

		dialog = open(activity, R.id.TextAddCategorie);
		assertEquals("Soccer", text(dialog, R.id.CategorieNom));
		// Reopening shows the icon saved earlier, not the default one.
		assertEquals("Tennis", ((Spinner) dialog.findViewById(R.id.ChoixModifCategorie)).getSelectedItem());
		answer(dialog, false, "Soccer", false, true);
		assertEquals(26, items(activity, R.id.ChoixCategorie).size());
		// With "Soccer" inactive, the next category moves to the head of the add-tab list.
		assertEquals("Tennis", items(activity, R.id.ChoixCategorie).get(0));
		assertEquals(Arrays.asList("All", "Tennis"), items(activity, R.id.ChoixCategorieHisto).subList(0, 2));
	}

	@Test
	public void categoryDialogCloseKeepsTheNameAndIcon() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		Dialog dialog = open(activity, R.id.TextAddCategorie);
		pickIcon(dialog, "Tennis");
		answer(dialog, false, "Soccer", false, false);
		// Closing discards the icon pick as well as the name, so the new bet still gets the first
		// category's default soccer icon.
		assertEquals("Football", items(activity, R.id.ChoixCategorie).get(0));
		assertEquals(String.valueOf(R.drawable.soccer), lastBetIcon(activity));
	}

	@Test
	public void subCategoryDialogRenamesAndDeactivatesWithoutIcons() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		Dialog dialog = open(activity, R.id.TextAddSousCategorie);
		// The sub-category dialog reuses the category dialog's name, box and button ids, which is
		// why answer is called with tipster false.
		assertEquals("Sub-category 1", text(dialog, R.id.CategorieNom));
		assertEquals(View.GONE, dialog.findViewById(R.id.TableLayoutIcone).getVisibility());
		answer(dialog, false, "Singles", true, true);
		assertEquals(Arrays.asList("Singles", "Sub-category 2", "Sub-category 3"), items(activity, R.id.ChoixSousCategorie));
		((Spinner) activity.findViewById(R.id.ChoixCategorieHisto)).setSelection(1);
		// The history sub-category spinner is filled only after a category is picked. Index 1 is
		// taken because index 0 is "All", and the wait lets the sub-category list load.
		AppTestSupport.waitForLoads();
		assertEquals(Arrays.asList("All", "Singles", "Sub-category 2", "Sub-category 3"),
				items(activity, R.id.ChoixSousCategorieHisto));

		answer(open(activity, R.id.TextAddSousCategorie), false, "Singles", false, true);
		assertEquals(Arrays.asList("Sub-category 2", "Sub-category 3"), items(activity, R.id.ChoixSousCategorie));
	}
}
