/*
 * Takes a value from an on-screen keypad and returns it through ReadyListener. onCreate shows the
 * starting value, wires each digit and point key to one shared append handler, and wires the back
 * key to a delete handler. The close and validate buttons each pass the current text to ready,
 * with false or true, and then dismiss.
 */
package com.lorrivik.BetStatsEval;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class DialogSaisie extends Dialog 
{
	private ReadyListener readyListener;
    
    private String sValeur;
    private EditText EditValeur;
    private Button BtClose;
    private Button BtValide;
    
    public DialogSaisie(Context context, String Valeur, ReadyListener readyListener)
    {
        super(context);
        sValeur = Valeur;
        this.readyListener = readyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogsaisie);
        // The dialog is not cancelable, so inside this class only the close and validate buttons
        // end it, each after calling ready.
        setCancelable(false);
        
        BtClose = (Button)findViewById(R.id.buttonCloseSaisie);
        BtValide = (Button)findViewById(R.id.buttonValiderSaisie);
        EditValeur = (EditText)findViewById(R.id.ValeurSaisie);
        
        BtClose.setOnClickListener(new mClickClose());
        BtValide.setOnClickListener(new mClickValide());
        
        Button btTouche1 = (Button) findViewById(R.id.buttonTouche1);
        // Every digit key and the point key share mClickButton, which types the button's own
        // label. The layout text therefore decides what each key enters.
        btTouche1.setOnClickListener(new mClickButton());
        
        Button btTouche2 = (Button) findViewById(R.id.buttonTouche2);
        btTouche2.setOnClickListener(new mClickButton());
        
        Button btTouche3 = (Button) findViewById(R.id.buttonTouche3);
        btTouche3.setOnClickListener(new mClickButton());
        
        Button btTouche4 = (Button) findViewById(R.id.buttonTouche4);
        btTouche4.setOnClickListener(new mClickButton());
        
        Button btTouche5 = (Button) findViewById(R.id.buttonTouche5);
        btTouche5.setOnClickListener(new mClickButton());
        
        Button btTouche6 = (Button) findViewById(R.id.buttonTouche6);
        btTouche6.setOnClickListener(new mClickButton());
        
        Button btTouche7 = (Button) findViewById(R.id.buttonTouche7);
        btTouche7.setOnClickListener(new mClickButton());
        
        Button btTouche8 = (Button) findViewById(R.id.buttonTouche8);
        btTouche8.setOnClickListener(new mClickButton());
        
        Button btTouche9 = (Button) findViewById(R.id.buttonTouche9);
        btTouche9.setOnClickListener(new mClickButton());
        
        Button btTouche0 = (Button) findViewById(R.id.buttonTouche0);
        btTouche0.setOnClickListener(new mClickButton());
        
        Button btTouchePoint = (Button) findViewById(R.id.buttonTouchePoint);
        btTouchePoint.setOnClickListener(new mClickButton());

        Button btToucheBack = (Button) findViewById(R.id.buttonToucheBack);
        btToucheBack.setOnClickListener(new mClickButtonBack());
        
        // Keys append to this starting value rather than replacing it, so a non-empty value must
        // be cleared with the back key first.
        EditValeur.setText(sValeur);
    } 
    
    private class mClickButton implements android.view.View.OnClickListener
    {
        public void onClick(View v) 
        {
            // The cast relies on this listener being set only on Button views, as onCreate does.
            Button t = (Button)v;
            String valeur = t.getText().toString();
        	// Nothing is checked here, so the text can hold several points or start with one. The
        	// caller receives it exactly as typed.
        	EditValeur.setText(EditValeur.getText() + valeur);
        }
    }
    
    // supprime le dernier caractere saisi
    private class mClickButtonBack implements android.view.View.OnClickListener
    {
        public void onClick(View v) 
        {
            String valeur = EditValeur.getText().toString();
        	String valeurSortie = "";
        	
        	// Copies every character except the last. For 12.5 the loop runs for i = 0 to 2 and
        	// leaves 12., and for empty text the bound is -1, so the loop does not run and the
        	// field stays empty.
        	for (int i=0; i < valeur.length()-1; i++)
        	{
        		valeurSortie += valeur.charAt(i);
        	}
        	
        	EditValeur.setText(valeurSortie);
        }
    }
    
    private class mClickClose implements android.view.View.OnClickListener 
    {
        public void onClick(View v) 
        {
            readyListener.ready(false, EditValeur.getText().toString());
            dismiss();
        }
    }
    
    private class mClickValide implements android.view.View.OnClickListener 
    {
        public void onClick(View v) 
        {
            readyListener.ready(true, EditValeur.getText().toString());
            dismiss();
        }
    }
    
    public interface ReadyListener 
    {
        /**
         * valide is true only from the validate button. Close also reports the current text,
         * possibly empty, so callers must check valide first.
         */
        void ready(Boolean valide, String valeur);
    }
}
