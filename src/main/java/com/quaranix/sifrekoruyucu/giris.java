/*
 * Login screen. It reads the stored master value from db_sifreci and asks sifreleme.anahtar to
 * derive a key from the typed password and that value. A non-null key opens sifrelist with it
 * under sifreleme.ANAHTAR; null shows a wrong-password toast. A stored value lacking the
 * sifreleme.OZET prefix that equals the input is first rewritten as its digest.
 */
package com.quaranix.sifrekoruyucu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class giris extends Activity {
	private String[] select = { "db_ana_sifre" };
	private EditText giris_sifre;
	dbusers dbsifre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.giris);
		dbsifre = new dbusers(this);
		giris_sifre = findViewById(R.id.et_giris);
	}

	public void giris(View e) {
		String sifre = giris_sifre.getText().toString();
		// Exceptions, for example from an empty table, are swallowed with no message, and the
		// helper is closed afterwards.
		try {
			giris_kontrol(sifre);
		} catch (Exception e1) {

		} finally {
			dbsifre.close();
		}
	}

	private void giris_kontrol(String sifre) {
		String db_sifre;
		SQLiteDatabase db = dbsifre.getReadableDatabase();
		Cursor c = db.query("db_sifreci", select, null, null, null, null, null);
		startManagingCursor(c);
		// Only the first returned row is read, and it is expected to be the master row. Entry rows
		// written by yenisifre hold an empty string in this column.
		c.moveToFirst();
		db_sifre = c
				.getString(c.getColumnIndex("db_ana_sifre"));
		// A stored value without the digest prefix is treated as plain text saved before
		// digesting. It must match the input exactly, and the update targets the category-99
		// master row.
		if (!db_sifre.startsWith(sifreleme.OZET) && db_sifre.equals(sifre)) {
			// özetlenmeden önce kaydedilmiş ana şifre: yerine özetini yaz
			db_sifre = sifreleme.ozet(sifre);
			ContentValues cv = new ContentValues();
			cv.put("db_ana_sifre", db_sifre);
			db.update("db_sifreci", cv, "db_kategori = ?", new String[] { "99" });
		}
		// db_sifre is now always the digest form when the plain-text case applied, so key
		// derivation sees the same inputs as at first setup.
		byte[] anahtar = sifreleme.anahtar(sifre, db_sifre);
		if (anahtar != null) {
			Intent i = new Intent(getApplicationContext(), sifrelist.class);
			i.putExtra(sifreleme.ANAHTAR, anahtar);
			startActivity(i);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "Şifre Yanlış",
					Toast.LENGTH_LONG).show();
		}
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
}
