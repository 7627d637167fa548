/*
 * Checks ClassConvert's conversions between strings and numbers, between stored and shown dates
 * under the FormatDate setting, its timestamp text, and that badly formed dates throw
 * ParseException. The number and timestamp tests build a bare ClassConvert. The date tests take
 * the instance held by the activity from AppTestSupport.startMain, because they change
 * MainActivity.objBdGLobal.oClassSettings.FormatDate and expect the conversions to follow it.
 */
package com.lorrivik.BetStatsEval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassConvertTest {
	@Test
	public void numbersAcceptACommaAndFallBackToZero() {
		ClassConvert c = new ClassConvert();
		assertEquals(2.5f, c.StringToFloat("2,5"), 0f);
		assertEquals(12.75f, c.StringToFloat("12.75"), 0f);
		assertEquals(0f, c.StringToFloat(""), 0f);
		assertEquals(0f, c.StringToFloat("abc"), 0f);
		assertEquals(0f, c.StringToFloat(null), 0f);
		assertEquals(Integer.valueOf(12), c.StringToInt("12"));
		// A comma is not accepted in an integer, so "1,5" falls back to 0 rather than giving 1 or
		// 15.
		assertEquals(Integer.valueOf(0), c.StringToInt("1,5"));
		assertEquals(Integer.valueOf(0), c.StringToInt(""));
		assertEquals(Integer.valueOf(0), c.StringToInt("x"));
		assertEquals(Integer.valueOf(0), c.StringToInt(null));
		assertEquals("3.0", c.FloatToString(3f));
		// Rounds to one decimal, so 1.25f is shown as "1.3".
		assertEquals("1.3", c.FloatToString(1.25f));
		Locale locale = Locale.getDefault();
		try {
			// Even under a French default locale the separator stays a point, so the text does not
			// depend on the device language.
			Locale.setDefault(Locale.FRANCE);
			assertEquals("2.5", c.FloatToString(2.5f));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void datesFollowTheFormatDateSetting() throws Exception {
		ClassConvert c = AppTestSupport.startMain().oClassConvert;
		assertEquals("2023-03-05", c.convertDate("05/03/2023"));
		assertEquals("", c.convertDate(""));
		assertEquals("05/03/2023", c.convertGetDate("2023-03-05"));
		assertEquals("", c.convertGetDate(null));
		assertEquals("", c.convertGetDate(""));
		assertEquals("", c.convertDateHisto(""));
		assertEquals("05/03/2023", c.convertDateHisto("2023-03-05"));
		assertEquals(2023, c.GetYearsOfDate("05/03/2023"));
		assertEquals(3, c.GetMonthOfDate("05/03/2023", false));
		assertEquals(5, c.GetDayOfDate("05/03/2023", false));
		assertEquals(12, c.GetMonthOfDate("25/12/2024", false));
		assertEquals(25, c.GetDayOfDate("25/12/2024", false));

		// With FormatDate 1 only the shown history date turns month-first ("2023-03-05" becomes
		// "03/05/2023"); convertDate and convertGetDate keep day/month order.
		MainActivity.objBdGLobal.oClassSettings.FormatDate = 1;
		assertEquals("03/05/2023", c.convertDateHisto("2023-03-05"));
		assertEquals("2023-03-05", c.convertDate("05/03/2023"));
		assertEquals("05/03/2023", c.convertGetDate("2023-03-05"));
		assertEquals(2024, c.GetYearsOfDate("12/25/2024"));
		assertEquals(12, c.GetMonthOfDate("12/25/2024", false));
		assertEquals(25, c.GetDayOfDate("12/25/2024", false));
		// Passing true makes the getters read day/month order even while FormatDate is 1, so
		// "05/03/2023" still gives month 3 and day 5.
		assertEquals(3, c.GetMonthOfDate("05/03/2023", true));
		assertEquals(5, c.GetDayOfDate("05/03/2023", true));
	}

	@Test
	public void timestampsUseA24HourClock() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// A zone where it is now about 15:30.
			long offset = (15 * 60 + 30 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
			// "_15h" rather than "_03h" proves the hour is written on a 24-hour clock.
			assertTrue(new ClassConvert().getStringDateNow(1).contains("_15h"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void unparsableDatesThrow() throws Exception {
		ClassConvert c = AppTestSupport.startMain().oClassConvert;
		// convertDate only takes day/month/year with slashes, so an ISO date fails; convertGetDate
		// and convertDateHisto take ISO dates only and fail on the slash form.
		assertThrows(ParseException.class, () -> c.convertDate("2023-03-05"));
		assertThrows(ParseException.class, () -> c.convertDate("abc"));
		assertThrows(ParseException.class, () -> c.convertGetDate("05/03/2023"));
		assertThrows(ParseException.class, () -> c.convertDateHisto("05/03/2023"));
	}
}
