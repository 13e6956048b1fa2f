/*
 * Form for adding an entry with a user name, password, note and category. The spinner labels
 * mirror sifrelist's headers in the same order, so the selected position is stored directly as the
 * category. sifre_kayit encrypts the password with the key from the incoming intent and inserts a
 * row. It then reopens sifrelist with the same extras whether or not the insert succeeded.
 */
package com.quaranix.sifrekoruyucu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class yenisifre extends Activity {

	EditText kullanici_adi;
	EditText kullanici_sifre;
	EditText kullanici_not;
	dbusers dbsifre;
	Spinner kategori;
	ArrayList<String> kategori_list;
	/**
	 * Static, so it is shared by all instances and outlives the activity; it holds the position
	 * last reported by onItemSelected.
	 */
	static int secilen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.yenisifre);
		dbsifre = new dbusers(this);
		kullanici_adi = findViewById(R.id.et_kulanici_adi);
		kullanici_sifre = findViewById(R.id.et_sifre_yeni);
		kullanici_not = findViewById(R.id.et_not);
		kategori = findViewById(R.id.sp_kategori);
		kategori_list = new ArrayList<String>();
		kategori_list.add("Web Sayfası");
		kategori_list.add("E-Mail");
		kategori_list.add("Banka Hesabı");
		kategori_list.add("Sosyal Medya");
		kategori_list.add("Diğer");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, kategori_list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kategori.setAdapter(adapter);
		kategori.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0–4 maps straight to the category index that sifrelist groups by, e.g.
				// "Banka Hesabı" at position 2 is stored as category 2.
				secilen = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	public void sifre_kayit(View e) {
		String k_adi = kullanici_adi.getText().toString();
		String k_sifre = kullanici_sifre.getText().toString();
		String k_not = kullanici_not.getText().toString();
		int k_kategori = secilen;
		// A failed insert is swallowed; the finally block still closes the helper and returns to
		// the list with the original extras, including the key.
		try {
			kayit(k_adi, k_sifre, k_not, k_kategori);
		} catch (Exception e1) {

		} finally {
			dbsifre.close();
			Intent i = new Intent(getApplicationContext(), sifrelist.class);
			i.putExtras(getIntent());
			startActivity(i);
			finish();
		}
	}

	private void kayit(String k_adi, String k_sifre, String k_not,
			int k_kategori) {
		ContentValues cv = new ContentValues();
		// Entry rows leave the master column empty; only MainActivity's category-99 row holds a
		// value there.
		cv.put("db_ana_sifre", "");
		cv.put("db_kullanici_adi", k_adi);
		// Only the password is encrypted, with the key passed in through the extras. Name and note
		// are stored as typed.
		cv.put("db_sifre", sifreleme.sifrele(
				getIntent().getByteArrayExtra(sifreleme.ANAHTAR), k_sifre));
		cv.put("db_not", k_not);
		cv.put("db_kategori", k_kategori);
		SQLiteDatabase sdb = dbsifre.getWritableDatabase();
		sdb.insert("db_sifreci", null, cv);
	}

}
