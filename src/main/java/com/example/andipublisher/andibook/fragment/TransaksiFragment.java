/*
 * Lists the user's payment transactions under two tabs that differ only in the status_transaksi
 * code sent to the server. Each load posts id_user and status_transaksi to LINK, turns the
 * "result" array into maps in dataTransaksiBuku, and binds them to the ListView through a
 * SimpleAdapter. onResume starts a load each time the fragment comes back to the foreground, and
 * the tab handlers reload after changing the code. Tapping a row opens DetailTransaksi with that
 * row's kd_transaksi and the active status code.
 */
package com.example.andipublisher.andibook.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.MainActivity;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.transaksi.DetailTransaksi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiFragment extends Fragment{

    String currency;
    private String status_verifikasi;
    private String status;
    private LinearLayout lini;
    public String id_transaksi;
    private TextView text_buku,text_paket;
    private View t1,t2;
    private ListView lv_list_buku;
    private String id_user;
    public ProgressDialog pDialog;
    SessionManager session;
    /**
     * Both tab handlers assign this same URL, so the endpoint stays fixed and only
     * status_transaksi changes between loads.
     */
    private String LINK = Config.HOST+"list_tampil_pembayaran.php";
    ArrayList<HashMap<String, String>> dataTransaksiBuku =new ArrayList<HashMap<String, String>>();
    /**
     * Starts as "03", the code the text_paket tab sets, so the first load from onResume uses that
     * tab's status.
     */
    private String status_transaksi="03";
    public static TransaksiFragment newInstance() {
        return new TransaksiFragment();
    }

    /**
     * onResume runs after onCreateView, so lv_list_buku and pDialog already exist when the load
     * starts. Coming back from DetailTransaksi reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTransaksiBuku();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi, container, false);


        session = new SessionManager(getContext());
        id_user = session.getUserName();

        text_buku = view.findViewById(R.id.text_buku);
        text_paket = view.findViewById(R.id.text_paket);
        t1 = view.findViewById(R.id.t1);
        t2 = view.findViewById(R.id.t2);
        lini = view.findViewById(R.id.lini);
        lv_list_buku = view.findViewById(R.id.lv_list_buku);
        currency = new MainActivity().getCurrency();
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        // The dialog opened here is closed by the load that onResume starts.
        showDialog();
        ActionButton();
        return view;
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * The two tabs mirror each other: each one sets its status code, paints its own indicator
     * white and the other one dark, then reloads.
     */
    private void ActionButton() {
        text_buku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LINK = Config.HOST+"list_tampil_pembayaran.php";
                status_transaksi="01";
                t1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                pDialog.setMessage("Memuat Tampilan . .");
                showDialog();
                loadTransaksiBuku();
            }
        });
        text_paket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LINK = Config.HOST+"list_tampil_pembayaran.php";
                status_transaksi="03";
                t1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                t2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                pDialog.setMessage("Memuat Tampilan . .");
                showDialog();
                loadTransaksiBuku();
            }
        });
    }

    private void loadTransaksiBuku() {
        pDialog.setMessage("Memuat Tampilan . .");
        showDialog();
        // Clearing the list and detaching the adapter first keeps rows from the previous tab from
        // showing while the new request runs.
        dataTransaksiBuku.clear();
        lv_list_buku.setAdapter(null);
        AndroidNetworking.post(LINK)
                .addBodyParameter("id_user", id_user)
                .addBodyParameter("status_transaksi", status_transaksi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.optJSONArray("result");
                            // A missing "result" array leaves the list empty, but Adapter is still
                            // called, so it binds the empty list and closes the dialog.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every field is read with optString, so a missing key is stored
                                // as an empty string instead of failing the row.
                                HashMap<String,String> map =new HashMap<String, String>();
                                map.put("kd_transaksi",jsonObject.optString("kd_transaksi"));
                                map.put("no_pesanan",jsonObject.optString("no_pesanan"));
                                map.put("harga_paket",jsonObject.optString("harga_paket"));
                                map.put("tgl_beli",jsonObject.optString("tgl_beli"));
                                map.put("lama_exp",jsonObject.optString("lama_exp"));
                                map.put("tgl_exp",jsonObject.optString("tgl_exp"));
                                map.put("batas_pembayaran",jsonObject.optString("batas_pembayaran"));
                                map.put("status_aktif",jsonObject.optString("status_aktif"));
                                map.put("status_verifikasi",jsonObject.optString("status_verifikasi"));
                                map.put("status",jsonObject.optString("status"));
                                map.put("total_pembayaran",jsonObject.optString("total_pembayaran"));
                                dataTransaksiBuku.add(map);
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

    /**
     * Only four of the eleven keys stored per row are displayed: kd_transaksi, tgl_beli,
     * no_pesanan and status, mapped in that order to the four view ids.
     */
    private void Adapter() {
        hideDialog();
                final SimpleAdapter adapter = new SimpleAdapter(getContext(), dataTransaksiBuku,
                R.layout.list_transaksi,
                new String[]{"kd_transaksi","tgl_beli","no_pesanan","status"},
                new int[]{R.id.id_transaksi,R.id.text_tgl,R.id.text_pesanan,R.id.text_status});
        lv_list_buku.setAdapter(adapter);
        lv_list_buku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is read back from the row's bound TextView rather than from
                // dataTransaksiBuku, so it equals the kd_transaksi shown in that row.
                TextView id_transaksi = view.findViewById(R.id.id_transaksi);
                String kd_transaksi = id_transaksi.getText().toString();
                TextView text_status = view.findViewById(R.id.text_status);
                String cara_bayar = text_status.getText().toString();
                Intent i = new Intent(getContext(), DetailTransaksi.class);
                i.putExtra("kd_transaksi",kd_transaksi);
                // This is the field's value at tap time, which is the code of the tab currently
                // shown.
                i.putExtra("status_transaksi",status_transaksi);
                startActivity(i);
            }
        });
    }




}
