package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the categories and sub-categories and keeps the current selection. ActivityGlobal must be
 * a MainActivity for the casts below.
 */
public class ClassCategory {
	
	//-----------------------------------------------------------------------------------------
	// DEFINITION DES VARIABLES GLOBALES
	//-----------------------------------------------------------------------------------------
	private Context mcontext;
	private Activity ActivityGlobal;
	
	//Id et nom de la categorie sélectionné
	public int Id_CategorieSelected = -1;
	public String Name_CategorieSelected;
	public int Active_res_categorie;
	public int Active_res_categorie_icone;
	public boolean Active_Categorie;
	
	//Tableau stockant les Categories
	public ArrayList<HashMap<String, String>> Categories;
	
	//Id et nom de la sous categorie sélectionné
	public int Id_SousCategorieSelected = -1;
	public String Name_SousCategorieSelected;
	public boolean Active_SousCatogorie;
	
	//tableau de sous categories
	public ArrayList<HashMap<String, String>> SousCategories;
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION INITIALISATION GLOBAL
	//-----------------------------------------------------------------------------------------
	//Initialiser le context
	public ClassCategory(Context context, Activity MyActivity)
	{
		Categories = new ArrayList<HashMap<String, String>>( );
		SousCategories = new ArrayList<HashMap<String, String>>( );
		mcontext = context;
		ActivityGlobal = MyActivity;
	}
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION RECUPERATION LISTE CATEGORIES
	//-----------------------------------------------------------------------------------------
	//Fonction de recuperation de la liste des categories
	public void getCategory(boolean ForHisto, boolean Activer)
	{
		boolean bContinuer = false;
		
		Categories.clear(); //vide la liste
		
		//S'il s'agit de la liste pour l'affichage de l'historique
		if(ForHisto == true) //Si l'on utilise ce sousprogramme pour l'historique
		{
			//ajout d'une catégorie supplémentaire pour le choix "Toutes"
			HashMap<String, String> categorie = new HashMap<String, String>( );
			// In history mode an "all" entry with id "0" comes first. It has no resource, icon or
			// active keys.
			categorie.put("id_cat", "0"); //identifiant de la categorie
			categorie.put("nom_cat", ActivityGlobal.getString(R.string.TextToutes)); //nom de la categorie
		
			//remplissage de la liste
			Categories.add(categorie);
		}
		
		// Row columns: 0 id, 1 label string resource id, 2 custom name, 3 active flag, 4 icon
		// resource id.
		Cursor CatCur = MainActivity.objBdGLobal.GetCategory(Activer);
		if(CatCur != null && CatCur.moveToFirst() == true)
		{
			bContinuer = true;
		}
		
		//La premiere categorie devient la selection si aucune n'est choisie
		boolean bFirst = false;
		// -1 means nothing is chosen yet, and only then does the first database row become the
		// selection. Set it back to -1 to pick again.
		if(Id_CategorieSelected == -1)
		{
			bFirst = true;
		}
		
		// looping the objects. Add each of those objects to an arrayList
		while(bContinuer)
		{
			//Recuperer les informations sur la categorie
			HashMap<String, String> categorie = new HashMap<String, String>( );
			categorie.put("id_cat", ((MainActivity) ActivityGlobal).oClassConvert.IntToString(CatCur.getInt(0))); //identifiant de la categorie
			
			//Ressource du libellé de la categorie
			int ires = CatCur.getInt(1);
			categorie.put("res_categorie", CatCur.getString(1));
			
			//Name of categorie
			String nom = CatCur.getString(2);
			// A null or empty custom name falls back to the string resource in column 1.
			if(nom != null && nom.length() > 0)
			{
				categorie.put("nom_cat", nom); //nom de la categorie
			}
			else
			{
				categorie.put("nom_cat", ActivityGlobal.getString(ires)); //nom de la categorie
			}
			
			// active_cat is stored only outside history mode, so history rows lack it.
			if(ForHisto == false)
			{
				categorie.put("active_cat", CatCur.getString(3));
			}
			
			//Icone de la categorie
			categorie.put("res_categorie_icone", CatCur.getString(4));
			
			//remplissage de la liste
			Categories.add(categorie);
			
			//recup categorie suivante
			bContinuer = CatCur.moveToNext();
			
			// Values are read from the map, not the cursor, which moveToNext has already advanced.
			// The "all" entry is never chosen. In history mode active_cat is absent, StringToInt
			// gives 0, and Active_Categorie ends false.
			if(bFirst == true)
			{
				Id_CategorieSelected   = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(categorie.get("id_cat"));
				Name_CategorieSelected = categorie.get("nom_cat");
				Active_Categorie = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(categorie.get("active_cat")) == 1;
				Active_res_categorie   = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(categorie.get("res_categorie"));
				Active_res_categorie_icone   = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(categorie.get("res_categorie_icone"));
				bFirst = false;
			}
		}
		
		if(CatCur != null)
		{
			CatCur.close();
		}
	}
	
	//-----------------------------------------------------------------------------------------
	// FUNCTION RECUPERATION LISTE SOUS CATEGORIES
	//-----------------------------------------------------------------------------------------
	//Fonction de recuperation des sous categories
	public void getSousCategory(Integer idCategory, boolean ForHisto, boolean Activer)
	{
		// Same pattern as getCategory for the sub-categories of idCategory. Rows use columns 0 to
		// 3 and have no icon.
		boolean bContinuer = false;

		//vide la liste
		SousCategories.clear();
		
		if(ForHisto == true) //Si l'on utilise ce sousprogramme pour l'historique
		{
			//Pondre une ligne avec le bouton TOUTES
			HashMap<String, String> scategorie = new HashMap<String, String>( );
			// In history mode the "all" entry with id "0" comes first.
			scategorie.put("id_scat", "0"); //identifiant de la sous categorie
			scategorie.put("nom_scat", ActivityGlobal.getString(R.string.TextToutes)); //nom de la sous categorie

			//remplissage de la liste
			SousCategories.add(scategorie);
		}
		
		Cursor CatCur = MainActivity.objBdGLobal.GetSousCategory(idCategory, Activer);
		if(CatCur != null && CatCur.moveToFirst() == true)
		{
			bContinuer = true;
		}
		
		boolean bFirst = false;
		// A selection is picked only when Id_SousCategorieSelected is -1, so a new idCategory
		// keeps the previous sub-category unless it is reset.
		if(Id_SousCategorieSelected == -1)
		{
			bFirst = true;
		}
		
		// looping the objects. Add each of those objects to an arrayList
		while(bContinuer)
		{
			//Recuperer les informations sur la sous categorie
			HashMap<String, String> scategorie = new HashMap<String, String>( );
			scategorie.put("id_scat", ((MainActivity) ActivityGlobal).oClassConvert.IntToString(CatCur.getInt(0))); //identifiant de la sous categorie
			
			//Ressource du libellé de la sous categorie
			int ires = CatCur.getInt(1);
			String nom = CatCur.getString(2);
			if(nom != null && nom.length() > 0)
			{
				scategorie.put("nom_scat", nom); //nom de la sous categorie
			}
			else
			{
				scategorie.put("nom_scat", ActivityGlobal.getString(ires)); //nom de la sous categorie
			}
			
			if(ForHisto == false)
			{
				scategorie.put("active_scat", CatCur.getString(3));
			}
			
			//remplissage de la liste
			SousCategories.add(scategorie);
			
			//recup sous categorie suivante
			bContinuer = CatCur.moveToNext();
			
			// As for categories, values come from the map. In history mode Active_SousCatogorie
			// ends false.
			if(bFirst == true)
			{
				Id_SousCategorieSelected = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(scategorie.get("id_scat"));
				Name_SousCategorieSelected = scategorie.get("nom_scat");
				Active_SousCatogorie = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(scategorie.get("active_scat")) == 1;
				bFirst = false;
			}
		}
		
		if(CatCur != null)
		{
			CatCur.close();
		}
	}
}
