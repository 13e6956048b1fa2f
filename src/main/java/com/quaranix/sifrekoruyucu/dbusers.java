/*
 * SQLite helper for the file sonn.db at schema version 1, holding one table, db_sifreci. That
 * table stores both the master-password row and every saved entry, told apart by db_kategori.
 */
package com.quaranix.sifrekoruyucu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbusers extends SQLiteOpenHelper {

	private static final String VERITABANI = "sonn.db"; // sqlite database name
	private static final int SURUM = 1; // sqlite version

	public dbusers(Context context) {
		super(context, VERITABANI, null, SURUM);
	}

	@Override
	public void onCreate(SQLiteDatabase data) {
		String tablo_sorgu = "Create table db_sifreci" + " (id Integer Primary Key Autoincrement,"
				+ "db_ana_sifre Text," + "db_kullanici_adi Text," + "db_sifre Text," + "db_not Text,"
				+ "db_kategori INTEGER);";
		data.execSQL(tablo_sorgu);
	}

	@Override
	public void onUpgrade(SQLiteDatabase data, int eski_surum, int yeni_surum) {
		// Any version change drops the table and recreates it empty, discarding every stored row,
		// the master row included.
		String tablo_sorgu = "Drop table if exists db_sifreci";
		data.execSQL(tablo_sorgu);
		onCreate(data);
	}
}
