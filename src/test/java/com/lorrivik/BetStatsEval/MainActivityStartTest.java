/*
 * Starts the app on an empty database and checks its first screen: only the add tab is shown, the
 * tipster, category and sub-category spinners hold the seeded entries with the first of each
 * selected, and an AdView sits in the banner container. The root view is then measured and laid
 * out by hand at 480 by 800 pixels, because the test window gives it no size. The banner's height
 * is compared with 50 dp converted by the screen density.
 */
package com.lorrivik.BetStatsEval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void startShowsTheAddTabWithTheSeededLists() throws Exception {
		MainActivity activity = AppTestSupport.startMain();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.TabLayout_One).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.TabLayout_Two).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.TabLayout_Three).getVisibility());

		Spinner tipsters = (Spinner) activity.findViewById(R.id.ChoixTipster);
		assertEquals(3, tipsters.getCount());
		assertEquals(activity.getString(R.string.TipsterDefaut1), tipsters.getSelectedItem());
		Spinner categories = (Spinner) activity.findViewById(R.id.ChoixCategorie);
		assertEquals(27, categories.getCount());
		assertEquals(activity.getString(R.string.cat_Foot), categories.getSelectedItem());
		Spinner subCategories = (Spinner) activity.findViewById(R.id.ChoixSousCategorie);
		assertEquals(3, subCategories.getCount());
		assertEquals(activity.getString(R.string.SousCategorie1), subCategories.getSelectedItem());

		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.mobfoxContent);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// At a phone's size the banner takes its 50 dp and the add form the room below it.
		View root = activity.findViewById(R.id.MainView);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(Math.round(50 * density), banner.getHeight());
		View addForm = activity.findViewById(R.id.TabLayout_One);
		// Equal edges mean the form starts right under the banner, with no gap and no overlap.
		assertEquals(banner.getBottom(), addForm.getTop());
		assertTrue(addForm.getHeight() > 0);
	}
}
