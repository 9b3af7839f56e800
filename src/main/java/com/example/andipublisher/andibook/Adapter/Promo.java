/*
 * Holds one promotion's id, name, posting date, end date and image string, all kept as plain
 * strings with no parsing; PromoAdapter uses only the image string, loading it into each row.
 */
package com.example.andipublisher.andibook.Adapter;

public class Promo {
    private String id_promo, nama, tgl_posting, tgl_berakhir, file_gambar;

    public Promo(String id_promo, String nama, String tgl_posting, String tgl_berakhir, String file_gambar) {
        this.id_promo = id_promo;
        this.nama = nama;
        this.tgl_posting = tgl_posting;
        this.tgl_berakhir = tgl_berakhir;
        this.file_gambar = file_gambar;
    }

    public String getId_promo() {
        return id_promo;
    }

    public String getNama() {
        return nama;
    }

    public String getTgl_posting() {
        return tgl_posting;
    }

    public String getTgl_berakhir() {
        return tgl_berakhir;
    }

    public String getFile_gambar() {
        return file_gambar;
    }
}
