/*
 * Collects name, email, phone, password and an optional referral code, checks that the first four
 * are non-blank, then posts them to daftar_user.php. The JSON "response" field decides the
 * outcome: success sends the user to LoginActivity and closes this screen, while known rejection
 * codes put an error on the matching field so the user can correct it and resubmit. A blocking
 * progress dialog covers the request and is dismissed on both success and network error.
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
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;

import org.json.JSONObject;

/**
 * Registration. The answer codes are those of daftar_user.php, read as ActivityPengaturan reads them.
 */
public class DaftarActivity extends AppCompatActivity {

    /**
     * et_kdreff is the only field not checked before sending, so an empty referral code is posted
     * as an empty string.
     */
    private EditText et_nama, et_email, et_hp, et_pass, et_kdreff;
    private LinearLayout lini;
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);
        getSupportActionBar().setTitle("Daftar");

        lini = findViewById(R.id.lini);
        et_nama = findViewById(R.id.et_nama);
        et_email = findViewById(R.id.et_email);
        et_hp = findViewById(R.id.et_hp);
        et_pass = findViewById(R.id.et_pass);
        et_kdreff = findViewById(R.id.et_kdreff);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so Back cannot hide the dialog while the request runs.
        pDialog.setCancelable(false);

        findViewById(R.id.btn_daftar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so checking stops at the first blank field: with the name
                // filled and the email blank, only the email field gets an error and no request is
                // sent.
                if (isi(et_nama, "nama harus diisi") && isi(et_email, "email harus diisi")
                        && isi(et_hp, "nomor harus diisi") && isi(et_pass, "password harus diisi")) {
                    daftar();
                }
            }
        });
    }

    private boolean isi(EditText field, String pesan) {
        // Trimmed, so input of only spaces counts as empty; the field's own text is left
        // untrimmed.
        if (field.getText().toString().trim().length() == 0) {
            field.setError(pesan);
            return false;
        }
        return true;
    }

    private void daftar() {
        pDialog.setMessage("Tunggu Sebentar. . .");
        pDialog.show();
        // Only the email is trimmed before sending; name, phone, password and referral code go
        // exactly as typed.
        AndroidNetworking.post(Config.HOST + "daftar_user.php")
                .addBodyParameter("nama", et_nama.getText().toString())
                .addBodyParameter("email_login", et_email.getText().toString().trim())
                .addBodyParameter("no_hp", et_hp.getText().toString())
                .addBodyParameter("pass_login", et_pass.getText().toString())
                .addBodyParameter("kdreferal", et_kdreff.getText().toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        // optString returns an empty string when "response" is missing, which
                        // falls through to the generic failure toast.
                        String hasil = response.optString("response");
                        if (hasil.equals("1")) {
                            Toast.makeText(DaftarActivity.this, "Akun berhasil dibuat, silakan masuk", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(DaftarActivity.this, LoginActivity.class));
                            // Finishing removes registration from the back stack, so Back from the
                            // login screen does not return here.
                            finish();
                        } else if (hasil.equals("2")) {
                            et_email.setError("email sudah pernah digunakan");
                        } else if (hasil.equals("3")) {
                            et_hp.setError("nomor sudah pernah digunakan");
                        } else if (hasil.equals("4")) {
                            et_kdreff.setError("nomor referal tidak ada");
                        } else {
                            Toast.makeText(DaftarActivity.this, "Akun gagal dibuat", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        pDialog.dismiss();
                        Snackbar.make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
