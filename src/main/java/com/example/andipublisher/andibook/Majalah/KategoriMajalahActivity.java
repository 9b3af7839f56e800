/*
 * Shows the magazine categories available to the logged-in user and lets them pick one. onCreate
 * reads the user id from SessionManager, wires the package link, shows a blocking progress dialog
 * and calls loadKategori. loadKategori posts the user id to the server and, when categories come
 * back, fills dataKategori and calls Adapter to bind it to the list. The dialog is closed in the
 * empty case, on a parse failure, on a network error or in Adapter. Tapping a row passes its
 * category id to MajalahActivity and closes this screen.
 */
package com.example.andipublisher.andibook.Majalah;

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

public class KategoriMajalahActivity extends AppCompatActivity {
    private TextView text_paket;
    /**
     * Alternate layouts: ly1 is shown when the server reports no categories, and ly2 holds the
     * list.
     */
    private RelativeLayout ly1, ly2;
    private ListView lv_kategori;
    SessionManager session;
    String id_user, kd_kategori;
    /**
     * Rows keyed id_kategori_majalah and nama_kategori_majalah; SimpleAdapter reads this list
     * directly, so it is cleared before each load.
     */
    ArrayList<HashMap<String, String>> dataKategori = new ArrayList<>();
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_majalah);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kategori Majalah");
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();

        text_paket = findViewById(R.id.text_paket);
        ly1 = findViewById(R.id.ly1);
        ly2 = findViewById(R.id.ly2);
        // Opens PaketActivity and finishes this one, so Back from there does not return here.
        text_paket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KategoriMajalahActivity.this, PaketActivity.class);
                startActivity(intent);
                finish();
            }
        });

        pDialog = new ProgressDialog(this);
        // Not cancelable, so Back cannot dismiss it while loading; only hideDialog closes it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();

        lv_kategori = findViewById(R.id.lv_kategori);
        loadKategori();
    }

    private void loadKategori() {
        // Clearing the rows and detaching the adapter makes a reload start from an empty list.
        dataKategori.clear();
        lv_kategori.setAdapter(null);
        AndroidNetworking.post(Config.HOST + "list_kategori_majalah.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // pesan 0 means no categories and 1 carries the result array. optInt
                        // yields 0 when the key is missing or not a number, so such a reply is
                        // shown as empty.
                        switch (response.optInt("pesan")) {
                            case 0:
                                hideDialog();
                                ly1.setVisibility(View.VISIBLE);
                                ly2.setVisibility(View.GONE);
                                break;
                            case 1:
                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray array = response.optJSONArray("result");
                                    for (int i = 0; i < array.length(); i++) {
                                        // getJSONObject throws JSONException for a non-object
                                        // element, which is caught below; optString gives "" for a
                                        // missing field. For example,
                                        // [{"id_kategori_majalah":"5","nama_kategori_majalah":"Sains"}]
                                        // adds one row with those two values.
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("id_kategori_majalah", jsonObject.optString("id_kategori_majalah"));
                                        map.put("nama_kategori_majalah", jsonObject.optString("nama_kategori_majalah"));
                                        dataKategori.add(map);
                                    }
                                    // Bound once, after the whole array has been read.
                                    Adapter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideDialog();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideDialog();
                    }
                });
    }

    /**
     * Hides the dialog, then binds. The key and view-id arrays pair by position: the id goes to
     * R.id.id_paket and the name to R.id.text_nama in list_paket.
     */
    private void Adapter() {
        hideDialog();
        SimpleAdapter adapter = new SimpleAdapter(KategoriMajalahActivity.this, dataKategori,
                R.layout.list_paket,
                new String[]{"id_kategori_majalah", "nama_kategori_majalah"},
                new int[]{R.id.id_paket, R.id.text_nama});
        lv_kategori.setAdapter(adapter);
        lv_kategori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is read back from the row's id_paket TextView, not from dataKategori, so
                // that view must stay bound to the id.
                String idKategori = ((TextView) view.findViewById(R.id.id_paket)).getText().toString();
                Intent intent = new Intent(KategoriMajalahActivity.this, MajalahActivity.class);
                intent.putExtra("id_kategori_majalah", idKategori);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Guarded so a repeated call does not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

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
