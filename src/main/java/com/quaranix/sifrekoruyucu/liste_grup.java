/*
 * Holds one table row's four values, fixed at construction since the class has no setters. In the
 * test, getK_sifre on an entry in the list screen returns the readable password, while the table
 * itself stores it encrypted.
 */
package com.quaranix.sifrekoruyucu;

// veritabanındaki bir kayıt: kullanıcı adı, şifre, not ve kategori
public class liste_grup {
	private String k_adi;
	private String k_sifre;
	private String k_not;
	private int k_kategori;

	public liste_grup(String k_adi, String k_sifre, String k_not, int k_kategori) {
		this.k_adi = k_adi;
		this.k_sifre = k_sifre;
		this.k_not = k_not;
		this.k_kategori = k_kategori;
	}

	public String getK_adi() {
		return k_adi;
	}

	public String getK_sifre() {
		return k_sifre;
	}

	public String getK_not() {
		return k_not;
	}

	public int getK_kategori() {
		return k_kategori;
	}
}
