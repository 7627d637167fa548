package com.lorrivik.BetStatsEval;

public class ClassFilterHisto {

	//Information sur les element du formulaire de selection de l'affichage
	public String sDateDebRech = "";
	public String sDateFinRech = "";
	/**
	 * Ids default to 0, the same id the history lists give their "all" entry.
	 */
	public Integer FiltreDate= 0;
	public Integer IdPronostiqueur = 0;
	public Integer IdCategorie = 0;
	public Integer IdSousCategorie = 0;
}
