/*
 * Handles first launch: if db_sifreci already has any row, the user is sent to the giris login
 * screen and this activity finishes. Otherwise the user types a master password twice. A digest of
 * it is stored in a category-99 row, and a key derived from the password and digest is handed to
 * sifrelist under the sifreleme.ANAHTAR extra. The database helper is closed after each access.
 */
package com.quaranix.sifrekoruyucu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends Activity {
	private dbusers dbsifre;
	private EditText sifre1;
	private EditText sifre2;
	private String[] select = { "db_ana_sifre" };
	/**
	 * Set only at the end of ilk_sifre and then forwarded to sifrelist as the key extra; it
	 * remains null if ilk_sifre stops earlier.
	 */
	private byte[] anahtar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity全屏显示，且状态栏被隐藏覆盖掉。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		sifre1 = findViewById(R.id.et_sifre1);
		sifre2 = findViewById(R.id.et_sifre2);
		dbsifre = new dbusers(this);
		// Any exception from the check is swallowed, so the setup screen stays shown, and the
		// helper is closed either way.
		try {
			kontrol();
		} catch (Exception e) {

		} finally {
			dbsifre.close();
		}
	}

	// 用户首次进入程序
	private void kontrol() {
		SQLiteDatabase db = dbsifre.getReadableDatabase();
		Cursor c = db.query("db_sifreci", select, null, null, null, null, null);
		startManagingCursor(c);
		// Any row counts, including the master row written by ilk_sifre, so a non-empty table
		// means setup has already run.
		if (c.getCount() > 0) {
			Intent i = new Intent(getApplicationContext(), giris.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 如果用户未设置密码，设置密码!
	public void kullanici_kayit(View e) {
		// Only an exact match of the two fields proceeds; two empty fields also match and are
		// accepted.
		if (sifre1.getText().toString().equals(sifre2.getText().toString())) {
			try {
				ilk_sifre(sifre2.getText().toString());
			} catch (Exception e1) {

			} finally {
				// Runs even if ilk_sifre throws, so sifrelist opens in every case once the two
				// fields match.
				dbsifre.close();
				// 跳转到预览页面
				Intent i = new Intent(getApplicationContext(),
						sifrelist.class);
				i.putExtra(sifreleme.ANAHTAR, anahtar);
				startActivity(i);
				finish();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Şifreler Aynı Değil", Toast.LENGTH_SHORT).show();
		}
	}

	// 用户首次进入时，用户输入的第二个密码的摘要被插入数据库
	private void ilk_sifre(String sifre) {
		ContentValues args = new ContentValues();
		String ozet = sifreleme.ozet(sifre);
		args.put("db_ana_sifre", ozet);
		// The "0" placeholders fill the entry columns. Category 99 is outside sifrelist's 0–4
		// groups, so this row is never listed, and giris finds it again by that category.
		args.put("db_kullanici_adi", "0");
		args.put("db_sifre", "0");
		args.put("db_not", "0");
		args.put("db_kategori", 99);
		SQLiteDatabase db = dbsifre.getWritableDatabase();
		db.insert("db_sifreci", null, args);
		// Derived from the raw password plus its digest, the same pair giris passes to
		// sifreleme.anahtar after login.
		anahtar = sifreleme.anahtar(sifre, ozet);
	}

	// 按返回键时关闭页面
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
