package com.lorrivik.BetStatsEval;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Number and date conversions. Number strings always use a point as the decimal separator.
 */
public class ClassConvert {
	
	//conversion depuis une valeur string
	public float StringToFloat (String sFloat)
	{
		// Null, empty or unparsable input gives 0. "1,5" is read as 1.5.
		float fNum;
		
		// On force sur la mise a zero si vide
		if(sFloat == "") sFloat = "0";
		
		// On convertir le String en Float
		try{ fNum = Float.parseFloat(parseLocalNum(sFloat)); }
		catch (Exception e) { fNum= 0; }

		//On retourne la valeur du Float
		return fNum;
	}   
	
	//conversion depuis une valeur string
	public Integer  StringToInt (String sInt)
	{
		// Null, empty or unparsable input gives 0. A comma becomes a point first, so "1,5" fails
		// and gives 0.
		Integer iNum;
		
		// On force sur la mise a zero si vide
		if(sInt == "") sInt = "0";
		
		// On convertir le String en Integer
		try {
			iNum = Integer.parseInt(parseLocalNum(sInt));
		}
		catch(Exception e) {
			iNum = 0;
		}
        
		//On retourne la valeur de l'Integer
		return iNum;
	}  
	
	public String FloatToString(float fVal)
	{
	// One decimal, with the locale's comma turned into a point: 3.0f gives "3.0" and 1.25f gives
	// "1.3".
	String sFloat;
		
		// On convertir le float en String
		try{ sFloat = parseLocalNum(String.format("%.01f", fVal)); }
		catch (Exception e) { sFloat = parseLocalNum(String.format("%.01f", 0 )); }

		//On retourne la valeur du String
		return sFloat;
	}  
	
	/**
	 * Null input throws NullPointerException, which StringToInt and StringToFloat catch and turn
	 * into 0.
	 */
	public String parseLocalNum(String sNum)
	{
		sNum = sNum.replace(",", "."); //On remplace la virgule par un point car c'est l'unité universelle
		return sNum;
	}
	
	public String IntToString(Integer i)
	{
		String s = "";
		
		try{ s = String.format("%d", i); }
		catch (Exception e) { }
		
		return s;
	}	
	
	//Fonction de Convertion de Date vers le format SQLite 
	public String convertDate(String sDate) throws ParseException
	{
		String strDate = "";
		// Turns dd/MM/yyyy into yyyy-MM-dd. Empty input gives "", and unparsable input throws
		// ParseException.
		if(sDate.length() != 0)
		{	
			SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy");
			Date d = formatter.parse(sDate);
			
			SimpleDateFormat sformatter = new SimpleDateFormat ("yyyy-MM-dd");
			strDate = sformatter.format(d);
		}
		
		return strDate;
	}
	
	//Fonction de Convertion de Date format SQLite vers le format d'affichage choisi
	public String convertDateHisto(String sDate) throws ParseException
	{
		String strDate = "";
		if(sDate.length() != 0)
		{	
			SimpleDateFormat sformatter = new SimpleDateFormat ("yyyy-MM-dd");
			Date d = sformatter.parse(sDate);
			
			// FormatDate 0 shows dd/MM/yyyy; any other value shows MM/dd/yyyy.
			if(MainActivity.objBdGLobal.oClassSettings.FormatDate == 0)
			{
				sformatter = new SimpleDateFormat ("dd/MM/yyyy");
			}
			else
			{
				sformatter = new SimpleDateFormat ("MM/dd/yyyy");
			}
			strDate = sformatter.format(d);
		}
		
		return strDate;
	}	
	
	public String convertGetDate(String sDate) throws ParseException
	{
		String strDate = "";
		// Unlike the two conversions above, null is accepted here and gives "".
		if(sDate != null && sDate.length() != 0)
		{	
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			Date d = formatter.parse(sDate);
			
			SimpleDateFormat sformatter = new SimpleDateFormat ("dd/MM/yyyy");
			strDate = sformatter.format(d);
		}
		
		return strDate;
	}

	//Fonction qui recupere l'annee d'une enregistrement
	public int GetYearsOfDate(String sDate)
	{
		String sTemp = "";
	   	// The year is characters 6-9, the same place in dd/MM/yyyy and MM/dd/yyyy. Shorter strings
	   	// throw.
	   	for (int j = 6 ; j < 10; j++) 
       	{
	   		String s = String.format("%c", sDate.charAt(j));
       	  	sTemp += s;
       	}
       	//Conversion de l'annee en entier
       	return Integer.parseInt(sTemp);
	}
	
	//Fonction qui recupere le mois d'une enregistrement
	public int GetMonthOfDate(String sDate, boolean datebase)
	{
		String sTemp = "";
		// datebase true forces the dd/MM/yyyy layout with the month at characters 3-4. Otherwise
		// MM/dd/yyyy puts it at 0-1. A leading "0" is dropped, so "07" becomes "7".
		if(MainActivity.objBdGLobal.oClassSettings.FormatDate == 0 || datebase == true)
		{
			for (int j = 3 ; j < 5; j++) 
	       	{
				String s = String.format("%c", sDate.charAt(j));
	       	  	if(j!= 3 || s.equals("0") == false )
	       	  	{
	       	  		sTemp += s;
	       	  	}
	       	}
		}
		else
		{
			for (int j = 0 ; j < 2; j++) 
	       	{
				String s = String.format("%c", sDate.charAt(j));
	       	  	if(j!= 0 || s.equals("0") == false )
	       	  	{
	       	  		sTemp += s;
	       	  	}
	       	}
		}
       	
       	//Conversion du mois en entier
       	return Integer.parseInt(sTemp);
	}
	
	//Fonction qui recupere le jour d'une enregistrement
	public int GetDayOfDate(String sDate, boolean datebase)
	{
		String sTemp = "";
		// Mirror of GetMonthOfDate: the day is at 0-1 for dd/MM/yyyy and at 3-4 for MM/dd/yyyy.
		if(MainActivity.objBdGLobal.oClassSettings.FormatDate == 0 || datebase == true)
		{
			for (int j = 0 ; j < 2; j++) 
	       	{
				String s = String.format("%c", sDate.charAt(j));
	       	  	if(j!= 0 || s.equals("0") == false )
	       	  	{
	       	  		sTemp += s;
	       	  	}
	       	}
		}
		else
		{
			for (int j = 3 ; j < 5; j++) 
	       	{
				String s = String.format("%c", sDate.charAt(j));
	       	  	if(j!= 3 || s.equals("0") == false )
	       	  	{
	       	  		sTemp += s;
	       	  	}
	       	}
		}
       	
       	//Conversion du jour en entier
       	return Integer.parseInt(sTemp);
	}
	
	//Fonction de recuperation de la date now
	public String getStringDateNow(int Format)
	{
		String sDateNow = "";
		
		//DATE
		Calendar c = Calendar.getInstance();
	    int mYear = c.get(Calendar.YEAR);
	    // Calendar.MONTH starts at 0, hence the +1.
	    int mMonth = c.get(Calendar.MONTH)+1;
	    int mDay = c.get(Calendar.DAY_OF_MONTH);
	    
	    //HEURE
	    int mHour = c.get(Calendar.HOUR_OF_DAY);
	    int mMin = c.get(Calendar.MINUTE);
	    int mSec = c.get(Calendar.SECOND);
	    
	    // Calendar.HOUR_OF_DAY uses a 24-hour clock (0-23). Format 1 adds hours, minutes and seconds
	    // after the date, format 2 gives the date only, and any other value gives "".
	    if(Format == 1)
		{
			sDateNow = String.format("%d-%02d-%02d_%02dh%02dm%02ds", mYear, mMonth, mDay, mHour, mMin, mSec);
		}
		else if(Format == 2)
		{
			sDateNow = String.format("%d-%02d-%02d", mYear, mMonth, mDay);
		}
		
		return sDateNow;
	}
}
