/*
 * Exercises MainActivity's options menu through Robolectric's clickMenuItem, with each click
 * followed by waitForLoads, and reuses SettingsDialogsTest helpers to make a tipster inactive. It
 * checks that the list entries show or hide inactive tipsters, that each skin is stored and drawn,
 * that save report and help show their text, and which entries each of the three tabs offers. Tabs
 * are reached by clicking next, so the order of clicks decides which tab a check runs on.
 */
package com.lorrivik.BetStatsEval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Menu;
import android.widget.PopupMenu;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private static void click(MainActivity activity, int itemId) throws Exception {
		shadowOf(activity).clickMenuItem(itemId);
		AppTestSupport.waitForLoads();
	}

	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void listsMenuShowsOrHidesInactiveEntries() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		// After this dialog answer, Me no longer shows in the add tab's tipster spinner, which the
		// next line checks.
		SettingsDialogsTest.answer(SettingsDialogsTest.open(activity, R.id.TextAddTipster), true, "Me", false, true);
		assertEquals(Arrays.asList("Tipster 2", "Tipster 3"), SettingsDialogsTest.items(activity, R.id.ChoixTipster));

		click(activity, R.id.menuList_All);
		assertEquals(Arrays.asList("Me", "Tipster 2", "Tipster 3"), SettingsDialogsTest.items(activity, R.id.ChoixTipster));
		click(activity, R.id.menuList_NotAll);
		assertEquals(Arrays.asList("Tipster 2", "Tipster 3"), SettingsDialogsTest.items(activity, R.id.ChoixTipster));
	}

	@Test
	public void eachSkinIsStoredAndApplied() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		// Skins are clicked 2 to 6 and then 1, so the stored value (i + 1) % 6 runs 1 to 5 and
		// ends at 0.
		int[] skins = { R.id.menuskin_2, R.id.menuskin_3, R.id.menuskin_4, R.id.menuskin_5, R.id.menuskin_6, R.id.menuskin_1 };
		int[][] gradients = { { 0xFFFFFFFF, 0xFFF8F8F8 }, { 0xFFA58DCE, 0xFFA5AACE }, { 0xFFEBEBEB, 0xFF87ABC8 },
				{ 0xFF915176, 0xFFC6A7B9 }, { 0xFF014E99, 0xFF3980F4 } };
		for (int i = 0; i < skins.length; i++) {
			click(activity, skins[i]);
			int stored = (i + 1) % 6;
			// The field is cleared to -1 before GetSettings, so the check proves the value came
			// from the database and not from the field the click already set.
			MainActivity.objBdGLobal.oClassSettings.BackGround = -1;
			MainActivity.objBdGLobal.GetSettings();
			assertEquals(stored, MainActivity.objBdGLobal.oClassSettings.BackGround.intValue());

			final int[] stripes = { 0 };
			((MainActivity.iRelativeLayout) activity.MainView).onDraw(new Canvas() {
				@Override
				public void drawColor(int color) {
					stripes[0] = color;
				}

				@Override
				public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				}
			});
			// Only stored value 0 paints a flat color; the others draw none and rely on a
			// GradientDrawable background whose two colors the table lists in click order.
			if (stored == 0) {
				assertEquals(0xFFC5CCD4, stripes[0]);
			} else {
				assertEquals(0, stripes[0]);
				assertArrayEquals(gradients[i], ((GradientDrawable) activity.MainView.getBackground()).getColors());
			}
		}
	}

	@Test
	public void saveReportShowsTheEvaluationNotice() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		// Two next clicks reach the third tab, the only one that offers save report.
		click(activity, R.id.menuNext);
		click(activity, R.id.menuNext);
		click(activity, R.id.menusavereport);
		assertEquals(activity.getString(R.string.TextDemoFct), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpShowsEachTabsTextAndInformationItsText() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		click(activity, R.id.menuaide);
		StringBuilder addHelp = new StringBuilder();
		// The add-tab help is the strings TextAideAddL1 to TextAideAddL11, looked up by name and
		// joined with no separator.
		for (int line = 1; line <= 11; line++) {
			addHelp.append(activity.getString(activity.getResources().getIdentifier("TextAideAddL" + line, "string",
					activity.getPackageName())));
		}
		assertEquals(addHelp.toString(), shownMessage());
		click(activity, R.id.menuNext);
		click(activity, R.id.menuaide);
		assertEquals(activity.getString(R.string.TextAideTable), shownMessage());
		click(activity, R.id.menuNext);
		click(activity, R.id.menuaide);
		assertEquals(activity.getString(R.string.TextAideSynthese), shownMessage());

		click(activity, R.id.menuinformation);
		assertEquals(activity.getString(R.string.text_info), shownMessage());
		assertEquals(activity.getString(R.string.menu_information),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Which menu entries each tab offers, and the checked skin and list entries. */
	@Test
	public void menuOffersEachTabItsEntries() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		click(activity, R.id.menuskin_4);
		click(activity, R.id.menuList_All);
		int[] ids = { R.id.menusavereport, R.id.menuinformation, R.id.menusetting, R.id.menuBack, R.id.menuNext,
				R.id.itemskin, R.id.itemSelectAffList };
		// Each digit stands for the id at the same place in ids; for example, the add tab's
		// "0010111" shows settings, next, skin and list but hides save report, information and
		// back.
		String[] perTab = { "0010111", "0011100", "1101000" };
		for (int tab = 0; tab < 3; tab++) {
			// A PopupMenu supplies an empty Menu for the activity's create and prepare methods to
			// fill.
			Menu menu = new PopupMenu(activity, activity.MainView).getMenu();
			activity.onCreateOptionsMenu(menu);
			activity.onPrepareOptionsMenu(menu);
			StringBuilder visible = new StringBuilder();
			for (int id : ids) {
				visible.append(menu.findItem(id).isVisible() ? '1' : '0');
			}
			assertEquals(perTab[tab], visible.toString());
			// The skin and list checks come from settings, so they hold on every tab.
			assertTrue(menu.findItem(R.id.menuskin_4).isChecked());
			assertFalse(menu.findItem(R.id.menuskin_1).isChecked());
			assertTrue(menu.findItem(R.id.menuList_All).isChecked());
			click(activity, R.id.menuNext);
		}
	}
}
