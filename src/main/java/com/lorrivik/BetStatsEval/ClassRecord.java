/*
 * Holds one bet's data as public, mutable fields; ids start at -1 and amounts at 0 until a record
 * is filled in.
 */
package com.lorrivik.BetStatsEval;

public class ClassRecord { //Information de classe sur le pari
	
	public Integer id_betstats_paris = -1;
	public String sDate = "";
	public float MontantJouer = 0;
	public float MontantGagner = 0;
	public float CoteParis = 0;
	public Integer GainEtape = 0;
	public Integer Lay_bet = 0;
	public String Evenement = "";
	public String Pari  = "";
	public String Resultat= "";
	public Integer id_Pronostiqueur = -1;
	public Integer id_Categorie = -1;
	public Integer id_sous_Categorie = -1;
	/**
	 * Has no initial value, so it stays null, unlike the other ids.
	 */
	public Integer id_Link_Categorie;
}
