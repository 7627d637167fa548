package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the result favorite lists. ActivityGlobal must be a MainActivity, because ids go through
 * its oClassConvert.
 */
public class ClassResultFavorite {
	// -----------------------------------------------------------------------------------------
	// DEFINITION DES VARIABLES GLOBALES
	// -----------------------------------------------------------------------------------------
	private Context mcontext;
	private Activity ActivityGlobal;
	// tableau des listes de resultats favoris
	public ArrayList<HashMap<String, String>> ResultFavorites;

	// -----------------------------------------------------------------------------------------
	// FUNCTION INITIALISATION GLOBAL
	// -----------------------------------------------------------------------------------------
	// Initialiser le context
	public ClassResultFavorite(Context context, Activity MyActivity) {
		ResultFavorites = new ArrayList<HashMap<String, String>>();
		mcontext = context;
		ActivityGlobal = MyActivity;
	}

	// -----------------------------------------------------------------------------------------
	// FUNCTION RECUPERATION ET AFFICHE
	// -----------------------------------------------------------------------------------------
	// charger la liste des resultats favoris
	public void getResultsFavorites() {
		// Cleared first, so each call replaces the list. A null or empty cursor leaves it empty.
		ResultFavorites.clear();

		boolean bContinuer = false;
		Cursor EventCur = MainActivity.objBdGLobal.GetListResultsFavorites();
		if (EventCur != null && EventCur.moveToFirst() == true) {
			bContinuer = true;
		}
		// looping the objects. Add each of those objects to an arrayList
		while (bContinuer) {
			// Recuperer les informations sur le resultat favori
			HashMap<String, String> Result = new HashMap<String, String>();
			// Identifiant et nom de la liste
			Result.put("id_betstats_favorite", 
					 ((MainActivity) ActivityGlobal).oClassConvert.IntToString(EventCur.getInt(0)));
			// Column 0 is the list id and column 1 its name, under the same keys as the bet and
			// event favorites.
			Result.put("nom_list", EventCur.getString(1));
			
			// ajout à la liste des resultats favoris
			ResultFavorites.add(Result);

			// suivant
			bContinuer = EventCur.moveToNext();
		}
		// A null cursor means nothing was returned; only a real cursor is closed.
		if (EventCur != null) {
			EventCur.close();
		}
	}
}
