/*
 * Shows the server's list of free books and, when the user taps one and confirms, opens
 * TransaksiMetodePembayaran with the chosen book id and the session's user id. onCreate reads the
 * user id from SessionManager, then loadBukuGratis posts to the list endpoint, fills dataBuku from
 * the "result" array and calls Adapter to bind it. The item click reads the book id back from the
 * tapped row's id_buku TextView, not from dataBuku, so that key must stay mapped into the row
 * layout. ValidasiPeminjaman then asks for confirmation in a custom dialog before leaving this
 * screen.
 */
package com.example.andipublisher.andibook.gratis;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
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
import com.example.andipublisher.andibook.transaksi.TransaksiMetodePembayaran;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BukuGratisActivity extends AppCompatActivity {

    /**
     * Rows for the list, one map per book keyed by the JSON field names; SimpleAdapter reads the
     * id_buku, judul and penulis keys, while cover and pdf_url are stored but not bound to any
     * view here.
     */
    ArrayList<HashMap<String, String>> dataBuku = new ArrayList();

    private ListView lv_bukugratis;
    private ConstraintLayout lini;

    String id_buku;

    SessionManager session;

    String id_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Buku Gratis");
        session = new SessionManager(getApplicationContext());
        // getUserName returns whatever string setLogin stored, or a fixed default when nobody has
        // logged in; that string is used as the user id.
        id_user = session.getUserName();
        setContentView(R.layout.activity_buku_gratis);

        lv_bukugratis = findViewById(R.id.lv_bukugratis);
        lini = findViewById(R.id.lini);

        loadBukuGratis();
    }

    private void loadBukuGratis(){
        // Cleared first so that a reload does not append the same books a second time.
        dataBuku.clear();
        AndroidNetworking.post(Config.HOST+"list_buku_gratis.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each element of "result" becomes one map; optString yields an empty
                            // string for a missing field instead of throwing, so a book with
                            // absent fields still appears.
                            JSONArray dataArray = response.optJSONArray("result");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                final HashMap<String, String> item = new HashMap<>();
                                item.put("id_buku",jsonObject.optString("id_buku"));
                                item.put("judul",jsonObject.optString("judul"));
                                item.put("cover", jsonObject.optString("cover"));
                                item.put("pdf_url", jsonObject.optString("pdf_url"));
                                item.put("penulis", jsonObject.optString("penulis"));
                                dataBuku.add(item);
                            }
                            // The adapter is built only after all rows are collected, so the list
                            // stays empty until the request completes.
                            Adapter();
                        } catch (JSONException e) {
                            // A malformed element stops the loop before Adapter runs, so no
                            // adapter is set and the list stays empty.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any request failure shows the same message, anchored to the root layout
                        // lini.
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    private void Adapter(){
        // Maps the three keys in order to the three TextViews of list_buku: id_buku to
        // R.id.id_buku, judul to textJudul, penulis to textPenulis.
        SimpleAdapter adapter = new SimpleAdapter(this,
                dataBuku, R.layout.list_buku,
                new String[]{"id_buku","judul","penulis"},
                new int[]{R.id.id_buku,R.id.textJudul,R.id.textPenulis});
        lv_bukugratis.setAdapter(adapter);
        lv_bukugratis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the tapped row's view, which holds it because SimpleAdapter
                // wrote id_buku into that TextView; position is not used.
                TextView idbuku = view.findViewById(R.id.id_buku);
                String id_buku = idbuku.getText().toString();
                ValidasiPeminjaman(id_buku);
            }
        });
    }

    private void ValidasiPeminjaman(String id){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies none; the layout's judul text is
        // overwritten with the question below.
        final View myView = this.getLayoutInflater().inflate(R.layout.custom_layout_persetujuan, null);
        alertDialogBuilder.setView(myView);
        // Not cancelable, so only the two buttons close the dialog; back presses and outside taps
        // do nothing.
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        TextView judul = myView.findViewById(R.id.judul);
        judul.setText("Apakah Mau Baca Buku ini?");
        myView.findViewById(R.id.text_ya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book and user ids travel as extras named id_buku and id_user; the dialog is
                // dismissed after startActivity so it is gone when the user comes back.
                Intent intent = new Intent(getApplicationContext(), TransaksiMetodePembayaran.class);
                intent.putExtra("id_buku",id);
                intent.putExtra("id_user",id_user);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        myView.findViewById(R.id.text_tidak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void TambahBukuGratis(){
        // Sends the id_buku field and the session user id; only a "response" value exactly equal
        // to "sukses" counts as success, and anything else, including a missing key, shows the
        // failure message.
        AndroidNetworking.post(Config.HOST+"tambah_bukugratis.php")
                .addBodyParameter("id_buku", id_buku)
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("response").equals("sukses")){
                            Snackbar.make(lini, "Buku Masuk Keranjang", Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(lini, "Buku gagal Masuk Keranjang", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini, "Error", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
