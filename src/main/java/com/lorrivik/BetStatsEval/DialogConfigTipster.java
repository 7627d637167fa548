/*
 * Lets the user edit a tipster's name and enabled flag in a modal dialog with no title, and
 * reports them through ReadyListener. The constructor stores the starting values, onCreate shows
 * them, and each button calls ready with the current field contents before dismissing.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class DialogConfigTipster extends Dialog
{
	private ReadyListener readyListener;

	/**
	 * Static, so it is shared by every instance, and each new dialog replaces the value for all of
	 * them.
	 */
	private static Activity ActivityGlobal;

	// donnees de l'object
	private int Id_prono;
	private String Nom_prono;
	private boolean activer_prono;

	private TextView EditNom;
	private Button BtClose;
	private Button BtValide;
	private CheckBox CheckActiver;

	public DialogConfigTipster(Context context, Activity MyActivity, int id_prono, String nom_prono, boolean activer_prono, ReadyListener readyListener)
	{
		super(context);
		ActivityGlobal = MyActivity;
		Id_prono = id_prono;
		Nom_prono = nom_prono;
		this.activer_prono = activer_prono;
		this.readyListener = readyListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogconfigtipster);
		// Back and outside taps are ignored. Inside this class only the two buttons close the
		// dialog, each after calling ready.
		setCancelable(false);

		EditNom = (TextView) findViewById(R.id.TipsterNom);
		CheckActiver = (CheckBox) findViewById(R.id.TipsterActiver);
		BtClose = (Button) findViewById(R.id.buttonFermerTipster);
		BtValide = (Button) findViewById(R.id.buttonValiderTipster);

		BtClose.setOnClickListener(new mClickClose());
		BtValide.setOnClickListener(new mClickValide());

		// affichage des données
		EditNom.setText(Nom_prono);
		CheckActiver.setChecked(activer_prono);
	}

	public interface ReadyListener
	{
		/**
		 * valide separates validate (true) from close (false). The edited name and checkbox are
		 * sent in both cases, so the caller decides from valide whether to keep them.
		 */
		void ready(Boolean valide, String nomTipster, boolean ActiverTipster);
	}

	private class mClickValide implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			readyListener.ready(true, EditNom.getText().toString(), CheckActiver.isChecked());
			dismiss();
		}
	}

	private class mClickClose implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			readyListener.ready(false, EditNom.getText().toString(), CheckActiver.isChecked());
			dismiss();
		}
	}
}
