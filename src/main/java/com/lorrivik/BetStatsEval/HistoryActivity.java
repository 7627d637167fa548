/*
 * Drives the bet history screen: it fills the period, tipster, category and sub-category spinners,
 * copies their selections into the shared history filter, queries the bets and turns each row into
 * a list item with stake, gain, profit and a running profit total. A load goes StartAfficheList,
 * then RempliListView on a worker thread behind a progress dialog, then AfficheListe posted back
 * through the Handler to set the adapter. The static bChargeEnCours flag stays raised from the
 * start of a load until AfficheListe, so spinner changes and refresh clicks made meanwhile start
 * no second load.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryActivity {
	private Activity ActivityGlobal;
	private Context mcontext;
	private ClassConvert oClassConvert;
	private ClassTipster oClassTipster;
	private ClassCategory oClassCategory;

	private Button EbuttonDatechange;
	public Spinner ChoixTypeGraph;
	private Spinner ChoixTipstersHisto;
	/**
	 * Created with the object, so it is bound to the constructing thread's looper; runInUIThread
	 * posted here runs on that thread, where the ListView may be touched.
	 */
	final Handler uiThreadCallback = new Handler();
	private ProgressDialog dialog;
	public ListView lstView;
	private Cursor mCursor;
	private Boolean bFirst;
	/**
	 * Static, so it is shared by every instance; the refresh and selection listeners that start
	 * loads check it first.
	 */
	private static boolean bChargeEnCours = false;
	/**
	 * Built on the worker thread by RempliListView and attached to lstView only later, on the UI
	 * thread, by AfficheListe.
	 */
	static SimpleAdapter mSchedule = null;
	private Spinner ChoixCategorieHisto;
	private Spinner ChoixSousCategorieHisto;

	public HistoryActivity(Activity MyActivity) {
		ActivityGlobal = MyActivity;

		// Raised for the whole setup so selection callbacks arriving while the spinners are filled
		// don't start a load; FillAllComboBoxHisto lowers it.
		bChargeEnCours = true;

		lstView = (ListView) ActivityGlobal.findViewById(R.id.ListViewHisto);
		mcontext = ((MainActivity) ActivityGlobal).mContext;
		oClassConvert = new ClassConvert();
		oClassTipster = new ClassTipster(ActivityGlobal, ActivityGlobal);
		oClassCategory = new ClassCategory(ActivityGlobal, ActivityGlobal);
		
		ImageButton EbuttonRefresh = (ImageButton) ActivityGlobal.findViewById(R.id.buttonRefreshList2);

		ChoixTypeGraph = (Spinner) ActivityGlobal.findViewById(R.id.ChoixGraphHisto);
		ChoixTipstersHisto = (Spinner) ActivityGlobal.findViewById(R.id.ChoixPronoHisto);
		ChoixTipstersHisto.setOnItemSelectedListener(mChangeSpinnerHisto);
		ChoixCategorieHisto = (Spinner) ActivityGlobal.findViewById(R.id.ChoixCategorieHisto);
		ChoixCategorieHisto.setOnItemSelectedListener(mChangeCategory);
		ChoixSousCategorieHisto = (Spinner) ActivityGlobal.findViewById(R.id.ChoixSousCategorieHisto);
		ChoixSousCategorieHisto.setOnItemSelectedListener(mChangeSpinnerSousCat);

		bFirst = false;
		RempliListGraph();
		// Restores the saved period choice and mirrors it into the filter before any load reads
		// FiltreDate.
		ChoixTypeGraph.setSelection(MainActivity.objBdGLobal.oClassSettings.Detail_graph);
		MainActivity.objBdGLobal.oClassFilterHisto.FiltreDate = ChoixTypeGraph.getSelectedItemPosition();

		FillAllComboBoxHisto();

		ChoixTypeGraph.setOnItemSelectedListener(mChangeSpinnerTypeGraph);

		EbuttonDatechange = (Button) ActivityGlobal.findViewById(R.id.buttonChoixDateHisto);
		EbuttonDatechange.setOnClickListener(mbtChangeDate);

		EbuttonRefresh.setOnClickListener(mRefreshList);
	}

	public void FillAllComboBoxHisto() {
		// The tipster and category adapters are replaced while the flag is up, so their listeners
		// skip StartAfficheList; the flag drops before the sub-category fill, whose listener may
		// then start a load.
		bChargeEnCours = true;

		FillTipster(); //Remplissage de la comobobox des tipsters
		FillInCategory();
		
		bChargeEnCours = false;

		// Id 0 is passed here; mChangeCategory later refills the list with the selected category's
		// id.
		FillInSubCategory(0);
	}

	/**
	 * The order of the five entries fixes the position values stored in FiltreDate and
	 * Detail_graph; position 4, the custom period, is the one that enables the date button.
	 */
	public void RempliListGraph() {
		ArrayAdapter<String> adapterGraph = new ArrayAdapter<String>(mcontext, android.R.layout.simple_spinner_item);
		adapterGraph.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapterGraph.add(ActivityGlobal.getString(R.string.TextGraphByJrsTodayHisto));
		adapterGraph.add(ActivityGlobal.getString(R.string.TextGraphByJrsSemaEnCoursHisto));
		adapterGraph.add(ActivityGlobal.getString(R.string.TextGraphByJrs1MoisHisto));
		adapterGraph.add(ActivityGlobal.getString(R.string.TextGraphByJrs2MoisHisto));
		adapterGraph.add(ActivityGlobal.getString(R.string.TextGraphByJrsMCustomHisto));

		ChoixTypeGraph.setAdapter(adapterGraph);
	}

	public void FillTipster() {
		oClassTipster.GetTipsters(true, true);

		ArrayAdapter<String> adapterTipster = new ArrayAdapter<String>(ActivityGlobal, android.R.layout.simple_spinner_item);
		adapterTipster.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Spinner position i matches Tipsters.get(i), which DoFilter relies on to map a selection
		// back to its id_prono.
		for (int i = 0; i < oClassTipster.Tipsters.size(); i++) {
			adapterTipster.add(oClassTipster.Tipsters.get(i).get("nom_prono"));
		}

		ChoixTipstersHisto.setAdapter(adapterTipster);
	}

	public void FillInCategory()
	{
		oClassCategory.getCategory(true, true);

		ArrayAdapter<String> adapterCategorie = new ArrayAdapter<String>(ActivityGlobal, android.R.layout.simple_spinner_item);
		adapterCategorie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Same position-to-index pairing as the tipsters, read back by DoFilter and
		// mChangeCategory for id_cat.
		for (int i = 0; i < oClassCategory.Categories.size(); i++) {
			adapterCategorie.add(oClassCategory.Categories.get(i).get("nom_cat"));
		}

		ChoixCategorieHisto.setAdapter(adapterCategorie);
	}
	
	private void FillInSubCategory(Integer IdCategory) 
	{
		// Reloads SousCategories for the given category before the adapter is rebuilt from it.
		oClassCategory.getSousCategory(IdCategory, true, true);

		ArrayAdapter<String> adapterSousCategorie = new ArrayAdapter<String>(ActivityGlobal, android.R.layout.simple_spinner_item);
		adapterSousCategorie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int i = 0; i < oClassCategory.SousCategories.size(); i++) {
			adapterSousCategorie.add(oClassCategory.SousCategories.get(i).get("nom_scat"));
		}

		ChoixSousCategorieHisto.setAdapter(adapterSousCategorie);
	}

	public void StartAfficheList() {

		// Does nothing while another load or a spinner refill has the flag up.
		if (!bChargeEnCours) {
			bChargeEnCours = true;

			//on récupère l'orientation de l'écran
			((MainActivity) ActivityGlobal).screenOrientation = ((WindowManager) ActivityGlobal.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

			dialog = new ProgressDialog(ActivityGlobal);

			// The maximum is set in RempliListView from the cursor row count, and the bar advances
			// by one per row.
			dialog.setCancelable(true);
			dialog.setMessage(ActivityGlobal.getString(R.string.DlgBoxChargement));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);

			dialog.show();

			// The query and row building run off the UI thread; only the adapter assignment is
			// posted back, and the flag stays up until it runs.
			new Thread() {
				public void run() {
					RempliListView();
					// ferme la progressbar
					dialog.dismiss();

					// exécuter l'affichage dans l'interface graphique
					uiThreadCallback.post(runInUIThread);
				}
			}.start();
		}
	}

	/**
	 * Copies the four spinner selections into the shared filter read by GetDataByDays. The
	 * sub-category id is set only when that list is non-empty; otherwise the previous
	 * IdSousCategorie stays. Any exception ends the copy at that point, so fields not yet set keep
	 * their earlier values.
	 */
	private void DoFilter() {
		try {
			MainActivity.objBdGLobal.oClassFilterHisto.FiltreDate = ChoixTypeGraph.getSelectedItemPosition();

			HashMap<String, String> tipster = oClassTipster.Tipsters.get(ChoixTipstersHisto.getSelectedItemPosition());
			MainActivity.objBdGLobal.oClassFilterHisto.IdPronostiqueur = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(tipster.get("id_prono"));

			HashMap<String, String> categorie = oClassCategory.Categories.get(ChoixCategorieHisto.getSelectedItemPosition());
			MainActivity.objBdGLobal.oClassFilterHisto.IdCategorie = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(categorie.get("id_cat"));
	
			if (oClassCategory.SousCategories.size() >0)
			{
				HashMap<String, String> souscategorie = oClassCategory.SousCategories.get(ChoixSousCategorieHisto.getSelectedItemPosition());
				MainActivity.objBdGLobal.oClassFilterHisto.IdSousCategorie = ((MainActivity) ActivityGlobal).oClassConvert.StringToInt(souscategorie.get("id_scat"));
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Cursor columns used: 0 date, 1 stake, 2 gain, 3 state, 5 bet id, 6 event, 7 and 12 icon
	 * keys, 8 bet, 9 result, 10 and 11 sub-category label.
	 */
	private void RempliListView() {
		
		Boolean bContinuer;

		DoFilter();

		int iLayoutList;
		float montantBenefTotal = 0.0f;

		// Must follow DoFilter so the query sees the current selections.
		mCursor = MainActivity.objBdGLobal.GetDataByDays();
			
		dialog.setMax(mCursor.getCount());

		if (mCursor != null){
			if(mCursor.moveToFirst())
				bContinuer = true;
			else
				bContinuer = false;
		}
		else
			bContinuer=false;
		
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		while (bContinuer) {
			dialog.incrementProgressBy(1);

			HashMap<String, String> map = new HashMap<String, String>();

			Integer GainEtape=0;
			/*Imageview Validité pari*/
			GainEtape = mCursor.getInt(3);
			// State 0 shows yellow, 1 (lost) red, and any other value green.
			if(GainEtape==0)
				map.put("ImgValide", String.valueOf(R.drawable.etat_jaune));
			else if (GainEtape==1)
				map.put("ImgValide", String.valueOf(R.drawable.etat_rouge));
			else
				map.put("ImgValide", String.valueOf(R.drawable.etat_vert));
			/*fin*/
			
			/**DATES**/
			String sDate="";
			try {
				// Falls back to the raw column text when the date can't be parsed.
				sDate = oClassConvert.convertDateHisto(mCursor.getString(0));
			} catch (ParseException e) {
				sDate = mCursor.getString(0);
			}

			map.put("Date", sDate);
			/**DATES**/

			/*Arrondie les chiffres après la virgule à 2 chiffres*/
			float montantFloat = mCursor.getFloat(1);
			// Amounts are formatted to two decimals, then passed through parseLocalNum.
			map.put("montantJouer", oClassConvert.parseLocalNum(String.format("%.02f", montantFloat)));
			
			if (GainEtape==1) //Si perdu alors gain = 0
				montantFloat = 0.0f;
			else
				montantFloat = mCursor.getFloat(2);
			
			map.put("montantGain", oClassConvert.parseLocalNum(String.format("%.02f", montantFloat)));
			
			// Profit per row: won (2) gives gain minus stake, e.g. 25 - 10 = 15; lost (1) gives
			// minus the stake, e.g. -10; any other state gives 0.
			if (GainEtape==2) //si gagné
				montantFloat = mCursor.getFloat(2)-mCursor.getFloat(1);
			else if (GainEtape==1)//sinon perdu on retyourn le montnat jouer en négatif
				montantFloat = (- mCursor.getFloat(1));
			else
				montantFloat = 0.0f;

			map.put("montantBenef", oClassConvert.parseLocalNum(String.format("%.02f", montantFloat)));
			
			// Running total in cursor order: a win of 15 followed by a loss of a 5 stake reads 10.
			// A loss subtracts the stake, the same value as that row's montantBenef.
			if (GainEtape==1)
				montantBenefTotal -= mCursor.getFloat(1); //le montantJouer
			else
				montantBenefTotal += montantFloat; //Benef
			
			map.put("montantBenefTotal", oClassConvert.parseLocalNum(String.format("%.02f", montantBenefTotal)));

			// Arrow up above zero, flat at exactly zero, down below zero.
			if (montantBenefTotal > 0)
				map.put("ImgBenefTotal", String.valueOf(R.drawable.flechehaut));
			else if (montantBenefTotal == 0)
				map.put("ImgBenefTotal", String.valueOf(R.drawable.flecheconstant));
			else
				map.put("ImgBenefTotal", String.valueOf(R.drawable.flechebas));

			map.put("id_table_paris", String.format("%d", mCursor.getInt(5)));
			
			String Temp;
			String Evenement = mCursor.getString(6);
			map.put("Evenement", Evenement);
			// The separator is appended after the sub-category label only when there is event
			// text.
			if (Evenement.length()>0)
				Temp = " - ";
			else
				Temp = "";
			
			Integer ires = mCursor.getInt(10);

			String NomsCat = mCursor.getString(11);
			// A stored sub-category name takes priority; otherwise column 10 is used as a string
			// resource id.
			if (NomsCat!=null && NomsCat.length()>0)
				map.put("SousCat", NomsCat + Temp);
			else
				map.put("SousCat", ActivityGlobal.getString(ires) + Temp);

			
			
			// The icon comes from column 12 when it is non-zero, else from column 7.
			if (mCursor.getInt(12)==0)
				map.put("ImgIconEvent", String.valueOf(((MainActivity) ActivityGlobal).getIconEvent(mCursor.getInt(7))));
			else
				map.put("ImgIconEvent", String.valueOf(((MainActivity) ActivityGlobal).getIconEvent(mCursor.getInt(12))));
			
			map.put("Pari", mCursor.getString(8));

			map.put("Resultat", mCursor.getString(9));

			// Inserting at the front reverses the cursor order, so the last row read is shown
			// first, while each row keeps the running total up to itself.
			listItem.add(0, map);

			bContinuer = mCursor.moveToNext();
		}
		// Closed here because every needed value has already been copied into the maps.
		if (mCursor != null) mCursor.close();

		iLayoutList = R.layout.historylistitem;
		// The from and to arrays pair by position; id_table_paris, the thirteenth key, has no
		// matching view id and is carried in the row map without being shown.
		mSchedule = new SimpleAdapter(mcontext, listItem, iLayoutList, new String[] {"ImgValide", "Date", "montantJouer", "montantGain", "montantBenef", "montantBenefTotal", "ImgBenefTotal", "ImgIconEvent", "Evenement", "SousCat", "Pari", "Resultat", "id_table_paris" }, new int[] {R.id.ItemImgValide, R.id.ItemDate, R.id.ItemMontantJ, R.id.ItemMontantG, R.id.ItemMontantBenef, R.id.ItemMontantBenefT, R.id.ItemImgGT, R.id.ItemImgEvent, R.id.ItemEvent, R.id.ItemSousCategorie, R.id.ItemPari, R.id.ItemResult});
	}

	private void AfficheListe() {
		lstView.setAdapter(mSchedule);
		// Registered on each display so long presses on rows open the activity's context menu.
		ActivityGlobal.registerForContextMenu(lstView);
		
		bFirst = false;
		// Lowering the flag here, on the UI thread after the adapter is set, is what lets the next
		// load start.
		bChargeEnCours = false;
	}

	final Runnable runInUIThread = new Runnable() {
		public void run() {
			AfficheListe();
		}
	};

	private Button.OnClickListener mbtChangeDate = new Button.OnClickListener() {
		public void onClick(View v) {
			((MainActivity) ActivityGlobal).OpenDialogDateSearchHisto();
		}
	};

	////////// LISTENER'S //////////
	
	View.OnClickListener mRefreshList = new View.OnClickListener() {
		public void onClick(View v) {
			if (!bChargeEnCours)
				StartAfficheList();
		}
	};
	
	private AdapterView.OnItemSelectedListener mChangeCategory = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView adapter, View arg1, int position, long id) {
			HashMap<String, String> categorie = oClassCategory.Categories.get(position);
			// Refills the sub-categories for the chosen category; this listener does not reload
			// the list itself.
			FillInSubCategory(((MainActivity) ActivityGlobal).oClassConvert.StringToInt(categorie.get("id_cat")));
		}

		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
	private AdapterView.OnItemSelectedListener mChangeSpinnerTypeGraph = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView adapter, View arg1, int position, long id) {
			//Le bouton de choix de date n'est actif que pour la période personnalisée
			if (position == 4)
				EbuttonDatechange.setEnabled(true);
			else
				EbuttonDatechange.setEnabled(false);

			// The chosen period is saved and persisted with SetSettings on every selection, even
			// when no load starts.
			MainActivity.objBdGLobal.oClassSettings.Detail_graph = position;
			MainActivity.objBdGLobal.SetSettings();

			if (!bChargeEnCours && !bFirst)
				StartAfficheList();
		}

		public void onNothingSelected(AdapterView arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener mChangeSpinnerHisto = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView adapter, View arg1, int position, long id) {
			if (!bChargeEnCours && !bFirst)
				StartAfficheList();
		}

		public void onNothingSelected(AdapterView arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener mChangeSpinnerSousCat = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView adapter, View arg1, int position, long id) {
			if (!bChargeEnCours && !bFirst)
				StartAfficheList();
		}

		public void onNothingSelected(AdapterView arg0) {
		}
	};

}
