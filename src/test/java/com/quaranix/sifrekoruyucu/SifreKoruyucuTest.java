/*
 * Robolectric tests that use the app as a person would: they start MainActivity, type into fields,
 * click the form's last view and follow each started Intent to the next screen. They then check
 * toasts, whether a screen is finishing, and the raw rows of db_sifreci. A first start sets the
 * master password and opens sifrelist, while later starts open giris. The adding helper goes from
 * the list's menu through yenisifre and back to the list.
 */
package com.quaranix.sifrekoruyucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SifreKoruyucuTest {

	/**
	 * Array index equals category number, so grup(s, 2) gives the "Banka Hesabı" children.
	 */
	private static final String[] GRUPLAR = { "Web Sayfası", "E-Mail",
			"Banka Hesabı", "Sosyal Medya", "Diğer" };

	// the launcher's start
	private MainActivity baslat() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// opens the screen that a has just started, as the system would
	private <T extends Activity> T sonraki(Activity a, Class<T> c) {
		// getNextStartedActivity removes the Intent from the queue. The next screen is then built
		// from that same Intent, so any extras it carries reach it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private void yaz(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	// the button, last view of each form, through its android:onClick
	private void tikla(Activity a) {
		// The first child of the content view is the layout's root, and the helper relies on the
		// button being its last child.
		ViewGroup kok = (ViewGroup) ((ViewGroup) a
				.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(kok.getChildAt(kok.getChildCount() - 1).performClick());
	}

	private List<String> satirlar() {
		dbusers db = new dbusers(RuntimeEnvironment.getApplication());
		// Raw table values: db_sifre appears here as written, encrypted or not.
		Cursor c = db.getReadableDatabase().rawQuery(
				"select db_ana_sifre, db_kullanici_adi, db_sifre, db_not, db_kategori from db_sifreci",
				null);
		List<String> l = new ArrayList<String>();
		while (c.moveToNext()) {
			l.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2)
					+ "|" + c.getString(3) + "|" + c.getInt(4));
		}
		c.close();
		db.close();
		return l;
	}

	private List<String> grup(sifrelist s, int g) {
		// listDataChild is keyed by header text, not by category number.
		return s.listDataChild.get(GRUPLAR[g]);
	}

	// first start: the master password typed twice, then the button
	private MainActivity ilkSifre(String sifre1, String sifre2) {
		MainActivity m = baslat();
		yaz(m, R.id.et_sifre1, sifre1);
		yaz(m, R.id.et_sifre2, sifre2);
		tikla(m);
		return m;
	}

	private sifrelist anaSifreyleListe(String sifre) {
		return sonraki(ilkSifre(sifre, sifre), sifrelist.class);
	}

	@Test
	public void ilkAcilisAnaSifreyiKaydeder() {
		MainActivity m = ilkSifre("gizli", "gizli");
		List<String> l = satirlar();
		assertEquals(1, l.size());
		assertTrue(l.get(0).startsWith("pbkdf2:"));
		// The master row has category 99, and its other three columns read as 0.
		assertTrue(l.get(0).endsWith("|0|0|0|99"));
		assertFalse(l.get(0).contains("gizli"));
		// MainActivity finishes itself after opening the list.
		assertTrue(m.isFinishing());
		sonraki(m, sifrelist.class);
	}

	@Test
	public void farkliSifrelerKaydedilmez() {
		MainActivity m = ilkSifre("gizli", "gizli2");
		assertEquals("Şifreler Aynı Değil", ShadowToast.getTextOfLatestToast());
		assertTrue(satirlar().isEmpty());
		assertFalse(m.isFinishing());
	}

	@Test
	public void girisAnaSifreyiDener() {
		ekle(anaSifreyleListe("gizli"), "banka", "b1", "n1", 2);
		MainActivity m = baslat();
		assertTrue(m.isFinishing());
		giris g = sonraki(m, giris.class);
		yaz(g, R.id.et_giris, "yanlis");
		tikla(g);
		assertEquals("Şifre Yanlış", ShadowToast.getTextOfLatestToast());
		assertFalse(g.isFinishing());
		yaz(g, R.id.et_giris, "gizli");
		tikla(g);
		assertTrue(g.isFinishing());
		// Index 1, because the master row comes first in tum_sifreler as it does in the table; the
		// value is already decrypted.
		assertEquals("b1", sonraki(g, sifrelist.class).tum_sifreler.get(1)
				.getK_sifre());

		// A second start leads to login again, and the back key there finishes the login screen.
		giris g2 = sonraki(baslat(), giris.class);
		g2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertTrue(g2.isFinishing());
	}

	// a database written before the master password was hashed
	@Test
	public void ozetlenmemisAnaSifreyleGirilir() {
		dbusers db = new dbusers(RuntimeEnvironment.getApplication());
		ContentValues cv = new ContentValues();
		// A plain-text master password with no "pbkdf2:" prefix.
		cv.put("db_ana_sifre", "gizli");
		cv.put("db_kategori", 99);
		db.getWritableDatabase().insert("db_sifreci", null, cv);
		db.close();
		giris g = sonraki(baslat(), giris.class);
		yaz(g, R.id.et_giris, "gizli");
		tikla(g);
		sonraki(g, sifrelist.class);
		// A successful login replaces the plain value with a hashed one.
		assertTrue(satirlar().get(0).startsWith("pbkdf2:"));
	}

	@Test
	public void listeKayitlariKategorisindeGosterir() {
		// Rows inserted directly below skip encryption, so their plain passwords also exercise
		// coz's passthrough.
		anaSifreyleListe("gizli");
		dbusers db = new dbusers(RuntimeEnvironment.getApplication());
		String[][] kayitlar = { { "site", "s1", "n1", "0" },
				{ "posta", "p1", "n2", "1" }, { "banka", "b1", "n3", "2" },
				{ "sosyal", "m1", "n4", "3" }, { "diger", "d1", "n5", "4" },
				{ "site2", "s2", "n6", "0" } };
		for (String[] k : kayitlar) {
			ContentValues cv = new ContentValues();
			cv.put("db_kullanici_adi", k[0]);
			cv.put("db_sifre", k[1]);
			cv.put("db_not", k[2]);
			cv.put("db_kategori", Integer.parseInt(k[3]));
			db.getWritableDatabase().insert("db_sifreci", null, cv);
		}
		db.close();

		sifrelist s = Robolectric.buildActivity(sifrelist.class).setup().get();
		ExpandableListView lv = s.findViewById(R.id.lvExp);
		assertEquals(5, lv.getExpandableListAdapter().getGroupCount());
		// Two rows in category 0 keep the order in which they were inserted.
		assertEquals(List.of("site", "site2"), grup(s, 0));
		for (int g = 1; g < 5; g++) {
			assertEquals(List.of(kayitlar[g][0]), grup(s, g));
		}

		lv.expandGroup(0);
		assertEquals("Web Sayfası", ShadowToast.getTextOfLatestToast());
		// Lets the list lay out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// Flat rows after expanding group 0: 0 is the header, 1 is site, 2 is site2 and 3 is the
		// next header.
		assertEquals("Web Sayfası", ((TextView) lv.getChildAt(0)).getText().toString());
		assertEquals("site2", ((TextView) lv.getChildAt(2)).getText().toString());
		assertEquals("E-Mail", ((TextView) lv.getChildAt(3)).getText().toString());
		// Child 1 of group 0 sits at flat position 2.
		int yer = lv.getFlatListPosition(ExpandableListView
				.getPackedPositionForChild(0, 1));
		lv.performItemClick(null, yer, 1);
		// The click toast joins the name, the password and the note with newlines.
		assertEquals("site2\ns2\nn6", ShadowToast.getTextOfLatestToast());
		lv.collapseGroup(0);
		assertEquals("Web Sayfası Collapsed", ShadowToast.getTextOfLatestToast());

		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
	}

	private sifrelist ekle(sifrelist s, String ad, String sifre, String not,
			int kategori) {
		// The menu item opens yenisifre and finishes the list.
		assertTrue(shadowOf(s).clickMenuItem(R.id.yemi_kategori));
		assertTrue(s.isFinishing());
		yenisifre y = sonraki(s, yenisifre.class);
		((Spinner) y.findViewById(R.id.sp_kategori)).setSelection(kategori);
		// Runs the Spinner's posted selection callback before the form is filled in and sent.
		shadowOf(Looper.getMainLooper()).idle();
		yaz(y, R.id.et_kulanici_adi, ad);
		yaz(y, R.id.et_sifre_yeni, sifre);
		yaz(y, R.id.et_not, not);
		tikla(y);
		assertTrue(y.isFinishing());
		return sonraki(y, sifrelist.class);
	}

	@Test
	public void yeniSifreEklenir() {
		sifrelist s = anaSifreyleListe("gizli");
		s = ekle(s, "banka", "b1", "n1", 2);
		String satir = satirlar().get(1);
		// Only the password is stored encrypted; the name and the note stay readable.
		assertTrue(satir.startsWith("|banka|aes-gcm:"));
		assertTrue(satir.endsWith("|n1|2"));
		assertEquals(List.of("banka"), grup(s, 2));
		assertEquals("b1", s.tum_sifreler.get(1).getK_sifre());
		s = ekle(s, "posta", "p1", "n2", 1);
		assertEquals(List.of("banka"), grup(s, 2));
		assertEquals(List.of("posta"), grup(s, 1));
		// The master row plus two records.
		assertEquals(3, satirlar().size());
	}
}
