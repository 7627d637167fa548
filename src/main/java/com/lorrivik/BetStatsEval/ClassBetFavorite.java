package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the bet favorite lists read from the database. ActivityGlobal must be a MainActivity,
 * because ids go through its oClassConvert.
 */
public class ClassBetFavorite {
	
	//-----------------------------------------------------------------------------------------
	// DEFINITION DES VARIABLES GLOBALES
	//-----------------------------------------------------------------------------------------
	private Context mcontext;
	private Activity ActivityGlobal;
	
	//tableau des listes de paris favoris
	public ArrayList<HashMap<String, String>> BetsFavorites;
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION INITIALISATION GLOBAL
	//-----------------------------------------------------------------------------------------
	//Initialiser le context
	public ClassBetFavorite(Context context, Activity MyActivity)
	{
		BetsFavorites = new ArrayList<HashMap<String, String>>( );
		
		mcontext = context;
		ActivityGlobal = MyActivity;
		
		
	}
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION RECUPERATION ET AFFICHE
	//-----------------------------------------------------------------------------------------
	//charger la liste des paris favoris
	public void getBetsFavorites()
	{
		// Cleared first, so each call replaces the list instead of adding to it. A null or empty
		// cursor leaves the list empty.
		BetsFavorites.clear();
		
		boolean bContinuer = false;
		Cursor EventCur = MainActivity.objBdGLobal.GetListBetsFavorites();
		if(EventCur != null && EventCur.moveToFirst() == true)
		{
			bContinuer = true;
		}
		// looping the objects. Add each of those objects to an arrayList
		while(bContinuer)
		{
			//Recuperer les informations sur le pari favori
			HashMap<String, String> Bets = new HashMap<String, String>();
  			
			//Identifiant et nom de la liste
			Bets.put("id_betstats_favorite", ((MainActivity) ActivityGlobal).oClassConvert.IntToString(EventCur.getInt(0)));
			// Column 0 is the list id and column 1 its name.
			Bets.put("nom_list", EventCur.getString(1));
			
			//ajout à la liste des paris favoris
			BetsFavorites.add(Bets);
		
			//suivant
			bContinuer = EventCur.moveToNext();
		}
		
		// A null cursor means nothing was returned; only a real cursor is closed.
		if(EventCur != null)
		{
			EventCur.close();
		}
	}
}
