/*
 * Lists the entries of one category and lets the user add one through tambah_renungan_paket.php.
 * onCreate takes id_kategori_renungan from the intent extra, takes the user id from
 * SessionManager, shows a non-cancelable dialog and calls loadRenungan. Code 2 fills dataRenungan
 * and binds it through Adapter(); code 3 shows ly1 instead. A row tap asks for confirmation. "Ya"
 * calls tambahRenungan with the row's id and then finishes. tambahRenungan reports the server's
 * "response" code with a toast and opens BukuSayaActivity when the code is "1".
 */
package com.example.andipublisher.andibook.renungan;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenunganActivity extends AppCompatActivity {
    /**
     * One map per row with id_renungan, judul_renungan and isi_renungan, matching the three keys
     * bound in Adapter().
     */
    ArrayList<HashMap<String, String>> dataRenungan = new ArrayList<>();
    public ProgressDialog pDialog;
    private RelativeLayout ly1, ly2;
    SessionManager session;
    private ListView lv_artikel;
    String id_user, id_kategori_renungan, id_renungan;
    private LinearLayout lini;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renungan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Renungan");
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();
        // Set by the row click in KategoriRenunganActivity and sent unchanged with the list
        // request.
        id_kategori_renungan = getIntent().getStringExtra("id_kategori_renungan");

        lini = findViewById(R.id.lini);
        ly1 = findViewById(R.id.ly1);
        ly2 = findViewById(R.id.ly2);


        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();

        lv_artikel = findViewById(R.id.lv_artikel);
        loadRenungan();
    }

    private void loadRenungan() {
        dataRenungan.clear();
        lv_artikel.setAdapter(null);
        // This is the same endpoint the category screen uses, but this request also sends
        // id_kategori_renungan and expects codes 2 and 3 instead of 0 and 1.
        AndroidNetworking.post(Config.HOST + "list_kategori_renungan.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_kategori_renungan", id_kategori_renungan)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject r) {
                        // Only codes 2 and 3 are handled; any other value, including 0 from a
                        // missing field, changes no view and only closes the dialog.
                        switch (r.optInt("pesan")) {
                            case 2:
                                // Code 2 shows ly2 and hides ly1; code 3 does the reverse.
                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = r.optJSONArray("result");
                                    // Each element becomes one map; optString gives "" for any
                                    // missing field.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject result = jsonArray.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("id_renungan", result.optString("id_renungan"));
                                        map.put("judul_renungan", result.optString("judul_renungan"));
                                        map.put("isi_renungan", result.optString("isi_renungan"));
                                        dataRenungan.add(map);
                                    }
                                    // Runs after the loop, so the adapter sees every row; it also
                                    // closes the dialog.
                                    Adapter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideDialog();
                                }
                                break;
                            case 3:
                                hideDialog();
                                ly1.setVisibility(View.VISIBLE);
                                ly2.setVisibility(View.GONE);

                                break;
                            default:
                                hideDialog();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        // A failed request only closes the dialog; ly1 and ly2 keep their layout
                        // visibility.
                        hideDialog();
                    }
                });
    }
    private void Adapter() {
        hideDialog();
        // Keys pair with view ids by position in list_artikel: id to id_artikel, title to
        // text_nama, body to text_isi.
        SimpleAdapter adapter = new SimpleAdapter(this, dataRenungan, R.layout.list_artikel, new String[]{
                "id_renungan",
                "judul_renungan",
                "isi_renungan"
        }, new int[]{
                R.id.id_artikel,
                R.id.text_nama,
                R.id.text_isi
        });

        lv_artikel.setAdapter(adapter);
        lv_artikel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the tapped row's view and declared final so the dialog's button
                // listener can capture it.
                final String renungan = ((TextView) view.findViewById(R.id.id_artikel)).getText().toString();
                new AlertDialog.Builder(RenunganActivity.this)
                        .setMessage("Apakah mau mengambil Renungan ini?")
                        .setCancelable(false)
                        .setNegativeButton("Tidak", null)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // tambahRenungan only queues the request, so finish() runs right
                                // away without waiting for the response.
                                tambahRenungan(renungan);
                                finish();
                            }
                        }).show();
            }
        });
    }
    private void tambahRenungan(String id_renungan) {
        // Logs the user id and the chosen id under the tag "userr" before posting.
        Log.d("userr", id_user);
        Log.d("userr", id_renungan);
        AndroidNetworking.post(Config.HOST + "tambah_renungan_paket.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_renungan", id_renungan)
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject r) {
                // The code is compared as a string: "1" shows a success toast, opens
                // BukuSayaActivity and finishes. A missing field gives "" and reaches the final
                // else.
                if (r.optString("response").equals("1")) {
                    Toast.makeText(RenunganActivity.this, "Berhasil Ditambahkan", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RenunganActivity.this, BukuSayaActivity.class);
                    startActivity(intent);
                    finish();
                } else if (r.optString("response").equals("2")) {
                    // "2" means the user already has this entry, "3" that their quota is used up,
                    // and "0" that adding failed; all three only show a toast.
                    Toast.makeText(RenunganActivity.this, "Kamu Sudah Punya Renungan Ini di Pustaka saya", Toast.LENGTH_SHORT).show();
                } else if (r.optString("response").equals("3")) {
                    Toast.makeText(RenunganActivity.this, "Kuota Peminjaman Renungan Kamu Sudah Habis", Toast.LENGTH_SHORT).show();
                } else if (r.optString("response").equals("0")) {
                    Toast.makeText(RenunganActivity.this, "Gagal Ditambahkan", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RenunganActivity.this, "Server sedang terganggu", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {

                // Transport errors go to a Snackbar anchored on the lini layout rather than a
                // toast.
                Snackbar.make(lini, "Eror", Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }
    private void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen and returns true to mark the navigation as handled.
        finish();
        return true;
    }

}
