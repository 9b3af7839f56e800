/*
 * Mutable record for a purchasable book that keeps every value as a String, prices and percentages
 * included, so callers such as BukuBaruAdapter parse the numbers themselves. It can be filled all
 * at once through the ten-argument constructor, or built empty and filled field by field through
 * the setters.
 */
package com.example.andipublisher.andibook.Adapter;

public class BukuBeli {
    /**
     * As BukuBaruAdapter reads them, harga is the base price, harga_diskon is the price after
     * discount and jumlah_diskon is the percentage. A status_diskon of Y marks the discount as
     * active.
     */
    private String id_buku, judul, penulis, harga, cover, bisa_paket, status_diskon, harga_potongan, harga_diskon, jumlah_diskon;

    /**
     * Arguments follow the field declaration order, unlike Buku, which takes its int price second.
     */
    public BukuBeli(String id_buku, String judul, String penulis, String harga, String cover, String bisa_paket, String status_diskon, String harga_potongan, String harga_diskon, String jumlah_diskon){
        this.id_buku = id_buku;
        this.judul = judul;
        this.penulis = penulis;
        this.harga = harga;
        this.cover = cover;
        this.bisa_paket = bisa_paket;
        this.status_diskon = status_diskon;
        this.harga_potongan = harga_potongan;
        this.harga_diskon = harga_diskon;
        this.jumlah_diskon = jumlah_diskon;
    }

    /**
     * Each assignment copies a field onto itself, so every field stays null until its setter is
     * called.
     */
    public BukuBeli(){
        this.id_buku = id_buku;
        this.judul = judul;
        this.penulis = penulis;
        this.harga = harga;
        this.cover = cover;
        this.bisa_paket = bisa_paket;
        this.status_diskon = status_diskon;
        this.harga_potongan = harga_potongan;
        this.harga_diskon = harga_diskon;
        this.jumlah_diskon = jumlah_diskon;
    }

    public String getId_buku(){return id_buku;}
    public String getJudul(){return judul;}
    public String getPenulis(){return penulis;}
    public String getHarga(){return harga;}
    public String getCover(){return cover;}
    public String getBisa_paket(){return  bisa_paket;}
    public String getStatus_diskon(){return status_diskon;}
    public String getHarga_potongan(){return harga_potongan;}
    public String getHarga_diskon(){return harga_diskon;}
    public String getJumlah_diskon(){return jumlah_diskon;}

    /**
     * The setters accept null, and BukuBaruAdapter then fails when it parses or compares that
     * value.
     */
    public void setId_buku(String id_buku) {
        this.id_buku = id_buku;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setPenulis(String penulis) {
        this.penulis = penulis;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBisa_paket(String bisa_paket) {
        this.bisa_paket = bisa_paket;
    }

    public void setStatus_diskon(String status_diskon) {
        this.status_diskon = status_diskon;
    }

    public void setHarga_potongan(String harga_potongan) {
        this.harga_potongan = harga_potongan;
    }

    public void setHarga_diskon(String harga_diskon) {
        this.harga_diskon = harga_diskon;
    }

    public void setJumlah_diskon(String jumlah_diskon) {
        this.jumlah_diskon = jumlah_diskon;
    }
}
