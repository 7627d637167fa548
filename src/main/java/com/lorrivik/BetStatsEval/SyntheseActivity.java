/*
 * Builds an HTML page of betting statistics from database cursors and shows it in a WebView. A
 * radio-button listener stores the chosen display type (0 or 1) in the shared settings and calls
 * StartAfficheSynthese, which shows a spinner and runs RempliSynthese on a worker thread. That
 * method writes everything into the one StringBuffer TabSynthese1: a head with CSS from assets, a
 * per-tipster table, a tipster-by-category gain grid and one tipster-by-subcategory grid per
 * category. The worker then posts AfficheSynthese through a Handler, and the WebView loads the
 * buffer on that Handler's thread. The static bChargeEnCours flag blocks a second load until then.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps views of the Activity passed to the constructor. The fill methods cast that Activity to
 * MainActivity to reach oClassConvert, so it must be one.
 */
public class SyntheseActivity {
    private ProgressDialog dialogSynthese = null;
	private Cursor mCursor;
	/**
	 * Holds the whole page, not only the first table. Each fill replaces it with a fresh buffer on
	 * the worker thread, and AfficheSynthese reads it after the post, so its content is complete
	 * only once the post has run.
	 */
	private StringBuffer TabSynthese1;
	private String sFileNameHTML;
	/**
	 * Bound to the looper of the thread that constructs this object. AfficheSynthese is posted
	 * through it so the WebView is updated on that thread instead of on the worker.
	 */
	private final Handler uiThreadCallbackSynthese = new Handler();

	private Activity ActivityGlobal;
	private WebView mSyntheseView;
	private RadioButton RadioSynthToute;
	private RadioButton RadioSynthSelectionner;
	/**
	 * Static, so every instance shares it. StartAfficheSynthese sets it and only AfficheSynthese
	 * clears it, which turns calls made during a load into no-ops.
	 */
	private static boolean bChargeEnCours = false;
	/**
	 * Full width, content height, pinned to the bottom of the content frame; used only to attach
	 * the hidden zoom controls.
	 */
	private static final FrameLayout.LayoutParams ZOOM_PARAMS =
	        new FrameLayout.LayoutParams(
	            ViewGroup.LayoutParams.FILL_PARENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            Gravity.BOTTOM);
	
	public SyntheseActivity (Activity MyActivity)
	{
        ActivityGlobal = MyActivity; 
 
        //Activity en cours = ActivityMain
        mSyntheseView = (WebView) ActivityGlobal.findViewById(R.id.viewSynthese);

        //**********
        //Contrôles de zoom (masqués)
        FrameLayout mContentView = (FrameLayout)ActivityGlobal.getWindow().getDecorView().findViewById(android.R.id.content);
        // The WebView's zoom controls are attached to the window's content frame and then set to
        // GONE, so they take no space and are not shown.
        View zoom = mSyntheseView.getZoomControls();
        mContentView.addView(zoom, ZOOM_PARAMS);
        zoom.setVisibility(View.GONE);

        //Boutons Toutes et Selectionnées
		RadioSynthToute = (RadioButton)ActivityGlobal.findViewById(R.id.TypeSyntheseToute);
	    RadioSynthSelectionner = (RadioButton)ActivityGlobal.findViewById(R.id.TypeSyntheseSelect);
	    
		// Restores the stored choice before the listeners are attached, so this initial setChecked
		// does not start a load.
		if (MainActivity.objBdGLobal.oClassSettings.TypeAffichageSynthese == 0)
		{
		    RadioSynthToute.setChecked(true);
		}else{
			RadioSynthSelectionner.setChecked(true);
		}

		RadioSynthToute.setOnCheckedChangeListener(mCheckToute);
		RadioSynthSelectionner.setOnCheckedChangeListener(mCheckSelect);
		
	}
	

	/**
	 * Stores type 0 and saves the settings only when this button becomes checked, but reloads on
	 * uncheck too. If one change unchecks one button and checks the other, both listeners fire,
	 * and the bChargeEnCours guard makes the later call return without work while the first load
	 * runs.
	 */
	CompoundButton.OnCheckedChangeListener mCheckToute = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			if (isChecked)
			{
				MainActivity.objBdGLobal.oClassSettings.TypeAffichageSynthese = 0;
				MainActivity.objBdGLobal.SetSettings();
			}
			StartAfficheSynthese();
		}
	};
	
	/**
	 * Mirror of mCheckToute for display type 1.
	 */
	CompoundButton.OnCheckedChangeListener mCheckSelect = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			if (isChecked)
			{
				MainActivity.objBdGLobal.oClassSettings.TypeAffichageSynthese = 1;
				MainActivity.objBdGLobal.SetSettings();
			}
				StartAfficheSynthese();
		}
	};



	/**
	 * Does nothing while a load is in progress. Otherwise it resets the WebView, shows a
	 * cancelable spinner and starts a thread that fills the buffer and then posts the display
	 * step. Cancelling the dialog does not stop that thread, and the flag stays set until
	 * AfficheSynthese runs.
	 */
	public void StartAfficheSynthese()
	{

		if ( !bChargeEnCours)
		{
			bChargeEnCours = true;
			// Clearing form data, view and cache and loading about:blank empties the old page
			// first; LOAD_NO_CACHE keeps the next load from reusing cached content.
			mSyntheseView.clearFormData();
			mSyntheseView.clearView();
			mSyntheseView.clearCache(true);
			mSyntheseView.getSettings().setLoadsImagesAutomatically(true);
			mSyntheseView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mSyntheseView.getSettings().setJavaScriptEnabled(true);
			mSyntheseView.loadUrl("about:blank");

			this.dialogSynthese = new ProgressDialog(this.ActivityGlobal);
			this.dialogSynthese.setCancelable(true);
			this.dialogSynthese.setMessage(ActivityGlobal.getString(R.string.DlgBoxChargement));
	        dialogSynthese.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialogSynthese.setProgress(0);
	        this.dialogSynthese.show();

	        Runnable runInUIThread = new Runnable() {
                public void run() {
                    AfficheSynthese();
                }
            };

	        // RempliSynthese runs entirely on this thread, so the database queries and HTML
	        // building stay off the UI thread; only the dismiss and the post follow it.
	        new Thread() {
	            public void run() {
	                RempliSynthese();
	                try {
	                	dialogSynthese.dismiss();
                        // Posting, rather than calling AfficheSynthese here, moves the WebView
                        // call onto the Handler's thread. RempliSynthese catches its own
                        // exceptions, so the post is reached even after a failed fill and shows
                        // whatever was built.
                        uiThreadCallbackSynthese.post(runInUIThread);		                	
	                } catch (Exception e) {}
	                
	            }
	        }.start();
		}
	}
	
	/**
	 * Loads the buffer as page data. With loadData a percent sign in the text starts an escape,
	 * which is why the builders write a literal percent as "%25". Clearing the flag after the load
	 * call is what allows the next StartAfficheSynthese.
	 */
	private void AfficheSynthese()
	{
		mSyntheseView.loadData(TabSynthese1.toString(),  "text/html", "utf-8");
		bChargeEnCours=false;
	}

	
	/**
	 * Builds the page in order: the HTML head, the first table (only when the tipster query
	 * returns rows), the category grid, one grid per category, then the closing tags. Any
	 * exception stops the fill silently and leaves a partial buffer.
	 */
	private void RempliSynthese()
	{
		try
		{
			mCursor = MainActivity.objBdGLobal.GetSyntheseTipster();
			boolean continuer = false;
			if ((mCursor != null) && (mCursor.moveToFirst()))
				continuer = true;

			// A new buffer per fill, so nothing is appended to an earlier load's content.
			TabSynthese1 = new StringBuffer();
			DoEnteteHTML();

			if (continuer)
			{
				DoEnteteTabSynthese1();
			}
			// The outer loop makes one table row per tipster. The inner loop sums consecutive
			// cursor rows that share the id in column 0: losses (4), wins (5), stakes (6) and
			// gains (7).
			while (continuer)
			{
				//Variables Groupe TIPSTER
				String nomTipster = "";
				int resNom = 0;
				int nbreParis = 0;  
				int nbreParisPerdu = 0;
				int nbreParisGagner = 0;  
				float PourcentGagner = 0;
				float TotalMiser = 0;
				float TotalGain = 0;
				int nbreLigne = 0;
				boolean NextTipster = false;
				int IdTipster = mCursor.getInt(0);

				while ((!NextTipster) && (continuer))
				{
					nbreLigne++;

					//Création Synthèse1
					resNom = mCursor.getInt(1);
					nomTipster = mCursor.getString(2);
					// A null name in column 2 falls back to the string resource whose id is in
					// column 1.
					if (nomTipster == null) nomTipster = ActivityGlobal.getString(resNom);
					mCursor.getInt(3);
					nbreParisPerdu += mCursor.getInt(4);
					nbreParisGagner += mCursor.getInt(5); 
					nbreParis = nbreParisPerdu + nbreParisGagner;
					TotalMiser += mCursor.getFloat(6); 
					TotalGain += mCursor.getFloat(7); 

					//On recupère la ligne suivante !
					continuer = mCursor.moveToNext();
					if (continuer)
					{
						if (IdTipster != mCursor.getInt(0))
						{
							NextTipster=true;
						}else{
							NextTipster=false;
						}
					}
						
				}
					//Saisie de la ligne du tipster, si id différent on passe au tipster suivant
					if (nbreParisGagner > 0)
						PourcentGagner = (float)(nbreParisGagner * 100) / nbreParis; 

					// PourcentGagner, computed just above, is wins times 100 over wins plus
					// losses; 3 wins and 1 loss give 75. The wins > 0 test also avoids dividing by
					// zero when both counts are 0. The average odds are looked up by the name
					// resource id of the group's last row, not by the tipster id.
					float CoteMoyenne = MainActivity.objBdGLobal.GetCoteMoyenneTipster(resNom);

					// The last argument is true when the tipster had an even number of cursor
					// rows.
					DoLineTabSynthese1(nomTipster, nbreParis, nbreParisGagner, nbreParisPerdu, PourcentGagner,
							            CoteMoyenne, TotalMiser, TotalGain, (nbreLigne%2==0));

			}
			// mCursor is closed here, then reused as the data cursor by both grid builders that
			// follow.
			if (mCursor != null) mCursor.close();
	        DoFinTabSynthese1();
			
			//Creation Synthèse2
			RempliSyntheseCategory();
			
			//Creation Synthèse3
	        RempliSyntheseSousCategory();

	        DoFinHTML();
			
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Opens the document and inlines the stylesheet from assets inside a style block, so classes
	 * used in the rows, such as rightTextRed, are defined in the page itself.
	 */
	private void DoEnteteHTML()
	{
        TabSynthese1.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        TabSynthese1.append("<head>\n");
        TabSynthese1.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />\n");
        TabSynthese1.append("<STYLE type=\"text/css\">\n");
        
    	//READ CSS File FROM ASSETS
    	InsertFichierCSS();

        TabSynthese1.append("</STYLE>\n");
        TabSynthese1.append("</head>\n");
        TabSynthese1.append("<body>\n");
	}

	/**
	 * Adds three line breaks for bottom spacing, then closes body and html; it must run last,
	 * after every table.
	 */
	private void DoFinHTML()
	{
        //SAUT DE LIGNE
        TabSynthese1.append("</BR>\n");
        TabSynthese1.append("</BR>\n");
        TabSynthese1.append("</BR>\n");

		TabSynthese1.append("</body>\n");
        TabSynthese1.append("</html>\n");
	}	
	
	/**
	 * Writes the caption and eight column headers. DoLineTabSynthese1 must emit its cells in the
	 * same order: name, bets, wins, losses, percent, average odds, staked, gain.
	 */
	private void DoEnteteTabSynthese1()
	{
		TabSynthese1.append("<TABLE align=CENTER>\n") ;
		TabSynthese1.append("<CAPTION>"+ActivityGlobal.getString(R.string.TitreSynthese1)+"</CAPTION>\n");
		TabSynthese1.append("<thead>\n");
		TabSynthese1.append("<TR>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre1Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre2Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre3Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre4Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre5Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre6Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre7Tab1) + "</TH>\n");
		TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + ActivityGlobal.getString(R.string.Titre8Tab1) + "</TH>\n");
		TabSynthese1.append("</TR>\n");
		TabSynthese1.append("</thead>\n");
	}
	
	
	private void DoFinTabSynthese1()
	{
		TabSynthese1.append("</TABLE>\n");
	}
	
	
	/**
	 * Appends one row. Numbers use "%.02f", which gives two decimals in the default locale. The
	 * percent cell ends with "%25" rather than "%" because loadData decodes it back to a percent
	 * sign. A negative gain gets the rightTextRed class.
	 */
	private void DoLineTabSynthese1(String nomTipster,
								    Integer nbreParis,
								    Integer nbreParisG,
								    Integer nbreParisP,
								    float PourcentGagner,
								    float CoteMoyenne,
								    float TotalMiser,
								    float TotalGain,
								    boolean pair)
	{
		TabSynthese1.append("<TR>\n");
		String sLine;
		sLine = "<TD nowrap>" + String.format("%s</TD>",nomTipster) + '\n';
		TabSynthese1.append(sLine);
		sLine = "<TD class=\"centerText\">" + String.format("%d</TD>",nbreParis)+ '\n';
		TabSynthese1.append(sLine);
		sLine = "<TD class=\"centerText\">" + String.format("%d</TD>",nbreParisG)+ '\n';
		TabSynthese1.append(sLine);
		sLine = "<TD class=\"centerText\">" + String.format("%d</TD>",nbreParisP)+ '\n';
		TabSynthese1.append(sLine);
		sLine = "<TD class=\"centerText\">" + String.format("%.02f",PourcentGagner)+"%25</TD>"+ '\n';
		TabSynthese1.append(sLine);
		sLine = "<TD class=\"centerText\">" + String.format("%.02f</TD>",CoteMoyenne)+ '\n';
		TabSynthese1.append(sLine);
		sLine = "<TD class=\"rightText\">"+String.format("%.02f</TD>",TotalMiser)+ '\n';
		TabSynthese1.append(sLine);

		//Si Negatif alors Message rouge
		if (TotalGain < 0)
		{
			sLine="<TD class=\"rightTextRed\">"+String.format("%.02f</TD>",TotalGain)+ '\n';
		}else{
			sLine="<TD class=\"rightText\">"+String.format("%.02f</TD>",TotalGain)+ '\n';
		}
		TabSynthese1.append(sLine);
		
		
    	TabSynthese1.append("</TR>\n");
    	
	}
	
	
	/**
	 * Builds a grid with one row per tipster and one column per category plus a total column, then
	 * renders it. Both name cursors must return rows; otherwise they are closed and nothing is
	 * written. Always returns 0.
	 */
	private int RempliSyntheseCategory()
	{
		Cursor mCursorNom;
		Cursor mCursorTipster;

		mCursorNom = MainActivity.objBdGLobal.GeNomCategorie_SyntheseCategorie();
		mCursorTipster = MainActivity.objBdGLobal.GeNomTipster_SyntheseCategorie();
		
		boolean continuer = false;
		if (((mCursorNom != null) && (mCursorNom.moveToFirst())) &&
			((mCursorTipster != null) && (mCursorTipster.moveToFirst())))
		{
			continuer = true;
		}
		
		if (continuer)
		{
			int nbreChamps = 0;
			int nbreLignes = 0;
			
			String[][] TabSyntheseCat ;
			int i = 1;
			int CountTabChamps = 0;
			int CountTabTipster = 0;
			String nomCategorie = "";
			String nomTipster = "";
			int resNomCategorie;
			int resNomTipster;

			//Initialisation des dimensions du tableau
			nbreChamps = mCursorNom.getCount() + 2;
			nbreLignes = mCursorTipster.getCount() + 1;
			// Row 0 holds the headers and column 0 the names. With 3 categories and 4 tipsters the
			// grid is 5 rows by 5 columns: the corner at 0, the categories at 1..3 and the total
			// at 4.
			TabSyntheseCat = new String [nbreLignes][nbreChamps];

			//On commence par remplir la premiere ligne du tableau avec les noms des categories
			//-----------------
			continuer = false;
			if ((mCursorNom != null) && (mCursorNom.moveToFirst()))
			{
				continuer = true;
			}
			//Case vide pour former le coin
			TabSyntheseCat[0][0]="";
			// Writes the category names to columns 1..n of row 0. i ends at n+1, the last column,
			// which gets the total header.
			while (continuer)
			{
				resNomCategorie = mCursorNom.getInt(0);
				nomCategorie = mCursorNom.getString(1);
				if (nomCategorie == null) nomCategorie = ActivityGlobal.getString(resNomCategorie);
				TabSyntheseCat[0][i]=nomCategorie;
				continuer = mCursorNom.moveToNext();
				i++;
			}
			//rajout de la colonne CAGNOTTE
			TabSyntheseCat[0][i]=ActivityGlobal.getString(R.string.Titre8Tab1); 
			
			//Fermeture du cursor et sortie
			mCursorNom.close();
			//-----------------
			
			//On remplit la première colonne du tableau
			//-----------------
			i = 1;
			continuer = false;
			if ((mCursorTipster != null) && (mCursorTipster.moveToFirst()))
			{
				continuer = true;
			}
			// Writes the tipster names to column 0, rows 1..m, in cursor order.
			while (continuer)
			{
				resNomTipster = mCursorTipster.getInt(0);
				nomTipster = mCursorTipster.getString(1);
				if (nomTipster == null) nomTipster = ActivityGlobal.getString(resNomTipster);
				TabSyntheseCat[i][0] = nomTipster;
				continuer = mCursorTipster.moveToNext();
				i++;
			}
			//Fermeture du cursor et sortie
			mCursorTipster.close();
			//-----------------
			
			//On Remplie le pavé du milieu
			//-- Move the mCursor to its FIRST record, then loop based on mCursor.moveToNext()
			mCursor = MainActivity.objBdGLobal.GetSyntheseCategorie();
			continuer = false;
			if ((mCursor != null) && (mCursor.moveToFirst()))
			{
				continuer = true;
			}
			// Groups consecutive rows by tipster id (column 0) and category id (column 3) and sums
			// the gains from column 8. The names of the group's last row locate its cell.
			while (continuer)
			{
				Boolean NextRecord = false;
				
				//Variables
				int IdTipster;
				int IdNomCategorie;
				float TotalGain = 0;

				while ((!NextRecord) && (continuer))
				{
					//Récup des valeurs du Cursor
					IdTipster = mCursor.getInt(0); //id_tipster
					resNomTipster = mCursor.getInt(1); //nom (ressource)
					nomTipster = mCursor.getString(2); //nom (chaine de la DB)

					if (nomTipster == null) nomTipster = ActivityGlobal.getString(resNomTipster);

					//-------
					IdNomCategorie = mCursor.getInt(3);
					resNomCategorie = mCursor.getInt(4); //nom_categorie (res)
					nomCategorie = mCursor.getString(5); //nom_categorie (Chaine de la DB)

					if (nomCategorie == null) nomCategorie = ActivityGlobal.getString(resNomCategorie);
					
					TotalGain += mCursor.getFloat(8); //Total Gain
					
					//On recupère la ligne suivante !
					continuer = mCursor.moveToNext();
					if (continuer)
					{
						if ((IdTipster != mCursor.getInt(0)) || (IdNomCategorie != mCursor.getInt(3)))
						{
							NextRecord = true;
						}else{
							NextRecord = false;
						}
					}
				}
				
				//On remplie le Tableau Synthèse2
				//le tipster indique la ligne et la catégorie indique la colonne
				//Recherche dans les noms de categorie (1ère ligne)
				Boolean bFind = false;
				CountTabChamps = 1;
				// Both searches stop one past the match because the counter is incremented after
				// the test, hence the -1 when writing; a match at column 2 leaves CountTabChamps
				// at 3 and writes column 2. Matching is by displayed name, so two categories or
				// tipsters with the same name share the first matching cell.
				while ((CountTabChamps < nbreChamps) && (!bFind))
				{
					bFind = TabSyntheseCat[0][CountTabChamps].contentEquals(nomCategorie);
					CountTabChamps++;
				}
				//Recherche dans les tipsters (première colonne)
				CountTabTipster = 1;
				bFind=false;
				while ((CountTabTipster < nbreLignes) && (!bFind))
				{
					bFind = TabSyntheseCat[CountTabTipster][0].contentEquals(nomTipster);
					CountTabTipster++;
				}

				//Rajout des valeurs dans le tableau
				TabSyntheseCat[CountTabTipster-1][CountTabChamps-1] = String.format("%.02f", TotalGain);
			
			}
			if (mCursor != null) mCursor.close();
			//On calcule les différents totaux par tipster (Droite)
			String temp;
			float ftemp;
			// Computes a right-hand total per tipster: sums columns 1..nbreChamps-2 through
			// StringToFloat, including cells no group filled, and writes the sum to the last
			// column.
			for (int k=1; k<nbreLignes; k++)
			{
				float TotalGainProno=0;
				for (int l=1; l<(nbreChamps-1); l++)
				{
					temp = TabSyntheseCat[k][l];
					ftemp = ((MainActivity)ActivityGlobal).oClassConvert.StringToFloat(temp);
					TotalGainProno = TotalGainProno + ftemp;
				}
				TabSyntheseCat[k][nbreChamps-1]=String.format("%.02f", TotalGainProno);
			}

			//Affichage du Tableau Synthèse2
			SyntheseCategory(ActivityGlobal.getString(R.string.TitreSynthese2),
					         TabSyntheseCat , 
				    		 nbreChamps,
				    		 nbreLignes);
		}
		else
		{
			if (mCursorNom != null) mCursorNom.close();
			if (mCursorTipster != null) mCursorTipster.close();
		}
		//Voilà c'est fini ;-)
		return 0;
	}

	/**
	 * For each category from the name cursor, builds and renders a grid of tipsters by subcategory
	 * with five extra statistic columns and a total. A category whose subcategory or tipster
	 * cursor is empty is skipped. Always returns 0.
	 */
	private int RempliSyntheseSousCategory()
	{
		int countCategorie=0;
		Cursor mCursorNomCat;
		mCursorNomCat = MainActivity.objBdGLobal.GeNomCategorie_SyntheseSousCategorie();
		
		boolean continuerNomCat = false;
		if ((mCursorNomCat != null) && (mCursorNomCat.moveToFirst()))
		{
			continuerNomCat = true;
		}

		while (continuerNomCat)
		{
			countCategorie++;
			int id_res_categorie = 0;
			String nom_categorie = "";
			id_res_categorie = mCursorNomCat.getInt(0);
			nom_categorie = mCursorNomCat.getString(1);
			if (nom_categorie == null) nom_categorie = ActivityGlobal.getString(id_res_categorie);
			
			int nbreChamps = 0;
			int nbreLignes = 0;

			Cursor mCursorNomScat;
			Cursor mCursorTipster;

			// Subcategories are looked up with column 2 of the category cursor. The tipster list,
			// the data cursor and the average odds use the resource id from column 0.
			mCursorNomScat = MainActivity.objBdGLobal.GeNomSousCategorie_SyntheseSousCategorie( mCursorNomCat.getInt(2) );
			mCursorTipster = MainActivity.objBdGLobal.GeNomTipster_SyntheseSousCategorie( id_res_categorie );
			
			boolean continuer = false;
			if (((mCursorNomScat != null) && (mCursorNomScat.moveToFirst())) &&
				((mCursorTipster != null) && (mCursorTipster.moveToFirst())))
			{
				continuer = true;
			}
			
			if (continuer)
			{
				String[][] TabSyntheseSousCat ;
				int i = 1;
				int CountTabChamps = 0;
				int CountTabTipster = 0;
				String nomSousCategorie = "";
				String nomTipster = "";
				int resNomSousCategorie;
				int resNomTipster;

				//Initialisation des dimensions du tableau
				nbreChamps = mCursorNomScat.getCount() + 2 + 5; //Ajout de : Moyenne/%Paris gagnés/#PP/#PG/#Paris
				nbreLignes = mCursorTipster.getCount() + 1;
				// For s subcategories (nbreChamps = s+7) the layout is: 0 the category name, 1..s
				// the subcategory gains, then average odds, win percent, losses, wins, bets and
				// total. With s = 3: odds 4, percent 5, losses 6, wins 7, bets 8, total 9.
				TabSyntheseSousCat = new String [nbreLignes][nbreChamps];

				//On commence par remplir la premiere ligne du tableau avec les noms des sous categories
				//-----------------
				continuer = false;
				if ((mCursorNomScat != null) && (mCursorNomScat.moveToFirst()))
				{
					continuer = true;
				}
				TabSyntheseSousCat[0][0]=nom_categorie;
				// The five statistic headers reuse titles 2 to 6 of the first table, written right
				// to left from nbreChamps-2.
				TabSyntheseSousCat[0][(nbreChamps-2)]=ActivityGlobal.getString(R.string.Titre2Tab1);
				TabSyntheseSousCat[0][(nbreChamps-3)]=ActivityGlobal.getString(R.string.Titre3Tab1);
				TabSyntheseSousCat[0][(nbreChamps-4)]=ActivityGlobal.getString(R.string.Titre4Tab1);
				TabSyntheseSousCat[0][(nbreChamps-5)]=ActivityGlobal.getString(R.string.Titre5Tab1);
				TabSyntheseSousCat[0][(nbreChamps-6)]=ActivityGlobal.getString(R.string.Titre6Tab1);
				
				// Fills columns 1..s. i ends at s+1, so the total header goes to i+5 = s+6, the
				// last column.
				while (continuer )
				{
					resNomSousCategorie = mCursorNomScat.getInt(0);
					nomSousCategorie = mCursorNomScat.getString(1);
					if (nomSousCategorie == null) nomSousCategorie = ActivityGlobal.getString(resNomSousCategorie);
					TabSyntheseSousCat[0][i]=nomSousCategorie;
					continuer = mCursorNomScat.moveToNext();
					i++;
				}
				//rajout de la colonne CAGNOTTE
				TabSyntheseSousCat[0][i+5]=ActivityGlobal.getString(R.string.Titre8Tab1); 
				
				//Fermeture du cursor et sortie
				mCursorNomScat.close();
				//-----------------
				
				//On remplit la première colonne du tableau
				//-----------------
				i = 1;
				continuer = false;
				if ((mCursorTipster != null) && (mCursorTipster.moveToFirst()))
				{
					continuer = true;
				}
				while (continuer)
				{
					resNomTipster = mCursorTipster.getInt(0);
					nomTipster = mCursorTipster.getString(1);
					if (nomTipster == null) nomTipster = ActivityGlobal.getString(resNomTipster);
					TabSyntheseSousCat[i][0] = nomTipster;
					//Identifiant du tipster gardé temporairement, remplacé plus bas par la cote moyenne
					TabSyntheseSousCat[i][(nbreChamps-6)] = ((MainActivity)ActivityGlobal).oClassConvert.IntToString(resNomTipster);
					continuer = mCursorTipster.moveToNext();
					i++;
				}
				//Fermeture du cursor et sortie
				mCursorTipster.close();
				//-----------------
				
				//On Remplie le pavé du milieu
				//-- Move the mCursor to its FIRST record, then loop based on mCursor.moveToNext()
				mCursor = MainActivity.objBdGLobal.GeSyntheseSousCategorie( id_res_categorie );
				continuer = false;
				if ((mCursor != null) && (mCursor.moveToFirst()))
				{
					continuer = true;
				}
				// Uses the same grouping as the category grid (columns 0 and 3) and also sums
				// losses (9) and wins (10). The gain from column 8 is written to the subcategory
				// cell, replacing any earlier value.
				while (continuer)
				{
					Boolean NextRecord = false;
					
					//Variables
					int IdTipster;
					int IdNomCategorie;
					float TotalGain = 0;
					int nbreParis = 0;
					int nbreParisPerdu = 0;
					int nbreParisGagner = 0;
					while ((!NextRecord) && (continuer))
					{
						//Récup des valeurs du Cursor
						IdTipster = mCursor.getInt(0); //id_tipster
						resNomTipster = mCursor.getInt(1); //nom (ressource)
						nomTipster = mCursor.getString(2); //nom (chaine de la DB)
	
						if (nomTipster == null) nomTipster = ActivityGlobal.getString(resNomTipster);
	
						//-------
						IdNomCategorie = mCursor.getInt(3);
						resNomSousCategorie = mCursor.getInt(4); //nom_sous_categorie (res)
						nomSousCategorie = mCursor.getString(5); //nom_sous_categorie (Chaine de la DB)
	
						if (nomSousCategorie == null) nomSousCategorie = ActivityGlobal.getString(resNomSousCategorie);
						
						TotalGain += mCursor.getFloat(8); //Total Gain
						nbreParisPerdu += mCursor.getInt(9);
						nbreParisGagner += mCursor.getInt(10);
						nbreParis = nbreParisPerdu + nbreParisGagner;
						
						//On recupère la ligne suivante !
						continuer = mCursor.moveToNext();
						if (continuer)
						{
							if ((IdTipster != mCursor.getInt(0)) || (IdNomCategorie != mCursor.getInt(3)))
							{
								NextRecord = true;
							}else{
								NextRecord = false;
							}
						}
					}
					
					//On remplie le Tableau Synthèse3
					//le tipster indique la ligne et la sous-catégorie indique la colonne
					//Recherche dans les noms de sous categorie (1ère ligne)
					Boolean bFind = false;
					CountTabChamps = 1;
					// The column search scans every column after 0, including the statistic
					// headers, and stops one past the match as in the category grid.
					while ((CountTabChamps < nbreChamps) && (!bFind))
					{
						bFind = TabSyntheseSousCat[0][CountTabChamps].contentEquals(nomSousCategorie);
						CountTabChamps++;
					}
					//Recherche dans les tipsters (première colonne)
					CountTabTipster = 1;
					bFind=false;
					while ((CountTabTipster < nbreLignes) && (!bFind))
					{
						bFind = TabSyntheseSousCat[CountTabTipster][0].contentEquals(nomTipster);
						CountTabTipster++;
					}
					
					//Rajout des valeurs Paris/Gagnés/Perdus d'avant 
					int itemp = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(TabSyntheseSousCat[CountTabTipster-1][(nbreChamps-2)]);
					TabSyntheseSousCat[CountTabTipster-1][(nbreChamps-2)] = String.format("%d", nbreParis+itemp);
					itemp = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(TabSyntheseSousCat[CountTabTipster-1][(nbreChamps-3)]);
					TabSyntheseSousCat[CountTabTipster-1][(nbreChamps-3)] = String.format("%d", nbreParisGagner+itemp);
					itemp = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(TabSyntheseSousCat[CountTabTipster-1][(nbreChamps-4)]);
					TabSyntheseSousCat[CountTabTipster-1][(nbreChamps-4)] = String.format("%d", nbreParisPerdu+itemp);
					
					//Rajout des valeurs dans le tableau
					TabSyntheseSousCat[CountTabTipster-1][CountTabChamps-1] = String.format("%.02f", TotalGain);
				
				}
				if (mCursor != null) mCursor.close();
				//On calcule les différents totaux par tipster (Droite)
				String temp;
				float ftemp;
				// For each tipster, computes the total of the subcategory columns 1..s and the win
				// percent from the accumulated counts. For example, 8 bets and 2 wins give 25.00,
				// written with "%25" for loadData. It also looks up the average odds for this
				// category and shows "-" when they are not positive.
				for (int k=1; k<nbreLignes; k++)
				{
					float TotalGainProno=0;
					for (int l=1; l<(nbreChamps-6); l++)
					{
						//Total des gains
						temp = TabSyntheseSousCat[k][l];
						ftemp = ((MainActivity)ActivityGlobal).oClassConvert.StringToFloat(temp);
						TotalGainProno = TotalGainProno + ftemp;
					}
					//Les % de gagnés
					int nbreParis = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt( TabSyntheseSousCat[k][(nbreChamps-2)] );
					int nbreParisGagner = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt( TabSyntheseSousCat[k][(nbreChamps-3)] );
					float PourcentGagner = 0;
					if (nbreParisGagner > 0)
					{
						PourcentGagner = (float)(nbreParisGagner * 100) / nbreParis; 
					}
					TabSyntheseSousCat[k][(nbreChamps-5)] = String.format("%.02f", PourcentGagner) + "%25";
					
					//Le gain Totalisé
					TabSyntheseSousCat[k][(nbreChamps-1)]=String.format("%.02f", TotalGainProno);
					
					//Cote Moyenne
					int resTempProno = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt( TabSyntheseSousCat[k][(nbreChamps-6)] );
					ftemp = MainActivity.objBdGLobal.GetCoteMoyenneTipsterByCategory(resTempProno,id_res_categorie);
					if (ftemp > 0)
					{
						TabSyntheseSousCat[k][(nbreChamps-6)]= String.format("%.02f", ftemp);
					}else{
						TabSyntheseSousCat[k][(nbreChamps-6)]= "-";
					}
				}
				
				String TitreTableau = "";
				// countCategorie counts the categories read, not the grids rendered, so the
				// caption appears only if the first category produced a grid.
				if (countCategorie==1) TitreTableau = ActivityGlobal.getString(R.string.TitreSynthese3);
				//Affichage du Tableau Synthèse3
				SyntheseSousCategory(TitreTableau,
						             TabSyntheseSousCat , 
						    		 nbreChamps,
						    		 nbreLignes);
			}
			else
			{
				if (mCursorNomScat != null) mCursorNomScat.close();
				if (mCursorTipster != null) mCursorTipster.close();
			}
			continuerNomCat = mCursorNomCat.moveToNext();
		}
		if (mCursorNomCat != null) mCursorNomCat.close();
		//Voilà c'est fini ;-)
		return 0;
	}

	/**
	 * Renders a grid: row 0 as headers, then rows 1..nbreTipster-1. Empty cells show a centered
	 * "-", values containing a minus sign are red and others are right-aligned.
	 */
	private void SyntheseCategory(String TitreTab,
			                      String[][] Tableau,
			                      int nbreChamps,
			                      int nbreTipster)
	{
		TabSynthese1.append("</BR>\n");
		TabSynthese1.append("<TABLE align=CENTER>");
		TabSynthese1.append("<CAPTION>"+TitreTab+"</CAPTION>");
		TabSynthese1.append("<thead>\n");
		TabSynthese1.append("<TR>\n");
		for(int i=0; i<nbreChamps; i++)
		{
			TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + Tableau[0][i] + "</TH>\n");
		}
    	TabSynthese1.append("</TR>\n");
		TabSynthese1.append("</thead>\n");
		
    	//Contenu du tableau
    	for (int i=1; i<nbreTipster; i++)
    	{
    		TabSynthese1.append("<TR>\n");
    		for(int j=0; j<nbreChamps; j++)
    		{
        		String tmp = Tableau[i][j];
        		if (tmp == null) tmp = "-";
        		
        		if (j == 0)
        		{
        			TabSynthese1.append(String.format("<TD nowrap>%s</TD>", tmp) + '\n');
        		}else{
        			// Reference comparison is enough for the "-" assigned just above, because
        			// identical string literals share one interned instance.
        			if (tmp == "-")
        			{
        				TabSynthese1.append(String.format("<TD nowrap class=\"centerText\">%s</TD>", tmp) + '\n');	
        			}else{
        				if (tmp.indexOf("-") >= 0)
        				{
	        				TabSynthese1.append(String.format("<TD nowrap class=\"rightTextRed\">%s</TD>", tmp) + '\n');
	        			}else{
	        				TabSynthese1.append(String.format("<TD nowrap class=\"rightText\">%s</TD>", tmp) + '\n');
	        			}
        			}
	        		
        		}
    		}
        	TabSynthese1.append("</TR>\n");
    	}

		TabSynthese1.append("</TABLE>\n");
	}
	
	/**
	 * Works like SyntheseCategory, except that the caption is optional and the corner header has
	 * its own class. The percent column and the three count columns (nbreChamps-5 to -2) are
	 * always centered, without the negative check.
	 */
	private void SyntheseSousCategory(String TitreTab,
                                      String[][] Tableau,
                                      int nbreChamps,
                                      int nbreTipster)
	{
		TabSynthese1.append("</BR>\n");
		TabSynthese1.append("<TABLE align=CENTER>\n");		
		if (TitreTab.length() > 0)
		{
			TabSynthese1.append("<CAPTION>"+TitreTab+"</CAPTION>\n");
		}

		TabSynthese1.append("<thead>\n");
		TabSynthese1.append("<TR>");
		for(int i=0; i<nbreChamps; i++)
		{
			if (i==0)
			{
				TabSynthese1.append("\t<TH nowrap class=\"TextCategorie\">" + Tableau[0][i] + "</TH>\n");
			}else{
				TabSynthese1.append("\t<TH align=CENTER WIDTH=auto>" + Tableau[0][i] + "</TH>\n");
			}
		}
    	TabSynthese1.append("</TR>\n");
		TabSynthese1.append("</thead>\n");

    	//Contenu du tableau
    	for (int i=1; i<nbreTipster; i++)
    	{
    		TabSynthese1.append("<TR>\n");
    		for(int j=0; j<nbreChamps; j++)
    		{
        		String tmp = Tableau[i][j];
        		if (tmp == null) tmp = "-";
        		
        		if (j == 0)
        		{
        			TabSynthese1.append(String.format("<TD nowrap>%s</TD>", tmp) + '\n');
        		}else{
        			if (	(j >= (nbreChamps - 5)) && 
        					(j <= (nbreChamps - 2))
        				)
        			{
    					TabSynthese1.append(String.format("<TD nowrap  class=\"centerText\">%s</TD>", tmp) + '\n');	
        			}else{
        				
        				if (tmp == "-")
	        			{
	        				TabSynthese1.append(String.format("<TD nowrap class=\"centerText\">%s</TD>", tmp) + '\n');	
	        			}else{
	        				if (tmp.indexOf("-") >= 0)
	        				{
		        				TabSynthese1.append(String.format("<TD nowrap class=\"rightTextRed\">%s</TD>", tmp) + '\n');
		        			}else{
		        				TabSynthese1.append(String.format("<TD nowrap class=\"rightText\">%s</TD>", tmp) + '\n');
		        			}
	        			}
        			}
	        		
        		}
    		}
        	TabSynthese1.append("</TR>\n");
    	}
        

		TabSynthese1.append("</TABLE>\n");
	}
	
	/**
	 * Only shows a toast and returns false; nothing is written.
	 */
	public boolean SaveExportHtml()
	{
         Toast.makeText(ActivityGlobal, R.string.TextDemoFct, Toast.LENGTH_LONG).show();

	    return false;
	}
	
	//TEXTE A REMPLACER
	//%25 => %
	private void FormatTabSyntheseForExport()
	{
	    // Starts at 1 only to enter the loop. Each pass searches from the start and replaces one
	    // "%25" with "%" until indexOf returns -1, turning the loadData escapes back into literal
	    // percent signs.
	    int istart=1;
	    while (istart>=0)
	    {
		    istart = TabSynthese1.indexOf("%25");
		    int iend = istart + ("%25").length();
		    if (istart >= 0)
		    {
		    	TabSynthese1.replace(istart, iend, "%");
		    }
	    }
	}

	/**
	 * If style1.css cannot be opened, the exception is ignored and the style block stays empty.
	 */
	private void InsertFichierCSS()
	{
    	AssetManager assetManager = ActivityGlobal.getAssets();

    	InputStream inputStream = null;
		try {
			inputStream = assetManager.open("style1.css");
		} catch (IOException e) {
		}
    	if (inputStream!=null)
    	{
    		String s=readTextFile(inputStream);
    		TabSynthese1.append(s);
    	}
	}
	
	
	/**
	 * Copies the stream in 1024-byte chunks and decodes it with the platform default charset; on
	 * an IOException it returns what was read so far.
	 */
	private String readTextFile(InputStream inputStream) {
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	        byte buf[] = new byte[1024];
	        int len;
	        try {
	        while((len = inputStream.read(buf)) != -1) {
	                outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	        inputStream.close();
	        } catch (IOException e) {
	        }
	        return outputStream.toString();
	}
	
}
