/*
 * Pairs a category code with its display name; KategoriAdapter shows the name and passes both
 * values on when a category is tapped.
 */
package com.example.andipublisher.andibook.Adapter;

public class Kategori {
    private String nama_kategori;
    private String kd_kategori;

    public Kategori(String kd_kategori, String nama_kategori) {
        this.kd_kategori = kd_kategori;
        this.nama_kategori = nama_kategori;
    }

    public String getKd_kategori() {
        return kd_kategori;
    }

    public String getNama_kategori() {
        return nama_kategori;
    }
}
