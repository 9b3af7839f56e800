/*
 * Holds one cart entry: book id, title, cover string and price, where the price is kept as an int
 * rather than as a string like BukuBeli's prices.
 */
package com.example.andipublisher.andibook.Adapter;

public class BukuKeranjang {
    private String id;
    private int harga;
    private String judul;
    private String cover;

    public BukuKeranjang(String id, int harga, String judul,String cover){
        this.id = id;
        this.judul = judul;
        this.harga = harga;
        this.cover = cover;
    }

    public String getId_buku() {
        return id;
    }

    public String getJudul() {
        return judul;
    }
    public String getCover() {
        return cover;
    }

    public int getharga() {
        return harga;
    }
}
