/*
 * Shows the signed-in user's cart in a RecyclerView with pull-to-refresh. onCreate takes the user
 * id from SessionManager and the book id from the intent, then loadDataKeranjang posts to the
 * server, turns each result into a BukuKeranjang and binds the list through a new
 * BukuKeranjangAdapter. actionButton makes a swipe reload the same way. The screen finishes on Up
 * and whenever it is paused, so each visit starts again from onCreate.
 */
package com.example.andipublisher.andibook.keranjang;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.Adapter.BukuKeranjang;
import com.example.andipublisher.andibook.Adapter.BukuKeranjangAdapter;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeranjangActivity extends AppCompatActivity {

    /**
     * Static, so these values are shared by every instance of the class; only id_buku is assigned
     * here, from the intent in onCreate.
     */
    public static  String judul,penulis,harga,id_buku;
/**
 * Static flag, set back to false each time onCreate runs.
 */
public static boolean filter;
    private TextView text_judul, text_harga,bayar;
    private LinearLayout lini;
    RecyclerView rvKeranjang;
    String id_user;
    private CheckBox checkBox;
    SessionManager session;
    /**
     * The list handed to the adapter; cleared and refilled on each load.
     */
    List<BukuKeranjang> bukuData;
    private SwipeRefreshLayout swipe_refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keranjang);
        // The transition is inflated on any level but only applied as the enter transition from
        // Lollipop on.
        Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.slide_right);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setEnterTransition(slide);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Keranjang Buku");
        filter = false;
        id_buku=getIntent().getStringExtra("id_buku");
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();
        text_judul = findViewById(R.id.text_judul);
        text_harga = findViewById(R.id.text_harga);
        rvKeranjang = findViewById(R.id.rvKeranjang);
        lini= findViewById(R.id.lini);
        Log.d("dataFragment", id_user);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // Tells the RecyclerView that changes to its content do not change its own size.
        rvKeranjang.setHasFixedSize(true);
        rvKeranjang.setLayoutManager(new LinearLayoutManager(this));
        bukuData = new ArrayList<>();
        loadDataKeranjang();
        actionButton();
    }
    private void loadDataKeranjang() {
        // The spinner stays on until the request ends, in either onResponse or onError.
        swipe_refresh.setRefreshing(true);
        bukuData.clear();
        // The old adapter is detached before the shared list it was showing is refilled.
        rvKeranjang.setAdapter(null);
        // The user id travels in the URL query string; the POST body is empty.
        AndroidNetworking.post(Config.HOST + "list_keranjangfix.php?id_user="+id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        swipe_refresh.setRefreshing(false);
                        try {
                            JSONArray results = response.optJSONArray("result");

                            // getString and getInt throw on a missing key or a non-numeric harga,
                            // e.g. "15000" parses but "Rp 15000" does not; the throw jumps to the
                            // catch, so no adapter is set.
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                BukuKeranjang data = new BukuKeranjang(
                                        jsonObject.getString("id_buku"),
                                        jsonObject.getInt("harga"),
                                        jsonObject.getString("judul"),
                                        jsonObject.getString("cover"));
                                bukuData.add(data);
                            }
                            // A new adapter is built on each load rather than notifying the old
                            // one.
                            BukuKeranjangAdapter adapter = new BukuKeranjangAdapter(KeranjangActivity.this, bukuData);
                            rvKeranjang.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        swipe_refresh.setRefreshing(false);
                        // The Snackbar is anchored to the lini layout.
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });
    }
    private void actionButton()
    {
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataKeranjang();
                // The spinner is turned off as soon as the request starts, and again when the
                // response arrives.
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the Up press as handled after closing the screen.
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any other activity or the home screen ends it, so the cart is
        // fetched again on the next visit.
        finish();
    }

}
