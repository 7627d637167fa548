/*
 * Runs the app's main screen. It opens the shared BDAcces database and builds the add, history and
 * synthesis screen objects, then shows one of three stacked layouts. The layout is chosen through
 * a custom-drawn tab bar, the Back/Next menu items or the history context menu. The selected tab
 * lives in static iTabSelect as an id from 1 to 3 and is mirrored into iTab.mActiveTab as a
 * 0-based index, so both must always move together. Menu, dialog and input callbacks write into
 * objBdGLobal's settings, filter and selection objects, then refill or redraw the screens that
 * show them. Two nested views draw the striped background and the tab bar.
 */
package com.lorrivik.BetStatsEval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

//====================================================================
public class MainActivity extends Activity 
{
	/**
	 * Used as the log tag in iTab.onDraw.
	 */
	public final static String TAG = "BetStats";
	
	//constante pour les dialog
	private final static int DATE_DIALOG_ID = 0;
	/**
	 * These are the ids onCreateDialog understands. The two search ids build the start and end
	 * date pickers for DialogDateSeach, and DIAG_LACHANCE_ID builds a dialog that can only be left
	 * by finishing the activity.
	 */
	private static final int DATE_DEB_SEARCH_DIALOG_ID = 1;
	private static final int DATE_FIN_SEARCH_DIALOG_ID = 2;
	private static final int DIAG_LACHANCE_ID = 10;
	
	//constante pour le resultat de la demande du choix des option de saisie
	private static final int PICK_PREFERENCES = 30;
	
	//constante pour les 3 tab
	private static final int TAB_ADD = 1;
	/**
	 * Tab ids are 1-based and consecutive, which Back/Next rely on when they step iTabSelect by
	 * one. iTab indexes its members from 0, hence the recurring iTabSelect - 1.
	 */
	private static final int TAB_HISTO_REPORT = 2;
	private static final int TAB_SYNTHESE = 3;
	
	//background
	private static boolean bDoBackGround=true; 
	
	//SELECT Tab
	private static int iTabSelect = -1;
	
	//Class access a la bdd
	public static BDAcces objBdGLobal ;
	/**
	 * Application context, handed to BDAcces when the database is opened.
	 */
	public Context mContext;
	public Resources res;
	
	//Class sur les 3 ecrans
	public AddDataActivity oAddData;
	public HistoryActivity oHistoTable;
	private SyntheseActivity oSynthese;	
	
	//class convertion
	public ClassConvert oClassConvert;
	
	//a effacer
	private RelativeLayout layout;
	/**
	 * Root view whose background vInitSkin replaces with a gradient for skins 1 to 5.
	 */
	public View MainView;
	/**
	 * Display rotation read once in onCreate. Nothing in this class updates it afterwards.
	 */
	public int screenOrientation;
	final Handler updateHandler = new Handler();
	
	//masque ou non les dialog de saise montant/cote
	private static boolean DisplayDialog = false;
    
    //pour les dialog de saisie montant/cote
	private TextView TextViewSelected;

    //onglet sur les 3 ecrans
    private static iTab mTabs;
	
	//affichage des donnees
	private LinearLayout mTabLayout_One;
	/**
	 * At most one of the three tab layouts is VISIBLE at a time; vSelectTab sets the other two to
	 * GONE.
	 */
	private LinearLayout mTabLayout_Two;
	private LinearLayout mTabLayout_Three;
	
	//pub
	private AdView adView;
	/**
	 * True only on API level HONEYCOMB_MR2 or later with an extra-large screen layout. It chooses
	 * the ad size in LoadAdMob, so it must be set before that call.
	 */
	private boolean Tablet_10;
	private String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	//dialog
	private DialogDateSeach oDialogDateSeach = null;
	private DialogConfigTipster oDialogConfigTipster = null;
	/**
	 * Shared by the category and sub-category dialogs; opening one replaces the reference to the
	 * other.
	 */
	private DialogConfigCategorie oDialogConfigCategorie = null;
    //====================================================================
	//fonction de base activity
	// 				onCreate
	//				onDestroy
	//				onPrepareOptionsMenu
	// 				onCreateOptionsMenu 
	//				onOptionsItemSelected
	// 				onActivityResult	
    //====================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Inflating main constructs any iRelativeLayout it contains right here. Those views
		// therefore read bDoBackGround as it stands before vInitSkin runs further down.
		setContentView(R.layout.main);
		// DisplayDialog is static, so it is reset here rather than relying on the value left by an
		// earlier instance.
		DisplayDialog = false;
		mContext=getApplicationContext();
		res=getResources();
		oClassConvert = new ClassConvert();
		
		//cree l' acces a la bdd
		objBdGLobal = new BDAcces(mContext,this);
		// The database is opened and settings loaded before any screen object exists, because
		// vInitSkin and onPrepareOptionsMenu read objBdGLobal.oClassSettings.
		objBdGLobal.open();
		objBdGLobal.GetSettings();
		
		//cree la class qui va manager la tab 1 ajout des evenements
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		screenOrientation = display.getOrientation();
				
		MainView = findViewById(R.id.MainView);
		oAddData = new AddDataActivity(this);
		oDialogDateSeach = null;
		oHistoTable = new HistoryActivity(this);
		
		//cree la class qui va manager la synthese
		oSynthese = new SyntheseActivity(this);
		
		//cree les 3 tab et leur LinearLayout
		mTabs = (iTab)findViewById(R.id.Tabs);
        mTabLayout_One = (LinearLayout)findViewById(R.id.TabLayout_One);
        mTabLayout_Two = (LinearLayout)findViewById(R.id.TabLayout_Two);
        mTabLayout_Three = (LinearLayout)findViewById(R.id.TabLayout_Three);
        
        //cree les 3 tab
        mTabs.addTabMember( new iTab.TabMember(TAB_ADD, getString(R.string.tab_name_add),R.drawable.ajouter));
        // Members are added in id order 1, 2, 3, so the member at index i holds the tab whose id
        // is i + 1.
        mTabs.addTabMember(new iTab.TabMember(TAB_HISTO_REPORT, getString(R.string.tab_name_histo),R.drawable.report));
        mTabs.addTabMember(new iTab.TabMember(TAB_SYNTHESE, getString(R.string.tab_name_synthese),R.drawable.analyse));
                
        //on recupere la derniere tab selectionne
        boolean bFirst;
        // iTabSelect is static, so it is -1 only on the first onCreate in the process. A recreated
        // activity, after a rotation for example, keeps the tab that was open.
        if(iTabSelect == -1){bFirst=true;}else{bFirst=false;};
        if(bFirst == true){
        	// First start opens the add tab, which is index 0 on the bar.
        	iTabSelect = TAB_ADD;
        	mTabs.mActiveTab = iTabSelect - 1;
        }
    	//on lui indique a quoi elle sert
        mTabs.setOnTabClickListener(new iTab.OnTabClickListener() {
	        // A touch on the bar has already set mActiveTab inside iTab, so this callback only
	        // records the id and swaps the layouts.
	        public void onTabClick(int tabId) {
	        	iTabSelect = tabId;
	        	vSelectTab(iTabSelect);
	        }
        });
        
        //selectionne la tab
        if(!bFirst){ mTabs.mActiveTab = iTabSelect - 1;}
        
        // The skin is applied on first creation, or when a gradient skin from 1 to 5 is stored.
        // With skin 0 on a later creation the call is skipped and bDoBackGround keeps its static
        // value.
        if(bFirst || objBdGLobal.oClassSettings.BackGround != 0){ vInitSkin();}
       	// Shows the layout for the restored or default tab. Restoring TAB_SYNTHESE also starts the
       	// synthesis display here.
       	vSelectTab(iTabSelect);
        
        // Each of the three labels opens the configuration dialog for the item currently selected
        // on the add screen.
        TextView TextAddTipster = (TextView)findViewById(R.id.TextAddTipster);
        TextAddTipster.setOnClickListener(mChangeTipster);
        
        TextView TextAddCategorie = (TextView)findViewById(R.id.TextAddCategorie);
        TextAddCategorie.setOnClickListener(mChangeCategorie);
        
        TextView TextAddSousCategorie = (TextView)findViewById(R.id.TextAddSousCategorie);
        TextAddSousCategorie.setOnClickListener(mChangeSousCategorie);
        
        //verification tablet
        try{
        	// Tablet test: the API level is at least HONEYCOMB_MR2 and the size bits of
        	// screenLayout are at least XLARGE. Any exception during the test leaves false.
        	Tablet_10 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2);
        	if(Tablet_10){ Tablet_10 = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE; };
        }catch(Exception e) {Tablet_10 = false;};
        
    	//affichage pub libre ou avec admob
        LoadAdMob();

        // Constantes.AffInfoNew is static and cleared after the notice is shown. Later onCreate
        // calls in the same process skip the notice unless something sets the flag again.
        if (Constantes.AffInfoNew){
        	AfficheInfoNew();
        	Constantes.AffInfoNew = false;
        }
	}
	
	// Fonction pour vider le cache
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// objBdGLobal is static and shared by all instances; it is closed on each destroy and
    	// reopened by the next onCreate.
    	objBdGLobal.close();
        // Exceptions from the cache cleanup are only printed, so they do not interrupt onDestroy.
        try{trimCache(this);}catch(Exception e){e.printStackTrace();}
    }
    /**
     * Deletes the app cache directory, including the directory itself, and swallows any exception
     * thrown on the way.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir!= null && dir.isDirectory()) {
                deleteDir(dir);
            }
        }catch(Exception e){}
    }
    // A appeler pour supprimer un fichier ou un repertoire sur le device
    public static boolean deleteDir(File dir) {
        // Works depth-first: every child is deleted before its directory, because File.delete
        // removes only empty directories. The first child that fails stops the walk and returns
        // false, leaving the remaining entries in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A plain file skips the loop and is deleted directly. For a directory this runs only
        // after all children were removed.
        return dir.delete();
    }
	//====================================================================
	private void AfficheInfoNew(){
		// Shows the new-version notice as an information message over this activity.
		MessageBox.MessageInformation(R.string.menu_information,R.string.infosNew,MainActivity.this);    
	}
	//====================================================================
	private void vSelectTab(int tabId)
	{
		//test l(onglet selectionne
		if(tabId == TAB_ADD){
  			// An id other than 1, 2 or 3 matches no branch and leaves the current layout visible.
  			mTabLayout_One.setVisibility(View.VISIBLE);
            mTabLayout_Two.setVisibility(View.GONE);
            mTabLayout_Three.setVisibility(View.GONE);
        }
        else if(tabId == TAB_HISTO_REPORT){
        	mTabLayout_One.setVisibility(View.GONE);
            mTabLayout_Two.setVisibility(View.VISIBLE);
            mTabLayout_Three.setVisibility(View.GONE);
        }
        else if(tabId == TAB_SYNTHESE){
          	mTabLayout_One.setVisibility(View.GONE);
            mTabLayout_Two.setVisibility(View.GONE);
            mTabLayout_Three.setVisibility(View.VISIBLE);
            // The synthesis is rebuilt every time its tab is shown, so it reflects bets added or
            // changed since the last visit.
            oSynthese.StartAfficheSynthese();
        }
	}

	//====================================================================
	private void vInitSkin()
	{
		// Only skin 0 turns the striped background on; every other value turns it off. Values
		// outside 0 to 5 also leave MainView's current background untouched.
		bDoBackGround = false;
		//initialise le backgroud du main
		if(objBdGLobal.oClassSettings.BackGround == 0)
		{
			bDoBackGround = true;
		}
		else if(objBdGLobal.oClassSettings.BackGround == 1)
		{
			// Skins 1 to 5 each set a two-colour top-to-bottom gradient with square corners on
			// MainView. iRelativeLayout checks bDoBackGround on every draw, so it stops painting
			// stripes over this gradient once it redraws.
			GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,  new int[] { 0xFFFFFFFF,  0xFFF8F8F8 }); 
			gd.setCornerRadius(0f);
			MainView.setBackgroundDrawable(gd);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 2)
		{
			GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,  new int[] { 0xFFA58DCE,  0xFFA5AACE }); 
			gd.setCornerRadius(0f);
			MainView.setBackgroundDrawable(gd);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 3)
		{
			GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,  new int[] { 0xFFEBEBEB,  0xFF87ABC8 }); 
			gd.setCornerRadius(0f);
			MainView.setBackgroundDrawable(gd);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 4)
		{
			GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,  new int[] { 0xFF915176,  0xFFC6A7B9 }); 
			gd.setCornerRadius(0f);
			MainView.setBackgroundDrawable(gd);			
		}
		else if(objBdGLobal.oClassSettings.BackGround == 5)
		{
			GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,  new int[] { 0xFF014E99,  0xFF3980F4 }); 
			gd.setCornerRadius(0f);
			MainView.setBackgroundDrawable(gd);
		}
	}
	//====================================================================
    public void calldialog( int id )
    {
    	// Public entry to showDialog; the id must be one that onCreateDialog handles.
    	showDialog(id);
    }
	//====================================================================
    @Override
    protected Dialog onCreateDialog(int id) {
        // With managed dialogs, Activity calls this only on the first showDialog for an id and
        // reuses the dialog afterwards. The initial date of each picker is therefore the value
        // current at that first call.
        Dialog dialog=null;
        switch (id) {
        case DATE_DIALOG_ID:
        	// Starts from the add screen's mYear, mMonth and mDay and reports the chosen date to
        	// oAddData.mDateSetListener.
        	dialog = new DatePickerDialog(this,oAddData.mDateSetListener,oAddData.mYear,oAddData.mMonth,oAddData.mDay);
            break;
        case DATE_DEB_SEARCH_DIALOG_ID:
        	// Both search pickers start from the same static date in DialogDateSeach and differ
        	// only in their set, cancel and dismiss listeners. With no search dialog built, no
        	// picker is created and null is returned.
        	if (oDialogDateSeach != null){
        		dialog = new DatePickerDialog(this,oDialogDateSeach.mDateSetListenerDeb,DialogDateSeach.mYearDiag,DialogDateSeach.mMonthDiag,DialogDateSeach.mDayDiag);
        		dialog.setOnCancelListener(oDialogDateSeach.mDateCancelListenerDeb);
        		dialog.setOnDismissListener(oDialogDateSeach.mDateDismissListenerDeb);
        	}
        	break;
        case DATE_FIN_SEARCH_DIALOG_ID:
        	if (oDialogDateSeach != null){
	        	dialog = new DatePickerDialog(this,oDialogDateSeach.mDateSetListenerFin,DialogDateSeach.mYearDiag,DialogDateSeach.mMonthDiag,DialogDateSeach.mDayDiag);
	        	dialog.setOnCancelListener(oDialogDateSeach.mDateCancelListenerFin);
	        	dialog.setOnDismissListener(oDialogDateSeach.mDateDismissListenerFin);
        	}
        	break;	            
        case DIAG_LACHANCE_ID:
            // Cancelling this dialog and pressing its only button both finish the activity.
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(R.string.unlicensed_dialog_body)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                	  @Override
                	  public void onCancel(DialogInterface dialog) {
                		  MainActivity.this.finish();
                	  }
                })
                .setPositiveButton(R.string.quit_button, 
                    new DialogInterface.OnClickListener() {
                	  @Override
                	  public void onClick(DialogInterface dialog, int which) 
                      {
                		  MainActivity.this.finish();
                      }
                    })
                .create();	            
        }
        return dialog;
    }
	//====================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //creation des 2 menu pour la base
        MenuInflater inflater = getMenuInflater();
        // Every item is inflated here; onPrepareOptionsMenu then hides the ones that do not apply
        // to the current tab.
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }
	//====================================================================
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs before each display of the menu, so visibility follows the tab selected at that
		// moment. On TAB_HISTO_REPORT, for example, Back, Next and settings show while save report
		// and information stay hidden.
		super.onPrepareOptionsMenu(menu);
		MenuItem menusavereport = menu.findItem(R.id.menusavereport);
		menusavereport.setVisible(iTabSelect == TAB_SYNTHESE);

		MenuItem menuInfo = menu.findItem(R.id.menuinformation);
		menuInfo.setVisible(iTabSelect == TAB_SYNTHESE);

		MenuItem menusetting = menu.findItem(R.id.menusetting);
		menusetting.setVisible(iTabSelect == TAB_ADD | iTabSelect == TAB_HISTO_REPORT);

		MenuItem menuBack = menu.findItem(R.id.menuBack);
		menuBack.setVisible(iTabSelect == TAB_HISTO_REPORT || iTabSelect == TAB_SYNTHESE);

		MenuItem menuNext = menu.findItem(R.id.menuNext);
		menuNext.setVisible(iTabSelect == TAB_HISTO_REPORT || iTabSelect == TAB_ADD);

		// Checks the skin item matching the stored BackGround, menuskin_1 for 0 through menuskin_6
		// for 5. Any other value checks none of them.
		if(objBdGLobal.oClassSettings.BackGround == 0)
		{
			MenuItem menuItem = menu.findItem(R.id.menuskin_1);
			menuItem.setChecked(true);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 1)
		{
			MenuItem menuItem = menu.findItem(R.id.menuskin_2);
			menuItem.setChecked(true);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 2)
		{
			MenuItem menuItem = menu.findItem(R.id.menuskin_3);
			menuItem.setChecked(true);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 3)
		{
			MenuItem menuItem = menu.findItem(R.id.menuskin_4);
			menuItem.setChecked(true);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 4)
		{
			MenuItem menuItem = menu.findItem(R.id.menuskin_5);
			menuItem.setChecked(true);
		}
		else if(objBdGLobal.oClassSettings.BackGround == 5)
		{
			MenuItem menuItem = menu.findItem(R.id.menuskin_6);
			menuItem.setChecked(true);
		}
		
		// The skin and list-filter submenus appear only on the add tab.
		MenuItem menuBackGround = menu.findItem(R.id.itemskin);
		menuBackGround.setVisible(iTabSelect == TAB_ADD);

		MenuItem menuAfficheList = menu.findItem(R.id.itemSelectAffList);
		menuAfficheList.setVisible(iTabSelect == TAB_ADD);

		// The two list items mirror voirListeActifUniquement: NotAll is checked when it is true,
		// All when it is false.
		if(objBdGLobal.oClassSettings.voirListeActifUniquement)
		{
			MenuItem menuItem = menu.findItem(R.id.menuList_NotAll);
			menuItem.setChecked(true);
		}
		else
		{
			MenuItem menuItem = menu.findItem(R.id.menuList_All);
			menuItem.setChecked(true);
		}
		return true;
	}

	//====================================================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menuskin_1:
				// Each skin item stores its index from 0 to 5 and calls SetSettings before
				// vInitSkin reads the value, so the background changes at once.
				if(item.isChecked())item.setChecked(false); else item.setChecked(true); 
				objBdGLobal.oClassSettings.BackGround = 0;
				objBdGLobal.SetSettings();
				vInitSkin();
				return true;
			case R.id.menuskin_2:
				if(item.isChecked())item.setChecked(false); else item.setChecked(true); 
				objBdGLobal.oClassSettings.BackGround = 1;
				objBdGLobal.SetSettings();
				vInitSkin();
				return true;
			case R.id.menuskin_3:
				if(item.isChecked())item.setChecked(false); else item.setChecked(true); 
				objBdGLobal.oClassSettings.BackGround = 2;
				objBdGLobal.SetSettings();
				vInitSkin();
				return true;
			case R.id.menuskin_4:
				if(item.isChecked())item.setChecked(false); else item.setChecked(true);
				objBdGLobal.oClassSettings.BackGround = 3;
				objBdGLobal.SetSettings();
				vInitSkin();
				return true;
			case R.id.menuskin_5:
				if(item.isChecked())item.setChecked(false); else item.setChecked(true); 
				objBdGLobal.oClassSettings.BackGround = 4;
				objBdGLobal.SetSettings();
				vInitSkin();
				return true;
			case R.id.menuskin_6:
				if(item.isChecked())item.setChecked(false); else item.setChecked(true); 
				objBdGLobal.oClassSettings.BackGround = 5;
				objBdGLobal.SetSettings();
				vInitSkin();
				return true;
			case R.id.menuaide:
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					ad.setIcon(R.drawable.aide);
					ad.setTitle(R.string.menu_aide);
					// Add-tab help is built from the eleven resources TextAideAddL1 to
					// TextAideAddL11, joined without separators.
					String TextAide =getString(R.string.TextAideAddL1)+
									 getString(R.string.TextAideAddL2)+
									 getString(R.string.TextAideAddL3)+
									 getString(R.string.TextAideAddL4)+
									 getString(R.string.TextAideAddL5)+
									 getString(R.string.TextAideAddL6)+
									 getString(R.string.TextAideAddL7)+
									 getString(R.string.TextAideAddL8)+
									 getString(R.string.TextAideAddL9)+
									 getString(R.string.TextAideAddL10)+
									 getString(R.string.TextAideAddL11);
	                // Message depends on the current tab; any unexpected id falls back to the
	                // add-tab help.
	                switch(iTabSelect)
					{
						case TAB_ADD:
							{
								ad.setMessage(TextAide);
							} break;
						case TAB_HISTO_REPORT:
							{
								ad.setMessage(R.string.TextAideTable);
							} break;
						case TAB_SYNTHESE:
							{
								ad.setMessage(R.string.TextAideSynthese);
							} break; 
						default: ad.setMessage(TextAide);
					};
					// A button with an empty handler only closes the dialog.
					ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {}
							});
					ad.show();
				} break;    
		    case R.id.menuinformation:
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setIcon(R.drawable.infos);
				ad.setTitle(R.string.menu_information);
				ad.setMessage(R.string.text_info);
				ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {}
				});
				ad.show();
			} break;
	        case R.id.menusavereport:
				{
					// Reached only from the synthesis tab, the one tab where onPrepareOptionsMenu
					// shows this item.
					oSynthese.SaveExportHtml();
				} break;			
	        case R.id.menusetting:
	        	{
		        	Intent monIntent = new Intent(Intent.ACTION_VIEW);
		        	monIntent.setClassName(this, Preferences.class.getName());
		    		// This request code makes onActivityResult reapply the skin and the date
		    		// display when Preferences returns.
		    		startActivityForResult(monIntent, PICK_PREFERENCES);
	        	}break;
	        case R.id.menuBack:
	        {
	        	if(iTabSelect > TAB_ADD)
	        	{
	        		// Back stops at the first tab, so the decrement lands on 1 or 2.
	        		iTabSelect--;
		        	mTabs.mActiveTab = iTabSelect - 1;
					vSelectTab(iTabSelect);
	        	}
	        } break;		
	        case R.id.menuNext:
	        {
	        	// Next stops at TAB_SYNTHESE. From TAB_ADD it moves to id 2 and highlights bar
	        	// index 1.
	        	if(iTabSelect < TAB_SYNTHESE)
	        	{
	        		iTabSelect++;
		        	mTabs.mActiveTab = iTabSelect - 1;
					vSelectTab(iTabSelect);
	        	}
	        } break;
			case R.id.menuList_All:
				{
					if (item.isChecked())
						item.setChecked(false);
					else
						item.setChecked(true);
					// Clears voirListeActifUniquement, then refills every combo box on the add
					// screen so they follow the new value.
					objBdGLobal.oClassSettings.voirListeActifUniquement = false;
					oAddData.FillAllComboBox(); 
				} return true;  
	        case R.id.menuList_NotAll:	         
	        	{
	        		if(item.isChecked())item.setChecked(false); else item.setChecked(true); 
	        		objBdGLobal.oClassSettings.voirListeActifUniquement = true;
	        		oAddData.FillAllComboBox(); 
	        	} return true;     
		}
		// Items that end with break land here and return false, as do ids this switch does not
		// know.
		return false;
	}
	//====================================================================
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data ) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_PREFERENCES): {
			// resultCode and data are ignored. Returning from Preferences always reapplies the
			// skin and refreshes the add screen's date display.
			vInitSkin();
			oAddData.updateDisplayDate(); 
			break;
		}
		}
	}
    //====================================================================
	//fonction de base activity
	// 				onContextItemSelected
	//				onCreateContextMenu
    //====================================================================
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // Item ids are the positions assigned in onCreateContextMenu, so 0 to 3 follow the order of
	  // R.array.menu. The long-pressed row's map supplies the bet id under id_table_paris.
	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	  int menuItemIndex = item.getItemId();
	  HashMap<String, String> map =(HashMap<String, String>) oHistoTable.lstView.getItemAtPosition(info.position);
	  Integer idTable = oClassConvert.StringToInt(map.get("id_table_paris"));
	  switch (menuItemIndex)
	  {
			case 0:{ //EDITER
				// Loads the chosen bet before EditRecord. It then switches to the add tab and
				// moves the bar highlight to index 0, toggling setSelected around the index
				// change.
				objBdGLobal.ChargeParis(idTable);
				oAddData.EditRecord();
				iTabSelect = TAB_ADD;
				mTabs.setSelected(false);
	        	mTabs.mActiveTab = iTabSelect - 1;
				mTabs.setSelected(true); 
				vSelectTab(iTabSelect);
			}; break;
			// Items 1 and 2 call ValiderGain with true and false respectively. The history list
			// reloads only when it returns a positive count.
			case 1:{ if (objBdGLobal.ValiderGain(true,idTable)>0)oHistoTable.StartAfficheList(); }; break;
			case 2:{ if (objBdGLobal.ValiderGain(false,idTable)>0)oHistoTable.StartAfficheList(); }; break;
			case 3:{ 
				// Item 3 only shows a notice and changes no data.
				Toast.makeText(this, R.string.TextDemoFct, Toast.LENGTH_LONG).show();
			}; break;
			default:break;
	  }     
	 // Returns true for every id, including ids the switch ignores.
	 return true;
	}
	//====================================================================
	public long  QuestionDialogDelete(Context ctx, String sQuestion,Integer idTable)
	{
		// DeleteParis takes no id, so the target is stored in idTableDelete before the dialog
		// opens. The Yes handler deletes it and reloads the history list when the count is
		// positive.
		objBdGLobal.idTableDelete = idTable;
	    AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
	    ad.setIcon(R.drawable.icon);
	    ad.setMessage(sQuestion);
	    ad.setPositiveButton(ctx.getString(R.string.ButtonYes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) 
					{
						if (objBdGLobal.DeleteParis()>0)
						{
							oHistoTable.StartAfficheList();
						}
					}
				});
	    ad.setNegativeButton(ctx.getString(R.string.ButtonNo),new DialogInterface.OnClickListener() {							
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});
	    ad.show();
	   	// show does not wait for an answer, so 0 is returned at once, before the user chooses.
	   	return 0;
	}
	//====================================================================

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

	    // Only the history list gets a context menu. Each entry's id and order equal its index in
	    // R.array.menu, which onContextItemSelected switches on.
	    if (v.getId()==R.id.ListViewHisto) {
	    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;	        
	    	menu.setHeaderTitle(R.string.titremenulist);
	        String[] menuItems = getResources().getStringArray(R.array.menu);
	        for (int i = 0; i<menuItems.length; i++) {
	          menu.add(Menu.NONE, i, i, menuItems[i]);
	        }
	    }

	}
	
	//====================================================================
	//fonction de base activity
	// 				getIconEvent
    //====================================================================	
	public int getIconEvent(Integer _idResCategorie)
	{
		int iRes;
		// Maps category label resource ids to icon drawables, and unknown ids get the
		// interrogation icon. Since switch unboxes the Integer, a null argument throws
		// NullPointerException.
		switch(_idResCategorie)
		{
			case R.string.cat_Foot: iRes= R.drawable.soccer; break;				
			case R.string.cat_Tennis: iRes= R.drawable.tennis; break;
			case R.string.cat_Basket: iRes= R.drawable.basketball; break;
			case R.string.cat_Volley: iRes= R.drawable.volleyball; break;
			case R.string.cat_Hockey: iRes= R.drawable.hockey; break;
			case R.string.cat_athele: iRes= R.drawable.run; break;//athelism
			case R.string.cat_HandBall: iRes= R.drawable.handball; break;
			case R.string.cat_BaseBall: iRes= R.drawable.baseball; break;//Baseball
			case R.string.cat_FootAm: iRes= R.drawable.football_am; break;
			case R.string.cat_Rugby: iRes= R.drawable.rugby; break;
			case R.string.cat_Formule1: iRes= R.drawable.formule1; break;
			case R.string.cat_Rally: iRes= R.drawable.rally; break;
			case R.string.cat_Moto: iRes= R.drawable.moto; break;
			case R.string.cat_Cyclisme: iRes= R.drawable.bike; break;
			case R.string.cat_Flechettes: iRes= R.drawable.flechette; break;//Darts
			case R.string.cat_Golf: iRes= R.drawable.golf; break;
			case R.string.cat_Hyppique: iRes= R.drawable.horse; break;//HorseRace
			case R.string.cat_Boxe: iRes= R.drawable.boxing ; break;
			case R.string.cat_Cricket: iRes= R.drawable.cricket; break;
			case R.string.cat_Ski_alpin: iRes= R.drawable.ski; break;
			case R.string.cat_levrier: iRes= R.drawable.levrier; break;
			case R.string.cat_vide11: iRes= R.drawable.categorie1; break;		
			case R.string.cat_vide12: iRes= R.drawable.categorie2; break;
			case R.string.cat_vide13: iRes= R.drawable.categorie3; break;
			case R.string.cat_vide14: iRes= R.drawable.categorie4; break;
			case R.string.cat_vide15: iRes= R.drawable.categorie5; break;
			case R.string.cat_vide16: iRes= R.drawable.olympics; break;	
			default : iRes= R.drawable.interrogation;
		}
		return iRes;
	}
	//====================================================================	
	private void vopenLinkAndroidMarketVote(String StrLink) 
	{
		// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. When no installed app handles
		// the link, startActivity throws ActivityNotFoundException and an error dialog is shown
		// instead.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(StrLink));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			startActivity(marketIntent);
		}catch(ActivityNotFoundException ex){
			AlertDialog ad = new AlertDialog.Builder(this).create();  
			ad.setTitle(getString(R.string.app_name) ); 
	        ad.setMessage(getString(R.string.linkMarketError)); 
	        ad.setButton(AlertDialog.BUTTON_POSITIVE,"Ok", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
			       dialog.dismiss();                      
				}});
	    	ad.show();
		}
	}
	
	private void LoadAdMob()
	{
		
		// The banner is built in code and appended to the mobfoxContent layout. Its size is
		// LEADERBOARD on extra-large screens and BANNER otherwise.
		adView = new AdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		if(!Tablet_10)
			{adView.setAdSize(AdSize.BANNER);}
		else
			{adView.setAdSize(AdSize.LEADERBOARD);}

    		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mobfoxContent);

    		layout.addView(adView);
    	 
    		// Initiate a generic request to load it with an ad
    		AdRequest adRequest = new AdRequest.Builder().build();
    		// A plain AdRequest with no extra options. loadAd works asynchronously, so onCreate
    		// does not wait for an ad.
    		adView.loadAd(adRequest);

	}
	//====================================================================
	
	
	
	
    //==================================================================== 
    // 										ON CLICK TAB ADD
    //====================================================================
	public View.OnClickListener mClickInfosSaisieNoMaj = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // DisplayDialog is static and shared by all the input listeners below. A second
                // tap while an input dialog is open is ignored until a ready callback clears the
                // flag.
                if(!DisplayDialog)
                {          
	               DisplayDialog = true;
	               TextViewSelected = (TextView)v;
	               String ValeurSaisie = TextViewSelected.getText().toString();
	               // The dialog starts from the field's current text. OnReadyListenerNoMaj writes
	               // the result back without recomputing the gain.
	               DialogSaisie Diag = new DialogSaisie(MainActivity.this,ValeurSaisie, new OnReadyListenerNoMaj());
	                Diag.show();
                }
        }
	};
	//====================================================================
    public View.OnTouchListener mTouchListenerShowInputDialogMajNoGain = new View.OnTouchListener()

    {
		public boolean onTouch(View v, MotionEvent event)
		{
					TextViewSelected = (TextView)v;
	                if(!DisplayDialog)
	                {

		                // The dialog opens only on ACTION_UP, so one completed touch opens one
		                // dialog. Returning false lets the view still handle the event itself.
		                if(event.getAction() == MotionEvent.ACTION_UP)
		                {
		                	DisplayDialog = true;
		                	String ValeurSaisie = TextViewSelected.getText().toString();
		                	DialogSaisie Diag = new DialogSaisie(MainActivity.this,ValeurSaisie, new OnReadyListenerNoMaj());
		                	Diag.show();
		                }
	                }
			return false;
		}
    };
	//====================================================================
	  private class OnReadyListenerNoMaj implements com.lorrivik.BetStatsEval.DialogSaisie.ReadyListener
	  {
			@Override
			public void ready(Boolean bValider,String Valeur)
			{
				// Only a validated dialog changes the field. Cancelling leaves the text as it was
				// but still clears DisplayDialog.
				if(bValider )
				{ 
					float val = oClassConvert.StringToFloat(Valeur);
					// A parsed value of 0 empties the field; any other value is written with two
					// decimals in the default locale. For example, 2.5 becomes 2.50, or 2,50 under
					// a comma locale.
					if(val != 0){TextViewSelected.setText(String.format("%.02f",val));} 
					else {TextViewSelected.setText("");};
				}
				// Cleared on both the validate and the cancel path, so the next tap can open a
				// dialog.
				DisplayDialog = false;
			}
	   }
	//====================================================================
	public View.OnClickListener mClickInfosSaisieMajGain = new View.OnClickListener() { 
        @Override 
        public void onClick(View v) { 
                if(!DisplayDialog) 
                { 
                	// Same flow as the plain click listener, but its ready callback also
                	// recomputes the gain.
                	DisplayDialog = true; 
	               	TextViewSelected = (TextView)v; 
	               	String ValeurSaisie = TextViewSelected.getText().toString(); 
	               	DialogSaisie Diag = new DialogSaisie(MainActivity.this, ValeurSaisie,new OnReadyListenerMajGain()); 
	               	Diag.show(); 
 
                } 
        } 
	};  
	//====================================================================
	public View.OnClickListener mClickInfosSaisieMajGainCheck = new View.OnClickListener() { 
        @Override 
        public void onClick(View v) { 
        	// Recomputes the gain immediately from the fields as they stand, without opening an
        	// input dialog.
        	MajGain();
        } 
	};
	//====================================================================
    public View.OnTouchListener mTouchListenerShowInputDialogMajGain = new View.OnTouchListener()
    {
		public boolean onTouch(View v, MotionEvent event)
		{
					TextViewSelected = (TextView)v;
	                if(!DisplayDialog)
	                {
		                if(event.getAction() == MotionEvent.ACTION_UP)
		                {
		                	DisplayDialog = true;
		                	String ValeurSaisie = TextViewSelected.getText().toString();
		                	DialogSaisie Diag = new DialogSaisie(MainActivity.this,ValeurSaisie, new OnReadyListenerMajGain());
		                	Diag.show();
		                }
	                }
			return false;
		}
    };
	//====================================================================
	  private class OnReadyListenerMajGain implements com.lorrivik.BetStatsEval.DialogSaisie.ReadyListener
	  {
			@Override
			public void ready(Boolean bValider,String Valeur)
			{
				if(bValider )
				{ 
					float val = oClassConvert.StringToFloat(Valeur);
					if(val != 0){TextViewSelected.setText(String.format("%.02f",val));} 
					else {TextViewSelected.setText("");};
					// Runs only after a validated entry and after the field text is written, so
					// MajGain reads the new value.
					MajGain();
				}
				DisplayDialog = false;
			}
	   }
    //====================================================================
    private void MajGain()
    {
			// Reads both fields as text and converts them through ClassConvert. The gain is
			// EditCoteAdd times EditMontantAdd, or (EditCoteAdd minus 1) times EditMontantAdd when
			// LayBetAdd is checked.
			String sValeur = oAddData.EditCoteAdd.getText().toString();
			float valCote = oClassConvert.StringToFloat(sValeur);
			
			String sValeur2 = oAddData.EditMontantAdd.getText().toString();
			float valMontant = oClassConvert.StringToFloat(sValeur2);
			
			if (!oAddData.LayBetAdd.isChecked())
			{
				// For example, 2.50 and 10 give 25.00.
				oAddData.EditGainAdd.setText(String.format("%.02f",valCote * valMontant));
			}
			else
			{
				// For example, 2.50 and 10 with LayBetAdd checked give (2.50 - 1) × 10 = 15.00.
				oAddData.EditGainAdd.setText(String.format("%.02f",(valCote -1) * valMontant));
			}
    }
    //====================================================================
	public NumberKeyListener mKeyDesactiver = new NumberKeyListener() 
	{
	@Override
	public int getInputType() {
	    // TYPE_NULL plus an empty accepted set means a field using this listener accepts no typed
	    // characters.
	    return InputType.TYPE_NULL;
	}
	@Override
	protected char[] getAcceptedChars() {
	    return new char[] {};
	}
	};
	//====================================================================
	public void OpenDialogDateSearchHisto()
	{
		// The dialog starts from the current filter range. The new DialogDateSeach is also kept in
		// oDialogDateSeach, where onCreateDialog finds the listeners for its start and end date
		// pickers.
		String sDateDeb = objBdGLobal.oClassFilterHisto.sDateDebRech;
		String sDateFin = objBdGLobal.oClassFilterHisto.sDateFinRech;
		oDialogDateSeach = new DialogDateSeach(this,this,sDateDeb,sDateFin,new OnReadyListenerRechDebHisto());
		oDialogDateSeach.show();
	}
	//====================================================================
	//====================================================================
	//DIALOG DE CONFIGURATION DES TIPSTER,CATEGORIE, SOUS CATEGORIE
	//====================================================================
	public void OpenDialogConfigTipster()
	{
		// Passes the tipster selected on the add screen. The ready callback reads
		// Id_TipsterSelected again when the dialog closes, rather than reusing the id passed here.
		oDialogConfigTipster = new DialogConfigTipster(this,this,
				oAddData.oClassTipster.Id_TipsterSelected,
				oAddData.oClassTipster.Name_TipsterSelected,
				oAddData.oClassTipster.Active_Tipster,
				new OnReadyListenerConfigTipster());
		oDialogConfigTipster.show();
	}
	View.OnClickListener mChangeTipster= new View.OnClickListener() {
	@Override
		public void onClick(View v) {
			OpenDialogConfigTipster();
	    }
	};
	//====================================================================
	public void OpenDialogConfigCategorie()
	{
		// Category mode passes the selected category's icon and resource ids and true.
		// Sub-category mode below passes 0, 0 and false in those places.
		oDialogConfigCategorie = new DialogConfigCategorie(this,this, 
				oAddData.oClassCategory.Id_CategorieSelected, 
				oAddData.oClassCategory.Name_CategorieSelected,
				oAddData.oClassCategory.Active_Categorie,
				oAddData.oClassCategory.Active_res_categorie_icone,
				oAddData.oClassCategory.Active_res_categorie,
				true,
				new OnReadyListenerConfigCategorie());
		oDialogConfigCategorie.show();			
	}
	View.OnClickListener mChangeCategorie= new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				OpenDialogConfigCategorie();
		    }
	};
	//====================================================================
	public void OpenDialogConfigSousCategorie()
	{
		oDialogConfigCategorie = new DialogConfigCategorie(this,this, 
				oAddData.oClassCategory.Id_SousCategorieSelected, 
				oAddData.oClassCategory.Name_SousCategorieSelected,
				oAddData.oClassCategory.Active_SousCatogorie,
				0,
				0,
				false,
				new OnReadyListenerConfigSousCategorie());
		oDialogConfigCategorie.show();			
	}
	View.OnClickListener mChangeSousCategorie= new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				OpenDialogConfigSousCategorie();
		    }
	};
	//====================================================================
	private class OnReadyListenerConfigTipster implements com.lorrivik.BetStatsEval.DialogConfigTipster.ReadyListener
	{
		/**
		 * Only a validated dialog writes the tipster. The tipster lists on both the add and
		 * history screens are then refilled.
		 */
		public void ready(Boolean bValider,String nom_prono,boolean active_prono)
		{
			if(bValider)
			{
				objBdGLobal.UpdateTipster(oAddData.oClassTipster.Id_TipsterSelected, nom_prono,active_prono);
				//rempli toutes les combo box
				oAddData.FillChangeTipsters();
				oHistoTable.FillTipster();
			}
		}
	}
	//====================================================================
	private class OnReadyListenerConfigCategorie implements com.lorrivik.BetStatsEval.DialogConfigCategorie.ReadyListener
	{
		public void ready(Boolean bValider,String nom_categorie,int Active_res_categorie_icone,boolean active_categorie)
		{
			if(bValider)
			{
				// Stores the name, active flag and chosen icon for the selected category, then
				// refills the category lists on both screens.
				objBdGLobal.UpdateCategorie(oAddData.oClassCategory.Id_CategorieSelected, nom_categorie,active_categorie,Active_res_categorie_icone);
				//rempli toutes les combo box
				oAddData.FillChangeCategorie();
				oHistoTable.FillInCategory();
			}
		}
	}
	//====================================================================
	private class OnReadyListenerConfigSousCategorie implements com.lorrivik.BetStatsEval.DialogConfigCategorie.ReadyListener
	{
		public void ready(Boolean bValider,String nom_scategorie,int Active_res_categorie_icone,boolean active_scategorie)
		{
			if(bValider)
			{
				// The icon value the dialog returns is not passed on here. History refreshes
				// through the same FillInCategory that categories use.
				objBdGLobal.UpdateSousCategorie(oAddData.oClassCategory.Id_SousCategorieSelected, nom_scategorie,active_scategorie);
				//rempli toutes les combo box
				oAddData.FillChangeSousCategorie();
				oHistoTable.FillInCategory();
			}
		}
	}
	//====================================================================
	//====================================================================
	//                 CLASS RECHERCHE DATE
	//====================================================================
	private class OnReadyListenerRechDebHisto implements com.lorrivik.BetStatsEval.DialogDateSeach.ReadyListener
	{
		public void ready(Boolean bValider, String _DateDeb, String _DateFin)
		{
			// On validation the new range replaces the history filter dates and the list reloads.
			// Cancelling keeps the previous range.
			if(bValider)
			{
				objBdGLobal.oClassFilterHisto.sDateDebRech = _DateDeb;
				objBdGLobal.oClassFilterHisto.sDateFinRech = _DateFin;
				oHistoTable.StartAfficheList();
			}
		}
	}
    //====================================================================
	//VUES PERSONNALISEES
	// 				iRelativeLayout : fond raye
	//				iTab : barre d'onglets
    //====================================================================
	public static class iRelativeLayout extends  RelativeLayout
	{
		/**
		 * mRect and mPaint stay null when the view is constructed while bDoBackGround is false;
		 * onDraw creates them the first time they are needed.
		 */
		private Rect mRect;
		
		private Paint mPaint;
	
		   public iRelativeLayout(Context context, AttributeSet attrs) 
		   {
			   super(context, attrs);
			  	if(bDoBackGround)
				{
			  		mRect = new Rect();

			  		mPaint = new Paint();
			  	    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			  	    mPaint.setColor(0xFFCBD2D8);
				}
		   }
	
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				// The flag is read on every draw, but the view only repaints when Android redraws
				// or invalidates it.
				if(bDoBackGround)
				{
					// Fills the whole view with a base colour, then paints vertical stripes over
					// it.
					canvas.drawColor(0xFFC5CCD4);

					if(mRect==null){
						mRect = new Rect();


						mPaint = new Paint();
						mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
						mPaint.setColor(0xFFCBD2D8);
					}
				// Stripes are taille pixels wide with espace pixels between them, so one starts
				// every 7 pixels. For a width of 21 they start at x = 0, 7 and 14.
				final int taille=2;
				final int espace=5;
				this.getDrawingRect(mRect);
    			for (int i=0;i<mRect.right;i+=taille+espace)
    				canvas.drawRect(mRect.left+i,mRect.top,mRect.left+i+taille,mRect.bottom,mPaint);
				}
			}
	}
	//====================================================================
	public static class iTab extends ImageView
	 {
	  
	     /**
	      * mActiveTab is a 0-based index into mTabMembers. It is set by touches here and directly
	      * by MainActivity.
	      */
	     private OnTabClickListener mOnTabClickListener = null;
	     private int mActiveTab = 0;
	     /**
	      * The order of addTabMember calls fixes each tab's position on the bar and its index.
	      */
	     private ArrayList<TabMember> mTabMembers = new ArrayList<TabMember>();
	     private Paint mPaint = new Paint();
	     private Paint mActiveTextPaint = new Paint();
	     private Paint mInactiveTextPaint = new Paint();
	  
	     @SuppressLint("NewApi")
	     public iTab(Context context, AttributeSet attrs){
	         super(context, attrs);
	  
	         mPaint.setStyle(Paint.Style.FILL);
	         mPaint.setColor(0xFFFFFF00);
	  
	         mActiveTextPaint.setTextAlign(Paint.Align.CENTER);
	         mActiveTextPaint.setColor(0xFFFFFFFF);
	         mActiveTextPaint.setAntiAlias(true);
	  
	         mInactiveTextPaint.setTextAlign(Paint.Align.CENTER);
	         mInactiveTextPaint.setColor(0xFF999999);
	         mInactiveTextPaint.setAntiAlias(true);
	         
	         //verification tablet
	         boolean Tablet;
	         try{
	        	 // Same tablet test as in MainActivity. Labels use 18dp on tablets and 12dp
	        	 // otherwise, converted to pixels with the display metrics.
	        	 Tablet = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2);
	        	 if(Tablet){ Tablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE; };
	         }catch(Exception e) {Tablet = false;};
	         
	         
	         //text tablet
	         if(Tablet)
	         {		        
	        	 	mActiveTextPaint.setFakeBoldText(false);
	        	 	mInactiveTextPaint.setFakeBoldText(false);        	   
	        	 	float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
	        	 	mActiveTextPaint.setTextSize (pixel);
	        	    mInactiveTextPaint.setTextSize(pixel);
	         }
	         else
	         {        	
	        	mActiveTextPaint.setFakeBoldText(false);
	        	mInactiveTextPaint.setFakeBoldText(false);
	        	
	        	float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
	        	mActiveTextPaint.setTextSize (pixel);
	        	mInactiveTextPaint.setTextSize(pixel);
	         }       
	     }
	  
	     @Override
	     protected void onDraw(Canvas canvas) {
	         Log.d(TAG, "iTab onDraw start");
	         super.onDraw(canvas);
	         
	         // Make a rectangle of the drawing area.
	         Rect r = new Rect();
	         // Tabs split the width evenly by integer division; with no members the divisor falls
	         // back to 1 to avoid dividing by zero. For example, a width of 480 with 3 tabs gives
	         // 160.
	         this.getDrawingRect(r);
	  
	         // Find the width of a single tab.
	         int singleTabWidth = r.right / (mTabMembers.size() != 0 ? mTabMembers.size() : 1);
	         
	  
	         Log.d(TAG, "iTab: SingleTabWidth: " + singleTabWidth);
	  
	         // Draw the background
	         canvas.drawColor(0xFF000000);
	  
	         // Draw top border line
	         mPaint.setColor(0xFF434343);
             canvas.drawLine(r.left, r.top + 1, r.right, r.top + 1, mPaint);
	         
	         //ombre haute
             int color = r.bottom / 2;
	         // Shades the top half one row at a time, starting at grey level bottom/2 and dropping
	         // by one per row. For a 60-pixel bar, rows 1 to 30 go from level 30 down to 1.
	         int moitier = r.bottom / 2;
	         for (int i = 0; i < moitier; i++) {
	        	 mPaint.setARGB(255, color,color,color);
             	 canvas.drawRect(r.left, r.top + i + 1, r.right, r.top + i + 2, mPaint);
                 color = color - 1;
	         }
	         
	         //afficher les tab et leur textes
	         for( int i = 0; i < mTabMembers.size(); i++ ) {
	             TabMember tabMember = mTabMembers.get(i);
	             Bitmap icon = BitmapFactory.decodeResource(getResources(), tabMember.getIconResourceId());
	             Bitmap iconColored = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
    					Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	             Canvas iconCanvas = new Canvas();
	             iconCanvas.setBitmap(iconColored);
	             // Active and inactive tabs get different two-colour diagonal gradients across the
	             // icon's bounds.
	             if(mActiveTab == i)
	             {
	            	 p.setShader(new LinearGradient(0, 0, icon.getWidth(), icon.getHeight(), 0xFFFFFFFF, 0xFF54C7E1, Shader.TileMode.CLAMP));
	            	 
	             }
	             else
	             {
	            	 p.setShader(new LinearGradient(0, 0, icon.getWidth(), icon.getHeight(), 0xFFA2A2A2, 0xFF5F5F5F, Shader.TileMode.CLAMP));
	             }
	             iconCanvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), p);
					
			    	// Keeps the gradient's RGB and takes the alpha from the original icon pixel by
			    	// pixel, so the tinted bitmap has the icon's shape.
			    	for (int x=0;x<icon.getWidth();x++)
		        		for (int y=0;y<icon.getHeight();y++){
		        			int currentPixel = icon.getPixel(x,y);
		        			iconColored.setPixel(x, y, (iconColored.getPixel(x, y) & 0x00FFFFFF) | (currentPixel & 0xFF000000));	
		        		}	    	 

	             // Centres the icon in its slot. For example, tab 1 with a slot width of 160 and a
	             // 48-pixel icon starts at 160 + 80 - 24 = 216.
	             int tabImgX = (i * singleTabWidth) + (singleTabWidth / 2 - icon.getWidth() / 2);
	  
	             // active
	             if(mActiveTab == i){
	            	 mPaint.setARGB(37, 255, 255, 255);
	            	 
	            	 // The active tab also gets a translucent rounded highlight, inset 3 pixels
	            	 // from the sides and top of its slot and 2 pixels from the bottom.
	            	 canvas.drawRoundRect(new RectF(r.left + (i * singleTabWidth)+3, r.top+3, r.left + ((i+1) * singleTabWidth)-3, r.bottom-2),5,5,mPaint);
	            	 
	            	 canvas.drawBitmap(iconColored, tabImgX, r.top + 5,null);
	                 // Labels use centre-aligned paints, so x is the middle of the slot; the
	                 // baseline sits 6 pixels above the bottom.
	                 canvas.drawText(tabMember.getText(), (i * singleTabWidth) + singleTabWidth / 2, r.bottom - 6, mActiveTextPaint);
	             }
	             else{
	            	 	
	            	 canvas.drawBitmap(iconColored,  tabImgX, r.top + 5,null);
	            	 canvas.drawText(tabMember.getText(), (i * singleTabWidth) + singleTabWidth / 2, r.bottom - 6, mInactiveTextPaint);
	            	 
	             }
	         }
	         Log.d(TAG, "iTab onDraw finished");
	     }

	     @Override
	     public boolean onTouchEvent(MotionEvent motionEvent ){
	         // Runs for every motion event that reaches the view, not only releases. mActiveTab
	         // and the listener are updated for each down, move and up.
	         Rect r = new Rect();
	         this.getDrawingRect(r);
	  
	         // Get the x position of the touch event.
	         float touchedTabX = motionEvent.getX();
	         float singleTabWidth = r.right / (mTabMembers.size() != 0 ? mTabMembers.size() : 1);
	  
	         // Find the tab that have clicked
	         float n = 1;
	         float m = touchedTabX / singleTabWidth;
	         int pressedTab = (int) (m - (m%n));
	         // Keep the index inside the tab list (edge pixels, touches outside the view)
	         if(pressedTab >= mTabMembers.size()) pressedTab = mTabMembers.size() - 1;
	         if(pressedTab < 0) pressedTab = 0;
	  
	         mActiveTab = pressedTab;
	  
	         // The callback of assigned listener.
	         if(this.mOnTabClickListener != null ){
	             // Reports the member's id, not its index, so MainActivity receives its tab ids 1
	             // to 3.
	             mOnTabClickListener.onTabClick(mTabMembers.get(pressedTab).getId());
	         }
	         // Redraws the bar so the new highlight shows.
	         invalidate();
	         return super.onTouchEvent(motionEvent);
	     }



	     void addTabMember(TabMember tabMember){
	         mTabMembers.add(tabMember);
	     }
	  
	     void setOnTabClickListener(OnTabClickListener onTabClickListener){
	         this.mOnTabClickListener = onTabClickListener;
	     }
	  
	     /**
	      * Receives the id of the touched tab as it was given to TabMember.
	      */
	     public interface OnTabClickListener {
	         public void onTabClick(int tabId);
	     }
	  
	     public static class TabMember {
	    	 
	    	 	/**
	    	 	 * The id is only set by the constructor. The label and icon have setters, but a
	    	 	 * change shows only on the bar's next onDraw.
	    	 	 */
	    	 	protected int mId;
	    	 	protected String mText;
		        protected int mIconResourceId;
		        
		        TabMember(int Id, String Text, int iconResourceId) {
		        	mId = Id;
		        	mIconResourceId = iconResourceId;
		        	mText = Text;
		        }
		        public int getId(){
		            return mId;
		        }
		        public String getText(){
		            return mText;
		        }
		        public int getIconResourceId() {
		            return mIconResourceId;
		        }
		        public void setText(String Text) {
		            mText = Text;
		        }
		        public void setIconResourceId(int iconResourceId) {
		            mIconResourceId = iconResourceId;
		        }
	     }
	 }
}
