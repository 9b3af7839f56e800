/*
 * Shows the details of one book: it reads the book id from the launching intent and the user id
 * from the session, then chains two POST requests, the user's currency first and the book record
 * second, before filling the views. The currency written by the first callback decides how the
 * second formats prices, so loadData is started only from loadCurrency's success path. One
 * progress dialog is shown before the first request and closed on errors, on an empty result, or
 * once the views are filled. The transaction button passes the book id on to either the login
 * screen or the transaction screen.
 */
package com.example.andipublisher.andibook.pesan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.Adapter.Buku;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.transaksi.TransaksiBukuActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BukuDetailActivity extends AppCompatActivity {
    /**
     * These fields carry the parsed book values from the response loop into the display code and
     * Adapter, so they hold whatever the last parsed row contained.
     */
    private String penulis, judul, harga, gambar, des, edisi, tahunterbit, tglpembaruan, kategori, ISBN, id_buku, bisa_beli, bisa_sewa, bisa_paket;
    String status_diskon, harga_potongan, jumlah_diskon;
    List<Buku> bukuData;
    private ImageView img_cover;
    private TextView text_judul,text_penulis,text_harga,text_kategori,text_deskripsi,text_edisi,text_tahunterbit,
            text_tglpembaruan,text_ISBN,text_posting, text_bisa_beli, text_bisa_sewa, text_bisa_paket, text_jumlah_diskon, text_diskon;
    RecyclerView rvBukuLain;
    public ProgressDialog pDialog;
    private RelativeLayout rl_tampil_diskon;
    private TextView btn_transaksi;
    SessionManager session;
    /**
     * currency starts as "R", so rupiah formatting is used whenever user.php returns no rows and
     * the currency loop never assigns it.
     */
    String id_user, currency = "R", harga_diskon;

    /**
     * The German locale groups thousands with dots, so 150000 is formatted as "150.000" and shown
     * as "Rp 150.000".
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buku_detail);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Detail Buku");

        Toolbar toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(this.getApplicationContext());
        id_user = session.getUserName();
        id_buku = getIntent().getStringExtra("id_buku");
        bukuData = new ArrayList<Buku>();

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        img_cover = findViewById(R.id.img_cover);
        text_judul = findViewById(R.id.text_judul);
        text_penulis = findViewById(R.id.text_penulis);
        text_harga = findViewById(R.id.text_harga);
        text_kategori = findViewById(R.id.text_kategori);
        text_deskripsi = findViewById(R.id.text_deskripsi);
        text_edisi = findViewById(R.id.text_edisi);
        text_tahunterbit = findViewById(R.id.text_tahunterbit);
        text_tglpembaruan = findViewById(R.id.text_tglpembaruan);
        text_ISBN = findViewById(R.id.text_ISBN);
        btn_transaksi = findViewById(R.id.btn_transaksi);
        text_bisa_beli = findViewById(R.id.text_bisa_beli);
        text_bisa_sewa = findViewById(R.id.text_bisa_sewa);
        text_bisa_paket = findViewById(R.id.text_bisa_paket);
        rl_tampil_diskon = findViewById(R.id.rl_tampil_diskon);
        text_jumlah_diskon = findViewById(R.id.text_jumlah_diskon);
        text_diskon = findViewById(R.id.text_diskon);

        // loadCurrency starts the request chain that ends in loadData; actionButton only registers
        // a click listener, so it does not depend on that chain having finished.
        loadCurrency();
        actionButton();
    }

    private void actionButton(){
        btn_transaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "hallo" is the user name of a session without login
                if (id_user.equals("hallo")){
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.putExtra("id_buku",id_buku);
                    startActivity(intent);
                    // Finishing here removes the detail screen from the back stack, so pressing
                    // back on the next screen does not return to it.
                    finish();
                }else{
                    Intent intent = new Intent(getApplicationContext(), TransaksiBukuActivity.class);
                    intent.putExtra("id_buku",id_buku);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Posts id_buku to list_buku.php, turns the returned row into display strings using the
     * currency chosen earlier, and sets the discount and availability views before handing off to
     * Adapter.
     */
    private void loadData(){
        // The dialog opened by loadCurrency stays up while this request runs.
        AndroidNetworking.post(Config.HOST+"list_buku.php")
                .addBodyParameter("id_buku", id_buku)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            // No book under this id_buku: the screen stays empty.
                            if (jsonArray.length() == 0) {
                                hideDialog();
                                return;
                            }
                            // Every row overwrites the same fields, so if the server returns
                            // several rows, the last one is what gets shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Only "R" and "D" are told apart; any other currency value,
                                // including an empty one, falls through to the rupiah formatting
                                // below.
                                if (currency.equals("R")){
                                    // optInt yields 0 for a missing or non-numeric field, which
                                    // would display as "Rp 0".
                                    harga = "Rp "+rupiahFormat.format(object.optInt("harga"));
                                    harga_diskon = "Rp "+rupiahFormat.format(object.optInt("harga_diskon"));
                                }else{
                                    if (currency.equals("D")){
                                        // price in rupiah divided by 10000, plus 20%
                                        Double dollar = (object.optDouble("harga")/10000);
                                        // Example: harga 150000 gives 15.0, plus 20% gives 18.0,
                                        // formatted as "$18.00"; Locale.US keeps a dot as the
                                        // decimal separator.
                                        Double fee = dollar+(dollar*0.20);
                                        harga = "$"+String.format(Locale.US, "%.2f", fee);

                                        Double dollar2 = (object.optDouble("harga_diskon")/10000);
                                        Double fee2 = dollar2+(dollar2*0.20);
                                        harga_diskon = "$"+String.format(Locale.US, "%.2f", fee2);
                                    }else{
                                        // Same rupiah formatting as the "R" branch, used for any
                                        // currency value other than "R" or "D".
                                        harga = "Rp "+rupiahFormat.format(object.optInt("harga"));
                                        harga_diskon = "Rp "+rupiahFormat.format(object.optInt("harga_diskon"));
                                    }
                                }
                                judul = object.optString("judul");
                                penulis = object.optString("penulis");
                                gambar = object.optString("cover");
                                des = object.optString("sinopsis");
                                kategori = object.optString("nama_kategori");
                                edisi = object.optString("edisi");
                                tahunterbit = object.optString("tahun_terbit");
                                tglpembaruan = object.optString("tgl_update");
                                ISBN = object.optString("ISBN");
                                bisa_beli = object.optString("bisa_beli");
                                bisa_sewa = object.optString("bisa_sewa");
                                bisa_paket = object.optString("bisa_paket");
                                status_diskon = object.optString("status_diskon");
                                harga_potongan = object.optString("harga_potongan");
                                jumlah_diskon = object.optString("jumlah_diskon");
                            }

                            // With a discount, the original price goes to text_diskon inside the
                            // discount block and the discounted price takes the main price slot;
                            // e.g. jumlah_diskon "20" shows as "20%".
                            if (status_diskon.equals("Y")){
                                rl_tampil_diskon.setVisibility(View.VISIBLE);
                                text_jumlah_diskon.setText(jumlah_diskon+"%");
                                text_diskon.setText(harga);
                                text_harga.setText(harga_diskon);
                            }else{
                                // Without a discount, the discount block is hidden and only the
                                // undiscounted price is shown.
                                rl_tampil_diskon.setVisibility(View.GONE);
                                text_harga.setText(harga);
                            }

                            // These labels are only ever made visible here, never hidden, so for
                            // any value other than "Y" the visibility set in the layout stays in
                            // effect.
                            if (bisa_beli.equals("Y")){
                                text_bisa_beli.setVisibility(View.VISIBLE);
                                text_bisa_beli.setText("Beli Tersedia");
                            }
                            if (bisa_sewa.equals("Y")){
                                text_bisa_sewa.setVisibility(View.VISIBLE);
                                text_bisa_sewa.setText("Sewa Tersedia");
                            }
                            if (bisa_paket.equals("Y")){
                                text_bisa_paket.setVisibility(View.VISIBLE);
                                text_bisa_paket.setText("Paket Tersedia");
                            }

                            // Adapter fills the remaining text fields and the cover, and closes
                            // the dialog that has been open since loadCurrency.
                            Adapter();

                        } catch (JSONException e) {
                            // A malformed row stops the filling part-way; closing the dialog keeps
                            // the screen from being blocked by the non-cancelable dialog.
                            hideDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a failed request only the dialog closes; the views keep the contents
                        // they had from the layout.
                        hideDialog();
                    }
                });
    }

    /**
     * This fills the text fields from values stored by loadData and must run after them. It also
     * closes the dialog.
     */
    private void Adapter(){
        hideDialog();
        text_judul.setText(judul);
        text_penulis.setText(penulis);
        text_deskripsi.setText(des);
        text_kategori.setText(kategori);
        text_edisi.setText(edisi);
        text_ISBN.setText(ISBN);
        text_tglpembaruan.setText(tglpembaruan);
        text_tahunterbit.setText(tahunterbit);

        // optString returns an empty string for a missing cover, which makes this branch load a
        // fixed placeholder image instead.
        if (gambar.isEmpty()){
            Glide.with(BukuDetailActivity.this)
                    .load("https://cdn.pixabay.com/photo/2013/07/13/12/07/avatar-159236_960_720.png")
                    .into(img_cover);
        }else {
            Glide.with(BukuDetailActivity.this)
                    .load(gambar)
                    .into(img_cover);
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless, which matters because
     * several success and error paths each call hideDialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
        pDialog.show();
    }
    private void hideDialog() {if (pDialog.isShowing())
        pDialog.dismiss();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check is what gives
     * false when the device is offline.
     */
    public boolean checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean onSupportNavigateUp() {
       finish();
        return true;
    }

    private void loadCurrency(){
        // The message is set before the first show, and the same dialog stays up through both
        // chained requests.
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
                            // The null check lets a response without "result" skip the loop and
                            // keep the default "R"; with several rows, the last currency wins.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                currency = object.optString("currency");
                            }
                            // loadData runs only after currency has been assigned, so the price
                            // formatting in the second request sees the user's setting.
                            loadData();
                        } catch (JSONException e) {
                            hideDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure here ends the chain: loadData is never called, so no book
                        // details are loaded and only the dialog is closed.
                        hideDialog();
                    }
                });
    }
}
