/*
 * Validates email and password locally, posts them to login.php and, on a "1" response, records
 * the returned id_user in SessionManager as logged in. Where the user goes next depends on the
 * id_buku extra read at creation: if it is present, the user is sent to BukuDetailActivity with
 * that id, otherwise to MainActivity, and either way this screen finishes. Wrong credentials and
 * network errors only show a Snackbar on lini.
 */
package com.example.andipublisher.andibook.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.MainActivity;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import org.json.JSONObject;

/**
 * Sign-in with email and password. A book id handed in by BukuDetailActivity brings the user back
 * to that book, so the purchase goes on.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText et_email, et_pass;
    private LinearLayout lini;
    private String id_buku;
    SessionManager session;
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Masuk");

        session = new SessionManager(getApplicationContext());
        // Null unless a caller passed a book id; that null is what later selects MainActivity as
        // the destination.
        id_buku = getIntent().getStringExtra("id_buku");

        lini = findViewById(R.id.lini);
        et_email = findViewById(R.id.et_email);
        et_pass = findViewById(R.id.et_pass);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so a password with surrounding
                // spaces is sent as typed.
                String email = et_email.getText().toString().trim();
                String pass = et_pass.getText().toString();
                // Checks run in order and stop at the first problem, so a blank email hides a
                // blank-password error until the next tap.
                if (email.length() == 0) {
                    et_email.setError("email harus diisi");
                } else if (pass.length() == 0) {
                    et_pass.setError("password harus diisi");
                } else {
                    login(email, pass);
                }
            }
        });

        findViewById(R.id.text_daftar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DaftarActivity.class));
                // Finishing here drops the id_buku extra: DaftarActivity later starts a fresh
                // LoginActivity without it, so after registering the user lands on MainActivity.
                finish();
            }
        });
    }

    private void login(String email, String pass) {
        pDialog.setMessage("Tunggu Sebentar. . .");
        pDialog.show();
        AndroidNetworking.post(Config.HOST + "login.php")
                .addBodyParameter("email_login", email)
                .addBodyParameter("pass_login", pass)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        if (response.optString("response").equals("1")) {
                            // Written before the next activity starts, so screens such as
                            // AmbilBukuPaket that read the session in onCreate see the new login.
                            session.setLogin(response.optString("id_user"), true);
                            Intent intent;
                            if (id_buku != null) {
                                intent = new Intent(LoginActivity.this, BukuDetailActivity.class);
                                intent.putExtra("id_buku", id_buku);
                            } else {
                                intent = new Intent(LoginActivity.this, MainActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            // Any response other than "1", including a missing field, is reported
                            // as wrong credentials.
                            Snackbar.make(lini, "Email atau password salah", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The dialog is dismissed on both paths because it is not cancelable and
                        // would otherwise keep blocking the screen.
                        pDialog.dismiss();
                        Snackbar.make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
