/*
 * Lets a user rent, buy or take a book from a package, then hands the chosen order to the payment
 * screen. Startup is a chain of callbacks: the user's currency is fetched first, then the book,
 * and only then are the title, cover and purchase price shown and the loading dialog closed.
 * Tapping an option stores a status code and the lama_exp value in data, then shows the matching
 * panel. The pay button posts the order, and a successful order triggers a second request whose
 * payment link is opened in PaymentGateway. Display prices and the raw integer prices sent to the
 * server are kept in separate fields that the network callbacks fill.
 */
package com.example.andipublisher.andibook.transaksi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.MainActivity;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiBukuActivity extends AppCompatActivity {
    private ImageView img_cover;
    private TextView text_judul, text_harga, text_exp, text_sisa, text_tampil_jumlah, text_harga_total, text_jumlah_diskon, text_diskon;
    /**
     * id_user comes from the session and id_buku from the launching intent; data holds the
     * lama_exp value sent with temp-payment and order requests, while harga_sewa and harga_beli
     * hold formatted display prices.
     */
    public String id_user, id_buku, gambar, data, judul, harga_sewa, harga_beli;
    // "N" until the book has loaded, so an option tapped before that shows it as unavailable.
    private String bisa_paket = "N", bisa_beli = "N", bisa_sewa = "N";
    /**
     * Formatted discount price, such as "Rp 45.000", shown instead of harga_beli when
     * status_diskon is "Y".
     */
    String harga_diskon;
    /**
     * Raw integer prices as strings, sent to the server instead of the formatted ones; hargakirim
     * is picked from the others in tambahPesanBuku just before the order is posted.
     */
    public String hargakirim, hargakirimsewa, hargakirimbeli, hargadiskon;
    /**
     * Discount fields from list_buku.php; status_diskon "Y" makes both AdapterBeli and the order
     * use the discount price.
     */
    String status_diskon, harga_potongan, jumlah_diskon;
    private CoordinatorLayout lini;
    /**
     * The ket_* panels describe each option, the *3 panels mark an option as unavailable and
     * ket_paket2 marks a package as not yet available; ly_bayar, ly_bayar2 and ly_ambil hold the
     * pay button, a button that only asks the user to pick an option, and the take-from-package
     * button.
     */
    private LinearLayout ket_beli, ket_paket, ket_sewa, ket_paket2, ket_sewa3, ket_beli3, ket_paket3, ly_bayar, ly_bayar2, ly_ambil;
    private RelativeLayout rl_tampil_diskon;
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * "01" is rental, "02" is purchase and "03" is package; it is set by the option handlers and
     * by loadPaket, and sent with the order.
     */
    public String status_transaksi;
    /**
     * kd_transaksi comes from the order response and is forwarded to the payment-link request;
     * link is the value handed to PaymentGateway.
     */
    String kd_transaksi, link;
    /**
     * Filled from the "exp" and "stok" fields of load_buku_paket.php and shown in the package
     * panel.
     */
    private String exp, sisa;
    /**
     * "R" formats prices as rupiah and "D" as dollars; it stays "R" when user.php returns no rows.
     */
    String currency = "R";
    /**
     * The German locale groups thousands with dots, so 50000 formats as "50.000".
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_buku);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transaksi");
        session = new SessionManager(getApplicationContext());
        // The session user name is sent as id_user in every request on this screen.
        id_user = session.getUserName();
        id_buku = getIntent().getStringExtra("id_buku");
        img_cover = findViewById(R.id.img_cover);
        text_judul = findViewById(R.id.text_judul);
        text_harga = findViewById(R.id.text_harga);
        text_harga_total = findViewById(R.id.text_harga_total);
        text_tampil_jumlah = findViewById(R.id.text_tampil_jumlah);
        text_sisa = findViewById(R.id.text_sisa);
        text_exp = findViewById(R.id.text_exp);
        lini =findViewById(R.id.lini);
        ly_ambil = findViewById(R.id.ly_ambil);
        ly_bayar=findViewById(R.id.ly_bayar);
        ly_bayar2=findViewById(R.id.ly_bayar2) ;
        ket_beli = findViewById(R.id.ket_beli);
        ket_paket = findViewById(R.id.ket_paket);
        ket_sewa = findViewById(R.id.ket_sewa);
        ket_paket2 = findViewById(R.id.ket_paket2);
        ket_beli3 = findViewById(R.id.ket_beli3);
        ket_sewa3 = findViewById(R.id.ket_sewa3);
        ket_paket3 = findViewById(R.id.ket_paket3);
        rl_tampil_diskon = findViewById(R.id.rl_tampil_diskon);
        text_jumlah_diskon = findViewById(R.id.text_jumlah_diskon);
        text_diskon =findViewById(R.id.text_diskon);
        // One non-cancelable progress dialog is shared by all loads; showDialog and hideDialog
        // check isShowing, so repeated calls do no harm.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // loadCurrency must start first: its callback calls loadData, whose callback calls
        // AdapterBeli, so prices are formatted in the right currency before they are shown.
        loadCurrency();
        // Listeners are attached at once, so an option can be tapped before the book has loaded;
        // the bisa_* defaults then make it appear unavailable.
        actionButton();
    }

    private void actionButton(){
        pDialog.setMessage("Memuat Tampilan . .");
        // The dialog is already showing from loadCurrency, so this call only changes nothing but
        // the message.
        showDialog();
        findViewById(R.id.rSewa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Rental not allowed: show the unavailable panel and swap the pay button for
                    // ly_bayar2.
                    if (bisa_sewa.equals("N")){
                            ket_beli.setVisibility(View.GONE);
                            ket_sewa.setVisibility(View.GONE);
                            ket_paket.setVisibility(View.GONE);
                            ket_paket2.setVisibility(View.GONE);
                            ket_sewa3.setVisibility(View.VISIBLE);
                            ket_beli3.setVisibility(View.GONE);
                            ket_paket3.setVisibility(View.GONE);
                            ly_ambil.setVisibility(View.GONE);
                            ly_bayar.setVisibility(View.GONE);
                            ly_bayar2.setVisibility(View.VISIBLE);
                    }else{
                        status_transaksi ="01";
                        // Rental sends the current day counter as lama_exp, so the order carries
                        // whatever count the user last set.
                        data = text_tampil_jumlah.getText().toString();
                        ket_beli.setVisibility(View.GONE);
                        ket_sewa.setVisibility(View.VISIBLE);
                        ket_paket.setVisibility(View.GONE);
                        ket_paket2.setVisibility(View.GONE);
                        ket_sewa3.setVisibility(View.GONE);
                        ket_beli3.setVisibility(View.GONE);
                        ket_paket3.setVisibility(View.GONE);
                        ly_ambil.setVisibility(View.GONE);
                        ly_bayar.setVisibility(View.VISIBLE);
                        ly_bayar2.setVisibility(View.GONE);
                        // AdapterSewa shows harga_sewa, which is the base rental price until the
                        // day counter triggers tambahHariSewa.
                        AdapterSewa();
                    }
            }
        });

        findViewById(R.id.rBeli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (bisa_beli.equals("N")){
                        ket_beli.setVisibility(View.GONE);
                        ket_sewa.setVisibility(View.GONE);
                        ket_paket.setVisibility(View.GONE);
                        ket_paket2.setVisibility(View.GONE);
                        ket_sewa3.setVisibility(View.GONE);
                        ket_beli3.setVisibility(View.VISIBLE);
                        ket_paket3.setVisibility(View.GONE);
                        ly_ambil.setVisibility(View.GONE);
                        ly_bayar.setVisibility(View.GONE);
                        ly_bayar2.setVisibility(View.VISIBLE);
                    }else{
                        status_transaksi ="02";
                        // Purchase always sends "36500" as lama_exp, whatever the day counter
                        // shows.
                        data = "36500";
                        ket_sewa.setVisibility(View.GONE);
                        ket_beli.setVisibility(View.VISIBLE);
                        ket_paket.setVisibility(View.GONE);
                        ket_paket2.setVisibility(View.GONE);
                        ket_sewa3.setVisibility(View.GONE);
                        ket_beli3.setVisibility(View.GONE);
                        ket_paket3.setVisibility(View.GONE);
                        ly_ambil.setVisibility(View.GONE);
                        ly_bayar.setVisibility(View.VISIBLE);
                        ly_bayar2.setVisibility(View.GONE);
                        // AdapterBeli shows the discount price or the normal price, depending on
                        // status_diskon.
                        AdapterBeli();
                    }
            }
        });

        findViewById(R.id.rPaket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (bisa_paket.equals("N")){
                        ket_beli.setVisibility(View.GONE);
                        ket_sewa.setVisibility(View.GONE);
                        ket_paket.setVisibility(View.GONE);
                        ket_paket2.setVisibility(View.GONE);
                        ket_sewa3.setVisibility(View.GONE);
                        ket_beli3.setVisibility(View.GONE);
                        ket_paket3.setVisibility(View.VISIBLE);
                        ket_beli.setVisibility(View.GONE);
                        ket_sewa.setVisibility(View.GONE);
                        ket_paket.setVisibility(View.GONE);
                        ket_paket2.setVisibility(View.GONE);
                        ly_ambil.setVisibility(View.GONE);
                        ly_bayar.setVisibility(View.GONE);
                        ly_bayar2.setVisibility(View.VISIBLE);
                    }else{
                        // The package status code and data are set only when load_buku_paket.php
                        // answers, not at the moment of the tap.
                        loadPaket (); //fungsi load pertama kali menu buku paket
                    }
            }
        });

        findViewById(R.id.btn_bayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is made while offline; the confirm dialog opens only with an active
                // connection.
                if (checkInternet()) {
                    popUp();
                } else {
                    Snackbar.make(lini,"Koneksi Tidak ada", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn_ambil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInternet()) {
                        // Adding from a package posts straight away, with no confirm dialog.
                        tambahPaket();
                } else {
                    Snackbar.make(lini,"Koneksi Tidak ada", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.ly_metode_pembayaran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an information dialog only; no state changes.
                ValidasiPeminjaman();
            }
        });

        findViewById(R.id.kurang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInternet()) {
                    // Order matters: the counter changes first, tampilHitungHari copies it into
                    // data, then tambahHariSewa sends it, so the server prices the new day count.
                    // At the lower bound the counter stays at 1, but the request is still sent.
                    countDown();
                    tampilHitungHari();
                    tambahHariSewa();
                } else {
                    Snackbar.make(lini,"Koneksi Tidak ada", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.tambah).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInternet()) {
                    // Same sequence as the minus button, capped at 60 days by countUp.
                    countUp();
                    tampilHitungHari();
                    tambahHariSewa();
                } else {
                    Snackbar.make(lini,"Koneksi Tidak ada", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        findViewById(R.id.btn_bayar2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(lini,"Pilih Metode Pembelian", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the book to the user's package. Response "1" opens BukuSayaActivity, "2" means the user
     * already owns the book, "3" means the package quota is used up, "0" means the add failed, and
     * anything else shows a generic error.
     */
    private void tambahPaket() {
        AndroidNetworking.post(Config.HOST+"tambah_buku_paket.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_buku", id_buku)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("response").equals("1")) {
                            Snackbar.make(lini,"Buku Berhasil Ditambahkan", Snackbar.LENGTH_LONG).show();
                            Intent intent = new Intent(TransaksiBukuActivity.this, BukuSayaActivity.class);
                            startActivity(intent);
                            // Finishing here keeps the back button from returning to this screen
                            // after the book was added.
                            finish();
                        } else if (response.optString("response").equals("2")) {
                            Snackbar.make(lini,"Kamu Sudah Punya Buku Ini di Buku Saya", Snackbar.LENGTH_LONG).show();
                        }else if (response.optString("response").equals("3")) {
                            Snackbar.make(lini,"Kuota Peminjaman Paket Kamu Sudah Habis", Snackbar.LENGTH_LONG).show();
                        }
                        else if (response.optString("response").equals("0")) {
                            Snackbar.make(lini,"Gagal Ditambahkan", Snackbar.LENGTH_LONG).show();
                        }else {
                            Snackbar.make(lini, "Error System", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini,"Eror", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Checks the user's package. Response "2" shows the not-available panel and hides both the
     * take and pay buttons; response "1" shows the expiry date and remaining stock with the take
     * button. Both set status "03" and data "30".
     */
    private void loadPaket() {
        AndroidNetworking.post(Config.HOST+"load_buku_paket.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("response").equals("2")) {
                            // The package status is stored even when no package is available,
                            // although no button that sends it is left visible.
                            status_transaksi ="03";
                            data = "30";
                            ket_sewa3.setVisibility(View.GONE);
                            ket_beli3.setVisibility(View.GONE);
                            ket_paket3.setVisibility(View.GONE);
                            ket_sewa.setVisibility(View.GONE);
                            ket_beli.setVisibility(View.GONE);
                            ket_paket.setVisibility(View.GONE);
                            ket_paket2.setVisibility(View.VISIBLE);
                            ly_ambil.setVisibility(View.GONE);
                            ly_bayar.setVisibility(View.GONE);
                            Snackbar.make(lini,"Paket Belum Tersedia", Snackbar.LENGTH_LONG).show();
                        }else if (response.optString("response").equals("1")) {
                            // Expiry and remaining stock are shown as raw strings from the server,
                            // without formatting.
                            exp = response.optString("exp");
                            sisa = response.optString("stok");
                            status_transaksi ="03";
                            data = "30";
                            ket_sewa3.setVisibility(View.GONE);
                            ket_beli3.setVisibility(View.GONE);
                            ket_paket3.setVisibility(View.GONE);
                            ket_sewa.setVisibility(View.GONE);
                            ket_beli.setVisibility(View.GONE);
                            ket_paket.setVisibility(View.VISIBLE);
                            text_exp.setText(exp);
                            text_sisa.setText(sisa);
                            ket_paket2.setVisibility(View.GONE);
                            ly_ambil.setVisibility(View.VISIBLE);
                            ly_bayar.setVisibility(View.GONE);
                        }else {
                            Snackbar.make(lini,"Koneksi Bermasalah", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini,"Eror", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shows a cancelable information dialog about payment methods, closed by its single button.
     */
    private void ValidasiPeminjaman(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.custom_informasi_metode_pembayaran, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The button with id text_ya is the one that closes the dialog here.
        TextView text_batal = view.findViewById(R.id.text_ya);
        text_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @SuppressLint("SetTextI18n")
    public void ShowPopup() {
        final Dialog myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.custom_layout_persetujuan);
        TextView judul =myDialog.findViewById(R.id.judul);
        judul.setText("Lihat Daftar Buku Saya");
        myDialog.findViewById(R.id.text_tidak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(TransaksiBukuActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        myDialog.findViewById(R.id.text_ya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransaksiBukuActivity.this, BukuSayaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        judul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Non-cancelable confirm dialog, so the user must tap either button. Confirming starts
     * tambahPesanBuku and closes the dialog at once, without waiting for the asynchronous request.
     */
    private void popUp(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.custom_layout_pembayaran, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        TextView ya =view.findViewById(R.id.text_lanjut);
        TextView tidak =view.findViewById(R.id.text_batal);
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tambahPesanBuku();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Increments the day counter up to 60; at 60 only a message is shown, so 59 becomes 60 but 60
     * stays 60. Text that is not an integer is swallowed by the catch and leaves the counter
     * unchanged.
     */
    public void countUp() {
        try{
            int value = Integer.parseInt(text_tampil_jumlah.getText().toString());
            if (value >= 60) {
                Snackbar.make(lini,"Peminjaman maksimal 60 hari", Snackbar.LENGTH_SHORT).show();
            } else {
                value++;
                text_tampil_jumlah.setText(String.valueOf(value));
            }
        }catch (Exception ignored){        }
    }

    private void tampilHitungHari() {
        // Copies the counter text into data so the next request sends the displayed day count.
        data = text_tampil_jumlah.getText().toString();
    }

    /**
     * Decrements the day counter down to 1; 2 becomes 1, while 1 stays 1 and shows a message.
     * Unparsable text is ignored, as in countUp.
     */
    public void countDown() {
        try{
            int value = Integer.parseInt(text_tampil_jumlah.getText().toString());
            if (value <= 1) {
                Snackbar.make(lini,"Peminjaman minimal 1 hari", Snackbar.LENGTH_SHORT).show();
            } else {
                value--;
                text_tampil_jumlah.setText(String.valueOf(value));
            }
        }catch (Exception ignored){
        }
    }

    /**
     * Asks the server to price the rental for the current day count. Each row of "result2"
     * overwrites hargakirimsewa and harga_sewa with total_pembayaran, so the last row wins, and
     * both price fields then show the new rental price.
     */
    private void tambahHariSewa() {
        showDialog();
        AndroidNetworking.post(Config.HOST+"tambah_pembayaran_temp.php")
                .addBodyParameter("id_buku", id_buku)
                .addBodyParameter("lama_exp", data)
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideDialog();
                        try {
                            JSONArray jsonArray = response.optJSONArray("result2");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // The raw total is kept unformatted so that the order later sends
                                // the server's own integer.
                                hargakirimsewa =String.valueOf(jsonObject.optInt("total_pembayaran"));
                                if (currency.equals("R")){
                                    harga_sewa ="Rp "+rupiahFormat.format(jsonObject.optInt("total_pembayaran"));
                                }else if (currency.equals("D")){
                                    // Dollar display divides by 10000 and adds 20%: a total of
                                    // 150000 gives 15.0, then 18.0, shown as "$18.00".
                                    Double sewa_old=jsonObject.optDouble("total_pembayaran")/10000;
                                    harga_sewa ="$"+String.format(Locale.US, "%.2f", sewa_old+(sewa_old*0.2));
                                }
                            }
                            // harga_sewa is logged and shown after the loop, so with an empty
                            // result2 the previous rental price stays on screen.
                            Log.d("idi", harga_sewa);
                            text_harga.setText(harga_sewa);
                            text_harga_total.setText(harga_sewa);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini,"eror", Snackbar.LENGTH_SHORT).show();
                        hideDialog();
                    }
                });
    }

    /**
     * Loads the book by id_buku and fills the display prices, raw prices, title, cover, option
     * flags and discount fields; the last row of "result" wins. It then shows the purchase view
     * through AdapterBeli.
     */
    private void loadData() {
        AndroidNetworking.post(Config.HOST+"list_buku.php")
                .addBodyParameter("id_buku", id_buku)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            // No book under this id_buku: the screen stays empty.
                            if (jsonArray.length() == 0) {
                                hideDialog();
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Rupiah display uses the German grouping, so a harga of 75000
                                // becomes "Rp 75.000".
                                if (currency.equals("R")){
                                    harga_beli ="Rp "+rupiahFormat.format(jsonObject.optInt("harga"));
                                    harga_sewa ="Rp "+rupiahFormat.format(jsonObject.optInt("harga_sewa"));
                                    harga_diskon ="Rp "+rupiahFormat.format(jsonObject.optInt("harga_diskon"));
                                    hargadiskon = String.valueOf(jsonObject.optInt("harga_diskon"));
                                    hargakirimsewa =String.valueOf(jsonObject.optInt("harga_sewa"));
                                    hargakirimbeli =String.valueOf(jsonObject.optInt("harga"));
                                }else if (currency.equals("D")){
                                    // Dollar display divides by 10000 and adds 20%, formatted with
                                    // Locale.US for a dot decimal: a harga of 50000 gives 5.0,
                                    // then 6.0, shown as "$6.00".
                                    Double typing=jsonObject.optDouble("harga")/10000;
                                    Double typing_biaya = typing+(typing*0.2);
                                    harga_beli ="$"+String.format(Locale.US, "%.2f", typing_biaya);
                                    // The raw value is the same integer in both currencies, so the
                                    // server always receives the unconverted price.
                                    hargakirimbeli =String.valueOf(jsonObject.optInt("harga"));

                                    Double sewa_old=jsonObject.optDouble("harga_sewa")/10000;
                                    Double typing_biaya_sewa = sewa_old+(sewa_old*0.2);
                                    harga_sewa ="$"+String.format(Locale.US, "%.2f", typing_biaya_sewa);
                                    hargakirimsewa =String.valueOf(jsonObject.optInt("harga_sewa"));

                                    // The discount price goes through the same conversion: 45000
                                    // gives 4.5, then 5.4, shown as "$5.40".
                                    Double diskon_old=jsonObject.optDouble("harga_diskon")/10000;
                                    Double typing_biaya_diskon = diskon_old+(diskon_old*0.2);
                                    harga_diskon ="$"+String.format(Locale.US, "%.2f", typing_biaya_diskon);

                                    hargadiskon = String.valueOf(jsonObject.optInt("harga_diskon"));
                                }
                                judul = jsonObject.optString("judul");
                                gambar = jsonObject.optString("cover");
                                // These overwrite the "N" defaults, which enables the option
                                // buttons the server allows.
                                bisa_beli = jsonObject.optString("bisa_beli");
                                bisa_sewa = jsonObject.optString("bisa_sewa");
                                bisa_paket = jsonObject.optString("bisa_paket");
                                status_diskon = jsonObject.optString("status_diskon");
                                harga_potongan = jsonObject.optString("harga_potongan");
                                jumlah_diskon = jsonObject.optString("jumlah_diskon");
                                // With a discount, text_diskon shows the normal purchase price
                                // next to the percentage, for example "10%", and text_harga shows
                                // the discount price.
                                if (status_diskon.equals("Y")){
                                    rl_tampil_diskon.setVisibility(View.VISIBLE);
                                    text_jumlah_diskon.setText(jumlah_diskon+"%");
                                    text_diskon.setText(harga_beli);
                                    text_harga.setText(harga_diskon);
                                }else {
                                    rl_tampil_diskon.setVisibility(View.GONE);
                                    text_harga.setText(harga_beli);
                                }
                            }
                            // Called once after the loop; it shows the purchase view as the
                            // default and closes the loading dialog.
                            AdapterBeli();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                            // On a network error only the dialog is closed, and the screen stays
                            // unfilled.
                            hideDialog();
                    }
                });
    }

    /**
     * Closes the loading dialog and shows the purchase price (discounted when status_diskon is
     * "Y") in both price fields, then the title and the cover. It reads fields set by loadData.
     */
    private void AdapterBeli() {
        hideDialog();
        if (status_diskon.equals("Y")){
            text_harga.setText(harga_diskon);
            text_harga_total.setText(harga_diskon);
        }else {
            text_harga.setText(harga_beli);
            text_harga_total.setText(harga_beli);
        }

        text_judul.setText(judul);
        // An empty cover string loads a fixed fallback image instead.
        if (gambar.isEmpty()) {
            Glide.with(this)
                    .load("https://cdn.pixabay.com/photo/2013/07/13/12/07/avatar-159236_960_720.png")
                    .into(img_cover);
        } else {
            Glide.with(this)
                    .load(gambar)
                    .into(img_cover);
        }

    }
    /**
     * Same as AdapterBeli but for rental; the rental price is never replaced by a discount price
     * here.
     */
    private void AdapterSewa() {
        hideDialog();
        text_harga.setText(harga_sewa);
        text_harga_total.setText(harga_sewa);
        text_judul.setText(judul);
        if (gambar.isEmpty()) {
            Glide.with(this)
                    .load("https://cdn.pixabay.com/photo/2013/07/13/12/07/avatar-159236_960_720.png")
                    .into(img_cover);
        } else {
            Glide.with(this)
                    .load(gambar)
                    .into(img_cover);
        }

    }

    /**
     * Picks the raw price for the chosen option, then posts the order. Purchase uses the discount
     * price when status_diskon is "Y", otherwise the normal price; rental uses the latest
     * server-computed rental total.
     */
    private void tambahPesanBuku() {
        if (status_transaksi.equals("02")) {
            if(status_diskon.equals("Y")){
                hargakirim = hargadiskon;
            }
            else{
                hargakirim=hargakirimbeli;
            }
        } else if (status_transaksi.equals("01")){
            hargakirim=hargakirimsewa;
        }
        // The order sends data as lama_exp, so a rental carries the counter value and a purchase
        // carries "36500".
        AndroidNetworking.post(Config.HOST+"tambah_transaksi.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_buku", id_buku)
                .addBodyParameter("lama_exp", data)
                .addBodyParameter("total_pembayaran", hargakirim)
                .addBodyParameter("status_transaksi", status_transaksi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // "sukses" stores kd_transaksi and requests the payment link; "0" means
                        // another package is still active, "1" means the book is still held, and
                        // anything else reports a failed transaction.
                        if (response.optString("response").equals("sukses")) {
                            kd_transaksi = response.optString("kd_transaksi");
                            TambahTransaksiDoku();
                        }else if (response.opt("response").equals("0")){
                            Snackbar.make(lini,"Paket Masih Ada Jika Ingin Mengganti Paket Silahkan Batalkan Transaksi Paket Sebelumnya", Snackbar.LENGTH_LONG).show();

                        }else if (response.opt("response").equals("1")){
                            Snackbar.make(lini,"Buku Masih Ada", Snackbar.LENGTH_LONG).show();
                        }else {
                            Snackbar.make(lini,"Transaksi Gagal", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini,"Eror", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Second step of the order: sends the same hargakirim total with kd_transaksi. Response "1"
     * opens PaymentGateway with the returned link and closes this screen; "0" and "2" show
     * messages, and anything else shows a generic error.
     */
    private void TambahTransaksiDoku() {
        AndroidNetworking.post(Config.HOST+"tambah_transaksi_doku.php")
                .addBodyParameter("total", hargakirim)
                .addBodyParameter("kd_transaksi", kd_transaksi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("response").equals("1")) {
                            Intent intent = new Intent(TransaksiBukuActivity.this, PaymentGateway.class);
                            link = response.optString("link");
                            intent.putExtra("link", link);
                            startActivity(intent);
                            finish();
                        }
                        else if (response.opt("response").equals("0")) {
                            Snackbar.make(lini,"Gagal menambah transaksi, silakan cek koneksi anda", Snackbar.LENGTH_LONG).show();
                        }
                        else if (response.opt("response").equals("2")) {
                            Snackbar.make(lini,"Data kosong", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(lini,"Eror 404.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini,"Eror", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    //fungsi pengecekan koneksi internet
    public boolean checkInternet() {
        // Counts as online only when an active network exists and reports itself connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    //progress dialog
    private void showDialog() {
        // Showing only when hidden avoids a second show of the same dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when showing lets every callback call this freely.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this screen.
        this.finish();
        return true;
    }

    /**
     * Fetches the user's currency before anything else is loaded. A missing or empty "result"
     * leaves currency at "R", and with several rows the last one wins. On a network error only the
     * dialog is closed and loadData never runs, so the book is not shown.
     */
    private void loadCurrency() {
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();
        AndroidNetworking.post(Config.HOST + "user.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                currency = jsonObject.optString("currency");
                            }
                           // loadData starts only here, so the book's prices are formatted after
                           // the currency is known.
                           loadData();
                        } catch (JSONException e) {
                            hideDialog();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                            hideDialog();
                    }
                });
    }
}
