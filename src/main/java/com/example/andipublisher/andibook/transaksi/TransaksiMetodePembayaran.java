/*
 * Starts the add request as soon as the screen is created, posting the id_buku and id_user extras
 * to tambah_bukugratis.php behind a non-cancelable dialog. A "sukses" answer opens
 * BukuSayaActivity and closes this screen; anything else leaves it open with the failure written
 * into text_keterangan.
 */
package com.example.andipublisher.andibook.transaksi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;

import org.json.JSONObject;

/**
 * Takes the free book chosen in BukuGratisActivity onto the user's shelf, then shows Buku Saya.
 */
public class TransaksiMetodePembayaran extends AppCompatActivity {

    private TextView text_keterangan;
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_metode_pembayaran);
        getSupportActionBar().setTitle("Buku Gratis");
        text_keterangan = findViewById(R.id.text_keterangan);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Tunggu Sebentar. . .");
        // No button triggers this: every creation of the activity, including a recreation, sends
        // the request again.
        pDialog.show();
        // Both ids come from the caller's extras, not from SessionManager, so the caller decides
        // which user receives the book.
        AndroidNetworking.post(Config.HOST + "tambah_bukugratis.php")
                .addBodyParameter("id_buku", getIntent().getStringExtra("id_buku"))
                .addBodyParameter("id_user", getIntent().getStringExtra("id_user"))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        // Unlike the other scripts, success here is the word "sukses" rather than
                        // "1"; a missing field gives the empty string and counts as failure.
                        if (response.optString("response").equals("sukses")) {
                            startActivity(new Intent(TransaksiMetodePembayaran.this, BukuSayaActivity.class));
                            finish();
                        } else {
                            text_keterangan.setText("Buku gagal ditambahkan");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        pDialog.dismiss();
                        // The failure text replaces the layout's text, and there is no retry, so
                        // leaving and reopening the screen is the only way to try again.
                        text_keterangan.setText("Koneksi buruk !");
                    }
                });
    }
}
