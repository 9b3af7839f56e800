/*
 * Shows one package's details priced in the user's currency, and creates a transaction for it that
 * ends in a payment link opened in PaymentGateway. Loading runs as a chain: onCreate shows a
 * non-cancelable dialog and calls loadCurrency (user.php). Its success calls loadDetail
 * (list_paket.php filtered by id_paket), whose success calls adapterDetail to fill the views and
 * close the dialog. Buying is a second chain started by btn_transaksi: a connectivity check, a
 * confirmation dialog, tambahPembayaran (tambah_transaksi.php), then TambahTransaksiDoku with the
 * returned kd_transaksi. Back and up both restart PaketActivity with CLEAR_TOP instead of popping.
 */
package com.example.andipublisher.andibook.paket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.transaksi.PaymentGateway;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiPaket extends AppCompatActivity {

    private TextView text_nama_paket,text_harga,text_exp,btn_transaksi,text_kuota,text_hargatotal;

    ArrayList<HashMap<String, String>> dataPembayaran = new ArrayList<>();

    private ListView lv_metode_pembayaran;

    private LinearLayout ly_metode;



    /**
     * harga is the displayed price string, and hargakirim is the unformatted rupiah integer sent
     * to the server. Both, along with kuota and lama_exp, are filled by loadDetail and stay null
     * until it succeeds.
     */
    private String id_paket,id_user,harga,hargakirim,nama_paket,kuota,lama_exp,id_metode,id_transaksi;

    /**
     * Defaults to "R" so pricing falls back to rupiah when user.php returns no result array.
     * loadCurrency overwrites it with the server's code.
     */
    String currency = "R";

    private CoordinatorLayout lini;

    private CardView cv_pembayaran,cv_detail;

    String link, kd_transaksi;

    /**
     * German grouping puts a dot between thousands, so 150000 formats as "150.000".
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

    private SessionManager session;

    public ProgressDialog pDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_paket);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Paket");

        id_paket = getIntent().getStringExtra("id_paket");
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();

        lini = findViewById(R.id.lini);
        lv_metode_pembayaran = findViewById(R.id.lv_metode_pembayaran);
        text_hargatotal = findViewById(R.id.text_hargatotal);
        btn_transaksi = findViewById(R.id.btn_transaksi);
        text_harga = findViewById(R.id.text_harga);
        text_nama_paket = findViewById(R.id.text_nama_paket);
        text_exp = findViewById(R.id.text_exp);
        text_kuota = findViewById(R.id.text_kuota);
        cv_pembayaran = findViewById(R.id.cv_pembayaran);
        cv_detail = findViewById(R.id.cv_detail);
        ly_metode = findViewById(R.id.ly_metode);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        pDialog.setMessage("Memuat Tampilan . .");
        // The dialog stays up across both chained load requests. loadCurrency only changes its
        // message, and showDialog's guard stops a second show.
        showDialog();
        loadCurrency();
        ActionButton();
    }

    public boolean checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and the null check
        // turns that into false. This checks only the device's connection state, not whether the
        // server can be reached.
        return networkinfo != null && networkinfo.isConnected();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    private void ActionButton(){
        btn_transaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the purchase chain never starts and only a snackbar
                // appears.
                if (checkInternet()) {
                    ValidasiPeminjaman();
                } else
                    Snackbar.make(lini, "Koneksi Tidak ada", Snackbar.LENGTH_SHORT).show();
            }
        });

        ly_metode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ly_metode opens an information dialog only; it does not choose or record a
                // payment method.
                ValidasiPeminjaman2();
            }
        });
    }

    private void ValidasiPeminjaman2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TransaksiPaket.this);
        View v = getLayoutInflater().inflate(R.layout.custom_informasi_metode_pembayaran, null);
        builder.setView(v);
        // The dialog is cancelable, so a tap outside it or Back closes it as well as text_ya.
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        TextView text_ya = v.findViewById(R.id.text_ya);

        text_ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void tambahPembayaran() {
        // Sends hargakirim, the raw rupiah amount, whatever currency is displayed, together with
        // kuota and lama_exp. All of these come from loadDetail.
        AndroidNetworking.post(Config.HOST + "tambah_transaksi.php")
                .addBodyParameter("id_paket",id_paket)
                .addBodyParameter("id_user",id_user)
                .addBodyParameter("lama_exp",lama_exp)
                .addBodyParameter("total_pembayaran",hargakirim)
                .addBodyParameter("status_transaksi","03")
                .addBodyParameter("kuota_peminjaman",kuota)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only "sukses" continues the chain. "0" means the user still has an
                        // active package, "1" that a book is still held, and any other value gets
                        // a generic failure message.
                        if(response.optString("response").equals("sukses")) {
                            // kd_transaksi must be stored before TambahTransaksiDoku runs, because
                            // that request sends it together with the same hargakirim total.
                            kd_transaksi = response.optString("kd_transaksi");
                            TambahTransaksiDoku();
                        } else if (response.opt("response").equals("0")) {
                            Snackbar.make(lini,"Paket Masih Ada Jika Ingin Mengganti Paket Silahkan Batalkan Transaksi Paket Sebelumnya",Snackbar.LENGTH_LONG).show();
                        } else if (response.opt("response").equals("1")){
                            Snackbar.make(lini,"Buku Masih Ada",Snackbar.LENGTH_LONG).show();
                        } else{
                            Snackbar.make(lini,"Buku gagal Masuk Keranjang",Snackbar.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini,"Error",Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void TambahTransaksiDoku() {
        AndroidNetworking.post(Config.HOST + "tambah_transaksi_doku.php")
                .addBodyParameter("total",hargakirim)
                .addBodyParameter("kd_transaksi",kd_transaksi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Here success is "1". The returned link goes to PaymentGateway, and this
                        // screen is finished so Back from the payment page does not land on the
                        // package detail.
                        if(response.optString("response").equals("1")) {
                            Intent a = new Intent(TransaksiPaket.this, PaymentGateway.class);
                            link = response.optString("link");
                            a.putExtra("link", link);
                            startActivity(a);
                            finish();
                        } else if (response.opt("response").equals("0")) {
                            Snackbar.make(lini,"Gagal menambah transaksi, silakan cek koneksi anda",Snackbar.LENGTH_LONG).show();
                        } else if (response.opt("response").equals("2")){
                            Snackbar.make(lini,"Data kosong",Snackbar.LENGTH_LONG).show();
                        } else{
                            Snackbar.make(lini,"Eror 404.",Snackbar.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini,"Eror",Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Posts the package and user to load_idtransaksi.php and keeps only id_transaksi. Request
     * errors are ignored without any message.
     */
    private void loadIdTransaksi() {
        AndroidNetworking.post(Config.HOST + "load_idtransaksi.php")
                .addBodyParameter("id_paket",id_paket)
                .addBodyParameter("id_user",id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            // Each row overwrites id_transaksi, so when there are several rows the
                            // last one is kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                id_transaksi = jsonObject.optString("id_transaksi");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {

                    }
                });
    }

    private void loadMetodePembayaran() {
        // Cleared first so a repeat load replaces the payment method rows instead of appending to
        // them.
        dataPembayaran.clear();
        AndroidNetworking.post(Config.HOST + "list_metode_pembayaran.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String,String> map = new HashMap<>();

                                // Only the name and description of each payment method are stored.
                                map.put("nama_metode",jsonObject.optString("nama_metode"));
                                map.put("deskripsi",jsonObject.optString("deskripsi"));

                                dataPembayaran.add(map);
                            }
                            adapterPembayaran();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {

                    }
                });
    }

    private void adapterPembayaran(){
        // Reuses the package row layout list_paket, so payment methods render in the same row
        // views as packages.
        SimpleAdapter adapter = new SimpleAdapter(TransaksiPaket.this, dataPembayaran,R.layout.list_paket,
                new String[]{"id_metode","nama_metode"}, new int[]{R.id.id_paket,R.id.text_nama});
        lv_metode_pembayaran.setAdapter(adapter);
    }

    private void loadDetail() {
        Log.d("id_paket",id_paket);
        // Uses the same endpoint as PaketActivity, but with id_paket in the body to narrow the
        // result. The loop keeps the values of the last result row.
        AndroidNetworking.post(Config.HOST + "list_paket.php")
                .addBodyParameter("id_paket",id_paket)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Worked example for rupiah: harga_paket 150000 gives harga "Rp
                                // 150.000" and hargakirim "150000".
                                if(currency.equals("R")) {
                                    harga = "Rp "+rupiahFormat.format(jsonObject.optInt("harga_paket"));
                                    hargakirim = String.valueOf(jsonObject.optInt("harga_paket"));
                                } else if(currency.equals("D")){
                                    // Rupiah price divided by 10000, plus 20%
                                    Double du = jsonObject.optDouble("harga_paket");
                                    // Worked example: harga_paket 150000 gives 15.0, the tax term
                                    // adds 3.0, and harga shows "$18.00". Locale.US keeps the dot
                                    // as the decimal separator.
                                    Double hasildollar = du / 10000;
                                    Double HasilBagi = hasildollar;
                                    Double pajek = 0.2;
                                    Double Hasil = pajek * hasildollar;
                                    HasilBagi = HasilBagi + Hasil;
                                    harga = "$"+String.format(Locale.US, "%.2f", HasilBagi);
                                    // hargakirim stays the raw rupiah integer even in dollar mode,
                                    // so the amount sent to the server never depends on the
                                    // displayed currency. optInt gives 0 when the field is missing
                                    // or not numeric.
                                    hargakirim = String.valueOf(jsonObject.optInt("harga_paket"));
                                }

                                // For a currency code other than "R" or "D", neither branch above
                                // runs, so harga and hargakirim keep their earlier values while
                                // these fields still update.
                                nama_paket = jsonObject.optString("nama_paket");
                                kuota = jsonObject.optString("qty_buku");
                                lama_exp = jsonObject.optString("lama_exp");
                            }
                            // Called once after the loop. With an empty result array it still runs
                            // and closes the dialog, showing whatever the fields already hold.
                            adapterDetail();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The dialog is non-cancelable, so each failure path must dismiss it
                            // or the screen stays blocked.
                            hideDialog();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        hideDialog();
                        Snackbar.make(lini,"Eror",Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void adapterDetail() {
        hideDialog();
        text_nama_paket.setText(nama_paket);
        text_kuota.setText(kuota);
        text_harga.setText(harga);
        text_exp.setText(lama_exp);
        // The total shows the same string as the package price, with no quantity or fee added.
        text_hargatotal.setText(harga);
    }


    private void ValidasiPeminjaman() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TransaksiPaket.this);
        View v = getLayoutInflater().inflate(R.layout.custom_layout_pembayaran, null);
        builder.setView(v);
        // The dialog is not cancelable, so the user must choose text_batal or text_lanjut to leave
        // it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        TextView text = v.findViewById(R.id.judul);
        text.setText("Paket ini hampir jadi milikmu! Silahkan upload bukti transaksi pembayaran!");
        TextView text_lanjut = v.findViewById(R.id.text_lanjut);
        v.findViewById(R.id.text_batal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        text_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tambahPembayaran only starts an asynchronous request, so the dialog closes at
                // once. The outcome arrives later as a snackbar or as the PaymentGateway screen.
                tambahPembayaran();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent a = new Intent(this, PaketActivity.class);
        // CLEAR_TOP brings an existing PaketActivity to the front and drops the activities above
        // it. PaketActivity finished itself when the item was tapped, so coming from there this
        // starts a new instance that reloads the list.
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(a);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does the same as up navigation instead of the default pop, so both routes lead to a
        // refreshed package list.
        Intent a = new Intent(this, PaketActivity.class);
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(a);
        finish();
    }

    private void loadCurrency() {
        pDialog.setMessage("Tunggu Sebentar. . .");
        showDialog();
        AndroidNetworking.post(Config.HOST + "user.php")
                .addBodyParameter("id_user",id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            // The null check means a missing result array skips the loop and keeps
                            // the default "R". With several rows the last currency wins.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                currency = jsonObject.optString("currency");
                            }
                            // loadDetail runs only after the currency is known, because it picks
                            // the price format from it.
                            loadDetail();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // On failure the chain stops here, so loadDetail never runs and the detail
                        // views stay empty.
                        hideDialog();
                    }
                });
    }
}
