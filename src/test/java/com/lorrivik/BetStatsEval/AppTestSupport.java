package com.lorrivik.BetStatsEval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.RadioButton;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.robolectric.Robolectric;

/**
 * Starts MainActivity as the app does, on the fresh database Robolectric gives each test, and
 * waits for the history and summary worker threads.
 */
final class AppTestSupport {
	private AppTestSupport() {
	}

	static MainActivity startMain() throws Exception {
		// The tab and load flags are static and outlive an activity, as in one app process.
		setStatic(MainActivity.class, "iTabSelect", -1);
		setStatic(HistoryActivity.class, "bChargeEnCours", false);
		setStatic(SyntheseActivity.class, "bChargeEnCours", false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForLoads();
		return activity;
	}

	/** Waits until no history or summary load runs, running what they post to the main looper. */
	static void waitForLoads() throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!getStatic(HistoryActivity.class, "bChargeEnCours")
					&& !getStatic(SyntheseActivity.class, "bChargeEnCours")) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("a load did not finish");
	}

	/** Selects a spinner entry and waits for what its listener starts. */
	static void select(Activity activity, int spinnerId, int position) throws Exception {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		waitForLoads();
	}

	/**
	 * Fills the add form for a bet dated daysAgo days before today, with the tipster and
	 * categories the spinners show, presses Add and waits for the history to reload.
	 */
	static void addBet(MainActivity activity, int daysAgo, String stake, String odds, String gain, int statusId)
			throws Exception {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -daysAgo);
		activity.oAddData.mDateSetListener.onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		activity.oAddData.EditMontantAdd.setText(stake);
		activity.oAddData.EditCoteAdd.setText(odds);
		activity.oAddData.EditGainAdd.setText(gain);
		((RadioButton) activity.findViewById(statusId)).setChecked(true);
		activity.findViewById(R.id.buttonAddData).performClick();
		waitForLoads();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static boolean getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(null);
	}
}
