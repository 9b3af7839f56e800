/*
 * Shows the logged-in user's transaction history in a ListView, with two tabs that switch between
 * package and book transactions. Each load posts the session user id to the endpoint held in LINK,
 * turns the result array into maps in dataTransaksiBuku and rebinds a SimpleAdapter. A
 * non-cancelable progress dialog covers each load and closes once the list is bound or the request
 * fails. Tab clicks change LINK before reloading, so LINK is the shared state that decides which
 * history is fetched.
 */
package com.example.andipublisher.andibook;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoriActivity extends AppCompatActivity {
    SessionManager session;
    private TextView text_buku, text_paket;
    private ListView lv_list_buku;
    public ProgressDialog pDialog;
    public String id_transaksi;
    private String status_verifikasi, status, id_user;
    private LinearLayout lini;
    private View t1, t2;
    /**
     * Starts on the package endpoint, so the first load after onCreate fetches package
     * transactions.
     */
    private String LINK = Config.HOST + "list_riwayat_transaksi_paket.php";

    /**
     * Reused for every load: it is cleared at the start of loadTransaksiBuku and passed by
     * reference to the SimpleAdapter.
     */
    ArrayList<HashMap<String, String>> dataTransaksiBuku = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histori);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Riwayat Transaksi");
        session = new SessionManager(getApplicationContext());
        // The value returned by getUserName is what the server receives as id_user.
        id_user = session.getUserName();
        text_buku = findViewById(R.id.text_buku);
        text_paket = findViewById(R.id.text_paket);
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        lini = findViewById(R.id.lini);
        lv_list_buku = findViewById(R.id.lv_list_buku);

        pDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so back cannot dismiss it; only hideDialog closes it, on
        // success or on error.
        pDialog.setCancelable(false);
        showDialog();

        loadTransaksiBuku();
        ActionButton();

    }

    /**
     * The isShowing checks mean repeated show or hide calls do nothing extra. This matters because
     * clicks call showDialog and then loadTransaksiBuku calls it again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void ActionButton(){
        text_buku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LINK must be set before loadTransaksiBuku, which reads it when it builds the
                // request. On this tab t1 turns white and t2 takes the primary colour.
                LINK = Config.HOST + "list_riwayat_transaksi_buku.php";
                t1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                showDialog();
                loadTransaksiBuku();
            }
        });

        text_paket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LINK = Config.HOST + "list_riwayat_transaksi_paket.php";
                t1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                t2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                showDialog();
                loadTransaksiBuku();
            }
        });
    }

    private void loadTransaksiBuku() {
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();
        // Clearing the list and detaching the adapter first keeps the previous tab's rows from
        // showing while the new request runs.
        dataTransaksiBuku.clear();
        lv_list_buku.setAdapter(null);
        AndroidNetworking.post(LINK)
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optJSONArray returns null when result is missing or is not an array.
                            // The loop guard then adds no rows, and Adapter still binds an empty
                            // list and hides the dialog.
                            JSONArray ja = response.optJSONArray("result");

                            for (int i = 0; ja != null && i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("kd_transaksi", jo.optString("kd_transaksi"));
                                map.put("nama_paket", jo.optString("nama_paket"));
                                map.put("status", jo.optString("status"));
                                map.put("total_pembayaran", jo.optString("total_pembayaran"));
                                dataTransaksiBuku.add(map);
                            }
                            Adapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideDialog();
                    }
                });
    }

    private void Adapter(){
        hideDialog();
        // Keys map to views by position: kd_transaksi goes to text_pesanan, nama_paket to text_tgl
        // and status to text_status.
        SimpleAdapter adapter = new SimpleAdapter(this, dataTransaksiBuku,
                R.layout.list_transaksi, new String[]{"kd_transaksi","nama_paket", "status"}, new int[]{R.id.text_pesanan, R.id.text_tgl, R.id.text_status});
        lv_list_buku.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
