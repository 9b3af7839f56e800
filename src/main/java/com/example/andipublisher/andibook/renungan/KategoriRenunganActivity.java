/*
 * Loads the list from list_kategori_renungan.php for the user stored by SessionManager and opens
 * RenunganActivity for the row the user taps. onCreate reads the user id, shows a non-cancelable
 * progress dialog and calls loadKategori, which posts id_user and reads the "pesan" code. Code 0
 * shows ly1 and hides ly2. Code 1 shows ly2, fills dataKategori and hands it to Adapter(), which
 * binds the list and closes the dialog. A row tap sends that row's id as the
 * "id_kategori_renungan" extra; text_paket opens PaketActivity instead, and both paths finish this
 * screen.
 */
package com.example.andipublisher.andibook.renungan;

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

public class KategoriRenunganActivity extends AppCompatActivity {
    /**
     * One map per row, keyed by id_kategori_renungan and nama_kategori_renungan; Adapter() binds
     * this same list, so it must be filled before Adapter() runs.
     */
    ArrayList<HashMap<String, String>> dataKategori = new ArrayList<>();
    public ProgressDialog pDialog;
    private RelativeLayout ly1, ly2;
    SessionManager session;
    private ListView lv_kategori;
    String id_user, kd_kategori;
    private TextView text_paket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_renungan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kategori Renungan");
        session = new SessionManager(getApplicationContext());
        // Read once here and sent as id_user with the list request.
        id_user = session.getUserName();

        text_paket = findViewById(R.id.text_paket);
        ly1 = findViewById(R.id.ly1);
        ly2 = findViewById(R.id.ly2);
        text_paket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KategoriRenunganActivity.this, PaketActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from PaketActivity does not return
                // here.
                finish();
            }
        });


        pDialog = new ProgressDialog(this);
        // Back cannot dismiss the dialog; only hideDialog() closes it, from the response, adapter
        // or error paths.
        pDialog.setCancelable(false);
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();


        lv_kategori = findViewById(R.id.lv_kategori);
        // Must run after lv_kategori is assigned, because loadKategori detaches the adapter from
        // it before the request.
        loadKategori();

    }


    private void loadKategori() {
        // Clearing the rows and detaching the adapter first keeps a repeated load from showing
        // duplicated or stale rows.
        dataKategori.clear();
        lv_kategori.setAdapter(null);
        AndroidNetworking.post(Config.HOST + "list_kategori_renungan.php")
                .addBodyParameter("id_user",id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject r) {
                        // optInt yields 0 when "pesan" is missing or not a number, so such a
                        // response takes the case 0 path.
                        switch (r.optInt("pesan")) {
                            case 0:
                                hideDialog();
                                // Cases 0 and 1 set ly1 and ly2 opposite ways, so after either
                                // code exactly one of them is visible.
                                ly1.setVisibility(View.VISIBLE);
                                ly2.setVisibility(View.GONE);

                                break;
                            case 1:
                                ly1.setVisibility(View.GONE);
                                ly2.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = r.optJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject result = jsonArray.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                        // optString stores "" for a missing field, so a row with
                                        // no name still gets a map and shows blank text.
                                        map.put("id_kategori_renungan", result.optString("id_kategori_renungan"));
                                        map.put("nama_kategori_renungan", result.optString("nama_kategori_renungan"));

                                        dataKategori.add(map);
                                    }
                                    // Called only after every element has been added; Adapter()
                                    // also closes the progress dialog.
                                    Adapter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideDialog();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        // A network or parse failure only closes the dialog; neither layout
                        // changes visibility and the list stays empty.
                        hideDialog();
                    }
                });
    }
    private void Adapter() {
        hideDialog();
        // Keys and view ids pair by position: the id goes into R.id.id_paket and the name into
        // R.id.text_nama, inside the list_paket row layout.
        SimpleAdapter adapter = new SimpleAdapter(this, dataKategori, R.layout.list_paket, new String[]{
                "id_kategori_renungan",
                "nama_kategori_renungan",
        }, new int[]{
                R.id.id_paket,
                R.id.text_nama
        });

        lv_kategori.setAdapter(adapter);
        lv_kategori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read back from the row's id_paket TextView, not from dataKategori, so
                // that view must keep being bound to id_kategori_renungan.
                String kat = ((TextView) view.findViewById(R.id.id_paket)).getText().toString();
                Intent intent = new Intent(KategoriRenunganActivity.this, RenunganActivity.class);
                intent.putExtra("id_kategori_renungan", kat);
                startActivity(intent);
                finish();
            }
        });

    }
    private void showDialog() {
        // The isShowing checks let show and hide be called more than once; for example, the
        // success path closes the dialog in Adapter() without a second dismiss.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes this activity and returns true to mark the navigation as handled.
        finish();
        return true;
    }
}
