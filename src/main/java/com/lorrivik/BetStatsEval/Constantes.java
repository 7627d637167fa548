/*
 * Shared static values for backup file name and folder, database path and a flag; none is final.
 */
package com.lorrivik.BetStatsEval;

public class Constantes {
	
	//CONSTANTE general
	public static String FILE_BACKUP = "betstats_android.bak";
	public static String DB_FILEPATH = "/data/com.lorrivik.BetStatsEval/databases/betstats_android";
	public static String PATH_BACKUP = "/BetStats/";
	
	public static boolean AffInfoNew = false;
}
