/*
 * Carries one Renungan entry as three strings: id, title and content value. RenunganAdapter
 * displays the content value and passes it to PdfActivity as the PATH extra.
 */
package com.example.andipublisher.andibook.Adapter;

public class Renungan {
    private String id_renungan, judul_renungan, isi_renungan;

    public Renungan(String id_renungan, String judul_renungan, String isi_renungan) {
        this.id_renungan = id_renungan;
        this.judul_renungan = judul_renungan;
        this.isi_renungan = isi_renungan;
    }

    public String getId_renungan() {
        return id_renungan;
    }

    public String getJudul_renungan() {
        return judul_renungan;
    }

    public String getIsi_renungan() {
        return isi_renungan;
    }
}
