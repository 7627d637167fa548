/*
 * Static helpers that each show an alert with the infos icon and a single positive button whose
 * listener does nothing, so tapping it just closes the dialog.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageBox {

	public static long MessageErreur(String MessageErreur, Activity ActivityGlobal) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ActivityGlobal);
		ad.setIcon(R.drawable.infos);
		ad.setMessage(MessageErreur);
		ad.setPositiveButton(ActivityGlobal.getString(R.string.ButtonOK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();
		return 0;
	}

	/**
	 * Takes the title and message as resource ids and labels the button with the literal "Ok",
	 * unlike MessageErreur; both return 0.
	 */
	public static long MessageInformation(int ResTitre, int ResMessage, Context Ctx) {
		AlertDialog.Builder ad2 = new AlertDialog.Builder(Ctx);
		ad2.setIcon(R.drawable.infos);
		ad2.setTitle(ResTitre);
		ad2.setMessage(ResMessage);
		ad2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad2.show();
		return 0;
	}
}
