/*
 * Carries one Majalah item as three strings: id, title and content value. MajalahAdapter shows the
 * content value and also passes it to PdfActivity as the PATH extra.
 */
package com.example.andipublisher.andibook.Adapter;

public class Majalah {
    private String id_majalah, judul_majalah, isi_majalah;

    public Majalah(String id_majalah, String judul_majalah, String isi_majalah) {
        this.id_majalah = id_majalah;
        this.judul_majalah = judul_majalah;
        this.isi_majalah = isi_majalah;
    }

    public String getId_majalah() {
        return id_majalah;
    }

    public String getJudul_majalah() {
        return judul_majalah;
    }

    public String getIsi_majalah() {
        return isi_majalah;
    }
}
