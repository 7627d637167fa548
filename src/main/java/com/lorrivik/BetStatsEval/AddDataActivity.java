/*
 * Runs the add and edit form for a bet record inside a host Activity, which it casts to
 * MainActivity for conversions and shared input listeners. The constructor looks up the views,
 * attaches listeners, fills the tipster and category spinners and shows today's date. The record
 * in MainActivity.objBdGLobal.oClassRecord is the shared state: mAddData copies the form into it
 * and then inserts or asks to update, EditRecord copies it back into the form, and mClearData
 * marks it new. Spinner choices are mirrored into oClassTipster and oClassCategory, and the
 * FillChange methods use those stored ids to restore the selection after a list is reloaded. The
 * subcategory list depends on the chosen category, so it is reloaded after each category change.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends no Android class; it holds the host Activity and works only through that Activity's
 * views.
 */
public class AddDataActivity {
	/**
	 * Host activity. It is cast to MainActivity throughout, so any other Activity type makes those
	 * casts throw ClassCastException.
	 */
	private Activity ActivityGlobal;
	
	/**
	 * Holds the category and subcategory lists plus the selected ids. A spinner position is used
	 * directly as an index into these lists, so each adapter must be built in list order.
	 */
	public ClassCategory oClassCategory;
	public ClassTipster oClassTipster;
	private Spinner ChoixTipsters;
	private Spinner ChoixCategorie;
	private Spinner ChoixSousCategorie;
	
	/**
	 * The three radio buttons map to GainEtape values 0 (pending), 1 (lost) and 2 (won), both when
	 * saving and in EditRecord.
	 */
	private RadioButton RadioGainAttente;
	private RadioButton RadioGainPerdu;
	private RadioButton RadioGainGagner;
	private TextView TextViewDate; 
	
	public EditText EditMontantAdd;
	public EditText EditGainAdd;
	public EditText EditCoteAdd;
	public CheckBox LayBetAdd;
	public EditText EditEvenement;
	private EditText EditPari;
	private EditText EditResultat;
	private Button EbuttonAddData;
	
	/**
	 * Date parts of the form. mMonth is zero-based like Calendar.MONTH and DatePicker, so 1 is
	 * added only when formatting.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	
	/**
	 * Parsed form of the date last built by updateDisplayDate.
	 */
	private Date TextViewDatePicker;

    /**
     * Dialog id passed to the host's showDialog and removeDialog for the date picker.
     */
    private static final int DATE_DIALOG_ID = 0;
  
    /**
     * Makes the tapped field focusable and focused, so a plain click starts editing the event
     * text.
     */
    View.OnClickListener mAddNote = new View.OnClickListener() {
		public void onClick(View v) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			
		}
	};
	/**
	 * Empty text is skipped, so no blank favourite is ever stored or deleted.
	 */
	View.OnClickListener mAddFavoriteEvent = new View.OnClickListener() {
		public void onClick(View v) {
			String Event = EditEvenement.getText().toString();
			if(Event.length()>0 ) {
				MainActivity.objBdGLobal.AddEventFavorite(Event);
			}
		}
	};
	View.OnClickListener mDeleteFavoriteEvent = new View.OnClickListener() {
		public void onClick(View v) {
			String Event = EditEvenement.getText().toString();
			if(Event.length()>0 ) {
				MainActivity.objBdGLobal.DeleteEventFavorite(Event);
			}
		}
	};

	View.OnClickListener mAddFavoriteBet = new View.OnClickListener() {
		public void onClick(View v) {
			String Bet = EditPari.getText().toString();
			if(Bet.length()>0 ) {
				MainActivity.objBdGLobal.AddBetFavorite(Bet);
			}
		}
	};
	View.OnClickListener mDeleteFavoriteBet = new View.OnClickListener() {
		public void onClick(View v) {
			String Bet = EditPari.getText().toString();
			if(Bet.length()>0 ) {
				MainActivity.objBdGLobal.DeleteBetFavorite(Bet);
			}
		}
	};
	/**
	 * Results share the bet favourites store: add and delete both go through the bet-favourite
	 * calls, and mResultFavorite lists BetsFavorites.
	 */
	View.OnClickListener mAddFavoriteResult = new View.OnClickListener() {
		public void onClick(View v) {
			String Result = EditResultat.getText().toString();
			if(Result.length()>0 ) {
				MainActivity.objBdGLobal.AddBetFavorite(Result);
			}
		}
	};
	View.OnClickListener mDeleteFavoriteResult = new View.OnClickListener() {
		public void onClick(View v) {
			String Result = EditResultat.getText().toString();
			if(Result.length()>0 ) {
				MainActivity.objBdGLobal.DeleteBetFavorite(Result);
			}
		}
	};

	/**
	 * Reloads the favourite events on every long press, so the list reflects adds and deletes made
	 * since. Returning true marks the long click as handled.
	 */
	View.OnLongClickListener mEventFavorite = new View.OnLongClickListener() {
		public boolean onLongClick (View v) {
			ClassEventFavorite oClassEventFavorite=new ClassEventFavorite(ActivityGlobal, ActivityGlobal);
			
			oClassEventFavorite.getEventsFavorites();
			
			WindowsList oWindowsList=new WindowsList(ActivityGlobal, ActivityGlobal, oClassEventFavorite.EventsFavorites, new OnReadyListenerEventsFavorites());
			oWindowsList.setTitle(ActivityGlobal.getString(R.string.TextAddEvenement));
			oWindowsList.show();
			return true;
		}
	};

	View.OnLongClickListener mBetFavorite = new View.OnLongClickListener() {
		public boolean onLongClick (View v) {
			ClassBetFavorite oClassBetFavorite=new ClassBetFavorite(ActivityGlobal, ActivityGlobal);
			
			oClassBetFavorite.getBetsFavorites();
			
			WindowsList oWindowsList=new WindowsList(ActivityGlobal, ActivityGlobal, oClassBetFavorite.BetsFavorites, new OnReadyListenerBetsFavorites());
			oWindowsList.setTitle(ActivityGlobal.getString(R.string.TextAddPari));
			oWindowsList.show();
			return true;
		}
	};

	View.OnLongClickListener mResultFavorite = new View.OnLongClickListener() {
		public boolean onLongClick (View v) {
			ClassBetFavorite oClassBetFavorite=new ClassBetFavorite(ActivityGlobal, ActivityGlobal);
			
			oClassBetFavorite.getBetsFavorites();
			
			WindowsList oWindowsList=new WindowsList(ActivityGlobal, ActivityGlobal, oClassBetFavorite.BetsFavorites, new OnReadyListenerResultsFavorites());
			oWindowsList.setTitle(ActivityGlobal.getString(R.string.TextAddResultat));
			oWindowsList.show();
			return true;
		}
	};

	
	/**
	 * A category change reloads the subcategories for that position and then reselects the stored
	 * subcategory id. If that id is not in the new list, getIdSCategorieList returns 0 and the
	 * first subcategory is shown. Passing false to setSelection selects it without animation.
	 */
	private AdapterView.OnItemSelectedListener mChangeCategory = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView parent,View v, int position, long id) {
			getSelectedCategorie(position);

			FillInSubCategory(position);
			// Keeps the selected subcategory when it belongs to this category, as after EditRecord.
			ChoixSousCategorie.setSelection(getIdSCategorieList(oClassCategory.Id_SousCategorieSelected), false);
		}

		public void onNothingSelected(AdapterView parent) {
			// Nothing to do here!
		}
	};
	
	private AdapterView.OnItemSelectedListener mChangeSousCategory = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView parent,View v, int position, long id) {
			getSelectedSousCategorie(position);
		}

		public void onNothingSelected(AdapterView parent) {
			// Nothing to do here!
		}
	};

	
	
	private AdapterView.OnItemSelectedListener mChangeTipster = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView parent,View v, int position, long id) {
			getSelectedTipster(position);
		
		}

		public void onNothingSelected(AdapterView parent) {
			// Nothing to do here!
		}
	};

	
	/**
	 * Derives the gain from odds times stake each time focus changes, whether gained or lost. A
	 * failed parse leaves a value at 0. Odds of 0 leave the gain untouched. Example: stake 10 and
	 * odds 1.85 write 18.50, using the default locale's decimal separator.
	 */
	View.OnFocusChangeListener mFocusInfosCoteChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean arg1) {
        	
        	EditText oEdit = (EditText)view;
        	float val = 0;
        	
        	try{
        		val = Float.parseFloat(((MainActivity)ActivityGlobal).oClassConvert.parseLocalNum(oEdit.getText().toString()));
        	} catch(Exception e){
        	}
        	
        	float valMontant = 0;
        	
        	try{
        		valMontant = 
        			Float.parseFloat(
        					((MainActivity)ActivityGlobal).oClassConvert.parseLocalNum(EditMontantAdd.getText().toString()));
        	} catch(Exception e){
        	}

        	if(val!=0){
        		EditGainAdd.setText(String.format("%.02f", val*valMontant));
        	}
        	
        }
    };

    /**
     * Stores the picked date and refreshes both the label and the record's sDate through
     * updateDisplayDate.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = 
    	new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
        	mYear  = year;
        	mMonth = monthOfYear;
        	mDay   = dayOfMonth;
            updateDisplayDate();
        }
    };

	
	/**
	 * Copies every form field into the shared record. The lay-bet box becomes 0 or 1, and
	 * GainEtape becomes 0 for pending, 1 for lost, and 2 otherwise. Each spinner must have a
	 * selected item, because its position indexes the matching list.
	 */
	View.OnClickListener mAddData = new View.OnClickListener() {
		public void onClick(View v) {
			MainActivity.objBdGLobal.oClassRecord.MontantJouer = ((MainActivity)ActivityGlobal).oClassConvert.StringToFloat(EditMontantAdd.getText().toString());
			MainActivity.objBdGLobal.oClassRecord.MontantGagner = ((MainActivity)ActivityGlobal).oClassConvert.StringToFloat(EditGainAdd.getText().toString());
			MainActivity.objBdGLobal.oClassRecord.Evenement = EditEvenement.getText().toString();
			MainActivity.objBdGLobal.oClassRecord.Pari = EditPari.getText().toString();
			MainActivity.objBdGLobal.oClassRecord.Resultat = EditResultat.getText().toString();
			
			if(!LayBetAdd.isChecked())
				MainActivity.objBdGLobal.oClassRecord.Lay_bet=0;
			else
				MainActivity.objBdGLobal.oClassRecord.Lay_bet=1;

			MainActivity.objBdGLobal.oClassRecord.CoteParis = ((MainActivity)ActivityGlobal).oClassConvert.StringToFloat(EditCoteAdd.getText().toString());
			
			if(RadioGainAttente.isChecked())
				MainActivity.objBdGLobal.oClassRecord.GainEtape=0;
			else if(RadioGainPerdu.isChecked())
				MainActivity.objBdGLobal.oClassRecord.GainEtape=1;
			else
				MainActivity.objBdGLobal.oClassRecord.GainEtape=2;
	        	
			// Ids are read from the list rows at the selected positions, not from the stored
			// selected ids.
			HashMap<String, String> tipster = oClassTipster.Tipsters.get(ChoixTipsters.getSelectedItemPosition());
			MainActivity.objBdGLobal.oClassRecord.id_Pronostiqueur = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(tipster.get("id_prono"));
			
			HashMap<String, String> categorie = oClassCategory.Categories.get(ChoixCategorie.getSelectedItemPosition());
			MainActivity.objBdGLobal.oClassRecord.id_Categorie = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("id_cat"));
			
			HashMap<String, String> SousCategorie = oClassCategory.SousCategories.get(ChoixSousCategorie.getSelectedItemPosition());
			MainActivity.objBdGLobal.oClassRecord.id_sous_Categorie = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(SousCategorie.get("id_scat"));
			
			// The link id is looked up from the category and subcategory pair just stored.
			MainActivity.objBdGLobal.oClassRecord.id_Link_Categorie 
				= MainActivity.objBdGLobal.GetLinkCategorie(MainActivity.objBdGLobal.oClassRecord.id_Categorie, 
															MainActivity.objBdGLobal.oClassRecord.id_sous_Categorie);
			
			// -1 means a new record, which is inserted directly. Any other id opens the host's
			// confirmation dialog for updating the existing record.
			if(MainActivity.objBdGLobal.oClassRecord.id_betstats_paris == -1 ){
				MainActivity.objBdGLobal.AddRecordEval();
			}
			else {
				MainActivity.objBdGLobal.QuestionDialogUpdate(ActivityGlobal,ActivityGlobal.getString(R.string.RecordExistQuestion));
			}
		}
	};

	/**
	 * Resets the text fields and the outcome to pending. It sets the id to -1 so the next save
	 * inserts, and re-enables the date that EditRecord disabled. Spinners, the lay-bet box and the
	 * date values are left as they are.
	 */
	View.OnClickListener mClearData = new View.OnClickListener() {
		public void onClick(View v) {
			TextViewDate.setEnabled(true);
			EditMontantAdd.setText("");
			EditCoteAdd.setText("");
			EditGainAdd.setText("");
			RadioGainAttente.setChecked(true);
			EditEvenement.setText("");
			EditPari.setText("");
			EditResultat.setText("");
			MainActivity.objBdGLobal.oClassRecord.id_betstats_paris=-1;
			EbuttonAddData.setText(ActivityGlobal.getString(R.string.tab_name_add));
		}
	};


	/**
	 * valider false means the list window was cancelled and nothing changes. insert true appends
	 * the chosen text to the current content; false replaces it.
	 */
	private class OnReadyListenerEventsFavorites implements WindowsList.ReadyListenerWindowsList {

		public void ready(boolean valider, boolean insert, String ChaineSelect) {
			if(valider){
				if(insert){
					EditEvenement.setText(EditEvenement.getText().toString() + ChaineSelect);
				}
				else{
					EditEvenement.setText(ChaineSelect);
				}
			}
		}


	}
	
	private class OnReadyListenerBetsFavorites implements WindowsList.ReadyListenerWindowsList {

		public void ready(boolean valider, boolean insert, String ChaineSelect) {
			if(valider){
				if(insert){
					EditPari.setText(EditPari.getText().toString() + ChaineSelect);
				}
				else{
					EditPari.setText(ChaineSelect);
				}
			}
		}


	}

	private class OnReadyListenerResultsFavorites implements WindowsList.ReadyListenerWindowsList {

		public void ready(boolean valider, boolean insert, String ChaineSelect) {
			if(valider){
				if(insert){
					EditResultat.setText(EditResultat.getText().toString() + ChaineSelect);
				}
				else{
					EditResultat.setText(ChaineSelect);
				}
			}
		}


	}


	/**
	 * Views are looked up before any listener is attached. The button label follows the shared
	 * record: an id of 0 or less shows the add label, and anything else shows the update label.
	 */
	public AddDataActivity(Activity MyActivity){
		super();
		
		ActivityGlobal = MyActivity;
		

		oClassCategory = new ClassCategory(ActivityGlobal,ActivityGlobal);
		oClassTipster = new ClassTipster(ActivityGlobal,ActivityGlobal);
		
		

		ChoixTipsters = (Spinner)ActivityGlobal.findViewById(R.id.ChoixTipster);
		ChoixCategorie = (Spinner)ActivityGlobal.findViewById(R.id.ChoixCategorie);
		ChoixSousCategorie = (Spinner)ActivityGlobal.findViewById(R.id.ChoixSousCategorie);
		
		RadioGainAttente = (RadioButton)ActivityGlobal.findViewById(R.id.GainValiderAddAttente);
		RadioGainPerdu = (RadioButton)ActivityGlobal.findViewById(R.id.GainValiderAddPerdu);
		RadioGainGagner = (RadioButton)ActivityGlobal.findViewById(R.id.GainValiderAddGagner);
		
		TextViewDate = (TextView)ActivityGlobal.findViewById(R.id.EditDatePickerAdd);

		EditMontantAdd = (EditText)ActivityGlobal.findViewById(R.id.MontantPariAdd);
		EditGainAdd = (EditText)ActivityGlobal.findViewById(R.id.GainPariAdd);

		EditCoteAdd = (EditText)ActivityGlobal.findViewById(R.id.CotetPariAdd);
		
		
		LayBetAdd = (CheckBox)ActivityGlobal.findViewById(R.id.LayBetAdd);
		
		//bouton favori pour les evenements
		Button EbuttonFavoriteEventAdd = (Button)ActivityGlobal.findViewById(R.id.FavoriteEvent);
		EbuttonFavoriteEventAdd.setOnClickListener(mAddFavoriteEvent);
		Button EbuttonFavoriteEventDel = (Button)ActivityGlobal.findViewById(R.id.FavoriteEventDelete);
		EbuttonFavoriteEventDel.setOnClickListener(mDeleteFavoriteEvent);
		
		//bouton favori pour les paris
		Button EbuttonFavoriteBetAdd = (Button)ActivityGlobal.findViewById(R.id.FavoritePari);
		EbuttonFavoriteBetAdd.setOnClickListener(mAddFavoriteBet);
		Button EbuttonFavoriteBetDel = (Button)ActivityGlobal.findViewById(R.id.FavoritePariDelete);
		EbuttonFavoriteBetDel.setOnClickListener(mDeleteFavoriteBet);


		//bouton favori pour les resultats
		Button EbuttonFavoriteResultAdd = (Button)ActivityGlobal.findViewById(R.id.FavoriteResultat);
		EbuttonFavoriteResultAdd.setOnClickListener(mAddFavoriteResult);
		Button EbuttonFavoriteResultDel = (Button)ActivityGlobal.findViewById(R.id.FavoriteResultatDelete);
		EbuttonFavoriteResultDel.setOnClickListener(mDeleteFavoriteResult);
		
		// The stake, gain and odds fields take their click, touch and key listeners from the host.
		// Their input handling therefore lives in MainActivity, and only the gain field uses the
		// no-update variants.
		EditMontantAdd.setOnClickListener(((MainActivity)ActivityGlobal).mClickInfosSaisieMajGain);
		EditGainAdd.setOnClickListener(((MainActivity)ActivityGlobal).mClickInfosSaisieNoMaj);
		EditCoteAdd.setOnClickListener(((MainActivity)ActivityGlobal).mClickInfosSaisieMajGain);
		
		LayBetAdd.setOnClickListener(((MainActivity)ActivityGlobal).mClickInfosSaisieMajGainCheck);
		
		EditMontantAdd.setOnTouchListener(((MainActivity)ActivityGlobal).mTouchListenerShowInputDialogMajGain);
		EditMontantAdd.setKeyListener(((MainActivity)ActivityGlobal).mKeyDesactiver);
		
		EditGainAdd.setOnTouchListener(((MainActivity)ActivityGlobal).mTouchListenerShowInputDialogMajNoGain);
		EditGainAdd.setKeyListener(((MainActivity)ActivityGlobal).mKeyDesactiver);

		EditCoteAdd.setOnTouchListener(((MainActivity)ActivityGlobal).mTouchListenerShowInputDialogMajGain);
		EditCoteAdd.setKeyListener(((MainActivity)ActivityGlobal).mKeyDesactiver);
		
		EditEvenement = (EditText)ActivityGlobal.findViewById(R.id.NoteEvenement);
		EditEvenement.setOnClickListener(mAddNote);
		EditEvenement.setOnLongClickListener(mEventFavorite);

		EditPari = (EditText)ActivityGlobal.findViewById(R.id.NotePari);
		EditPari.setOnLongClickListener(mBetFavorite);

		EditResultat = (EditText)ActivityGlobal.findViewById(R.id.NoteResultat);
		EditResultat.setOnLongClickListener(mResultFavorite);

		EbuttonAddData = (Button)ActivityGlobal.findViewById(R.id.buttonAddData);
		EbuttonAddData.setOnClickListener(mAddData);
		if(MainActivity.objBdGLobal.oClassRecord.id_betstats_paris.intValue()<=0)
			EbuttonAddData.setText(ActivityGlobal.getString(R.string.tab_name_add));
		else
			EbuttonAddData.setText(ActivityGlobal.getString(R.string.tab_name_update));

		Button EbuttonClear = (Button)ActivityGlobal.findViewById(R.id.buttonClear);
		EbuttonClear.setOnClickListener(mClearData);

		// Spinners are filled before their selection listeners are attached.
		FillAllComboBox();

		ChoixTipsters.setOnItemSelectedListener(mChangeTipster);
		ChoixCategorie.setOnItemSelectedListener(mChangeCategory);
		ChoixSousCategorie.setOnItemSelectedListener(mChangeSousCategory);
    
	    // add a click listener to the button
		TextViewDate.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	ActivityGlobal.showDialog(AddDataActivity.DATE_DIALOG_ID);
		    }
		});	

	    // display the current date //
		TextViewDate.setKeyListener(((MainActivity)ActivityGlobal).mKeyDesactiver);
       
		// Calendar.MONTH is zero-based, matching what the date picker hands to mDateSetListener.
		Calendar c = Calendar.getInstance();
		mYear  = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay   = c.get(Calendar.DAY_OF_MONTH);
		
		updateDisplayDate();
	    
		ChoixTipsters.requestFocus();
	}
	
	/**
	 * Fills tipsters and then categories. A stored id other than -1 is restored as the selection.
	 * Subcategories are not filled here; mChangeCategory loads them when the category spinner
	 * reports its selection.
	 */
	public void FillAllComboBox(){

		FillTipster();
		if(oClassTipster.Id_TipsterSelected!=-1){
			ChoixTipsters.setSelection(getIdTipsterList(oClassTipster.Id_TipsterSelected));
		}
		
		FillInCategory();
		if(oClassCategory.Id_CategorieSelected!=-1){
			ChoixCategorie.setSelection(getIdCategorieList(oClassCategory.Id_CategorieSelected));
		}
	}
	
	
	/**
	 * Copies the shared record into the form. Removing the date dialog makes the host rebuild it
	 * on next use instead of reusing a dialog that holds the old date. The exception is ignored
	 * when no such dialog exists.
	 */
	public void EditRecord(){
		try{
			ActivityGlobal.removeDialog(AddDataActivity.DATE_DIALOG_ID);
		}
		catch(Exception e){	}
		
		FormatDateEdit();
		
		LayBetAdd.setChecked(MainActivity.objBdGLobal.oClassRecord.Lay_bet == 1);
		
		// Amounts are shown with two decimals in the default locale.
		EditMontantAdd.setText(String.format("%.2f", MainActivity.objBdGLobal.oClassRecord.MontantJouer));
		EditCoteAdd.setText(String.format("%.2f", MainActivity.objBdGLobal.oClassRecord.CoteParis));
		EditGainAdd.setText(String.format("%.2f", MainActivity.objBdGLobal.oClassRecord.MontantGagner));

		// Any GainEtape outside 0 to 2 falls back to pending.
		switch(MainActivity.objBdGLobal.oClassRecord.GainEtape){
			case 0:			
				RadioGainAttente.setChecked(true);
				break;
			case 1:
				RadioGainPerdu.setChecked(true);
				break;
			case 2:
				RadioGainGagner.setChecked(true);
				break;				
			default:
				RadioGainAttente.setChecked(true);
				break;				
		}
		
		EditEvenement.setText(MainActivity.objBdGLobal.oClassRecord.Evenement);
		EditPari.setText(MainActivity.objBdGLobal.oClassRecord.Pari);
		EditResultat.setText(MainActivity.objBdGLobal.oClassRecord.Resultat);
		
		int position = getIdTipsterList(MainActivity.objBdGLobal.oClassRecord.id_Pronostiqueur);
		ChoixTipsters.setSelection(position, false);
		// Called directly because setSelection does not update the stored selection at once.
		getSelectedTipster(position);
		
		position = getIdCategorieList(MainActivity.objBdGLobal.oClassRecord.id_Categorie);
		ChoixCategorie.setSelection(position, false);
		getSelectedCategorie(position);
		
		// The subcategory list must be reloaded for the record's category before searching it,
		// since getIdSCategorieList searches only the current SousCategories.
		FillInSubCategory(ChoixCategorie.getSelectedItemPosition());
		position = getIdSCategorieList(MainActivity.objBdGLobal.oClassRecord.id_sous_Categorie);
		ChoixSousCategorie.setSelection(position, false);
		getSelectedSousCategorie(position);

		// Editing shows the update label and locks the date, so an existing record keeps its date
		// unless the form is cleared.
		EbuttonAddData.setText(ActivityGlobal.getString(R.string.tab_name_update));
		
		TextViewDate.setEnabled(false);
		
		EditResultat.requestFocus();

	}
	
	/**
	 * Copies the row at this position into oClassCategory's selected fields. The active flag is
	 * true only when active_cat converts to 1.
	 */
	private void getSelectedCategorie(int position){
		//Categorie
		HashMap<String, String> categorie = oClassCategory.Categories.get(position);
		
		oClassCategory.Id_CategorieSelected = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("id_cat"));
		oClassCategory.Name_CategorieSelected = categorie.get("nom_cat");
		oClassCategory.Active_Categorie = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("active_cat")) == 1;

		
			oClassCategory.Active_res_categorie = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("res_categorie"));
			oClassCategory.Active_res_categorie_icone = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorie.get("res_categorie_icone"));

		
	}
	
	/**
	 * Same as getSelectedCategorie for the subcategory row, using the id_scat, nom_scat and
	 * active_scat keys.
	 */
	private void getSelectedSousCategorie (int position){
		
		HashMap<String, String> SCategorie = oClassCategory.SousCategories.get(position); 
		
		oClassCategory.Id_SousCategorieSelected = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(SCategorie.get("id_scat"));
		oClassCategory.Name_SousCategorieSelected = SCategorie.get("nom_scat");
		oClassCategory.Active_SousCatogorie = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(SCategorie.get("active_scat")) == 1;

	}
	
	/**
	 * Stores the tipster row's id, name and active flag, where active means active_prono converts
	 * to 1.
	 */
	private void getSelectedTipster(int position){
		HashMap<String, String> tipster = oClassTipster.Tipsters.get(position);

		oClassTipster.Id_TipsterSelected = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(tipster.get("id_prono"));
		oClassTipster.Name_TipsterSelected = tipster.get("nom_prono");
		oClassTipster.Active_Tipster = ((MainActivity)ActivityGlobal).oClassConvert.StringToInt(tipster.get("active_prono")) == 1;
	}
	
	/**
	 * Searches the list for the position of the row with this id. The loop increments i once more
	 * after a match, hence i-1. Example: ids 4, 7, 9 and a target of 7 match at i=1, i becomes 2,
	 * and 1 is returned. A null or absent id returns 0, the first row.
	 */
	private Integer getIdTipsterList(Integer id_table){
		boolean Find = false;
		Integer i;
		for( i=0 ; (Find==false) && (i<oClassTipster.Tipsters.size()) ; i++){
			HashMap<String, String> tipster = oClassTipster.Tipsters.get(i);
			
			if(id_table != null && id_table.equals(((MainActivity)ActivityGlobal).oClassConvert.StringToInt(tipster.get("id_prono"))))
				Find = true;
			else
				Find = false;
		}
		
		return ( Find==true ? i-1 : 0);
	}
	
	/**
	 * Same search over categories by id_cat; a null or absent id gives position 0.
	 */
	private Integer getIdCategorieList(Integer id_table){
		boolean Find = false;
		Integer i;
		for( i=0 ; (Find==false) && (i<oClassCategory.Categories.size()) ; i++){
			HashMap<String, String> Categorie = oClassCategory.Categories.get(i);
			
			if(id_table != null && id_table.equals(((MainActivity)ActivityGlobal).oClassConvert.StringToInt(Categorie.get("id_cat"))))
				Find = true;
			else
				Find = false;
		}
		
		return ( Find==true ? i-1 : 0);
	}

	/**
	 * Same search over the current subcategory list. Unlike the other two it calls intValue, so
	 * id_table must not be null.
	 */
	private Integer getIdSCategorieList(Integer id_table){
		boolean Find = false;
		Integer i;
		for( i=0 ; (Find==false) && (i<oClassCategory.SousCategories.size()) ; i++){
			HashMap<String, String> sCategorie = oClassCategory.SousCategories.get(i);
			
			if(((MainActivity)ActivityGlobal).oClassConvert.StringToInt(sCategorie.get("id_scat")) == id_table.intValue())
				Find = true;
			else
				Find = false;
		}
		
		return ( Find==true ? i-1 : 0);
	}

	
	/**
	 * Turns the record's stored date into the three date parts. One is subtracted from the month
	 * to make it zero-based. Any exception leaves the previous date parts and label as they were.
	 */
	private void FormatDateEdit(){
		try{
			String sDate = ((MainActivity)ActivityGlobal).oClassConvert.convertGetDate(MainActivity.objBdGLobal.oClassRecord.sDate);
			mYear  = ((MainActivity)ActivityGlobal).oClassConvert.GetYearsOfDate(sDate); 
			mMonth = ((MainActivity)ActivityGlobal).oClassConvert.GetMonthOfDate(sDate,true)-1;
	        mDay   = ((MainActivity)ActivityGlobal).oClassConvert.GetDayOfDate(sDate,true);
	        
	        updateDisplayDate();
		}
		catch(Exception e){
		}
	}

	
	/**
	 * Reloads the tipster list after it changes and restores the stored tipster. The count check
	 * keeps the position inside the new adapter.
	 */
	public void FillChangeTipsters(){

		FillTipster();
		int position = getIdTipsterList(oClassTipster.Id_TipsterSelected);
		if(position<ChoixTipsters.getCount())
			ChoixTipsters.setSelection(position, true);

	}


	
	/**
	 * The second argument applies the setting that may limit the list to active tipsters. Names
	 * are added in list order, so adapter position equals list index.
	 */
	private void FillTipster(){
		oClassTipster.GetTipsters (false,MainActivity.objBdGLobal.oClassSettings.voirListeActifUniquement);	
		
		ArrayAdapter<String> adapterTipster = new ArrayAdapter<String>(ActivityGlobal,android.R.layout.simple_spinner_item);
        adapterTipster.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for(int i=0; i<oClassTipster.Tipsters.size() ; i++){
        	HashMap<String, String> tipster = oClassTipster.Tipsters.get(i);
        	adapterTipster.add(tipster.get("nom_prono"));
        }
               
        ChoixTipsters.setAdapter(adapterTipster);
		
	}
		
	/**
	 * Reloads categories and restores the stored category, in the same way as FillChangeTipsters.
	 */
	public void FillChangeCategorie(){

		FillInCategory();
		int position = getIdCategorieList(oClassCategory.Id_CategorieSelected);
		if(position<ChoixCategorie.getCount())
			ChoixCategorie.setSelection(position, true);
	}
	
	/**
	 * Fills the category spinner in list order, with the same active-only setting as the tipster
	 * list.
	 */
	private void FillInCategory(){
		oClassCategory.getCategory(false, MainActivity.objBdGLobal.oClassSettings.voirListeActifUniquement);	
		
		ArrayAdapter<String> adapterCategorie = new ArrayAdapter<String>(ActivityGlobal,android.R.layout.simple_spinner_item);
        adapterCategorie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for(int i=0 ; i < oClassCategory.Categories.size() ; i++){
        	HashMap<String, String> categorie = oClassCategory.Categories.get(i);
        	adapterCategorie.add(categorie.get("nom_cat"));
        }
               
        ChoixCategorie.setAdapter(adapterCategorie);
		
	}

	/**
	 * Finds the stored category's position to reload its subcategories, then restores the stored
	 * subcategory.
	 */
	public void FillChangeSousCategorie(){

		FillInSubCategory(getIdCategorieList(oClassCategory.Id_CategorieSelected));
		int position = getIdSCategorieList(oClassCategory.Id_SousCategorieSelected);
		if(position<ChoixSousCategorie.getCount())
			ChoixSousCategorie.setSelection(position, true);
	}
	
	/**
	 * Takes a spinner position, not an id. It reads the category id at that position, reloads
	 * SousCategories for it, and replaces the subcategory adapter in list order.
	 */
	private void FillInSubCategory(Integer IdpositionCategorie){
		HashMap<String, String> categorieId = oClassCategory.Categories.get(IdpositionCategorie);
		Integer IdCategory =((MainActivity)ActivityGlobal).oClassConvert.StringToInt(categorieId.get("id_cat")); 
		
		oClassCategory.getSousCategory(IdCategory, false, MainActivity.objBdGLobal.oClassSettings.voirListeActifUniquement);		
		
		ArrayAdapter<String> adapterSousCategorie = new ArrayAdapter<String>(ActivityGlobal,android.R.layout.simple_spinner_item);
        adapterSousCategorie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for(int i=0; i<oClassCategory.SousCategories.size() ; i++){
        	HashMap<String, String> sousCategorie = oClassCategory.SousCategories.get(i);
        	adapterSousCategorie.add(sousCategorie.get("nom_scat"));
        }
            
        ChoixSousCategorie.setAdapter(adapterSousCategorie);
	}
		

	/**
	 * Always builds a day-first string for saving. The label shows day-first when FormatDate is 0
	 * and month-first otherwise. Example: day 5 and mMonth 2 save 05/03/ followed by the year, and
	 * the month-first label reads 03/05/ instead.
	 */
	public void updateDisplayDate() {
		
		String sDateSave = new StringBuilder()
		// Month is 0 based so add 1
		.append(String.format("%02d",mDay)).append("/")
		.append(String.format("%02d",mMonth + 1)).append("/")
		.append(mYear).toString();
		String sDateAff;
		
		if(MainActivity.objBdGLobal.oClassSettings.FormatDate==0)
			sDateAff = sDateSave;
		else
			sDateAff = new StringBuilder()
				// Month is 0 based so add 1	
				.append(String.format("%02d",mMonth + 1)).append("/")
				.append(String.format("%02d",mDay)).append("/")
				.append(mYear).toString();
			
			// Runs for both formats, so the record always receives the day-first string.
			MainActivity.objBdGLobal.oClassRecord.sDate = sDateSave;

	    // The day-first string is parsed back into a Date. If parsing fails, the label shows
	    // 00/00/0000.
	    SimpleDateFormat sformatter = new SimpleDateFormat( "dd/MM/yyyy" );
	    try {
	    	TextViewDatePicker = sformatter.parse(sDateSave);
	    	TextViewDate.setText(sDateAff);
	    } catch (ParseException e) {
	    	TextViewDate.setText("00/00/0000");
	    }
	    
	}
	
}
