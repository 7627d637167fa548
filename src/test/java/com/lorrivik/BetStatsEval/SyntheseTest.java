/*
 * Robolectric tests check the summary tab's HTML page. Each test enters bets through the add tab,
 * moves two tabs forward and reads the data last loaded into the summary WebView. rows flattens
 * the page's tables into one line per row, so whole tables can be compared as text against totals
 * worked by hand. The helpers act on the field a, so each test must set it with startMain first.
 */
package com.lorrivik.BetStatsEval;

import static com.lorrivik.BetStatsEval.AppTestSupport.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyntheseTest {
	/**
	 * DOTALL and the lazy group let a row span line breaks without swallowing the next row.
	 */
	private static final Pattern ROW = Pattern.compile("<TR>(.*?)</TR>", Pattern.DOTALL);
	/**
	 * Matches both header and data cells, with or without attributes such as class or nowrap.
	 */
	private static final Pattern CELL = Pattern.compile("<T[DH][^>]*>(.*?)</T[DH]>", Pattern.DOTALL);
	private MainActivity a;

	/** Adds a bet for the add-tab tipster, category and sub-category at these positions. */
	private void bet(int tipster, int category, int subCategory, int daysAgo, String stake, String odds,
			String gain, int status) throws Exception {
		// Each add-tab spinner is set to its position before the bet is entered, so the bet is
		// booked under that tipster, category and sub-category.
		select(a, R.id.ChoixTipster, tipster);
		select(a, R.id.ChoixCategorie, category);
		select(a, R.id.ChoixSousCategorie, subCategory);
		AppTestSupport.addBet(a, daysAgo, stake, odds, gain, status);
	}

	private String html() {
		return shadowOf((WebView) a.findViewById(R.id.viewSynthese)).getLastLoadData().data;
	}

	/** The summary page's table rows, one line each, cells separated by "|". */
	private String rows() {
		StringBuilder s = new StringBuilder();
		Matcher row = ROW.matcher(html());
		while (row.find()) {
			Matcher cell = CELL.matcher(row.group(1));
			for (boolean first = true; cell.find(); first = false) {
				s.append(first ? "" : "|").append(cell.group(1));
			}
			s.append('\n');
		}
		return s.toString();
	}

	private void click(int radioId) throws Exception {
		a.findViewById(radioId).performClick();
		AppTestSupport.waitForLoads();
	}

	@Test
	public void summaryTablesCountSettledBetsPerTipsterCategoryAndSubCategory() throws Exception {
		a = AppTestSupport.startMain();
		int won = R.id.GainValiderAddGagner;
		int lost = R.id.GainValiderAddPerdu;
		// Me: Football/Sub-category 1 +10, Football/Sub-category 2 -5, Tennis/Sub-category 1 +2;
		// Tipster 2: Football/Sub-category 1 -20; a pending bet that does not count.
		bet(0, 0, 0, 0, "10", "2", "20", won);
		bet(0, 0, 1, 0, "5", "3", "15", lost);
		bet(0, 1, 0, 0, "4", "1.5", "6", won);
		bet(1, 0, 0, 0, "20", "1.8", "36", lost);
		bet(0, 0, 0, 0, "50", "4", "200", R.id.GainValiderAddAttente);
		// Two moves forward reach the third tab, where the summary is drawn.
		shadowOf(a).clickMenuItem(R.id.menuNext);
		shadowOf(a).clickMenuItem(R.id.menuNext);
		AppTestSupport.waitForLoads();

		assertEquals(View.VISIBLE, a.findViewById(R.id.TabLayout_Three).getVisibility());
		// Percent signs appear as %25 in the loaded data. For Me: +10 - 5 + 2 = 7.00 on 19 staked,
		// with 2 of 3 bets won (66.67%) and odds (2 + 3 + 1.5) / 3 = 2.17. The pending 50 at 4 bet
		// is left out of every table.
		assertEquals("Tipster|Bets|Won|Lost|Win rate|Average odds|Staked|Balance\n"
				+ "Me|3|2|1|66.67%25|2.17|19.00|7.00\n"
				+ "Tipster 2|1|0|1|0.00%25|1.80|20.00|-20.00\n"
				+ "|Football|Tennis|Balance\n"
				+ "Me|5.00|2.00|7.00\n"
				+ "Tipster 2|-20.00|-|-20.00\n"
				+ "Football|Sub-category 1|Sub-category 2|Average odds|Win rate|Lost|Won|Bets|Balance\n"
				+ "Me|10.00|-5.00|2.50|50.00%25|1|1|2|5.00\n"
				+ "Tipster 2|-20.00|-|1.80|0.00%25|1|0|1|-20.00\n"
				+ "Tennis|Sub-category 1|Average odds|Win rate|Lost|Won|Bets|Balance\n"
				+ "Me|2.00|1.50|100.00%25|0|1|1|2.00\n", rows());
		String html = html();
		// Positive balances use the rightText class and negative ones rightTextRed; sub-category
		// cells also carry nowrap.
		assertTrue(html.contains("<TD class=\"rightText\">7.00</TD>"));
		assertTrue(html.contains("<TD class=\"rightTextRed\">-20.00</TD>"));
		assertTrue(html.contains("<TD nowrap class=\"rightTextRed\">-5.00</TD>"));
	}

	@Test
	public void historySelectionCountsOnlyTheBetsOfTheHistoryFilter() throws Exception {
		a = AppTestSupport.startMain();
		int won = R.id.GainValiderAddGagner;
		int lost = R.id.GainValiderAddPerdu;
		bet(0, 0, 0, 0, "10", "2", "20", won);
		// This bet is dated 40 days back, so a history filter on today leaves it out.
		bet(0, 0, 0, 40, "5", "3", "15", lost);
		bet(1, 0, 0, 0, "20", "1.8", "36", lost);
		// The history shows its default filter: today, the first tipster (Me), all categories.
		shadowOf(a).clickMenuItem(R.id.menuNext);
		AppTestSupport.waitForLoads();
		shadowOf(a).clickMenuItem(R.id.menuNext);
		AppTestSupport.waitForLoads();

		assertTrue(((RadioButton) a.findViewById(R.id.TypeSyntheseToute)).isChecked());
		// With every bet counted, Me has 2 bets at odds (2 + 3) / 2 = 2.50, 15 staked and a
		// balance of 10 - 5 = 5.00.
		String all = "Me|2|1|1|50.00%25|2.50|15.00|5.00\nTipster 2|1|0|1|0.00%25|1.80|20.00|-20.00\n";
		assertTrue(rows(), rows().contains(all));

		click(R.id.TypeSyntheseSelect);
		// The field is cleared and reloaded, so the assertion proves the Select choice was saved
		// to storage and not just held in memory.
		MainActivity.objBdGLobal.oClassSettings.TypeAffichageSynthese = -1;
		MainActivity.objBdGLobal.GetSettings();
		assertEquals(1, MainActivity.objBdGLobal.oClassSettings.TypeAffichageSynthese.intValue());
		// The history filter keeps only Me's won bet from today, so every table reduces to that
		// single +10.00 bet.
		assertEquals("Tipster|Bets|Won|Lost|Win rate|Average odds|Staked|Balance\n"
				+ "Me|1|1|0|100.00%25|2.00|10.00|10.00\n"
				+ "|Football|Balance\n"
				+ "Me|10.00|10.00\n"
				+ "Football|Sub-category 1|Average odds|Win rate|Lost|Won|Bets|Balance\n"
				+ "Me|10.00|2.00|100.00%25|0|1|1|10.00\n", rows());

		click(R.id.TypeSyntheseToute);
		// Choosing all bets again stores 0 and brings back the totals for every bet.
		assertEquals(0, MainActivity.objBdGLobal.oClassSettings.TypeAffichageSynthese.intValue());
		assertTrue(rows().contains(all));
	}
}
