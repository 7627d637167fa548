package com.lorrivik.BetStatsEval;

import android.content.Context;

public class ClassSettings {
	
	public ClassSettings(Context context)
	{
	}
	
	//Options de l'application
	public Integer Detail_graph = 0; //Affiché en détail pour les graphiques
	public Integer BackGround = 0; //image de fond de l'application
	public boolean voirListeActifUniquement = true;
	public Integer TypeAffichageSynthese = 0;
	/**
	 * 0 means dates are shown as dd/MM/yyyy; any other value means MM/dd/yyyy in ClassConvert.
	 */
	public int FormatDate = 0;
}
