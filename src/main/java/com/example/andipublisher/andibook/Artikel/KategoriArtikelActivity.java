/*
 * Lists the article categories for the logged-in user and opens ArtikelActivity for the chosen
 * one. onCreate reads the user from SessionManager, shows a non-cancelable progress dialog and
 * calls loadKategori, which posts the user id to the server. A "pesan" of 0 shows the empty layout
 * ly1, while 1 fills dataKategori, and Adapter then binds it and closes the dialog. Tapping a row
 * passes its category id on as the id_kategori_artikel extra and finishes this screen, while
 * text_paket leads to PaketActivity instead.
 */
package com.example.andipublisher.andibook.Artikel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.paket.PaketActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriArtikelActivity extends AppCompatActivity {

    private ListView lv_kategori;
    /**
     * Holds one map per category, keyed id_kategori_artikel and nama_kategori_artikel, which
     * Adapter's from-array must match.
     */
    ArrayList<HashMap<String, String>> dataKategori = new ArrayList<>();

    String id_user, kd_kategori;
    public ProgressDialog pDialog;
    SessionManager session;

    private RelativeLayout ly1, ly2;
    private TextView text_paket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_artikel);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kategori Artikel");


        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();

        text_paket = findViewById(R.id.text_paket);
        ly1 = findViewById(R.id.ly1);
        ly2 = findViewById(R.id.ly2);

        // Finishing after starting PaketActivity takes this screen off the back stack.
        text_paket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KategoriArtikelActivity.this, PaketActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The dialog blocks input until loadKategori's listeners close it through hideDialog.
        pDialog = new ProgressDialog(KategoriArtikelActivity.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();

        lv_kategori = findViewById(R.id.lv_kategori);

        loadKategori();
    }

    private void loadKategori() {
        // Clearing before the request keeps a reload from duplicating rows.
        dataKategori.clear();
        lv_kategori.setAdapter(null);
        AndroidNetworking.post(Config.HOST+"list_kategori_artikel.php")
                .addBodyParameter("id_user", id_user)

                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt returns 0 when "pesan" is missing, so a response without it lands
                        // in the empty case.
                        switch (response.optInt("pesan")){
                            case 0 :
                                hideDialog();
                                ly1.setVisibility(View.VISIBLE);
                                ly2.setVisibility(View.GONE);

                                break;
                            case 1 :
                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.VISIBLE);


                                try{
                                    JSONArray jsonArray = response.optJSONArray("result");

                                    // Each element becomes one row map, and optString turns
                                    // missing fields into empty strings.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("id_kategori_artikel", jsonObject.optString("id_kategori_artikel"));
                                        map.put("nama_kategori_artikel", jsonObject.optString("nama_kategori_artikel"));
                                        dataKategori.add(map);
                                    }
                                    Adapter();
                                }catch (JSONException e) {
                                    // A malformed element ends the loop before Adapter runs, so
                                    // the list stays unbound and the dialog is closed here.
                                    e.printStackTrace();
                                    hideDialog();
                                }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hideDialog();
                    }
                });
    }

    /**
     * Reuses the list_paket row layout: the category id goes into the id_paket view and the name
     * into text_nama.
     */
    private void Adapter(){
        hideDialog();

        SimpleAdapter adapter = new SimpleAdapter(
                KategoriArtikelActivity.this, dataKategori, R.layout.list_paket,
                new String[]{"id_kategori_artikel" ,"nama_kategori_artikel"},
                new int[]{R.id.id_paket,R.id.text_nama});
        lv_kategori.setAdapter(adapter);
        lv_kategori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category id is taken from the tapped row's id_paket view, not from
                // dataKategori by position.
                TextView text_artikel = view.findViewById(R.id.id_paket);

                String artikel = text_artikel.getText().toString();

                Intent intent = new Intent(KategoriArtikelActivity.this, ArtikelActivity.class);
                // This key must match the one ArtikelActivity reads in its onCreate.
                intent.putExtra("id_kategori_artikel", artikel);
                startActivity(intent);
                finish();

            }
        });
    }
    /**
     * The isShowing guards let these be called repeatedly without showing or dismissing the dialog
     * twice.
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
