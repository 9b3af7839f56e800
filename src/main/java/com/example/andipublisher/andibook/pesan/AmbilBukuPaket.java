/*
 * Loads the book named by the id_buku extra from list_buku.php and shows its title, author and
 * cover. The take button either sends a user without login to LoginActivity, carrying id_buku so
 * the login can go on to BukuDetailActivity, or posts id_user and id_buku to
 * tambah_buku_paket.php. The numeric "response" code of that call picks the Snackbar message, and
 * only code 1 moves on to BukuSayaActivity.
 */
package com.example.andipublisher.andibook.pesan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a package book: shows the book and puts it on the shelf with the user's package quota.
 */
public class AmbilBukuPaket extends AppCompatActivity {

    private ImageView img_cover;
    private TextView text_judul, text_penulis;
    private CoordinatorLayout lini;
    private String id_buku, id_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambil_buku);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ambil Buku");

        // Read once at creation, so a login completed elsewhere after this point is not seen until
        // the screen is created again.
        id_user = new SessionManager(getApplicationContext()).getUserName();
        id_buku = getIntent().getStringExtra("id_buku");
        lini = findViewById(R.id.lini);
        img_cover = findViewById(R.id.img_cover);
        text_judul = findViewById(R.id.text_judul);
        text_penulis = findViewById(R.id.text_penulis);

        findViewById(R.id.btn_ambil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "hallo" is the user name of a session without login
                if (id_user.equals("hallo")) {
                    // The book id travels with the login request, and LoginActivity uses it to
                    // open BukuDetailActivity for this book; finishing means a successful login
                    // does not come back to this screen.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.putExtra("id_buku", id_buku);
                    startActivity(intent);
                    finish();
                } else {
                    tambahPaket();
                }
            }
        });
        // Runs after the listener is set; the button works before or without the book details
        // arriving, since tambahPaket needs only the two ids.
        loadData();
    }

    private void loadData() {
        // This form of the request is read as an object with a "result" array, and only its first
        // element is used, while PencarianActivity2 reads the search form as a bare array.
        AndroidNetworking.post(Config.HOST + "list_buku.php")
                .addBodyParameter("id_buku", id_buku)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray result = response.optJSONArray("result");
                        // A missing array, an empty array or a non-object first element all end as
                        // null and show the not-found message.
                        JSONObject buku = result == null ? null : result.optJSONObject(0);
                        if (buku == null) {
                            Snackbar.make(lini, "Buku tidak ditemukan", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        text_judul.setText(buku.optString("judul"));
                        text_penulis.setText(buku.optString("penulis"));
                        // Glide loads the cover asynchronously, and the application context ties
                        // the load to the app rather than to this activity's lifecycle.
                        Glide.with(getApplicationContext()).load(buku.optString("cover")).into(img_cover);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void tambahPaket() {
        AndroidNetworking.post(Config.HOST + "tambah_buku_paket.php")
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("id_buku", id_buku)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Codes: 1 added, 2 already on the shelf, 3 package quota used up, 0
                        // failed; anything else, including the empty string from a missing field,
                        // reports a system error.
                        String hasil = response.optString("response");
                        if (hasil.equals("1")) {
                            Snackbar.make(lini, "Buku Berhasil Ditambahkan", Snackbar.LENGTH_LONG).show();
                            // Only success leaves the screen; every other code keeps the user here
                            // to retry or go back.
                            startActivity(new Intent(AmbilBukuPaket.this, BukuSayaActivity.class));
                            finish();
                        } else if (hasil.equals("2")) {
                            Snackbar.make(lini, "Kamu Sudah Punya Buku Ini di Buku Saya", Snackbar.LENGTH_LONG).show();
                        } else if (hasil.equals("3")) {
                            Snackbar.make(lini, "Kuota Peminjaman Paket Kamu Sudah Habis", Snackbar.LENGTH_LONG).show();
                        } else if (hasil.equals("0")) {
                            Snackbar.make(lini, "Gagal Ditambahkan", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(lini, "Error System", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and parsing failures are not retried; the user can tap the
                        // button again.
                        Snackbar.make(lini, "Eror", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
