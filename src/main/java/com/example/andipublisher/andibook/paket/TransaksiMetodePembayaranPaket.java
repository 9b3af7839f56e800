/*
 * Shows the amount and payment deadline of the user's transaction for one package, with links back
 * to MainActivity or on to DetailTransaksi. onCreate reads id_paket from the intent and the user
 * name from SessionManager. loadIdTransaksi then posts both to load_idtransaksi_paket.php while a
 * non-cancelable progress dialog is showing. The response fills id_transaksi, batas and
 * total_pembayaran, and adapter dismisses the dialog and displays the last two. The detail link
 * relies on the id_transaksi from that response.
 */
package com.example.andipublisher.andibook.paket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.MainActivity;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.transaksi.DetailTransaksi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiMetodePembayaranPaket extends AppCompatActivity {

    private TextView text_upload,text_norek,text_hargatotal,text_detail,text_home,text_tgl_exp;

    public String id_user,id_paket,id_transaksi,batas,batas_pembayaran,status,status_transaksi,norek,total_pembayaran,id_metode,harga_paket;

    public SessionManager session;

    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_metode_pembayaran_paket);
        session = new SessionManager(getApplicationContext());
        // The session's user name is what gets sent to the server as id_user.
        id_user = session.getUserName();

        id_paket = getIntent().getStringExtra("id_paket");
        text_norek = findViewById(R.id.text_norek);
        text_detail = findViewById(R.id.text_detail);
        text_home = findViewById(R.id.text_home);
        text_hargatotal = findViewById(R.id.text_hargatotal);
        text_tgl_exp = findViewById(R.id.text_tgl_exp);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // loadIdTransaksi is asynchronous, and ActionButton wires the listeners right away. A tap
        // can therefore happen before the response has set id_transaksi.
        loadIdTransaksi();
        ActionButton();
    }

    private void ActionButton() {
        text_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(a);
                // Finishing after starting MainActivity keeps this confirmation screen from coming
                // back on Back.
                finish();
            }
        });


        text_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), DetailTransaksi.class);
                // id_transaksi is still null until loadIdTransaksi's response arrives. It is sent
                // under the extra name kd_transaksi.
                a.putExtra("kd_transaksi",id_transaksi);
                // The status pair is fixed here rather than read from the server. "03" is the same
                // status_transaksi that TransaksiPaket sends when it creates a package
                // transaction.
                status = "Tidak Aktif";
                status_transaksi= "03";
                a.putExtra("status",status);
                a.putExtra("status_transaksi",status_transaksi);
                startActivity(a);
                finish();
            }
        });
    }

    private void loadIdTransaksi() {
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();
        AndroidNetworking.post(Config.HOST + "load_idtransaksi_paket.php")
                .addBodyParameter("id_paket",id_paket)
                .addBodyParameter("id_user",id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            // When result holds several rows, each row overwrites the three
                            // fields, so the last row wins. An empty array leaves the fields
                            // unset.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                id_transaksi = jsonObject.optString("id_transaksi");
                                batas = jsonObject.optString("batas_pembayaran");
                                total_pembayaran = jsonObject.optString("total_pembayaran");

                            }
                            adapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // On a failed request only the dialog is closed, and the amount and
                        // deadline views keep their layout text.
                        hideDialog();
                    }
                });
    }

    private void adapter(){
        // The dialog is dismissed here, after parsing, so the success path closes it only once the
        // values are ready to show.
        hideDialog();
        text_hargatotal.setText(total_pembayaran);
        text_tgl_exp.setText(batas);
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
