/*
 * Plain immutable holder for one article: an id, a title and a body, each set once in the
 * constructor and read back through getters.
 */
package com.example.andipublisher.andibook.Adapter;

public class Artikel {
    private String id_artikel, judul_artikel, isi_artikel;

    public Artikel(String id_artikel, String judul_artikel, String isi_artikel){
        this.id_artikel = id_artikel;
        this.judul_artikel = judul_artikel;
        this.isi_artikel = isi_artikel;
    }

    public String getId_artikel(){return id_artikel;}
    public String getJudul_artikel(){return judul_artikel;}
    public String getIsi_artikel(){return isi_artikel;}
}
