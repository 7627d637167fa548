/*
 * Lets the user edit one category in a modal dialog with no title, and hands the result back
 * through ReadyListener. The constructor only stores the starting values. onCreate inflates the
 * layout and fills the name and enable fields. When afficheIcone is true, it also loads the
 * category list into a spinner whose selection drives the icon preview. Picking an entry updates
 * Active_res_categorie_icone, which both buttons pass to ready along with the edited name and
 * checkbox. The host activity must be a MainActivity, because its converter and icon lookup are
 * reached by cast.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.HashMap;

public class DialogConfigCategorie extends Dialog
{
	private ReadyListener readyListener;
	private ClassCategory oClassCategory;
    
    private Activity ActivityGlobal;
    
    // Indique si on doit afficher les icones
    private boolean afficheIcone;
    
    // donnees de l'object
    private int Id_Categorie;
    private String Nom_categorie;
    private boolean Activer_categorie;
    // si on a change d'icone
    private int Active_res_categorie_icone;
    private int ResCategorie;
    
    private TextView EditNom;
    private Button BtClose;
    private Button BtValide;
    private CheckBox CheckActiver;
    private TableLayout tableLayoutIcone;
    private Spinner ChoixCategorie;
    private ImageView ImageIcone;
    
    /**
     * Spinner positions index straight into oClassCategory.Categories, so this relies on
     * FillInCategory adding adapter entries in the same order as that list. The chosen entry's
     * res_categorie string becomes both the returned icon and the preview image.
     */
    private AdapterView.OnItemSelectedListener mChangeCategory = new AdapterView.OnItemSelectedListener() 
    {
		public void onItemSelected(AdapterView parent, View v, int position, long id) 
		{
			HashMap<String,String> categorie = oClassCategory.Categories.get(position);
	        Active_res_categorie_icone = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("res_categorie"));
	        ImageIcone.setBackgroundResource(((MainActivity)ActivityGlobal).getIconEvent(Active_res_categorie_icone));
		}

	    public void onNothingSelected(AdapterView parent) 
	    {
	    }
	};
    
    /**
     * Only stores arguments, since the views do not exist until onCreate runs.
     * Active_res_categorie_icone is returned unchanged if the user picks nothing. ResCategorie is
     * used for the initial spinner selection only when that value is 0.
     */
    public DialogConfigCategorie(Context context, Activity MyActivity, int id_categorie, String nom_categorie, boolean activer_categorie, int Active_res_categorie_icone, int ResCategorie, boolean afficheIcone, ReadyListener readyListener)
    {
        super(context);
        ActivityGlobal = MyActivity;
        Id_Categorie = id_categorie;
        Nom_categorie = nom_categorie;
        Activer_categorie = activer_categorie;
        this.Active_res_categorie_icone = Active_res_categorie_icone;
        this.ResCategorie = ResCategorie;
        this.afficheIcone = afficheIcone;
        this.readyListener = readyListener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogconfigcategorie);
        // Back and outside taps do not close the dialog. Inside this class only the two buttons
        // dismiss it, each after calling ready.
        setCancelable(false);
        
        // Must exist before FillInCategory or the selection listener runs, because both read its
        // Categories list.
        oClassCategory = new ClassCategory(ActivityGlobal, ActivityGlobal);
        
        EditNom = (TextView)findViewById(R.id.CategorieNom);
        CheckActiver = (CheckBox)findViewById(R.id.CategorieActiver);
        BtClose = (Button)findViewById(R.id.buttonFermerCategorie);
        BtValide = (Button)findViewById(R.id.buttonValiderCategorie);
        tableLayoutIcone = (TableLayout)findViewById(R.id.TableLayoutIcone);
        ChoixCategorie = (Spinner)findViewById(R.id.ChoixModifCategorie);
        ImageIcone = (ImageView)findViewById(R.id.ImageIcone);
        
        BtClose.setOnClickListener(new mClickClose());
        BtValide.setOnClickListener(new mClickValide());
        
        // affichage des données
        EditNom.setText(Nom_categorie);
        CheckActiver.setChecked(Activer_categorie);
        
        // affiche les icones
        if (afficheIcone)
        {
            tableLayoutIcone.setVisibility(View.VISIBLE);
            FillInCategory();
            // The listener is attached only when the icon table is shown. Without icons,
            // Active_res_categorie_icone is returned exactly as it was passed in.
            ChoixCategorie.setOnItemSelectedListener(mChangeCategory);
        }
        else
        {
        	tableLayoutIcone.setVisibility(View.GONE);
        }
        
    } 
    
    /**
     * Fills the spinner with category names and preselects the entry whose res_categorie matches
     * the current icon. The loop has no break, so the last match wins, and with no match Position
     * stays 0 and the first entry is selected. Example: searching 5 over entries with res 3, 5, 5
     * selects index 2.
     */
    private void FillInCategory()
    {
    	int Position = 0;
        int searchCategorierRes = 0;
        
        searchCategorierRes = Active_res_categorie_icone;
		// A value of 0 means no icon has been chosen yet, so the category's own resource is
		// searched instead.
		if (searchCategorierRes == 0)
			searchCategorierRes = ResCategorie;
		
		oClassCategory.getCategory(false, false);
		ArrayAdapter<String> adapterCategorie = new ArrayAdapter<String>(ActivityGlobal, android.R.layout.simple_spinner_item);
		adapterCategorie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < oClassCategory.Categories.size(); i++)
		{
			HashMap<String,String> categorie = oClassCategory.Categories.get(i);
			adapterCategorie.add(categorie.get("nom_cat"));
			if (searchCategorierRes ==  ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("res_categorie")))
		    	Position = i;
		}
		ChoixCategorie.setAdapter(adapterCategorie);
        ChoixCategorie.setSelection(Position);
    }
    
    public interface ReadyListener 
    {
        /**
         * valide is true from the validate button and false from close. Both paths still send the
         * current name, icon and checkbox, so callers must check valide before saving anything.
         */
        void ready(Boolean valide, String nomCategorie, int Active_res_categorie_icone, boolean ActiverCategorie);
    }
    
    private class mClickValide implements android.view.View.OnClickListener 
    {
        public void onClick(View v) 
        {
            readyListener.ready(true, EditNom.getText().toString(), Active_res_categorie_icone, CheckActiver.isChecked());
            dismiss();
        }
    }
    
    private class mClickClose implements android.view.View.OnClickListener 
       {
           public void onClick(View v) 
           {
               readyListener.ready(false, EditNom.getText().toString(), Active_res_categorie_icone, CheckActiver.isChecked());
               dismiss();
           }
       }
}
