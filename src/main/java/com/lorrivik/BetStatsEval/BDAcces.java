/*
 * Keeps the bet journal in one SQLite database. A nested open helper builds seven tables and seeds
 * them with default tipsters, categories that each get their own sub-categories, and a single
 * settings row. The outer class wraps the open connection for reads and writes. Screens exchange
 * data through its public fields: a bet is staged in oClassRecord and written from it on add or
 * update, history filters come from oClassFilterHisto, and options are mirrored in oClassSettings.
 * open() must run before any query, because every method goes through mDb. History and summary
 * queries share one join of bets with tipsters, link rows, categories and sub-categories. Backup
 * and restore copy the database file while the helper is closed, then reopen it.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * SQLite data layer shared by every screen through MainActivity.objBdGLobal. Dates are stored
 * yyyy-MM-dd, names as string resource ids plus a custom name that stays NULL until renamed.
 */
//====================================================================
public class BDAcces
{
	//constantes de la base
	private static final String DATABASE_NAME = "betstats_android";
	/**
	 * Passed to the helper, whose onUpgrade has an empty body, so raising this value runs no
	 * migration.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Table names are concatenated straight into the SQL text and are never bound as parameters.
	 */
	private static final String TABLE_PRONOSTIQUEUR = "betstats_pronostiqueur";
	private static final String TABLE_CATEGORIE = "betstats_categorie";
	private static final String TABLE_SOUS_CATEGORIE = "betstats_sous_categorie";
	private static final String TABLE_LINK_CATEGORIE = "betstats_link_categorie";
	private static final String TABLE_PARIS = "betstats_paris";
	private static final String TABLE_FAVORITE = "betstats_favorite";
	private static final String TABLE_SETTINGS = "betstats_settings";

	//type des favoris
	private static final int FAVORI_EVENEMENT = 0;
	/**
	 * Stored in type_favorite; GetListFavorites selects rows by this value.
	 */
	private static final int FAVORI_PARI = 1;
	/**
	 * This class has add and delete wrappers only for types 0 and 1; type 2 is only read, through
	 * GetListResultsFavorites.
	 */
	private static final int FAVORI_RESULTAT = 2;

	//les 27 categories creees avec la base, dans l'ordre de MainActivity.getIconEvent
	private static final int[] CATEGORIES_DEFAUT = {
		R.string.cat_Foot, R.string.cat_Tennis, R.string.cat_Basket, R.string.cat_Volley,
		R.string.cat_Hockey, R.string.cat_athele, R.string.cat_HandBall, R.string.cat_BaseBall,
		R.string.cat_FootAm, R.string.cat_Rugby, R.string.cat_Formule1, R.string.cat_Rally,
		R.string.cat_Moto, R.string.cat_Cyclisme, R.string.cat_Flechettes, R.string.cat_Golf,
		R.string.cat_Hyppique, R.string.cat_Boxe, R.string.cat_Cricket, R.string.cat_Ski_alpin,
		R.string.cat_levrier, R.string.cat_vide11, R.string.cat_vide12, R.string.cat_vide13,
		R.string.cat_vide14, R.string.cat_vide15, R.string.cat_vide16 };
	/**
	 * Each category gets its own three sub-category rows built from these ids, so 27 categories
	 * yield 81 sub-category rows and 81 link rows; equal names under different categories are
	 * distinct rows.
	 */
	private static final int[] SOUS_CATEGORIES_DEFAUT = {
		R.string.SousCategorie1, R.string.SousCategorie2, R.string.SousCategorie3 };
	/**
	 * Inserted in this order into a fresh AUTOINCREMENT table, so these tipsters get ids 1 to 3.
	 */
	private static final int[] TIPSTERS_DEFAUT = {
		R.string.TipsterDefaut1, R.string.TipsterDefaut2, R.string.TipsterDefaut3 };

	//un pari avec son pronostiqueur, sa categorie et sa sous categorie (alias p, t, l, c, s)
	private static final String FROM_PARIS = " FROM " + TABLE_PARIS + " p"
		+ " JOIN " + TABLE_PRONOSTIQUEUR + " t ON t.id_pronostiqueur = p.id_Pronostiqueur"
		+ " JOIN " + TABLE_LINK_CATEGORIE + " l ON l.id_link_categorie = p.id_Link_Categorie"
		+ " JOIN " + TABLE_CATEGORIE + " c ON c.id_categorie = l.id_categorie"
		+ " JOIN " + TABLE_SOUS_CATEGORIE + " s ON s.id_sous_categorie = l.id_sous_categorie";

	//synthese : nombre de perdus, de gagnes et le benefice (paris termines uniquement)
	private static final String SQL_PERDU = "SUM(CASE WHEN p.GainEtape = 1 THEN 1 ELSE 0 END)";
	/**
	 * GainEtape 2 counts as won; 0, the column default, means pending and is counted by neither
	 * sum.
	 */
	private static final String SQL_GAGNER = "SUM(CASE WHEN p.GainEtape = 2 THEN 1 ELSE 0 END)";
	/**
	 * Every row that is not won costs its stake, so this sum is only meaningful on rows kept by
	 * FromSynthese, which selects GainEtape 1 and 2. Example: stake 10 won with a return of 25
	 * gives +15, and stake 5 lost gives -5, for a total of 10.
	 */
	private static final String SQL_BENEF = "SUM(CASE WHEN p.GainEtape = 2 THEN p.MontantGagner - p.MontantJouer ELSE -p.MontantJouer END)";

	//objets partages avec les ecrans
	public ClassSettings oClassSettings;
	/**
	 * Single staging record: ChargeParis fills it, other screens write into it (the date picker
	 * sets sDate), and ValeursParis reads it for both insert and update, so only one bet is
	 * handled at a time.
	 */
	public ClassRecord oClassRecord = new ClassRecord();
	/**
	 * Read by FiltreHisto on every history query, and also on summary queries when
	 * TypeAffichageSynthese is 1.
	 */
	public ClassFilterHisto oClassFilterHisto = new ClassFilterHisto();
	/**
	 * Must be set before DeleteParis. If it is null, String.valueOf yields the text null, which
	 * matches no integer id, so nothing is deleted and 0 is returned.
	 */
	public Integer idTableDelete;

	private Context mContext;
	private MainActivity mActivity;
	private DatabaseHelper mDbHelper;
	/**
	 * Null until open() runs. Backup and restore close the helper and then reopen it through
	 * open().
	 */
	private SQLiteDatabase mDb;
	/**
	 * Converts dates between the display form and the stored form, for ValeursParis and
	 * FiltreHisto.
	 */
	private ClassConvert oClassConvert = new ClassConvert();

	//====================================================================
	//creation et mise a jour de la base
	//====================================================================
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when getWritableDatabase finds no database file, inside the helper's
		 * transaction. It seeds 3 tipsters, 27 categories, 81 sub-categories with one link each,
		 * and one settings row.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + TABLE_PRONOSTIQUEUR + " (id_pronostiqueur INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " res_nom INTEGER NOT NULL, nom TEXT, active INTEGER NOT NULL DEFAULT 1)");
			db.execSQL("CREATE TABLE " + TABLE_CATEGORIE + " (id_categorie INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " res_nom INTEGER NOT NULL, nom TEXT, active INTEGER NOT NULL DEFAULT 1, res_icone INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_SOUS_CATEGORIE + " (id_sous_categorie INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " res_nom INTEGER NOT NULL, nom TEXT, active INTEGER NOT NULL DEFAULT 1)");
			db.execSQL("CREATE TABLE " + TABLE_LINK_CATEGORIE + " (id_link_categorie INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " id_categorie INTEGER NOT NULL, id_sous_categorie INTEGER NOT NULL)");
			// GainEtape is 0 for pending, 1 for lost and 2 for won. date_paris is text, so range
			// filters compare strings, which orders correctly only because dates are zero-padded
			// and start with the year. id_Link_Categorie points at a link row, not at a category.
			db.execSQL("CREATE TABLE " + TABLE_PARIS + " (id_betstats_paris INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " date_paris TEXT, MontantJouer REAL, MontantGagner REAL, CoteParis REAL,"
					+ " GainEtape INTEGER NOT NULL DEFAULT 0, Lay_bet INTEGER NOT NULL DEFAULT 0,"
					+ " Evenement TEXT, Pari TEXT, Resultat TEXT, id_Pronostiqueur INTEGER, id_Link_Categorie INTEGER)");
			// There is no unique constraint, so adding the same text twice stores two rows, and
			// DeleteFavorite then removes both.
			db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (id_betstats_favorite INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " type_favorite INTEGER NOT NULL, nom_list TEXT NOT NULL)");
			// Holds one row: SetSettings updates with no where clause, and GetSettings reads the
			// lowest id.
			db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (id_settings INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " Detail_graph INTEGER, BackGround INTEGER, TypeAffichageSynthese INTEGER, FormatDate INTEGER)");

			//pronostiqueurs par defaut
			for (int resTipster : TIPSTERS_DEFAUT)
			{
				ContentValues cv = new ContentValues();
				cv.put("res_nom", resTipster);
				cv.put("active", 1);
				db.insert(TABLE_PRONOSTIQUEUR, null, cv);
			}

			//categories, chacune avec ses trois sous categories
			for (int resCategorie : CATEGORIES_DEFAUT)
			{
				ContentValues cv = new ContentValues();
				cv.put("res_nom", resCategorie);
				cv.put("active", 1);
				cv.put("res_icone", 0);
				// insert returns the new row id, and that id ties each of the three link rows
				// below to this category.
				long idCategorie = db.insert(TABLE_CATEGORIE, null, cv);

				for (int resSousCategorie : SOUS_CATEGORIES_DEFAUT)
				{
					cv = new ContentValues();
					cv.put("res_nom", resSousCategorie);
					cv.put("active", 1);
					long idSousCategorie = db.insert(TABLE_SOUS_CATEGORIE, null, cv);

					cv = new ContentValues();
					cv.put("id_categorie", idCategorie);
					cv.put("id_sous_categorie", idSousCategorie);
					db.insert(TABLE_LINK_CATEGORIE, null, cv);
				}
			}

			//ligne unique des options
			ContentValues cv = new ContentValues();
			cv.put("Detail_graph", 0);
			cv.put("BackGround", 0);
			cv.put("TypeAffichageSynthese", 0);
			cv.put("FormatDate", 0);
			db.insert(TABLE_SETTINGS, null, cv);
		}

		/**
		 * With an empty body, a version change keeps the existing tables and data exactly as they
		 * are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	//====================================================================
	public BDAcces(Context context, MainActivity activity)
	{
		mContext = context;
		mActivity = activity;
		oClassSettings = new ClassSettings(context);
		// Only builds the helper; no database file is opened or created until open() is called.
		mDbHelper = new DatabaseHelper(context);
	}

	//====================================================================
	//ouverture de la base (creee et remplie au premier appel)
	public void open()
	{
		// Must be called again after close() or after a backup or restore, because every query
		// uses the mDb set here.
		mDb = mDbHelper.getWritableDatabase();
	}

	public void close()
	{
		// Closes the helper's database, but mDb keeps the closed object, so queries fail until
		// open() runs again.
		mDbHelper.close();
	}

	//====================================================================
	//OPTIONS
	//====================================================================
	public void GetSettings()
	{
		// LIMIT 1 on the lowest id reads the single settings row; if the table is empty,
		// oClassSettings keeps its current values.
		Cursor cur = mDb.rawQuery("SELECT Detail_graph, BackGround, TypeAffichageSynthese, FormatDate FROM "
				+ TABLE_SETTINGS + " ORDER BY id_settings LIMIT 1", null);
		if (cur.moveToFirst())
		{
			oClassSettings.Detail_graph = cur.getInt(0);
			oClassSettings.BackGround = cur.getInt(1);
			oClassSettings.TypeAffichageSynthese = cur.getInt(2);
			oClassSettings.FormatDate = cur.getInt(3);
		}
		cur.close();
	}

	public void SetSettings()
	{
		ContentValues cv = new ContentValues();
		cv.put("Detail_graph", oClassSettings.Detail_graph);
		cv.put("BackGround", oClassSettings.BackGround);
		cv.put("TypeAffichageSynthese", oClassSettings.TypeAffichageSynthese);
		cv.put("FormatDate", oClassSettings.FormatDate);
		// With no where clause, every settings row is overwritten; onCreate inserts exactly one.
		mDb.update(TABLE_SETTINGS, cv, null, null);
	}

	//====================================================================
	//TIPSTERS, CATEGORIES, SOUS CATEGORIES
	//====================================================================
	//colonnes : id, res du nom, nom personnalise, actif
	public Cursor GetTipsters(boolean active)
	{
		// Passing true returns only enabled rows and passing false returns all rows; the caller
		// owns the cursor and must close it.
		return mDb.rawQuery("SELECT id_pronostiqueur, res_nom, nom, active FROM " + TABLE_PRONOSTIQUEUR
				+ (active ? " WHERE active = 1" : "") + " ORDER BY id_pronostiqueur", null);
	}

	//colonnes : id, res du nom, nom personnalise, actif, icone
	public Cursor GetCategory(boolean active)
	{
		return mDb.rawQuery("SELECT id_categorie, res_nom, nom, active, res_icone FROM " + TABLE_CATEGORIE
				+ (active ? " WHERE active = 1" : "") + " ORDER BY id_categorie", null);
	}

	//colonnes : id, res du nom, nom personnalise, actif (sous categories liees a idCategory)
	public Cursor GetSousCategory(Integer idCategory, boolean active)
	{
		// A sub-category belongs to a category only through link rows; with the default data, each
		// category returns its own three.
		return mDb.rawQuery("SELECT s.id_sous_categorie, s.res_nom, s.nom, s.active FROM " + TABLE_SOUS_CATEGORIE + " s"
				+ " JOIN " + TABLE_LINK_CATEGORIE + " l ON l.id_sous_categorie = s.id_sous_categorie"
				+ " WHERE l.id_categorie = ?" + (active ? " AND s.active = 1" : "")
				+ " ORDER BY s.id_sous_categorie", new String[] { String.valueOf(idCategory) });
	}

	/**
	 * name must not be null, since its length() is read.
	 */
	public void UpdateTipster(int id, String name, boolean active)
	{
		ContentValues cv = new ContentValues();
		cv.put("nom", name.length() > 0 ? name : null); //vide : retour au nom de la ressource
		cv.put("active", active ? 1 : 0);
		mDb.update(TABLE_PRONOSTIQUEUR, cv, "id_pronostiqueur = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * icon is stored as given into res_icone, together with the name and the active flag.
	 */
	public void UpdateCategorie(int id, String name, boolean active, int icon)
	{
		ContentValues cv = new ContentValues();
		cv.put("nom", name.length() > 0 ? name : null);
		cv.put("active", active ? 1 : 0);
		cv.put("res_icone", icon);
		mDb.update(TABLE_CATEGORIE, cv, "id_categorie = ?", new String[] { String.valueOf(id) });
	}

	public void UpdateSousCategorie(int id, String name, boolean active)
	{
		ContentValues cv = new ContentValues();
		cv.put("nom", name.length() > 0 ? name : null);
		cv.put("active", active ? 1 : 0);
		mDb.update(TABLE_SOUS_CATEGORIE, cv, "id_sous_categorie = ?", new String[] { String.valueOf(id) });
	}

	//id du lien categorie / sous categorie, null s'il n'existe pas
	public Integer GetLinkCategorie(Integer idCategorie, Integer idSousCategorie)
	{
		// Returns the first matching link id, or null when no link matches.
		Integer idLink = null;
		Cursor cur = mDb.rawQuery("SELECT id_link_categorie FROM " + TABLE_LINK_CATEGORIE
				+ " WHERE id_categorie = ? AND id_sous_categorie = ?",
				new String[] { String.valueOf(idCategorie), String.valueOf(idSousCategorie) });
		if (cur.moveToFirst())
		{
			idLink = cur.getInt(0);
		}
		cur.close();
		return idLink;
	}

	//====================================================================
	//PARIS
	//====================================================================
	public void AddRecordEval()
	{
		// The row is built from oClassRecord, so the record must be filled first; the history list
		// is then refreshed through the activity.
		mDb.insert(TABLE_PARIS, null, ValeursParis());
		mActivity.oHistoTable.StartAfficheList();
	}

	//====================================================================
	public void QuestionDialogUpdate(Activity ctx, String sQuestion)
	{
		// Only Yes writes to the database: it updates the row whose id is in oClassRecord at click
		// time with the record's current values, then refreshes the history. No just dismisses the
		// dialog.
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setIcon(R.drawable.icon);
		ad.setMessage(sQuestion);
		ad.setPositiveButton(ctx.getString(R.string.ButtonYes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1)
			{
				// ValeursParis runs at click time, so edits made to oClassRecord while the dialog
				// is open are included in the update.
				mDb.update(TABLE_PARIS, ValeursParis(), "id_betstats_paris = ?",
						new String[] { String.valueOf(oClassRecord.id_betstats_paris) });
				mActivity.oHistoTable.StartAfficheList();
			}
		});
		ad.setNegativeButton(ctx.getString(R.string.ButtonNo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		ad.show();
	}

	//====================================================================
	//charge le pari dans oClassRecord (date au format de la base yyyy-MM-dd)
	public void ChargeParis(Integer id)
	{
		// The LEFT JOIN keeps a bet whose link row is missing; its category and sub-category
		// columns then come back NULL.
		Cursor cur = mDb.rawQuery("SELECT p.id_betstats_paris, p.date_paris, p.MontantJouer, p.MontantGagner, p.CoteParis,"
				+ " p.GainEtape, p.Lay_bet, p.Evenement, p.Pari, p.Resultat, p.id_Pronostiqueur, p.id_Link_Categorie,"
				+ " l.id_categorie, l.id_sous_categorie FROM " + TABLE_PARIS + " p"
				+ " LEFT JOIN " + TABLE_LINK_CATEGORIE + " l ON l.id_link_categorie = p.id_Link_Categorie"
				+ " WHERE p.id_betstats_paris = ?", new String[] { String.valueOf(id) });
		// An unknown id leaves oClassRecord holding whatever bet it held before.
		if (cur.moveToFirst())
		{
			oClassRecord.id_betstats_paris = cur.getInt(0);
			oClassRecord.sDate = cur.getString(1);
			oClassRecord.MontantJouer = cur.getFloat(2);
			oClassRecord.MontantGagner = cur.getFloat(3);
			oClassRecord.CoteParis = cur.getFloat(4);
			oClassRecord.GainEtape = cur.getInt(5);
			oClassRecord.Lay_bet = cur.getInt(6);
			oClassRecord.Evenement = cur.getString(7);
			oClassRecord.Pari = cur.getString(8);
			oClassRecord.Resultat = cur.getString(9);
			oClassRecord.id_Pronostiqueur = cur.getInt(10);
			// Only this column is checked for null, which keeps null in the Integer field so that
			// ValeursParis writes NULL back on update.
			oClassRecord.id_Link_Categorie = cur.isNull(11) ? null : cur.getInt(11);
			oClassRecord.id_Categorie = cur.getInt(12);
			oClassRecord.id_sous_Categorie = cur.getInt(13);
		}
		cur.close();
	}

	//====================================================================
	//valide le pari : 2 gagne, 1 perdu ; retourne le nombre de lignes modifiees
	public int ValiderGain(boolean won, Integer id)
	{
		ContentValues cv = new ContentValues();
		cv.put("GainEtape", won ? 2 : 1);
		// Returns 0 when no row has this id.
		return mDb.update(TABLE_PARIS, cv, "id_betstats_paris = ?", new String[] { String.valueOf(id) });
	}

	//supprime le pari idTableDelete ; retourne le nombre de lignes supprimees
	public int DeleteParis()
	{
		return mDb.delete(TABLE_PARIS, "id_betstats_paris = ?", new String[] { String.valueOf(idTableDelete) });
	}

	//====================================================================
	//valeurs de oClassRecord pour l'ajout et la mise a jour
	private ContentValues ValeursParis()
	{
		// Fills every column except the id, so insert and update write the same set of columns.
		ContentValues cv = new ContentValues();
		try
		{
			cv.put("date_paris", oClassConvert.convertDate(oClassRecord.sDate)); //dd/MM/yyyy -> yyyy-MM-dd
		}
		catch (ParseException e)
		{
			cv.put("date_paris", oClassRecord.sDate); //deja au format de la base
		}
		cv.put("MontantJouer", oClassRecord.MontantJouer);
		cv.put("MontantGagner", oClassRecord.MontantGagner);
		cv.put("CoteParis", oClassRecord.CoteParis);
		cv.put("GainEtape", oClassRecord.GainEtape);
		cv.put("Lay_bet", oClassRecord.Lay_bet);
		cv.put("Evenement", oClassRecord.Evenement);
		cv.put("Pari", oClassRecord.Pari);
		cv.put("Resultat", oClassRecord.Resultat);
		cv.put("id_Pronostiqueur", oClassRecord.id_Pronostiqueur);
		// A null link is written as NULL. Such a bet then disappears from the history and the
		// summaries, because FROM_PARIS uses inner joins.
		cv.put("id_Link_Categorie", oClassRecord.id_Link_Categorie);
		return cv;
	}

	//====================================================================
	//FAVORIS
	//====================================================================
	public void AddEventFavorite(String sEvent) { AddFavorite(FAVORI_EVENEMENT, sEvent); }
	public void DeleteEventFavorite(String sEvent) { DeleteFavorite(FAVORI_EVENEMENT, sEvent); }
	public void AddBetFavorite(String sBet) { AddFavorite(FAVORI_PARI, sBet); }
	public void DeleteBetFavorite(String sBet) { DeleteFavorite(FAVORI_PARI, sBet); }

	//colonnes : id, texte (ordre d'ajout)
	public Cursor GetListEventsFavorites() { return GetListFavorites(FAVORI_EVENEMENT); }
	public Cursor GetListBetsFavorites() { return GetListFavorites(FAVORI_PARI); }
	public Cursor GetListResultsFavorites() { return GetListFavorites(FAVORI_RESULTAT); }

	private void AddFavorite(int iType, String sTexte)
	{
		ContentValues cv = new ContentValues();
		cv.put("type_favorite", iType);
		cv.put("nom_list", sTexte);
		mDb.insert(TABLE_FAVORITE, null, cv);
	}

	private void DeleteFavorite(int iType, String sTexte)
	{
		// Deletes every row of this type whose text is exactly equal, with SQLite's default
		// case-sensitive comparison.
		mDb.delete(TABLE_FAVORITE, "type_favorite = ? AND nom_list = ?", new String[] { String.valueOf(iType), sTexte });
	}

	private Cursor GetListFavorites(int iType)
	{
		// Ordering by id lists favourites in the order they were added; the caller must close the
		// cursor.
		return mDb.rawQuery("SELECT id_betstats_favorite, nom_list FROM " + TABLE_FAVORITE
				+ " WHERE type_favorite = ? ORDER BY id_betstats_favorite", new String[] { String.valueOf(iType) });
	}

	//====================================================================
	//HISTORIQUE
	//====================================================================
	//colonnes : 0 date, 1 mise, 2 gain, 3 etat, 4 cote, 5 id, 6 evenement, 7 res categorie, 8 pari,
	//9 resultat, 10 res sous categorie, 11 nom sous categorie, 12 icone categorie
	public Cursor GetDataByDays()
	{
		// WHERE 1 = 1 lets FiltreHisto append each condition with a leading AND. args is filled in
		// the same order as the placeholders it appends. Sorting by date and then by id keeps bets
		// of the same day in insertion order.
		ArrayList<String> args = new ArrayList<String>();
		String sql = "SELECT p.date_paris, p.MontantJouer, p.MontantGagner, p.GainEtape, p.CoteParis, p.id_betstats_paris,"
				+ " p.Evenement, c.res_nom, p.Pari, p.Resultat, s.res_nom, s.nom, c.res_icone"
				+ FROM_PARIS + " WHERE 1 = 1" + FiltreHisto(args)
				+ " ORDER BY p.date_paris, p.id_betstats_paris";
		return mDb.rawQuery(sql, args.toArray(new String[0]));
	}

	//====================================================================
	//conditions du filtre de l'historique (" AND ..."), valeurs ajoutees a args
	private String FiltreHisto(ArrayList<String> args)
	{
		StringBuilder sql = new StringBuilder();
		// A null or 0 id means no filter on that column; the same rule applies to the category and
		// sub-category below.
		if (oClassFilterHisto.IdPronostiqueur != null && oClassFilterHisto.IdPronostiqueur.intValue() != 0)
		{
			sql.append(" AND p.id_Pronostiqueur = ?");
			args.add(String.valueOf(oClassFilterHisto.IdPronostiqueur));
		}
		if (oClassFilterHisto.IdCategorie != null && oClassFilterHisto.IdCategorie.intValue() != 0)
		{
			sql.append(" AND l.id_categorie = ?");
			args.add(String.valueOf(oClassFilterHisto.IdCategorie));
		}
		if (oClassFilterHisto.IdSousCategorie != null && oClassFilterHisto.IdSousCategorie.intValue() != 0)
		{
			sql.append(" AND l.id_sous_categorie = ?");
			args.add(String.valueOf(oClassFilterHisto.IdSousCategorie));
		}

		//periode (heure locale)
		Calendar cal = Calendar.getInstance();
		// Values 0 to 4 add a date condition; any other value leaves the period open.
		switch (oClassFilterHisto.FiltreDate)
		{
			case 0: //aujourd'hui
				sql.append(" AND p.date_paris = ?");
				// The equality only matches if getStringDateNow(2) returns the same form as
				// date_paris.
				args.add(oClassConvert.getStringDateNow(2));
				break;
			case 1: //semaine en cours, depuis le lundi
				// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Example: a Wednesday (4) gives
				// (4 + 5) % 7 = 2, so the date steps back two days to Monday; a Sunday (1) gives
				// 6.
				cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
				sql.append(" AND p.date_paris >= ?");
				// Calendar.MONTH counts from 0, hence the + 1.
				args.add(DateSQL(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
				break;
			case 2: //dernier mois
			case 3: //deux derniers mois
				// Adding months keeps the day of month and clamps it when needed: from 31 March,
				// one month back gives 28 or 29 February; from 15 May it gives 15 April.
				cal.add(Calendar.MONTH, oClassFilterHisto.FiltreDate == 2 ? -1 : -2);
				sql.append(" AND p.date_paris >= ?");
				args.add(DateSQL(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
				break;
			case 4: //periode personnalisee, au format d'affichage (FormatDate)
				String sDeb = oClassFilterHisto.sDateDebRech;
				String sFin = oClassFilterHisto.sDateFinRech;
				// sDateDebRech and sDateFinRech must not be null; an empty string leaves that end
				// of the period open.
				if (sDeb.length() > 0)
				{
					sql.append(" AND p.date_paris >= ?");
					// Year, month and day are taken from the displayed date and reassembled by
					// DateSQL into the stored form, so the comparison is done as text.
					args.add(DateSQL(oClassConvert.GetYearsOfDate(sDeb), oClassConvert.GetMonthOfDate(sDeb, false), oClassConvert.GetDayOfDate(sDeb, false)));
				}
				if (sFin.length() > 0)
				{
					sql.append(" AND p.date_paris <= ?");
					// The end bound is inclusive, because stored dates carry no time.
					args.add(DateSQL(oClassConvert.GetYearsOfDate(sFin), oClassConvert.GetMonthOfDate(sFin, false), oClassConvert.GetDayOfDate(sFin, false)));
				}
				break;
			default:
				break;
		}
		return sql.toString();
	}

	private String DateSQL(int iYear, int iMonth, int iDay)
	{
		// Locale.US keeps ASCII digits, and zero padding makes dates sort correctly as text: 2024,
		// 3, 5 gives 2024-03-05.
		return String.format(Locale.US, "%04d-%02d-%02d", iYear, iMonth, iDay);
	}

	//====================================================================
	//SYNTHESE
	//====================================================================
	//paris termines (perdus ou gagnes), filtres comme l'historique si TypeAffichageSynthese == 1 ;
	//toutes les requetes de synthese partent de la
	private String FromSynthese(ArrayList<String> args)
	{
		// args is filled only when the filter applies, so callers must add their own values after
		// calling this.
		return FROM_PARIS + " WHERE p.GainEtape IN (1, 2)"
				+ (oClassSettings.TypeAffichageSynthese == 1 ? FiltreHisto(args) : "");
	}

	private Cursor Synthese(String sSelect, String sCondition, String sGroupOrder, String... values)
	{
		ArrayList<String> args = new ArrayList<String>();
		String sql = "SELECT " + sSelect + FromSynthese(args) + sCondition + sGroupOrder;
		// Values are added only after FromSynthese has run, because the filter's placeholders sit
		// in the WHERE clause ahead of those in sCondition; adding them first would bind each
		// value to the wrong ?.
		for (String v : values) args.add(v);
		return mDb.rawQuery(sql, args.toArray(new String[0]));
	}

	private float CoteMoyenne(String sCondition, String... values)
	{
		float fCote = 0;
		Cursor cur = Synthese("AVG(p.CoteParis)", sCondition, "", values);
		// AVG over no rows returns NULL, so an empty selection yields 0.
		if (cur.moveToFirst() && !cur.isNull(0))
		{
			fCote = cur.getFloat(0);
		}
		cur.close();
		return fCote;
	}

	//colonnes : id, res nom, nom, actif, perdus, gagnes, total mise, benefice (par tipster)
	public Cursor GetSyntheseTipster()
	{
		// Grouping by tipster means only tipsters with at least one settled bet appear; inactive
		// tipsters are included.
		return Synthese("t.id_pronostiqueur, t.res_nom, t.nom, t.active, " + SQL_PERDU + ", " + SQL_GAGNER
				+ ", SUM(p.MontantJouer), " + SQL_BENEF, "",
				" GROUP BY t.id_pronostiqueur ORDER BY t.id_pronostiqueur");
	}

	public float GetCoteMoyenneTipster(int tipsterNameRes)
	{
		// Matches on the resource id rather than the row id, so all tipsters sharing that res_nom
		// are averaged together.
		return CoteMoyenne(" AND t.res_nom = ?", String.valueOf(tipsterNameRes));
	}

	//colonnes : res nom, nom des categories ayant des paris
	public Cursor GeNomCategorie_SyntheseCategorie()
	{
		return Synthese("c.res_nom, c.nom", "", " GROUP BY c.id_categorie ORDER BY c.id_categorie");
	}

	//colonnes : res nom, nom des tipsters ayant des paris
	public Cursor GeNomTipster_SyntheseCategorie()
	{
		return Synthese("t.res_nom, t.nom", "", " GROUP BY t.id_pronostiqueur ORDER BY t.id_pronostiqueur");
	}

	//colonnes : id tipster, res nom, nom, id categorie, res nom, nom, total mise, nombre, benefice
	public Cursor GetSyntheseCategorie()
	{
		// Returns one row for each tipster and category pair that has settled bets; COUNT(*)
		// includes both won and lost bets.
		return Synthese("t.id_pronostiqueur, t.res_nom, t.nom, c.id_categorie, c.res_nom, c.nom,"
				+ " SUM(p.MontantJouer), COUNT(*), " + SQL_BENEF, "",
				" GROUP BY t.id_pronostiqueur, c.id_categorie ORDER BY t.id_pronostiqueur, c.id_categorie");
	}

	//colonnes : res nom, nom, id des categories ayant des paris
	public Cursor GeNomCategorie_SyntheseSousCategorie()
	{
		return Synthese("c.res_nom, c.nom, c.id_categorie", "", " GROUP BY c.id_categorie ORDER BY c.id_categorie");
	}

	//colonnes : res nom, nom des sous categories de idCategorie ayant des paris
	public Cursor GeNomSousCategorie_SyntheseSousCategorie(int idCategorie)
	{
		// idCategorie is bound after any filter values, matching the position of its placeholder.
		return Synthese("s.res_nom, s.nom", " AND c.id_categorie = ?",
				" GROUP BY s.id_sous_categorie ORDER BY s.id_sous_categorie", String.valueOf(idCategorie));
	}

	//colonnes : res nom, nom des tipsters ayant des paris dans la categorie
	public Cursor GeNomTipster_SyntheseSousCategorie(int categoryNameRes)
	{
		// categoryNameRes is a string resource id and is compared with c.res_nom.
		return Synthese("t.res_nom, t.nom", " AND c.res_nom = ?",
				" GROUP BY t.id_pronostiqueur ORDER BY t.id_pronostiqueur", String.valueOf(categoryNameRes));
	}

	//colonnes : id tipster, res nom, nom, id sous categorie, res nom, nom, total mise, nombre, benefice,
	//perdus, gagnes
	public Cursor GeSyntheseSousCategorie(int categoryNameRes)
	{
		return Synthese("t.id_pronostiqueur, t.res_nom, t.nom, s.id_sous_categorie, s.res_nom, s.nom,"
				+ " SUM(p.MontantJouer), COUNT(*), " + SQL_BENEF + ", " + SQL_PERDU + ", " + SQL_GAGNER,
				" AND c.res_nom = ?",
				" GROUP BY t.id_pronostiqueur, s.id_sous_categorie ORDER BY t.id_pronostiqueur, s.id_sous_categorie",
				String.valueOf(categoryNameRes));
	}

	public float GetCoteMoyenneTipsterByCategory(int tipsterNameRes, int categoryNameRes)
	{
		// Both values are bound after any filter values, in the order of the two placeholders.
		return CoteMoyenne(" AND t.res_nom = ? AND c.res_nom = ?",
				String.valueOf(tipsterNameRes), String.valueOf(categoryNameRes));
	}

	//====================================================================
	//SAUVEGARDE / RESTAURATION
	//====================================================================
	public void BackupDataBase(Activity activity)
	{
		// The path is built by string concatenation, so Constantes.PATH_BACKUP must carry its own
		// separators.
		File dir = new File(Environment.getExternalStorageDirectory() + Constantes.PATH_BACKUP);
		File fBackup = new File(dir, Constantes.FILE_BACKUP);
		//base fermee pendant la copie pour que le fichier soit complet
		mDbHelper.close();
		try
		{
			// The result of mkdirs is not checked; a missing directory shows up as an IOException
			// from the copy.
			dir.mkdirs();
			CopieFichier(mContext.getDatabasePath(DATABASE_NAME), fBackup);
			Toast.makeText(activity, fBackup.getPath(), Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
			MessageBox.MessageErreur(e.getMessage(), activity);
		}
		// Reopened whether the copy succeeded or failed, so later queries get a live mDb.
		open();
	}

	public void RestoreDatabase(Activity activity) throws IOException
	{
		// PATH_BACKUP and FILE_BACKUP are joined directly here, so this path matches the backup
		// location only if PATH_BACKUP ends with a separator.
		File fBackup = new File(Environment.getExternalStorageDirectory() + Constantes.PATH_BACKUP + Constantes.FILE_BACKUP);
		mDbHelper.close();
		try
		{
			// Overwrites the live database file. A copy error propagates to the caller after the
			// finally block has reopened the database.
			CopieFichier(fBackup, mContext.getDatabasePath(DATABASE_NAME));
		}
		finally
		{
			open();
		}
		// Reloads the options so that oClassSettings matches the restored file; this step is
		// skipped when the copy throws.
		GetSettings();
	}

	private void CopieFichier(File fSource, File fDest) throws IOException
	{
		// try-with-resources closes both streams even if a read or write fails; opening the
		// FileOutputStream truncates the destination.
		try (InputStream in = new FileInputStream(fSource); OutputStream out = new FileOutputStream(fDest))
		{
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8192-byte chunks until read returns -1 at the end of the file.
			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
		}
	}
}
