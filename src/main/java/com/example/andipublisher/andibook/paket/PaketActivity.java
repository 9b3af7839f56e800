/*
 * Shows the list of packages fetched from the server and, when one is tapped, passes its id to
 * TransaksiPaket and closes itself. onCreate builds a non-cancelable progress dialog and calls
 * loadPaket. loadPaket posts to list_paket.php and copies each result object into dataPaket. It
 * then calls Adapter, which dismisses the dialog and binds the list. The user cannot cancel the
 * dialog, so each finished request path has to call hideDialog itself.
 */
package com.example.andipublisher.andibook.paket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaketActivity extends AppCompatActivity {

    private ListView lv_paket;
    /**
     * Holds one map per package row, keyed by the server's field names. The keys must match the
     * from-array in Adapter for SimpleAdapter to bind them.
     */
    ArrayList<HashMap<String, String>> dataPaket = new ArrayList<>();
    public SessionManager session;
    public String id_user;

    public ProgressDialog pDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Paket");

        lv_paket = findViewById(R.id.lv_paket);
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        loadPaket();
    }

    private void loadPaket() {
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();
        // Cleared before each request so that a reload replaces the rows instead of appending
        // duplicates.
        dataPaket.clear();
        AndroidNetworking.post(Config.HOST + "list_paket.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String,String> map = new HashMap<>();

                                // optString yields an empty string for a missing field, so every
                                // map has all five keys even when the server leaves some out.
                                map.put("id_paket",jsonObject.optString("id_paket"));
                                map.put("nama_paket",jsonObject.optString("nama_paket"));
                                map.put("harga_paket",jsonObject.optString("harga_paket"));
                                map.put("qty_buku",jsonObject.optString("qty_buku"));
                                map.put("lama_exp",jsonObject.optString("lama_exp"));

                                dataPaket.add(map);
                            }
                            Adapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        hideDialog();
                    }
                });
    }


    private void Adapter() {
        hideDialog();
        // Only id_paket and nama_paket are shown, bound into the R.id.id_paket and R.id.text_nama
        // views of list_paket. The other three values stay in the maps and are not used here.
        SimpleAdapter adapter = new SimpleAdapter(PaketActivity.this, dataPaket,R.layout.list_paket,
                new String[]{"id_paket","nama_paket"}, new int[]{R.id.id_paket,R.id.text_nama});
        lv_paket.setAdapter(adapter);
        lv_paket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read back from the row's own id_paket TextView, so the row layout must
                // keep that view bound to the id_paket key.
                String id_paket = ((TextView)view.findViewById(R.id.id_paket)).getText().toString();
                Intent a = new Intent(PaketActivity.this,TransaksiPaket.class);
                a.putExtra("id_paket",id_paket);
                startActivity(a);
                // finish removes this list from the back stack. TransaksiPaket's back and up
                // handlers start it again with CLEAR_TOP instead.
                finish();
            }
        });
    }

    private void showDialog() {
        // The isShowing guard turns repeated show or dismiss calls into no-ops.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only closes this screen and returns to whatever started it.
        finish();
        return true;
    }
}
