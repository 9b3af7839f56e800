/*
 * Shows one book from the cart with three options, rent, buy or package, and a pay button.
 * onCreate reads the user and book ids, shows a non-cancelable progress dialog, wires the radio
 * buttons and pay button, then calls loadData. loadData posts id_buku; its reply fills the title,
 * both prices and the cover URL, and Adapter writes them to the views and hides the dialog. The
 * radio listeners read the price fields, which stay null until the reply arrives, so a click
 * before then shows empty prices.
 */
package com.example.andipublisher.andibook.keranjang2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.transaksi.TransaksiBukuActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeranjangTransaksi extends AppCompatActivity {
    private ImageView img_cover;
    private TextView text_judul,text_harga,text_hargatotal,text_bayar;
    private LinearLayout ket_sewa,ket_beli,ket_paket;
    private RadioButton rBeli,rSewa,rPaket;
    public ProgressDialog pDialog;
    private SessionManager session;
    /**
     * status_transaksi holds the code of the last chosen radio option; the pay button passes only
     * id_buku on.
     */
    private String judul,gambar,hargabeli,hargasewa,id_buku,id_user,status_transaksi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keranjang_transaksi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Keranjang");
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();
        id_buku=getIntent().getStringExtra("id_buku");
        img_cover=findViewById(R.id.img_cover);
        text_judul=findViewById(R.id.text_judul);
        text_harga=findViewById(R.id.text_harga);
        text_hargatotal=findViewById(R.id.text_hargatotal);
        text_bayar=findViewById(R.id.text_bayar);
       rSewa=findViewById(R.id.rSewa);
       rBeli=findViewById(R.id.rBeli) ;
       rPaket=findViewById(R.id.rPaket);
        ket_sewa=findViewById(R.id.ket_sewa);
        ket_beli=findViewById(R.id.ket_beli);
        ket_paket=findViewById(R.id.ket_paket);
        pDialog = new ProgressDialog(this);
        // Because it cannot be cancelled, the dialog stays until hideDialog runs in Adapter or
        // onError.
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();
        // Listeners are wired before the request, so the options respond while data is still
        // loading.
        ActionButton();
        loadData();

    }
    private void ActionButton(){
        rSewa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option stores its own code in status_transaksi and shows only its own
                // description panel.
                status_transaksi="01";
                text_harga.setText(hargasewa);
                text_hargatotal.setText(hargasewa);
                ket_sewa.setVisibility(View.VISIBLE);
                ket_beli.setVisibility(View.GONE);
                ket_paket.setVisibility(View.GONE);
            }
        });
        rBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status_transaksi="02";
                text_harga.setText(hargabeli);
                text_hargatotal.setText(hargabeli);
                ket_sewa.setVisibility(View.GONE);
                ket_beli.setVisibility(View.VISIBLE);
                ket_paket.setVisibility(View.GONE);
            }
        });
        rPaket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Package only switches the panel and code; the price fields keep whatever Sewa or
                // Beli last set.
                status_transaksi="03";
                ket_sewa.setVisibility(View.GONE);
                ket_beli.setVisibility(View.GONE);
                ket_paket.setVisibility(View.VISIBLE);
            }
        });
        text_bayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back from payment returns here.
                Intent mIntent = new Intent(KeranjangTransaksi.this, TransaksiBukuActivity.class);
                mIntent.putExtra("id_buku", id_buku);
                startActivity(mIntent);
            }
        });
    }
    private void loadData() {
        // Fetches the book's data from the catalog endpoint, filtered by id_buku in the body.
        AndroidNetworking.post(Config.HOST + "list_buku_katalog.php")
                .addBodyParameter("id_buku", id_buku)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray results = response.optJSONArray("result");

                            // Each row overwrites the same fields, so with several rows the last
                            // one wins; with none they stay null and the default cover is used.
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                judul=jsonObject.optString("judul");
                                // Prices get a " Rp " prefix, e.g. harga 25000 shows " Rp 25000";
                                // a missing key gives just " Rp ".
                                hargabeli=" Rp "+jsonObject.optString("harga");
                                hargasewa =" Rp "+jsonObject.optString("harga_sewa");
                                gambar=jsonObject.optString("cover");
                            }

                            Adapter();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideDialog();
                    }
                });
    }
    private void Adapter(){
        hideDialog();
        text_harga.setText(hargabeli);
        // The total starts at the buy price, the same as the single-item price; Sewa shows the
        // rent price and Beli the buy price again.
        text_hargatotal.setText(hargabeli);
        text_judul.setText(judul);
        // Cover default bila buku tidak punya gambar
        if(gambar == null || gambar.isEmpty()){
            Glide.with(KeranjangTransaksi.this)
                    .load("https://cdn.pixabay.com/photo/2013/07/13/12/07/avatar-159236_960_720.png")
                    .into(img_cover);
        }else{
            Glide.with(KeranjangTransaksi.this)
                    .load(gambar)
                    .into(img_cover);
        }
    };
    private void showDialog() {
        // Both dialog helpers check isShowing first, so repeated calls do nothing extra.
        if (!pDialog.isShowing())
            pDialog.show(); }


    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
