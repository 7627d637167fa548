/*
 * Drives the history tab through the user interface: bets are added with AppTestSupport.addBet,
 * the tab is opened with the next menu item, and the list's row maps are read to check status
 * icons, amounts, running totals, the period and tipster/category filters, the custom date dialog
 * and the row context menu. Each test first sets the field a through startMain, because every
 * helper reads it. Each action is followed by waitForLoads, because the list reloads on a worker
 * thread and posts its result to the main looper.
 */
package com.lorrivik.BetStatsEval;

import static com.lorrivik.BetStatsEval.AppTestSupport.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * A bet with this status shows the yellow icon and a zero balance, as the third row of the
	 * first test shows.
	 */
	private static final int PENDING = R.id.GainValiderAddAttente;
	private MainActivity a;

	private void openHistory() throws Exception {
		shadowOf(a).clickMenuItem(R.id.menuNext);
		AppTestSupport.waitForLoads();
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> row(int position) {
		// Each list item is the map of column keys to display strings that the adapter shows; line
		// and stakes read the keys from it.
		return (Map<String, String>) a.oHistoTable.lstView.getItemAtPosition(position);
	}

	/** Status icon, stake, return, balance, running total and trend icon of a row. */
	private String line(int position) {
		Map<String, String> r = row(position);
		return r.get("ImgValide") + " " + r.get("montantJouer") + " " + r.get("montantGain") + " "
				+ r.get("montantBenef") + " " + r.get("montantBenefTotal") + " " + r.get("ImgBenefTotal");
	}

	/** The stakes of the rows shown, newest first. */
	private String stakes() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.oHistoTable.lstView.getCount(); i++) {
			s.append(i == 0 ? "" : " ").append(row(i).get("montantJouer"));
		}
		return s.toString();
	}

	/**
	 * Day-first text, matching what the history shows while FormatDate keeps its default.
	 */
	private static String date(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
	}

	@Test
	public void rowsShowStatusBalanceRunningTotalAndRefresh() throws Exception {
		a = AppTestSupport.startMain();
		// The running total builds up from the oldest bet: the pending 4 adds 0 (total 0), the
		// lost 5 adds -5 (total -5), and the won 10 at odds 2.5 returns 25, a balance of 15, for a
		// total of 10.
		AppTestSupport.addBet(a, 0, "4", "3", "12", PENDING);
		AppTestSupport.addBet(a, 0, "5", "2", "10", R.id.GainValiderAddPerdu);
		AppTestSupport.addBet(a, 0, "10", "2.5", "25", R.id.GainValiderAddGagner);
		openHistory();

		assertEquals(View.VISIBLE, a.findViewById(R.id.TabLayout_Two).getVisibility());
		assertEquals(3, a.oHistoTable.lstView.getCount());
		assertEquals(date(0), row(0).get("Date"));
		// Newest first; the total runs from the oldest bet.
		assertEquals(R.drawable.etat_vert + " 10.00 25.00 15.00 10.00 " + R.drawable.flechehaut, line(0));
		assertEquals(R.drawable.etat_rouge + " 5.00 0.00 -5.00 -5.00 " + R.drawable.flechebas, line(1));
		assertEquals(R.drawable.etat_jaune + " 4.00 12.00 0.00 0.00 " + R.drawable.flecheconstant, line(2));

		// A change the list has not loaded yet shows after the refresh button.
		MainActivity.objBdGLobal.ValiderGain(false, Integer.valueOf(row(2).get("id_table_paris")));
		a.findViewById(R.id.buttonRefreshList2).performClick();
		AppTestSupport.waitForLoads();
		assertEquals(R.drawable.etat_rouge + " 4.00 0.00 -4.00 -4.00 " + R.drawable.flechebas, line(2));
		assertEquals(R.drawable.etat_vert + " 10.00 25.00 15.00 6.00 " + R.drawable.flechehaut, line(0));
	}

	@Test
	public void eachPeriodKeepsOnlyItsBets() throws Exception {
		a = AppTestSupport.startMain();
		// Days since this week's Monday: on a Sunday (1 - 2 + 7) % 7 = 6, and on a Monday it is 0.
		int monday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
		// Stakes 5..1 from the oldest: 90 days, 40 days, the Sunday before this week, Monday, today.
		int[] daysAgo = { 90, 40, monday + 1, monday, 0 };
		for (int i = 0; i < 5; i++) {
			// The stake is 5 - i, so the bet added today has stake 1 and the one 90 days back has
			// stake 5.
			AppTestSupport.addBet(a, daysAgo[i], String.valueOf(5 - i), "2", "4", PENDING);
		}
		openHistory();

		// The starting period keeps today's bet but not this week's Monday, except when today is
		// Monday, where both bets fall on today.
		assertEquals(monday == 0 ? "1.00 2.00" : "1.00", stakes());
		// Each later period reaches one bet further back: period 1 adds this week's Monday, period
		// 2 the Sunday before, and period 3 the bet 40 days back; none of them reaches the 90-day
		// bet.
		String[] expected = { "1.00 2.00", "1.00 2.00 3.00", "1.00 2.00 3.00 4.00" };
		for (int period = 1; period <= 3; period++) {
			select(a, R.id.ChoixGraphHisto, period);
			assertEquals("period " + period, expected[period - 1], stakes());
		}
		// The last period chosen is kept in the Detail_graph setting.
		assertEquals(3, MainActivity.objBdGLobal.oClassSettings.Detail_graph.intValue());
	}

	@Test
	public void tipsterCategoryAndSubCategoryFilterTheList() throws Exception {
		a = AppTestSupport.startMain();
		// {tipster, category, sub-category} positions in the add tab: Me/Football/Sub-category 1,
		// Tipster 2/Football/Sub-category 2, Me/Tennis/Sub-category 1; stakes 1, 2, 3.
		int[][] bets = { { 0, 0, 0 }, { 1, 0, 1 }, { 0, 1, 0 } };
		for (int i = 0; i < 3; i++) {
			select(a, R.id.ChoixTipster, bets[i][0]);
			select(a, R.id.ChoixCategorie, bets[i][1]);
			select(a, R.id.ChoixSousCategorie, bets[i][2]);
			AppTestSupport.addBet(a, 0, String.valueOf(i + 1), "2", "4", PENDING);
		}
		openHistory();

		// The history tipster spinner lists the three tipsters and then the all-tipsters entry at
		// position 3.
		assertEquals(a.getString(R.string.TextTousTipster),
				((Spinner) a.findViewById(R.id.ChoixPronoHisto)).getItemAtPosition(3));
		// Position 0 is selected at first, so only the first tipster's bets (stakes 3 and 1) show.
		assertEquals("3.00 1.00", stakes());
		select(a, R.id.ChoixPronoHisto, 1);
		assertEquals("2.00", stakes());
		select(a, R.id.ChoixPronoHisto, 3);
		assertEquals("3.00 2.00 1.00", stakes());
		// In the history tab the category positions are one past those of the add tab: position 1
		// keeps the two Football bets and position 2 keeps the Tennis bet.
		select(a, R.id.ChoixCategorieHisto, 1);
		assertEquals("2.00 1.00", stakes());
		// Sub-category positions are also one past those of the add tab, so position 2 keeps only
		// Sub-category 2.
		select(a, R.id.ChoixSousCategorieHisto, 2);
		assertEquals("2.00", stakes());
		// A new category starts again from all its sub-categories.
		select(a, R.id.ChoixCategorieHisto, 2);
		assertEquals("3.00", stakes());
	}

	/** Opens a date field's picker, confirms the date daysAgo and returns what the field shows. */
	private String pick(Dialog dates, int fieldId, int daysAgo) throws Exception {
		TextView field = (TextView) dates.findViewById(fieldId);
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// The date is set on the picker before its positive button is pressed, so the field takes
		// that date through the picker's listener.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitForLoads();
		assertEquals(date(daysAgo), field.getText().toString());
		return date(daysAgo);
	}

	/** Opens the dates dialog, presses the given buttons in it, then OK. */
	private Dialog dates(int... buttons) throws Exception {
		// The date button opens a custom dialog, which getLatestDialog then returns.
		a.findViewById(R.id.buttonChoixDateHisto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : buttons) {
			dialog.findViewById(id).performClick();
		}
		return dialog;
	}

	private void ok(Dialog dialog) throws Exception {
		dialog.findViewById(R.id.buttonValiderDateSearch).performClick();
		AppTestSupport.waitForLoads();
	}

	@Test
	public void customDatesDialogSetsTheRangeOfTheCustomPeriod() throws Exception {
		a = AppTestSupport.startMain();
		int[] daysAgo = { 90, 40, 20, 0 };
		for (int i = 0; i < 4; i++) {
			AppTestSupport.addBet(a, daysAgo[i], String.valueOf(4 - i), "2", "4", PENDING);
		}
		openHistory();
		Button button = (Button) a.findViewById(R.id.buttonChoixDateHisto);
		// The dates button stays disabled until the custom period, position 4, is chosen.
		assertFalse(button.isEnabled());
		select(a, R.id.ChoixGraphHisto, 4);
		assertTrue(button.isEnabled());
		// With no bounds set yet, the custom period keeps all four bets.
		assertEquals("1.00 2.00 3.00 4.00", stakes());

		// Both bounds are included.
		Dialog dialog = dates();
		String from = pick(dialog, R.id.EditDateSearchDeb, 40);
		String to = pick(dialog, R.id.EditDateSearchFin, 20);
		ok(dialog);
		// The bounds are stored in the history filter as the same day-first strings the fields
		// show.
		assertEquals(from, MainActivity.objBdGLobal.oClassFilterHisto.sDateDebRech);
		assertEquals(to, MainActivity.objBdGLobal.oClassFilterHisto.sDateFinRech);
		assertEquals("2.00 3.00", stakes());

		// Clear empties a bound, which then no longer limits the list.
		dialog = dates(R.id.buttonDelDateDeb);
		assertEquals("", ((TextView) dialog.findViewById(R.id.EditDateSearchDeb)).getText().toString());
		assertEquals(to, ((TextView) dialog.findViewById(R.id.EditDateSearchFin)).getText().toString());
		ok(dialog);
		assertEquals("", MainActivity.objBdGLobal.oClassFilterHisto.sDateDebRech);
		assertEquals("2.00 3.00 4.00", stakes());
		// Clearing the end bound too leaves no limit, so all four bets are back.
		ok(dates(R.id.buttonDelDateFin));
		assertEquals("1.00 2.00 3.00 4.00", stakes());
	}

	/** Long-presses a row of the list and returns the context menu it opens. */
	private AlertDialog contextMenu(int position) {
		ListView list = a.oHistoTable.lstView;
		// The list gets no height in the test window, so it is laid out by hand to have row views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// getChildAt counts visible rows, which match adapter positions only while the list is at
		// its top, as it is here.
		assertTrue(list.getChildAt(position).performLongClick());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void choose(AlertDialog menu, int item) throws Exception {
		// The item is passed as both position and id; no row view is needed for the dialog's click
		// listener.
		menu.getListView().performItemClick(null, item, item);
		AppTestSupport.waitForLoads();
	}

	@Test
	public void contextMenuEditsMarksWonOrLostAndDoesNotDelete() throws Exception {
		a = AppTestSupport.startMain();
		// Category and sub-category 1 are set before adding, then the category is reset to 0, so
		// the edit below must restore both from the bet itself.
		select(a, R.id.ChoixCategorie, 1);
		select(a, R.id.ChoixSousCategorie, 1);
		AppTestSupport.addBet(a, 0, "10", "2.5", "25", PENDING);
		select(a, R.id.ChoixCategorie, 0);
		openHistory();

		AlertDialog menu = contextMenu(0);
		// Menu entries in order: edit, mark won, mark lost and delete, matching the items chosen
		// below.
		String[] titles = a.getResources().getStringArray(R.array.menu);
		assertEquals(4, menu.getListView().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], menu.getListView().getItemAtPosition(i).toString());
		}
		// Won at odds 2.5 returns 25 on a stake of 10, a balance and total of 15.
		choose(menu, 1);
		assertEquals(R.drawable.etat_vert + " 10.00 25.00 15.00 15.00 " + R.drawable.flechehaut, line(0));
		choose(contextMenu(0), 2);
		assertEquals(R.drawable.etat_rouge + " 10.00 0.00 -10.00 -10.00 " + R.drawable.flechebas, line(0));
		// Delete only shows the evaluation notice; the row stays.
		choose(contextMenu(0), 3);
		assertEquals(a.getString(R.string.TextDemoFct), ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.oHistoTable.lstView.getCount());

		// Month-first format is set before editing, so the form's date field must follow it.
		MainActivity.objBdGLobal.oClassSettings.FormatDate = 1;
		choose(contextMenu(0), 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.TabLayout_One).getVisibility());
		// The bet was added today, so the field shows today's date month first.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()),
				((TextView) a.findViewById(R.id.EditDatePickerAdd)).getText().toString());
		Button ok = (Button) a.findViewById(R.id.buttonAddData);
		assertEquals(a.getString(R.string.tab_name_update), ok.getText().toString());
		assertEquals("10.00 2.50 25.00", a.oAddData.EditMontantAdd.getText() + " "
				+ a.oAddData.EditCoteAdd.getText() + " " + a.oAddData.EditGainAdd.getText());
		// Item 2 left the bet lost, so the edit form checks the lost radio.
		assertTrue(((RadioButton) a.findViewById(R.id.GainValiderAddPerdu)).isChecked());
		// The bet's category and sub-category stay selected once the spinners are laid out.
		assertEquals(1, ((Spinner) a.findViewById(R.id.ChoixCategorie)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) a.findViewById(R.id.ChoixSousCategorie)).getSelectedItemPosition());

		a.oAddData.EditMontantAdd.setText("20");
		// On an existing bet the button asks for confirmation; accepting updates the same record,
		// so one row remains and a lost stake of 20 gives -20.
		ok.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.RecordExistQuestion), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitForLoads();
		assertEquals(1, a.oHistoTable.lstView.getCount());
		assertEquals(R.drawable.etat_rouge + " 20.00 0.00 -20.00 -20.00 " + R.drawable.flechebas, line(0));
	}
}
