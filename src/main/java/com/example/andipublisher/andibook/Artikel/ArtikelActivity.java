/*
 * Shows the articles of one article category for the logged-in user and lets the user add a chosen
 * article to their package. onCreate reads the user from SessionManager and the category id from
 * the launching Intent, shows a blocking progress dialog, then calls loadArtikel, which posts both
 * ids to the server. The response fills dataArtikel, and Adapter binds it to the ListView and
 * closes the dialog. Tapping a row asks for confirmation, then tambahArtikel posts the article id
 * and reports the server's answer. ly1 and ly2 alternate: ly1 is shown for an empty result, ly2
 * for the list.
 */
package com.example.andipublisher.andibook.Artikel;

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

public class ArtikelActivity extends AppCompatActivity {

    private LinearLayout lini;
    private ListView lv_artikel;
    /**
     * Holds one map per article, keyed id_artikel, judul_artikel and isi_artikel. These key
     * strings must match the from-array in Adapter, or the row views stay blank.
     */
    ArrayList<HashMap<String, String>> dataArtikel = new ArrayList<HashMap<String, String>>();

    /**
     * id_user comes from the session and id_kategori_artikel from the Intent extra. Both are sent
     * as POST body parameters on each request.
     */
    String id_user,id_kategori_artikel, id_artikel;
    public ProgressDialog pDialog;
    SessionManager session;

    private RelativeLayout ly1, ly2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artikel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Artikel");



        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();

        // This is null if the launching Intent set no such extra. KategoriArtikelActivity puts the
        // chosen category id under this exact key.
        id_kategori_artikel = getIntent().getStringExtra("id_kategori_artikel");

        lini = findViewById(R.id.lini);
        ly1 = findViewById(R.id.ly1);
        ly2 = findViewById(R.id.ly2);

        // The dialog is not cancelable, so the screen is blocked until a response or error
        // listener in loadArtikel closes it through hideDialog.
        pDialog = new ProgressDialog(ArtikelActivity.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();

        // This must be assigned before loadArtikel runs, because loadArtikel clears its adapter
        // straight away.
        lv_artikel = findViewById(R.id.lv_artikel);

        loadArtikel();
    }

    private void loadArtikel()  {
        // Clearing first means a repeated load replaces the rows instead of appending to them.
        // Detaching the adapter stops the ListView from showing the list while it is refilled.
        dataArtikel.clear();
        lv_artikel.setAdapter(null);
        AndroidNetworking.post(Config.HOST+"list_kategori_artikel.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_kategori_artikel", id_kategori_artikel)

                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // "pesan" is the server status: 2 means there are rows to show and 3 means
                        // there are none. optInt gives 0 for a missing field; any other code only
                        // closes the dialog.
                        switch (response.optInt("pesan")){
                            case 2 :

                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.VISIBLE);


                                try{
                                    JSONArray jsonArray = response.optJSONArray("result");

                                    // Each array element becomes one row map. optString yields an
                                    // empty string for a missing field, so every row keeps all
                                    // three keys.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // getJSONObject throws JSONException when an element is
                                        // not an object. The catch below then closes the dialog
                                        // without calling Adapter, so the list stays unbound.
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("id_artikel", jsonObject.optString("id_artikel"));
                                        map.put("judul_artikel", jsonObject.optString("judul_artikel"));
                                        map.put("isi_artikel", jsonObject.optString("isi_artikel"));
                                        dataArtikel.add(map);
                                    }
                                    // Adapter runs only after the whole array has been read, so
                                    // the ListView receives the full list in one step.
                                    Adapter();
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                    hideDialog();
                                }
                                break;

                            case 3 :
                                hideDialog();
                                ly1.setVisibility(View.VISIBLE);
                                ly2.setVisibility(View.GONE);
                                break;
                            default :
                                hideDialog();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hideDialog();
                    }
                });
    }

    /**
     * Closes the progress dialog, then binds dataArtikel to list_artikel rows. The id, title and
     * body strings go into the views id_artikel, text_nama and text_isi, pairing the two arrays by
     * position.
     */
    private void Adapter(){
        hideDialog();

        SimpleAdapter adapter = new SimpleAdapter(
                ArtikelActivity.this, dataArtikel, R.layout.list_artikel,
                new String[]{"id_artikel" ,"judul_artikel","isi_artikel"},
                new int[]{R.id.id_artikel,R.id.text_nama,R.id.text_isi});
        lv_artikel.setAdapter(adapter);
        lv_artikel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The article id is read back from the row's id_artikel TextView rather than from
                // dataArtikel by position. This works only while that view holds the bound id.
                TextView text_artikel = view.findViewById(R.id.id_artikel);
                final String artikel = text_artikel.getText().toString();

                // "Tidak" has a null listener and only closes the dialog. "Ya" sends the add
                // request and closes this screen.
                new AlertDialog.Builder(ArtikelActivity.this)
                        .setMessage("Apakah mau mengambil artikel ini?")
                        .setCancelable(false)
                        .setNegativeButton("Tidak", null)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                tambahArtikel(artikel);
                                finish();
                            }
                        }).show();
            }
        });
    }

    /**
     * Posts the user id and the article id, and the "response" string picks the message. 1 means
     * added, which also opens BukuSayaActivity and finishes; 2 means already in the user's
     * library; 3 means the package quota is used up; 0 means it failed; anything else is reported
     * as server trouble.
     */
    private void tambahArtikel(String artikel) {
        AndroidNetworking.post(Config.HOST+"tambah_artikel_paket.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_artikel", artikel)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives an empty string when "response" is missing, which falls
                        // through to the last branch.
                        if(response.optString("response").equals("1")){
                            Toast.makeText(ArtikelActivity.this, "Berhasil Ditambahkan", Toast.LENGTH_SHORT).show();
                            Intent intent= new Intent(ArtikelActivity.this, BukuSayaActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (response.optString("response").equals("2")){
                            Toast.makeText(ArtikelActivity.this, "Kamu Sudah Punya Artikel Ini di Pustaka saya", Toast.LENGTH_SHORT).show();
                        }else if (response.optString("response").equals("3")){
                            Toast.makeText(ArtikelActivity.this, "Kuota Peminjaman Paket Kamu Sudah Habis", Toast.LENGTH_SHORT).show();
                        }else if (response.optString("response").equals("0")){
                            Toast.makeText(ArtikelActivity.this, "Gagal Ditambahkan", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ArtikelActivity.this, "Server sedang Terganggu", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // Network or parse errors show a short Snackbar anchored on the lini
                        // layout.
                        Snackbar.make(lini,"Eror",Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void validasi(final String artikel){
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());

        final View view1 = getLayoutInflater().inflate(R.layout.custom_artikel,null);

        builder.setView(view1);
        builder.setCancelable(false);
        final AlertDialog  alertDialog = builder.create();

        final TextView textYa = view1.findViewById(R.id.text_ya);
        view1.findViewById(R.id.text_ya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tambahArtikel(artikel);
                Intent intent = new Intent(ArtikelActivity.this, BukuSayaActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        view1.findViewById(R.id.text_tidak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * The isShowing checks make showDialog and hideDialog safe to repeat. For example, Adapter and
     * a catch block may both call hideDialog, and the second call does nothing.
     */
    private void showDialog(){
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog(){
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
