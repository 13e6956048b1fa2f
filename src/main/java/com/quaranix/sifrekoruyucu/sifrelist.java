/*
 * Shows saved entries in an expandable list with five fixed categories. onCreate reads every
 * db_sifreci row, decrypts db_sifre with the key from the intent, and keeps each row as a
 * liste_grup in tum_sifreler. prepareListData then sorts entry names by category index 0–4 into
 * listDataChild, keyed by header text, for ExpandableListAdapter to render. Tapping a child
 * matches it back to tum_sifreler by category and name and toasts its name, password and note. The
 * menu item passes the same extras on to yenisifre.
 */
package com.quaranix.sifrekoruyucu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* 
 * Web sitesi
 * E-mail
 * Banka hesabı
 * Sosyal medya
 * Diğer
 */
public class sifrelist extends Activity {

	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	/**
	 * Decrypted entries in cursor order. It is filled by getir_tum_sifre before prepareListData
	 * runs and scanned again by the child-click listener.
	 */
	ArrayList<liste_grup> tum_sifreler;
	dbusers dbsifreliste;
	EditText userInput = null;
	List<String> web_s;
	final Context context = this;
	List<String> e_mail = new ArrayList<String>();
	List<String> b_hesap = new ArrayList<String>();
	List<String> s_medya = new ArrayList<String>();
	private String[] select = { "db_ana_sifre", "db_kullanici_adi", "db_sifre",
			"db_not", "db_kategori" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sifrelist);
		tum_sifreler = new ArrayList<liste_grup>();
		dbsifreliste = new dbusers(this);

		// Data is loaded before the views are built. A failure is swallowed, leaving tum_sifreler
		// empty or partly filled, and the list still shows its five groups.
		try {
			Cursor cur = tum_sifreler();
			getir_tum_sifre(cur);
		} catch (Exception e) {

		} finally {

			dbsifreliste.close();
		}

		// get the listview
		expListView = findViewById(R.id.lvExp);

		// preparing list data
		prepareListData();
		// ListAdapter de başlıklarla birlikte tüm listeyi oluşturabilmek için
		// listDataHeader ve listDataChild gereklidir!...
		listAdapter = new ExpandableListAdapter(this, listDataHeader,
				listDataChild);

		// setting list adapter
		expListView.setAdapter(listAdapter);

		// Başlığa tıkladığımızda yapılan işlemler
		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			// Returning false leaves the click unconsumed, so the view still expands or collapses
			// the group.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});

		// Listvieewde bir grubu expand (açtığımızda) yapılacak işlemler
		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Toast.makeText(getApplicationContext(),
						listDataHeader.get(groupPosition),
						Toast.LENGTH_SHORT).show();
			}
		});

		// ListViewde bir grubu kapattigimizda yapilacak işlemler
		expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition)
								+ " Collapsed", Toast.LENGTH_SHORT).show();

			}
		});

		// grupdan dalından bir item seçildiği zaman yapılacak işlemler

		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group position equals category because headers are added in category order 0–4.
				// For example, tapping child 1 of "E-Mail" (group 1) looks up
				// listDataChild.get("E-Mail").get(1) and toasts every entry with category 1 and
				// that name. Duplicate names therefore produce several toasts.
				for (int i = 0; i < tum_sifreler.size(); i++) {
					if (tum_sifreler.get(i).getK_kategori() == groupPosition) {
						if (tum_sifreler.get(i).getK_adi()
								.equals(listDataChild.get(
										listDataHeader.get(groupPosition)).get(
										childPosition))) {
							Toast.makeText(
									getApplicationContext(),
									tum_sifreler.get(i).getK_adi()
											+ "\n"
											+ tum_sifreler.get(i)
													.getK_sifre() + "\n"
											+ tum_sifreler.get(i).getK_not(),
									Toast.LENGTH_LONG).show();
						}
					}
				}

				// Not consumed, so default child-click handling still runs.
				return false;
			}
		});

	}

	/*
	 * Preparing the list data Verileri hesaplayip diziye kaydet
	 */
	private void prepareListData() {
		// Both collections are rebuilt from scratch on each call, so repeated calls don't add
		// duplicate groups.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		// Başlık veya kategori isimlerini ekle
		listDataHeader.add("Web Sayfası");
		listDataHeader.add("E-Mail");
		listDataHeader.add("Banka Hesabı");
		listDataHeader.add("Sosyal Medya");
		listDataHeader.add("Diğer");
		List<String> e_mail = new ArrayList<String>();
		List<String> b_hesap = new ArrayList<String>();
		List<String> s_medya = new ArrayList<String>();
		List<String> l_diger = new ArrayList<String>();
		List<String> web_s = new ArrayList<String>();

		// bunları gezdir
		for (int i = 0; i < tum_sifreler.size(); i++) {
			if (tum_sifreler.get(i).getK_kategori() == 0) { // web sayfası
				web_s.add(tum_sifreler.get(i).getK_adi());
			} else if (tum_sifreler.get(i).getK_kategori() == 1) { // e-mail
				e_mail.add(tum_sifreler.get(i).getK_adi());
			} else if (tum_sifreler.get(i).getK_kategori() == 2) { // banka
																	// hesabı
				b_hesap.add(tum_sifreler.get(i).getK_adi());
			} else if (tum_sifreler.get(i).getK_kategori() == 3) { // sosyal
																	// medya
				s_medya.add(tum_sifreler.get(i).getK_adi());
			} else if (tum_sifreler.get(i).getK_kategori() == 4) { // diğer
				l_diger.add(tum_sifreler.get(i).getK_adi());
			}

		}
		// Keys are the header strings themselves. The adapter and the child-click lookup rely on
		// each header text and its map key being identical.
		listDataChild.put(listDataHeader.get(0), // Header.
				web_s);
		listDataChild.put(listDataHeader.get(1), // Header.
				e_mail);
		listDataChild.put(listDataHeader.get(2), // Header.
				b_hesap);
		listDataChild.put(listDataHeader.get(3), // Header.
				s_medya);
		listDataChild.put(listDataHeader.get(4), // Header.
				l_diger);
	}

	private void datacount() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean v = false;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.yemi_kategori:
			Intent i = new Intent(getApplicationContext(), yenisifre.class);
			// Copies all extras, including the key, so yenisifre can encrypt with it and hand it
			// back when it reopens this screen. This instance finishes, so the list is rebuilt
			// fresh.
			i.putExtras(getIntent());
			startActivity(i);
			finish();
			v = true;
			break;

		default:
			v = super.onOptionsItemSelected(item);
		}

		return v;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// veritabanındaki tüm sifreleri sorgulama işlemi
	public Cursor tum_sifreler() {
		// The cursor is registered with the activity lifecycle and must be read before the helper
		// is closed in onCreate.
		SQLiteDatabase sq = dbsifreliste.getReadableDatabase();
		Cursor cu = sq.query("db_sifreci", select, null, null, null, null, null);
		startManagingCursor(cu);
		return cu;
	}

	// veritabanından dizi listesine kaydetme işlemi
	public void getir_tum_sifre(Cursor cu) {
		byte[] anahtar = getIntent().getByteArrayExtra(sifreleme.ANAHTAR);
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
		// runs.
		cu.moveToFirst();
		while (!cu.isAfterLast()) {
			// Every row's db_sifre goes through sifreleme.coz with the key, the master row's "0"
			// placeholder included. Name, note and category are used as stored.
			String a_sifre = sifreleme.coz(anahtar,
					cu.getString(cu.getColumnIndex("db_sifre")));
			String a_k_adi = cu
					.getString(cu.getColumnIndex("db_kullanici_adi"));
			String a_not = cu.getString(cu.getColumnIndex("db_not"));
			int a_kategori = cu.getInt(cu
					.getColumnIndex("db_kategori"));
			liste_grup lg = new liste_grup(a_k_adi, a_sifre, a_not, a_kategori);
			tum_sifreler.add(lg);
			cu.moveToNext();
		}
		cu.close();
	}
}
