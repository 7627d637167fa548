package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the tipsters and keeps the selected one. ActivityGlobal must be a MainActivity for the
 * casts below.
 */
public class ClassTipster {
	
	//-----------------------------------------------------------------------------------------
	// DEFINITION DES VARIABLES GLOBALES
	//-----------------------------------------------------------------------------------------
	private Context mcontext;
	private Activity ActivityGlobal;
	
	//Id et nom du tipster sélectionné
	public int Id_TipsterSelected = -1;
	public String Name_TipsterSelected;
	public boolean Active_Tipster;
	
	//Tableau stockant les Tipsters
	public ArrayList<HashMap<String, String>> Tipsters;
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION INITIALISATION GLOBAL
	//-----------------------------------------------------------------------------------------
	//Initialiser le context
	public ClassTipster(Context context, Activity MyActivity)
	{
		Tipsters = new ArrayList<HashMap<String, String>>( );
		
		mcontext = context;
		ActivityGlobal = MyActivity;
	}
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION RECUPERATION LISTE TIPSTERS
	//-----------------------------------------------------------------------------------------
	//Fonction de recuperation de la liste des tipsters
	public void GetTipsters(boolean ForHisto, boolean active)
	{
		boolean bContinuer = false;
		
		Tipsters.clear(); //vide la liste
		
		// Row columns: 0 id, 1 name string resource id, 2 custom name, 3 active flag.
		Cursor TipCur = MainActivity.objBdGLobal.GetTipsters(active);
		
		if(TipCur != null && TipCur.moveToFirst() == true)
		{
			bContinuer = true;
		}
		
		//Le premier tipster devient la selection si aucun n'est choisi
		boolean bFirst = false;
		// -1 means nothing is chosen yet, and the first database row then becomes the selection.
		// Set it back to -1 to pick again.
		if(Id_TipsterSelected == -1)
		{
			bFirst = true;
		}
		
		// looping the objects. Add each of those objects to an arrayList
		while(bContinuer)
		{
			//Recuperer les informations sur le tipster
			HashMap<String, String> Tipster = new HashMap<String, String>( );
			Tipster.put("id_prono", ((MainActivity) ActivityGlobal).oClassConvert.IntToString(TipCur.getInt(0))); //identifiant du tipster
			
			//Ressource du libellé du tipster
			int ires = TipCur.getInt(1);
			
			//Name of tipster
			String nom = TipCur.getString(2);
			// A null or empty custom name falls back to the string resource in column 1.
			if(nom != null && nom.length() > 0)
			{
				Tipster.put("nom_prono", TipCur.getString(2)); //nom du tipster	
			}
			else
			{
				Tipster.put("nom_prono", ActivityGlobal.getString(ires)); //nom du tipster
			}
			
			if(ForHisto == false)
			{
				Tipster.put("active_prono", TipCur.getString(3));
			}
			
			//remplissage de la liste
			Tipsters.add(Tipster);
			
			//recup tipster suivant
			bContinuer = TipCur.moveToNext();
			
			// Values come from the map after the cursor has moved on. In history mode active_prono
			// is absent, so Active_Tipster ends false.
			if(bFirst == true)
			{
				Id_TipsterSelected  = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(Tipster.get("id_prono"));
				Name_TipsterSelected = Tipster.get("nom_prono");
				Active_Tipster = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(Tipster.get("active_prono")) == 1;
				bFirst = false;
			}
		}
		
		// Here the "all" entry with id "0" goes last, unlike the category lists. It is added even
		// when there are no rows.
		if(ForHisto == true)
		{
			HashMap<String, String> Tipster = new HashMap<String, String>( );
			Tipster.put("id_prono", "0"); //identifiant du choix "Tous"
			Tipster.put("nom_prono", ActivityGlobal.getString(R.string.TextTousTipster)); //nom du choix "Tous"
			Tipsters.add(Tipster);
		}
		
		if(TipCur != null)
		{
			TipCur.close();
		}
	}
}
