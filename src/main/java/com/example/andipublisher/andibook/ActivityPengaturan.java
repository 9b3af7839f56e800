/*
 * A settings screen with two tabs, a profile form and a currency choice, backed by three server
 * scripts. onCreate binds the views. LoadData then fetches the profile from daftar_user.php and,
 * once that arrives, loadCurrency fetches the stored currency from user.php and overwrites the
 * currency extra passed in. Saving posts the edited fields back to daftar_user.php and maps its
 * numeric response code to a message or a field error, while picking a currency posts it to
 * edit_pengaturan.php at once. Success in either case, and any back or up navigation, returns to
 * MainActivity and finishes this screen.
 */
package com.example.andipublisher.andibook;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPengaturan extends AppCompatActivity {

    /**
     * Tab indicators: the selected tab's bar is painted colorPrimaryDark and the other one white.
     */
    private View v1;
    private View v2;
    private TextView text_profil,text_matauang;
    private TextView text_simpan, text_ubah;
    private LinearLayout ly_profil, ly_matauang;
    RadioButton rDollar, rRupiah;

    private EditText et_nama;
    private TextView et_email;
    private EditText et_hp;
    private EditText et_pass;
    private EditText et_kdreff;
    private LinearLayout lini;
    /**
     * nama, email and hp keep copies of the loaded profile; passlogin is the password value sent
     * on save.
     */
    private String email, hp, nama, pass, kdreff, passlogin, passasli;

    SessionManager session;
    /**
     * currency holds "R" or "D" as compared below; it starts from the intent extra and may be
     * replaced by loadCurrency.
     */
    String id_user, currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pengaturan");

        session=new SessionManager(getApplicationContext());
        id_user=session.getUserName();

        Intent i=getIntent();
        // Null when the extra is absent; then neither radio button is checked unless loadCurrency
        // supplies a value first.
        currency=i.getStringExtra("currency");


        rDollar     = findViewById(R.id.rDollar);
        rRupiah     = findViewById(R.id.rRupiah);


        ly_matauang     =   findViewById(R.id.ly_matauang);
        lini            =   findViewById(R.id.lini);

        text_profil     = findViewById(R.id.text_profil);
        text_matauang   = findViewById(R.id.text_matauang);
        et_nama         = findViewById(R.id.et_nama);
        et_email        = findViewById(R.id.et_email);
        et_hp           = findViewById(R.id.et_hp);
        et_pass         = findViewById(R.id.et_pass);
        ly_profil       = findViewById(R.id.ly_profil);
        text_simpan     = findViewById(R.id.text_simpan);
        text_ubah       = findViewById(R.id.text_ubah);
        et_kdreff       = findViewById(R.id.et_kdreff);

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);

        // Listeners are attached right after the request starts, so the user can open the currency
        // tab before the server answers; in that case the radio button reflects the intent extra.
        LoadData();
        ActionButton();
    }

    private void LoadData() {
        // Sent with only id_user, this script returns the profile; simpanData posts to the same
        // script with every field to update it.
        AndroidNetworking.post(Config.HOST+"daftar_user.php")
                .addBodyParameter("id_user",id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each assignment inside setText also keeps a copy of the loaded value in
                        // a field.
                        et_nama.setText(nama   = response.optString("nama"));
                        et_email.setText(email  = response.optString("email_login"));
                        et_hp.setText(hp       = response.optString("no_hp"));
                        passasli                  = response.optString("pass_login");
                        et_kdreff.setText(response.optString("kdreferal"));
                        // Chained here, so the currency is only fetched after the profile loads
                        // successfully; if the profile fails, currency keeps the intent value.
                        loadCurrency();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed load leaves the form empty and is not retried.
                        Snackbar snackbar = Snackbar
                                .make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                });
    }

    private void ActionButton() {

        // Only swaps the edit button for the save button; nothing else changes here.
        text_ubah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_ubah.setVisibility(View.GONE);
                text_simpan.setVisibility(View.VISIBLE);

            }
        });
        text_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpanData();
            }
        });
        text_profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two tab handlers mirror each other: they swap the indicator colours and show
                // one panel while hiding the other.
                v1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                v2.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                ly_profil.setVisibility(View.VISIBLE);
                ly_matauang.setVisibility(View.GONE);

            }
        });
        text_matauang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                v2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                ly_profil.setVisibility(View.GONE);
                ly_matauang.setVisibility(View.VISIBLE);

                // Preselects the saved currency; any other value, null included, leaves both
                // buttons unchecked.
                if("R".equals(currency)){
                    rRupiah.setChecked(true);
                }else if("D".equals(currency)){
                    rDollar.setChecked(true);
                }

                // The listeners are attached again each time the tab is opened, which replaces the
                // earlier ones. Each tap posts at once, even if the same currency is chosen again.
                rRupiah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currency="R";
                        Log.d("loglog", currency);
                        Log.d("loglog", id_user);
                        Toast.makeText(ActivityPengaturan.this, "Mata Uang telah berubah ke Rupiah", Toast.LENGTH_SHORT).show();
                        editPengaturan();
                    }
                });

                rDollar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currency="D";
                        Log.d("loglog", currency);
                        Log.d("loglog", id_user);
                        Toast.makeText(ActivityPengaturan.this, "Mata Uang telah berubah ke Dollar", Toast.LENGTH_SHORT).show();
                        editPengaturan();
                    }
                });

            }
        });

    }


    /**
     * Sends every profile field, the referral code included, whether or not it was edited.
     */
    private void simpanData() {

        // an empty password field leaves the password unchanged
        if(et_pass.getText().toString().length()==0){
            passlogin="";
        }else if(et_pass.getText().toString().length()!=0){
            passlogin=et_pass.getText().toString();
        }
        AndroidNetworking.post(Config.HOST+"daftar_user.php")
                .addBodyParameter("id_user",id_user)
                .addBodyParameter("nama",et_nama.getText().toString())
                .addBodyParameter("email_login",et_email.getText().toString())
                .addBodyParameter("no_hp",et_hp.getText().toString())
                .addBodyParameter("pass_login",passlogin)
                .addBodyParameter("kdreferal",et_kdreff.getText().toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Response codes: "1" updated, "0" failed, "2" email already used, "3"
                        // phone number already used, "4" referral code not found; anything else, a
                        // missing key included, shows the generic system error.
                        if(response.optString("response").equals("1")){
                            Toast.makeText(ActivityPengaturan.this, "Akun berhasil diperbarui", Toast.LENGTH_SHORT).show();
                            // Starts MainActivity without flags and closes this screen, so the
                            // screen is not left on the back stack.
                            Intent i=new Intent(ActivityPengaturan.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }else if(response.optString("response").equals("0")){
                            Toast.makeText(ActivityPengaturan.this, "Akun gagal diperbarui", Toast.LENGTH_SHORT).show();
                        }else if(response.optString("response").equals("2")){
                            et_email.setError("email sudah pernah digunakan");
                        }else if(response.optString("response").equals("3")){
                            et_hp.setError("nomor sudah pernah digunakan");
                        }else if(response.optString("response").equals("4")){
                            et_kdreff.setError("nomor referal tidak ada");
                        }else{
                            Snackbar snackbar = Snackbar
                                    .make(lini, "Eror sistem", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar snackbar = Snackbar
                                .make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                });
    }

    public void editPengaturan() {
        AndroidNetworking.post(Config.HOST+"edit_pengaturan.php")
                .addBodyParameter("id_user",id_user)
                .addBodyParameter("currency",currency)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only "1" and "0" are handled; any other reply gives the user no
                        // feedback.
                        if(response.optString("response").equals("1"))
                        {
                            Intent i=new Intent(ActivityPengaturan.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }else if(response.optString("response").equals("0"))
                        {
                            Toast.makeText(ActivityPengaturan.this, "Mata Uang gagal diubah", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar snackbar = Snackbar
                                .make(lini, "Koneksi buruk !", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                });
    }

    /**
     * Reads the currency from the "result" array of user.php into the shared field used to
     * preselect a radio button.
     */
    private void loadCurrency(){
        AndroidNetworking.post(Config.HOST+"user.php")
                .addBodyParameter("id_user",id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //mengambil array dari json
                            JSONArray jsonArray = response.optJSONArray("result");
                            // A missing or null "result" skips the loop. With several rows the
                            // last one wins, so rows "R" then "D" leave currency as "D".
                            for(int i = 0; jsonArray != null && i< jsonArray.length(); i++)
                            {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                //memasukkan data array pada variabel
                                currency          =   jObject.optString("currency");


                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, and currency keeps its previous value.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task is brought forward and
        // the activities above it are cleared, instead of stacking a second copy.
        Intent i =new Intent(ActivityPengaturan.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        return true;
    }

    /**
     * The back button returns to MainActivity the same way up navigation does.
     */
    @Override public void onBackPressed()
    {
        Intent i =new Intent(ActivityPengaturan.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
