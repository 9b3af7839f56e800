/*
 * Lists the magazines of one category and lets the user add one to their collection. onCreate
 * reads the user id from SessionManager and the category id from the "id_kategori_majalah" extra
 * set by KategoriMajalahActivity. It then shows a blocking progress dialog and calls loadMajalah,
 * which posts both ids and fills dataMajalah from the reply before Adapter binds it to the list.
 * Tapping a row asks for confirmation, and Ya sends that magazine id to tambahMajalah, whose reply
 * code picks a toast and, on success, opens BukuSayaActivity.
 */
package com.example.andipublisher.andibook.Majalah;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class MajalahActivity extends AppCompatActivity{
    /**
     * id_user and id_kategori_majalah are set in onCreate and sent with the list request;
     * tambahMajalah takes its magazine id as a parameter.
     */
    String id_user, id_majalah, id_kategori_majalah;
    SessionManager session;
    /**
     * Anchor view for the Snackbar shown when tambahMajalah's request fails.
     */
    private LinearLayout lini;
    private RelativeLayout ly1, ly2;
    private ListView lv_artikel;
    public ProgressDialog pDialog;
    /**
     * Rows keyed id_majalah, judul_majalah and isi_majalah, read directly by the SimpleAdapter
     * built in Adapter.
     */
    ArrayList<HashMap<String, String>> dataMajalah = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_majalah);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Majalah");
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();
        // getStringExtra returns null when the extra is absent.
        id_kategori_majalah = getIntent().getStringExtra("id_kategori_majalah");

        lini = findViewById(R.id.lini);
        ly1 = findViewById(R.id.ly1);
        ly2 = findViewById(R.id.ly2);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        // Shown before the request starts; the response and error handlers close it.
        showDialog();

        lv_artikel = findViewById(R.id.lv_artikel);
        loadMajalah();
    }

    private void loadMajalah() {
        // Clearing the rows and detaching the adapter makes a reload start from an empty list.
        dataMajalah.clear();
        lv_artikel.setAdapter(null);
        // Same endpoint as the category screen, but the added id_kategori_majalah parameter makes
        // the reply use codes 2 and 3 instead of 0 and 1.
        AndroidNetworking.post(Config.HOST + "list_kategori_majalah.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_kategori_majalah", id_kategori_majalah)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // pesan 3 means the category has no magazines, so ly1 is shown. pesan 2
                        // carries the result array, so ly2 is shown. Any other code leaves both
                        // layouts as they are and only closes the dialog.
                        switch (response.optInt("pesan")) {
                            case 3:
                                hideDialog();
                                ly1.setVisibility(View.VISIBLE);
                                ly2.setVisibility(View.GONE);
                                break;
                            case 2:
                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray array = response.optJSONArray("result");
                                    for (int i = 0; i < array.length(); i++) {
                                        // A non-object element throws JSONException, which is
                                        // caught below; missing fields become "". For example,
                                        // {"id_majalah":"12","judul_majalah":"A","isi_majalah":"B"}
                                        // adds one row with those three values.
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("id_majalah", jsonObject.optString("id_majalah"));
                                        map.put("judul_majalah", jsonObject.optString("judul_majalah"));
                                        map.put("isi_majalah", jsonObject.optString("isi_majalah"));
                                        dataMajalah.add(map);
                                    }
                                    // Bound once, after the whole array has been read.
                                    Adapter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideDialog();
                                }
                                break;
                            default:
                                hideDialog();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideDialog();
                    }
                });
    }

    /**
     * Hides the dialog, then binds. The arrays pair by position: id_majalah goes to id_artikel,
     * judul_majalah to text_nama and isi_majalah to text_isi in list_artikel.
     */
    private void Adapter() {
        hideDialog();
        SimpleAdapter adapter = new SimpleAdapter(MajalahActivity.this, dataMajalah,
                R.layout.list_artikel,
                new String[]{"id_majalah", "judul_majalah", "isi_majalah"},
                new int[]{R.id.id_artikel, R.id.text_nama, R.id.text_isi});
        lv_artikel.setAdapter(adapter);
        lv_artikel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id comes from the row's id_artikel TextView and is final so the dialog's
                // click listener can capture it.
                final String majalah = ((TextView) view.findViewById(R.id.id_artikel)).getText().toString();
                // Not cancelable, so the user must pick a button; Tidak has a null listener and
                // only closes the dialog.
                new AlertDialog.Builder(MajalahActivity.this)
                        .setMessage("Apakah mau mengambil Majalah ini?")
                        .setCancelable(false)
                        .setNegativeButton("Tidak", null)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // tambahMajalah only queues the request, so finish() runs before
                                // the reply arrives. The reply's toast and the BukuSayaActivity
                                // launch happen later, in its callback.
                                tambahMajalah(majalah);
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Posts the user and magazine ids and maps the "response" string to a message. "1" is added,
     * and it opens BukuSayaActivity and finishes; "2" means the user already owns it; "3" means
     * the borrowing quota is used up; "0" means it failed. Any other value, including "" when the
     * key is missing, shows the server-trouble message.
     */
    private void tambahMajalah(String id_majalah) {
        AndroidNetworking.post(Config.HOST+"tambah_majalah_paket.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_majalah", id_majalah)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("response").equals("1")) {
                            Toast.makeText(MajalahActivity.this, "Berhasil Ditambahkan", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MajalahActivity.this, BukuSayaActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (response.optString("response").equals("2")) {
                            Toast.makeText(MajalahActivity.this, "Kamu Sudah Punya Artikel Ini di Pustaka saya", Toast.LENGTH_SHORT).show();
                        } else if (response.optString("response").equals("3")) {
                            Toast.makeText(MajalahActivity.this, "Kuota Peminjaman Majalah Kamu Sudah Habis", Toast.LENGTH_SHORT).show();
                        } else if (response.optString("response").equals("0")) {
                            Toast.makeText(MajalahActivity.this, "Gagal Ditambahkan", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MajalahActivity.this, "Server sedang Terganggu", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure shows a generic Snackbar on lini; no toast is
                        // shown in that case.
                        Snackbar.make(lini, "Eror", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void validasi(final String id_majalah) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
        View view = getLayoutInflater().inflate(R.layout.custom_artikel, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        TextView textYa = view.findViewById(R.id.text_ya);
        view.findViewById(R.id.text_ya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tambahMajalah(id_majalah);
                Intent intent = new Intent(MajalahActivity.this, BukuSayaActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.text_tidak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Guarded so a repeated call does not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so dismiss is only called on a dialog that is showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow closes this screen and returns to the previous one.
        finish();
        return true;
    }
}
