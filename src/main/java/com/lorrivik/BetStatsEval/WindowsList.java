/*
 * Dialog that shows a list of named entries and reports the user's choice through a callback. The
 * caller passes a list of maps, and each map's "nom_list" value fills one row. A tap reports
 * (true, false, name) and a long press reports (true, true, " " + name), and the dialog dismisses
 * itself after each callback.
 */
package com.lorrivik.BetStatsEval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WindowsList extends Dialog {

	private ReadyListenerWindowsList readyListener;
	private Context mcontext;
	private Activity ActivityGlobal;
	private LinearLayout FWinList;
	private ArrayList<HashMap<String, String>> listItem;
	private ListView mListView;

	public interface ReadyListenerWindowsList {
		/**
		 * valret tells whether an entry was chosen, LongClck whether it came from a long press,
		 * and StrDropList carries the entry's name.
		 */
		public void ready(boolean valret, boolean LongClck, String StrDropList);
	}

	private class mClickClose implements View.OnClickListener {
		public void onClick(View v) {
		  // Reports that no entry was chosen, with an empty name, before closing the dialog.
		  readyListener.ready(false, false, "");
			dismiss();
		}
	}

	public WindowsList(Context context, Activity mActivityGlobal, ArrayList<HashMap<String, String>> lstitem, ReadyListenerWindowsList readyListener) {
		super(context);
		mcontext = context;
		ActivityGlobal = mActivityGlobal;
		this.listItem=lstitem;
		this.readyListener = readyListener;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.windowslist);

		mListView = (ListView) findViewById(R.id.WindowsList);
    FWinList = (LinearLayout) findViewById(R.id.FWindowsList);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// With a SimpleAdapter the item is the data map itself from listItem; a map
				// without "nom_list" yields null here.
				HashMap<String, String> map = (HashMap<String, String>) mListView.getItemAtPosition(position);
				String sChaine = map.get("nom_list");
				readyListener.ready(true, false, sChaine);
				dismiss();
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) mListView.getItemAtPosition(position);
				// A long press prefixes the name with a space, so an entry "Week" arrives as "
				// Week".
				String sChaine = " " + map.get("nom_list");
				readyListener.ready(true, true, sChaine);
				dismiss();
				// Returning true consumes the long press, so the normal click handler does not
				// also fire for it.
				return true;
			}
		});

		InitList();
	}

	// Affiche une liste
	private void InitList() {
		// Binds each map's "nom_list" value to ItemWindowsName in the row layout.
		SimpleAdapter mSchedule = new SimpleAdapter(mcontext, listItem, R.layout.windowslistitems, new String[] { "nom_list" }, new int[] { R.id.ItemWindowsName });
		mListView.setAdapter(mSchedule);
	}

}
