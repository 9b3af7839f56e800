/*
 * Holds one book's id, title, author, cover, package flag and integer price, all fixed at
 * construction and exposed through getters.
 */
package com.example.andipublisher.andibook.Adapter;

public class Buku {
    private String id_buku;
    private String judul, penulis, cover, bisa_paket;
    private int harga;


    /**
     * Arguments come in the order id, price, title, author, cover, package flag, which differs
     * from the field order, so callers must pass the int price second.
     */
    public Buku(String id_buku, int harga, String judul, String penulis, String cover, String bisa_paket){
        this.id_buku = id_buku;
        this.judul = judul;
        this.penulis = penulis;
        this.harga = harga;
        this.cover = cover;
        this.bisa_paket = bisa_paket;
    }



    public String getJudul(){return judul;}
    public String getPenulis(){return penulis;}
    public String getCover(){return cover;}
    public String getId() {
        return id_buku;
    }
    public int getharga() {return harga;}
    public String getBisa_paket(){
        return bisa_paket;
    }
}
