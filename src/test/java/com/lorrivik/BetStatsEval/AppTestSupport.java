package com.lorrivik.BetStatsEval;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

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
