/*
 * Shows one transaction, fetched from detail_transaksi.php by the kd_transaksi extra, and lets the
 * user ask batal_transaksi.php to cancel it. loadDetail runs once on creation behind a
 * non-cancelable progress dialog and copies six fields of the first "result" element into the text
 * views. batalTransaksi sends the transaction code with the session's id_user, and the screen
 * closes only when the answer is "1"; otherwise it stays open with a message.
 */
package com.example.andipublisher.andibook.transaksi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One transaction from detail_transaksi.php. Batalkan cancels it while it is unpaid.
 */
public class DetailTransaksi extends AppCompatActivity {

    private TextView text_pesanan, text_judul, text_tgl, text_total, text_batas, text_status;
    private LinearLayout lini;
    private String kd_transaksi, id_user;
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Transaksi");

        // Read once when the screen is created and sent unchanged with every cancel request.
        id_user = new SessionManager(getApplicationContext()).getUserName();
        kd_transaksi = getIntent().getStringExtra("kd_transaksi");

        lini = findViewById(R.id.lini);
        text_pesanan = findViewById(R.id.text_pesanan);
        text_judul = findViewById(R.id.text_judul);
        text_tgl = findViewById(R.id.text_tgl);
        text_total = findViewById(R.id.text_total);
        text_batas = findViewById(R.id.text_batas);
        text_status = findViewById(R.id.text_status);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // The button is always active, because nothing here hides it for paid transactions, so
        // whether a cancel is allowed is left to the server's answer.
        findViewById(R.id.btn_batal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batalTransaksi();
            }
        });
        // The detail request runs once; the views keep their layout defaults until it answers, and
        // nothing reloads them after a refused cancel.
        loadDetail();
    }

    private void loadDetail() {
        pDialog.setMessage("Memuat Tampilan . .");
        pDialog.show();
        AndroidNetworking.post(Config.HOST + "detail_transaksi.php")
                .addBodyParameter("kd_transaksi", kd_transaksi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        JSONArray result = response.optJSONArray("result");
                        // A missing result array, an empty one, or one whose first element is not
                        // an object all lead to the not-found message, with the views left
                        // unchanged.
                        JSONObject item = result == null ? null : result.optJSONObject(0);
                        if (item == null) {
                            Snackbar.make(lini, "Transaksi tidak ditemukan", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // optString fills absent keys with the empty string, so a partial record
                        // blanks those views instead of failing.
                        text_pesanan.setText(item.optString("no_pesanan"));
                        text_judul.setText(item.optString("judul"));
                        text_tgl.setText(item.optString("tgl_beli"));
                        text_total.setText(item.optString("total_pembayaran"));
                        text_batas.setText(item.optString("batas_pembayaran"));
                        text_status.setText(item.optString("status"));
                    }

                    @Override
                    public void onError(ANError anError) {
                        pDialog.dismiss();
                        Snackbar.make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    private void batalTransaksi() {
        // Unlike loadDetail, this call shows no progress dialog; the result only appears as a
        // Toast or a Snackbar.
        AndroidNetworking.post(Config.HOST + "batal_transaksi.php")
                .addBodyParameter("kd_transaksi", kd_transaksi)
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("response").equals("1")) {
                            Toast.makeText(DetailTransaksi.this, "Transaksi dibatalkan", Toast.LENGTH_SHORT).show();
                            // Finishing returns to the previous screen; nothing in this class
                            // refreshes what that screen shows.
                            finish();
                        } else {
                            // Any answer other than "1", including a missing field, counts as
                            // refused.
                            Snackbar.make(lini, "Transaksi tidak dapat dibatalkan", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen without waiting for pending requests.
        finish();
        return true;
    }
}
