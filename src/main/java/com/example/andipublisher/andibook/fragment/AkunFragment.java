/*
 * Builds the account screen: onCreateView reads the stored user name from SessionManager, switches
 * between a visitor layout and a signed-in layout, then fetches the profile from user.php and
 * wires the click handlers. The response fills the name and email labels and stores nama and
 * currency in fields, which later clicks pass to BantuanActivity and ActivityPengaturan as extras.
 * One ProgressDialog serves both the profile load and the logout path, and it is shown and hidden
 * through two guard methods. Logout writes "hallo" back into the session, which is the same value
 * onCreateView treats as no signed-in user.
 */
package com.example.andipublisher.andibook.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.ActivityPengaturan;
import com.example.andipublisher.andibook.BantuanActivity;
import com.example.andipublisher.andibook.MainActivity;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.login.DaftarActivity;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.paket.PaketActivity;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AkunFragment  extends Fragment {

    private TextView btn_keluar;
    /**
     * Filled only by loadData's response, so until it arrives the settings click passes null as
     * the "currency" extra.
     */
    String currency;
    public String id_user;
    private TextView text_nama,text_email;
    public ProgressDialog pDialog;
    public SessionManager session;
    private CardView ly_login,ly_pengaturan,cv_bukusaya,cv_paket,cv_tentang,cv_hubungikami;
    private TextView text_login,text_daftar;
    /**
     * Like currency, this stays null until the profile response is read, then goes to
     * BantuanActivity as "nama".
     */
    private String nama;

    public static AkunFragment newInstance() {
        return new AkunFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_akun, container, false);

        // The session is read each time the view is created, so recreating the fragment after a
        // login or logout picks up the new user.
        session = new SessionManager(getContext());
        id_user = session.getUserName();

        ly_login = view.findViewById(R.id.ly_login);
        ly_pengaturan = view.findViewById(R.id.ly_pengaturan);
        btn_keluar = view.findViewById(R.id.signOut);
        cv_bukusaya = view.findViewById(R.id.cv_bukusaya);
        text_nama = view.findViewById(R.id.text_nama);
        text_login = view.findViewById(R.id.text_login);
        cv_paket = view.findViewById(R.id.cv_paket);
        cv_tentang = view.findViewById(R.id.cv_tentang);
        text_email = view.findViewById(R.id.text_email);
        cv_hubungikami = view.findViewById(R.id.cv_hubungikami);
        text_daftar = view.findViewById(R.id.text_daftar);
        pDialog = new ProgressDialog(getContext());
        // Because the dialog is not cancelable, it stays up until hideDialog runs from the
        // response or error callback.
        pDialog.setCancelable(false);
        showDialog();

        // "hallo" is the value logoutUser stores, so it marks a visitor who is not signed in. Only
        // the login and register links show, and the book, package, profile and settings sections
        // are hidden.
        if(id_user.equals("hallo")){
            text_nama.setVisibility(View.GONE);
            text_email.setVisibility(View.GONE);
            text_login.setVisibility(View.VISIBLE);
            text_daftar.setVisibility(View.VISIBLE);
            cv_bukusaya.setVisibility(View.GONE);
            cv_paket.setVisibility(View.GONE);
            ly_login.setVisibility(View.GONE);
            ly_pengaturan.setVisibility(View.GONE);
        }else{
            text_nama.setVisibility(View.VISIBLE);
            text_email.setVisibility(View.VISIBLE);
            text_login.setVisibility(View.GONE);
            text_daftar.setVisibility(View.GONE);
            cv_bukusaya.setVisibility(View.VISIBLE);
            cv_paket.setVisibility(View.VISIBLE);
            ly_login.setVisibility(View.VISIBLE);
            ly_pengaturan.setVisibility(View.VISIBLE);
        }


        // Runs in both branches. For a visitor the request carries "hallo" as id_user, and any
        // name or email it returns lands in views that are gone.
        loadData();

        ActionButton();
        return view;
    }

    /**
     * The isShowing check makes repeated calls harmless. For example, onCreateView shows the
     * dialog and loadData shows it again before the request is sent.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Login, register and settings finish the host activity after starting the next screen, so
     * back does not return here. My Books, packages and contact leave the host activity on the
     * stack.
     */
    private void ActionButton() {
        btn_keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validasilogout();
            }
        });
        cv_bukusaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),BukuSayaActivity.class);
                startActivity(i);
            }
        });

        cv_paket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),PaketActivity.class);
                startActivity(i);
            }
        });

        text_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),LoginActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        cv_tentang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_tentang();
            }
        });
        ly_pengaturan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),ActivityPengaturan.class);
                i.putExtra("currency",currency);
                startActivity(i);
                getActivity().finish();
            }
        });

        text_daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),DaftarActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        cv_hubungikami.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),BantuanActivity.class);
                i.putExtra("nama",nama);
                startActivity(i);
            }
        });
    }

    /**
     * Posts id_user as a form field. Both callbacks close the dialog, and after a JSONException
     * the trace is printed and hideDialog still runs because it sits after the catch.
     */
    private void loadData() {
        pDialog.setMessage("Tunggu Sebentar. . .");
        showDialog();
        AndroidNetworking.post(Config.HOST+"user.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.optJSONArray("result");
                            // Each row overwrites nama, currency and both labels, so with several
                            // rows the last one wins. An empty or missing array leaves them unchanged.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                nama = item.optString("nama");
                                text_nama.setText(nama);
                                text_email.setText(item.optString("email_login"));
                                currency = item.optString("currency");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideDialog();
                    }
                    @Override
                    public void onError(ANError error) {
                        hideDialog();
                    }
                });

    }

    /**
     * Hides the progress dialog opened by the confirm click, marks the session logged out under
     * "hallo", and opens MainActivity. The caller then finishes the current activity.
     */
    private void logoutUser() {
        hideDialog();
        session.setLogin("hallo",false);
        Intent intent = new Intent(getContext(),  MainActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a confirmation dialog on a custom layout. With setCancelable(false), only the yes or
     * no text can close it.
     */
    private void validasilogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View custom_layout = getLayoutInflater().inflate(R.layout.custom_layout_persetujuan, null);
        builder.setView(custom_layout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        TextView judul = custom_layout.findViewById(R.id.judul);
        judul.setText("Apakah Mau Keluar dari Akun ini?");
        TextView text_ya = custom_layout.findViewById(R.id.text_ya);
        custom_layout.findViewById(R.id.text_ya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is updated and MainActivity started before the host activity
                // finishes, and the confirm dialog is dismissed last.
                pDialog.setMessage("Tunggu Sebentar. . .");
                showDialog();
                logoutUser();
                getActivity().finish();
                alertDialog.dismiss();
            }
        });
        custom_layout.findViewById(R.id.text_tidak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the about dialog. Back or an outside touch cannot close it, so only btn_ok dismisses
     * it.
     */
    private void popup_tentang() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View custom_layout = getLayoutInflater().inflate(R.layout.custom_tentang, null);
        builder.setView(custom_layout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        custom_layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
