/*
 * Builds the app's home screen. onCreateView inflates the view once, wires each button and card to
 * open another activity, and gives five horizontal RecyclerViews their layout managers. Each
 * onResume shows a shimmer placeholder and starts a chain of POST requests to Config.HOST. Each
 * successful response starts the next request: menu icons, user currency, newest books, package
 * quota, promos, rental books, purchase books and package books, where the chain ends. The lists,
 * quota strings and views are fields shared by these callbacks, and a failed request shows a
 * Snackbar on lini and stops the chain at that step.
 */
package com.example.andipublisher.andibook.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.ActivityLain;
import com.example.andipublisher.andibook.Adapter.Buku;
import com.example.andipublisher.andibook.Adapter.BukuAdapterPaket;
import com.example.andipublisher.andibook.Adapter.BukuBaruAdapter;
import com.example.andipublisher.andibook.Adapter.BukuBeli;
import com.example.andipublisher.andibook.Adapter.BukuBeliAdapter;
import com.example.andipublisher.andibook.Adapter.BukuSewaAdapter;
import com.example.andipublisher.andibook.Adapter.Promo;
import com.example.andipublisher.andibook.Adapter.PromoAdapter;
import com.example.andipublisher.andibook.Artikel.KategoriArtikelActivity;
import com.example.andipublisher.andibook.BantuanWhatsapp;
import com.example.andipublisher.andibook.MainActivity;
import com.example.andipublisher.andibook.Majalah.KategoriMajalahActivity;
import com.example.andipublisher.andibook.MenuLainnya.BeliLain;
import com.example.andipublisher.andibook.MenuLainnya.SewaLain;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.paket.PaketActivity;
import com.example.andipublisher.andibook.paket.TransaksiPaket;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;
import com.example.andipublisher.andibook.pencarian.PencarianActivity2;
import com.example.andipublisher.andibook.renungan.KategoriRenunganActivity;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//----------------------------ANDROID NETWORKING IMPLEMENTATION-----------------------//
public class HomeFragment extends Fragment {

    /**
     * Starting value comes from a new MainActivity in onCreateView; loadCurrency replaces it with
     * the "currency" of the last entry it receives from user.php.
     */
    String currency;
    private TextView ly_search;
    private ImageView pesan, buku;
    private ImageView imgpaket, imgbeli, imgsewa;
    /**
     * Image URLs for the three menu icons, read by loadmenu from the list_menu.php response and
     * passed straight to Glide.
     */
    private String beli, paket, sewa;

    SessionManager session;

    CardView cv1,cv2;

    String link;

    private RecyclerView rv_promo,rv_buku_terbaru,rv_buku_sewa,rv_buku_beli,rv_buku_paket,rv_paket_terbaru;
    private TextView text_kuota_buku,text_kuota_majalah,text_kuota_artikel,text_tgl_exp;
    private LinearLayout ly00, ly11;

    private CardView cv_paket, cv_paket_rv, cv_paket2, cv_beli, cv_sewa;

    private TextView text_terbaru_lain, text_beli_lain, text_paket_lain, text_sewa_lain;

    public ProgressDialog pDialog;

    /**
     * Backing list for the newest-books row. Each list below belongs to exactly one loader, which
     * clears it before its request and refills it in the response, so repeated onResume calls
     * replace rows instead of appending to them.
     */
    private List<BukuBeli> bukuList;
    private List<BukuBeli> bukulistSewa;
    private List<BukuBeli> bukuBeliList;
    private List<Promo> promoList;
    /**
     * Holds Buku rather than BukuBeli because the package row is built from a smaller set of
     * fields with an int price.
     */
    private List<Buku> bukulistPaket;

    private ShimmerLayout shimmerLayout;
    FrameLayout lini;

    /**
     * Quota values from the last entry of a tampil-1 list_cek_paket.php response. They are kept as
     * fields because popUp_kuota shows them later, after the request has finished. Until such a
     * response arrives they are null, which a TextView shows as empty text.
     */
    String kuota_buku, kuota_majalah, kuota_artikel, kuota_malam, kuota_pagi, kuota_anakmuda, tgl_exp;
    /**
     * id_user is the session user name sent to user.php and list_cek_paket.php. list and sort are
     * scratch fields that each "more" handler sets just before sending them as the list_menu and
     * sort extras.
     */
    String id_user,list,sort;
    /**
     * Sent as the versi body parameter by loadBukuTerbaru and loadBukuPaket only. The rental and
     * purchase requests to the same list_buku.php endpoint go out without it.
     */
    String versi = "2.5";


    //--------------------END------------------------------//

    //awal set fragment
    public HomeFragment() {
    }

    /**
     * Takes no arguments and sets no Bundle, so all state of the fragment is built in
     * onCreateView.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        session = new SessionManager(getContext());
        // Read once per view creation. onResume reuses this value, so a login change is not seen
        // until the view is rebuilt.
        id_user = session.getUserName();
        // Only a starting value; loadCurrency overwrites it once user.php answers.
        currency = new MainActivity().getCurrency();

        // ly00 holds the shimmer placeholder and ly11 the real content. onResume shows ly00, and
        // loadCurrency swaps them back. lini is the anchor view for every error Snackbar in this
        // class.
        shimmerLayout = view.findViewById(R.id.shimmer_layout);
        ly00=view.findViewById(R.id.ly00);
        ly11=view.findViewById(R.id.ly11);
        lini=view.findViewById(R.id.lini);

        //---------------------------ARRAYLIST-----------------------------//
        promoList= new ArrayList<>();
        // The lists are created once per view. The loaders only clear and refill them, so each
        // adapter receives one of these same list instances.
        bukuList=new ArrayList<>();
        bukulistSewa=new ArrayList<>();
        bukuBeliList=new ArrayList<>();
        bukulistPaket=new ArrayList<>();

        //---------------------------RECYCLER VIEW--------------------------//
        rv_promo=view.findViewById(R.id.rv_promo);
        rv_buku_terbaru=view.findViewById(R.id.rv_buku_terbaru);
        rv_buku_sewa=view.findViewById(R.id.rv_buku_sewa);
        rv_buku_beli=view.findViewById(R.id.rv_buku_beli);
        rv_buku_paket=view.findViewById(R.id.rv_buku_paket);

        // loadKuota makes one of cv1 and cv2 visible and hides the other, depending on the tampil
        // flag of the quota response.
        cv1= view.findViewById(R.id.cv1);
        cv2= view.findViewById(R.id.cv2);

        // These four texts are filled by loadKuota only when tampil is 1. Otherwise they keep
        // whatever they showed before.
        text_kuota_buku=view.findViewById(R.id.text_kuota_buku);
        text_kuota_majalah=view.findViewById(R.id.text_kuota_majalah);
        text_kuota_artikel=view.findViewById(R.id.text_kuota_artikel);
        text_tgl_exp=view.findViewById(R.id.text_tgl_exp);

        // cv_paket_rv follows cv1: loadKuota shows it when tampil is 1 and hides it when tampil is
        // 0.
        cv_paket_rv=view.findViewById(R.id.cv_paket_rv);
        cv_paket2=view.findViewById(R.id.cv_paket2);
        cv_beli=view.findViewById(R.id.cv_beli);
        cv_sewa=view.findViewById(R.id.cv_sewa);


        ly_search=view.findViewById(R.id.ly_search);
        pesan=view.findViewById(R.id.pesan);
        buku=view.findViewById(R.id.buku);

        // Targets for the three icon URLs that loadmenu loads through Glide.
        imgpaket=view.findViewById(R.id.imgpaket);
        imgbeli=view.findViewById(R.id.imgbeli);
        imgsewa=view.findViewById(R.id.imgsewa);

        //----------------------------SHOW TERBARU LAINNYA--------------------------------//
        view.findViewById(R.id.text_terbaru_lain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each "more" link sends a list_menu code and a sort value to a list screen. This
                // link sends 1 with an empty sort, rentals send 2 with an empty sort, purchases
                // send 3 with sort 3, and packages send 4 with sort 1.
                list = "1";
                sort = "";
                Intent i = new Intent(getContext(), BeliLain.class);
                i.putExtra("list_menu", list);
                i.putExtra("sort", sort);
                startActivity(i);
            }
        });



        //--------------------------SHOW SEWA LAIN------------------------------//
        view.findViewById(R.id.text_sewa_lain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras and target as the cv_sewa card handler below, so the link and the
                // card open SewaLain identically.
                list = "2";
                sort = "";
                Intent i = new Intent(getContext(), SewaLain.class);
                i.putExtra("list_menu", list);
                i.putExtra("sort", sort);
                startActivity(i);
            }
        });

        //--------------------------------SHOW BELI LAIN--------------------------//
        view.findViewById(R.id.text_beli_lain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the cv_beli card handler: list 3 and sort 3 to BeliLain, the same screen
                // the newest-books link opens with list 1.
                list = "3";
                sort = "3";
                Intent i = new Intent(getContext(), BeliLain.class);
                i.putExtra("list_menu", list);
                i.putExtra("sort", sort);
                startActivity(i);
            }
        });

        //----------------------SHOW PAKET LAINNYA------------------------//
        view.findViewById(R.id.text_paket_lain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list = "4";
                sort = "1";
                // Packages open ActivityLain rather than BeliLain or SewaLain.
                Intent i = new Intent(getContext(), ActivityLain.class);
                i.putExtra("list_menu", list);
                i.putExtra("sort", sort);
                startActivity(i);
            }
        });

        view.findViewById(R.id.cv_paket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user name equal to "hallo" opens LoginActivity and finishes the host activity,
                // so Back cannot return to this screen. Any other name opens PaketActivity.
                // id_user is the value read in onCreateView.
                if (id_user.equals("hallo")){
                    Intent i = new Intent(getContext(), LoginActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getContext(), PaketActivity.class);
                    startActivity(i);
                }
            }
        });

        // ly_bukusaya, ly_bukusaya2 and the buku icon all open the same BukuSayaActivity.
        view.findViewById(R.id.ly_bukusaya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), BukuSayaActivity.class);
                startActivity(i);
            }
        });

        view.findViewById(R.id.ly_bukusaya2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), BukuSayaActivity.class);
                startActivity(i);
            }
        });

        view.findViewById(R.id.text_paket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check as cv_paket and cv_paket2; a change to the rule has to be made
                // in all three handlers.
                if (id_user.equals("hallo")){
                    Intent i = new Intent(getContext(), LoginActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getContext(), PaketActivity.class);
                    startActivity(i);
                }
            }
        });

        // The article, magazine and devotional cards open their category screens without any login
        // check.
        view.findViewById(R.id.cv_artikel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), KategoriArtikelActivity.class);
                startActivity(i);
            }
        });

        view.findViewById(R.id.cv_majalah).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), KategoriMajalahActivity.class);
                startActivity(i);
            }
        });

        view.findViewById(R.id.cv_renungan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), KategoriRenunganActivity.class);
                startActivity(i);
            }
        });

        ly_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), PencarianActivity2.class);
                startActivity(i);
            }
        });

        // Shows the quota values kept by the last loadKuota response; nothing is fetched here.
        view.findViewById(R.id.text_lanjut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp_kuota();
            }
        });

        // This card repeats the text_beli_lain link, including its list and sort values.
        cv_beli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list = "3";
                sort = "3";
                Intent i = new Intent(getContext(), BeliLain.class);
                i.putExtra("list_menu", list);
                i.putExtra("sort", sort);
                startActivity(i);
            }
        });

        cv_sewa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as text_sewa_lain.
                list = "2";
                sort = "";
                Intent i = new Intent(getContext(), SewaLain.class);
                i.putExtra("list_menu", list);
                i.putExtra("sort", sort);
                startActivity(i);
            }
        });

        cv_paket2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third copy of the login check used by cv_paket and text_paket.
                if (id_user.equals("hallo")) {
                    Intent i = new Intent(getContext(), LoginActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getContext(), PaketActivity.class);
                    startActivity(i);
                }
            }
        });

        pesan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), BantuanWhatsapp.class);
                startActivity(i);

            }
        });

        buku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), BukuSayaActivity.class);
                startActivity(i);
            }
        });

        //----------------------------------PROGRESS DIALOG------------------------------//
        pDialog = new ProgressDialog(getContext());
        // Not cancelable, so once shown it can only be removed by code. The loaders call
        // hideDialog after parsing each response.
        pDialog.setCancelable(false);

        //-------------------------------LAYOUT MANAGER-----------------------------//
        LinearLayoutManager layoutmanager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager cannot be
        // attached to two RecyclerViews at once. setHasFixedSize tells the list that its own size
        // does not change when items change, so it can skip relayout of itself.
        rv_promo.setHasFixedSize(true);
        rv_promo.setLayoutManager(layoutmanager);

        LinearLayoutManager layoutmanager2=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        rv_buku_terbaru.setHasFixedSize(true);
        rv_buku_terbaru.setLayoutManager(layoutmanager2);

        LinearLayoutManager layoutmanager3=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        rv_buku_sewa.setHasFixedSize(true);
        rv_buku_sewa.setLayoutManager(layoutmanager3);

        LinearLayoutManager layoutmanager4=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        rv_buku_beli.setHasFixedSize(true);
        rv_buku_beli.setLayoutManager(layoutmanager4);

        LinearLayoutManager layoutmanager5=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        rv_buku_paket.setHasFixedSize(true);
        rv_buku_paket.setLayoutManager(layoutmanager5);

        return view;
    }

    /**
     * Runs each time the fragment becomes visible again, so returning from any activity opened
     * here reloads every row from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmerAnimation();
        // Placeholder on, content off until loadCurrency swaps them. This stays in place if an
        // early step of the chain fails.
        ly00.setVisibility(View.VISIBLE);
        ly11.setVisibility(View.GONE);
        loadmenu();

    }

    /**
     * First step of the load chain: fetches the three icon URLs and, on success, calls
     * loadCurrency.
     */
    private void loadmenu() {
        shimmerLayout.startShimmerAnimation();
      //-------------------CALL API MENU PAKET, BELI, SEWA-------------------------//
        AndroidNetworking.post(Config.HOST + "list_menu.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An answer that comes after Beranda was left finds no context and ends
                        // the chain; onResume starts it again.
                        if (getContext() == null) {
                            return;
                        }

                        // optString returns an empty string for a missing key instead of throwing,
                        // so this step cannot fail on an incomplete response.
                        paket = response.optString("menu_paket");
                        beli = response.optString("menu_beli");
                        sewa = response.optString("menu_sewa");

                        Glide.with(getContext())
                                .load(paket)
                                .into(imgpaket);

                        Glide.with(getContext())
                                .load(beli)
                                .into(imgbeli);

                        Glide.with(getContext())
                                .load(sewa)
                                .into(imgsewa);

                        // Reached only after a successful response, so a failed menu request
                        // leaves every later row unloaded.
                        loadCurrency();

                    }

                    @Override
                    public void onError(ANError error) {
                        // The chain stops here; the next onResume starts it again from the
                        // beginning.
                        Snackbar.make(lini, "Server Sedang Terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Called from loadKuota. Fills the promo row and then calls loadBukuSewa.
     */
    private void loadpromo() {
        // Cleared before the request so the next response replaces the previous promos instead of
        // extending them.
        promoList.clear();

        AndroidNetworking.post(Config.HOST + "list_promo.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            JSONArray ja = response.optJSONArray("result");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                // getString throws JSONException when one of the five fields is
                                // missing. That jumps to the catch, skipping the remaining items,
                                // hideDialog and the adapter update for this load.
                                Promo mn = new Promo(jo.getString("id_promo"),
                                        jo.getString("nama_promo"),
                                        jo.getString("tgl_posting"),
                                        jo.getString("tgl_habispromo"),
                                        jo.getString("file_promo"));
                                promoList.add(mn);
                            }
                            hideDialog();

                            // A new adapter is set on every load instead of notifying an old one,
                            // so the row shows exactly what promoList holds now.
                            PromoAdapter adapter = new PromoAdapter(getContext(), promoList);
                            rv_promo.setAdapter(adapter);

                        } catch (JSONException je) {
                            je.printStackTrace();

                        }
                        // Sits after the catch, so a malformed promo list still lets the rental,
                        // purchase and package rows load.
                        loadBukuSewa();
                    }

                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    //------------------------LOAD BUKU TERBARU------------------------//
    private void loadBukuTerbaru() {
        // Called from loadCurrency. Unlike the other loaders, it starts the next step, loadKuota,
        // inside the try and before setting its own adapter, so a parse error here stops the whole
        // rest of the chain.
        bukuList.clear();

        AndroidNetworking.post(Config.HOST + "list_buku.php")
                .addBodyParameter("versi", versi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            // list_buku.php returns several arrays. Each loader reads only its own
                            // key, so the endpoint is requested once per row: four times per
                            // resume.
                            JSONArray ja = response.optJSONArray("hasil_terbaru");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);

                                // BukuBeli is built from ten strings; for this row the displayed
                                // price comes from harga.
                                BukuBeli bb = new BukuBeli(jo.getString("id_buku"),
                                        jo.getString("judul"),
                                        jo.getString("penulis"),
                                        jo.getString("harga"),
                                        jo.getString("cover"),
                                        jo.getString("bisa_paket"),
                                        jo.getString("status_diskon"),
                                        jo.getString("harga_potongan"),
                                        jo.getString("harga_diskon"),
                                        jo.getString("jumlah_diskon"));
                                bukuList.add(bb);
                            }
                            hideDialog();
                            // Runs before the adapter is set, but both calls happen in this one
                            // callback on the main thread. The adapter is therefore in place
                            // before any loadKuota response can be delivered.
                            loadKuota();

                            //--------------------------BUKU TERBARU ADAPTER--------------------------//
                            BukuBaruAdapter adapter = new BukuBaruAdapter(getContext(), bukuList);
                            rv_buku_terbaru.setAdapter(adapter);

                        } catch (JSONException je) {
                            je.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    //----------------------LOAD BUKU SEWA---------------------//
    private void loadBukuSewa() {
        // Called from loadpromo. Reads hasil_sewa and takes the price from harga_sewa instead of
        // harga; the other nine BukuBeli fields match the purchase rows.
        bukulistSewa.clear();
        AndroidNetworking.post(Config.HOST + "list_buku.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            JSONArray ja = response.optJSONArray("hasil_sewa");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                BukuBeli bb = new BukuBeli(jo.getString("id_buku"),
                                        jo.getString("judul"),
                                        jo.getString("penulis"),
                                        jo.getString("harga_sewa"),
                                        jo.getString("cover"),
                                        jo.getString("bisa_paket"),
                                        jo.getString("status_diskon"),
                                        jo.getString("harga_potongan"),
                                        jo.getString("harga_diskon"),
                                        jo.getString("jumlah_diskon"));
                                bukulistSewa.add(bb);
                            }
                            hideDialog();

                            // Started inside the try, so a parse error in the rental list stops
                            // the chain before the purchase and package rows are requested.
                            loadBukuBeli();

                            //------------------------BUKU SEWA ADAPTER----------------------//
                            BukuSewaAdapter adapter = new BukuSewaAdapter(getContext(), bukulistSewa);
                            rv_buku_sewa.setAdapter(adapter);



                        } catch (JSONException je) {
                            je.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    //---------------------LOAD BUKU BELI-------------------------//
    private void loadBukuBeli() {
        // Called from loadBukuSewa. Reads hasil_beli with the same ten fields as the newest-books
        // row, price from harga.
        bukuBeliList.clear();
        AndroidNetworking.post(Config.HOST + "list_buku.php")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            JSONArray ja = response.optJSONArray("hasil_beli");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);

                                BukuBeli bb = new BukuBeli(jo.getString("id_buku"),
                                        jo.getString("judul"),
                                        jo.getString("penulis"),
                                        jo.getString("harga"),
                                        jo.getString("cover"),
                                        jo.getString("bisa_paket"),
                                        jo.getString("status_diskon"),
                                        jo.getString("harga_potongan"),
                                        jo.getString("harga_diskon"),
                                        jo.getString("jumlah_diskon"));

                                bukuBeliList.add(bb);
                            }
                            hideDialog();

                            // Like loadKuota in the newest-books loader, this is inside the try: a
                            // bad purchase entry leaves the package row unloaded.
                            loadBukuPaket();

                            //--------------------BUKU BELI ADAPTER-----------------------//
                            BukuBeliAdapter adapter = new BukuBeliAdapter(getContext(), bukuBeliList);
                            rv_buku_beli.setAdapter(adapter);



                        } catch (JSONException je) {
                            je.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    //-----------LOAD BUKU PAKET---------------------//
    private void loadBukuPaket() {
        // Last step of the chain. It sends versi like loadBukuTerbaru and calls no further loader.
        bukulistPaket.clear();
        AndroidNetworking.post(Config.HOST + "list_buku.php")
                .addBodyParameter("versi", versi)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            JSONArray ja = response.optJSONArray("hasil_paket");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);

                                // Unlike BukuBeli, harga is read with getInt. A numeric string
                                // such as "45000" is coerced to 45000, but text that is not a
                                // number throws JSONException and leaves this row without a new
                                // adapter.
                                Buku it = new Buku(jo.getString("id_buku"),
                                        jo.getInt("harga"),
                                        jo.getString("judul"),
                                        jo.getString("penulis"),
                                        jo.getString("cover"),
                                        jo.getString("bisa_paket"));
                                bukulistPaket.add(it);
                            }
                            hideDialog();

                            //-------------------BUKU PAKET ADAPTER------------------------//
                            BukuAdapterPaket adapter = new BukuAdapterPaket(getContext(), bukulistPaket);
                            rv_buku_paket.setAdapter(adapter);



                        } catch (JSONException je) {
                            je.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    //-------------------------------CEK KUOTA PAKET-----------------------------//
    private void loadKuota() {
        // Posts id_user to list_cek_paket.php and decides between the two quota cards. The next
        // step, loadpromo, runs for every successful response.
        AndroidNetworking.post(Config.HOST + "list_cek_paket.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when tampil is missing, so such a response is handled
                        // like case 0. Any number other than 0 or 1 matches no case and leaves the
                        // cards as they were.
                        switch (response.optInt("tampil")) {
                            case 0:
                                hideDialog();
                                cv1.setVisibility(View.GONE);
                                cv2.setVisibility(View.VISIBLE);
                                cv_paket_rv.setVisibility(View.GONE);

                                break;

                            case 1:
                                cv2.setVisibility(View.GONE);
                                cv1.setVisibility(View.VISIBLE);
                                cv_paket_rv.setVisibility(View.VISIBLE);

                                try {
                                    JSONArray ja = response.optJSONArray("hasil");
                                    // Each entry overwrites the same fields, so with two entries
                                    // only the second one is shown. With an empty array the fields
                                    // and texts keep their earlier values.
                                    for (int i = 0; i < ja.length(); i++) {

                                        JSONObject jo = ja.getJSONObject(i);
                                        kuota_buku=jo.optString("kuota_buku");
                                        kuota_artikel=jo.optString("kuota_artikel");
                                        kuota_majalah=jo.optString("kuota_majalah");
                                        kuota_malam=jo.optString("kuota_malam");
                                        kuota_pagi=jo.optString("kuota_pagi");
                                        kuota_anakmuda=jo.optString("kuota_anakmuda");
                                        tgl_exp=jo.optString("tgl_exp");

                                    }

                                    text_kuota_buku.setText(kuota_buku);
                                    text_kuota_majalah.setText(kuota_majalah);
                                    text_kuota_artikel.setText(kuota_artikel);
                                    text_tgl_exp.setText(tgl_exp);


                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    hideDialog();

                                }
                                break;
                        }
                        // Outside the switch, so promos load for every tampil value, even after a
                        // parse error in case 1.
                        loadpromo();

                    }


                    @Override
                    public void onError(ANError error) {
                        Snackbar.make(lini, "Koneksi internet terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });

    }


    /**
     * Shows the six quota fields in a non-cancelable dialog that only btn_ok closes. The values
     * are read from the fields when the dialog opens, so they match the last quota response, not
     * the server's current state.
     */
    private void popUp_kuota(){
        AlertDialog.Builder Builder_popup= new AlertDialog.Builder(getContext());
        View my_view =getLayoutInflater().inflate(R.layout.custom_kuota,null);
        Builder_popup.setView(my_view);
        Builder_popup.setCancelable(false);
        final AlertDialog dialog = Builder_popup.create();
        // This local buku shadows the ImageView field of the same name for the rest of this
        // method.
        TextView buku=my_view.findViewById(R.id.kuota_paket);
        TextView majalah=my_view.findViewById(R.id.kuota_majalah);
        TextView artikel=my_view.findViewById(R.id.kuota_artikel);
        TextView malam=my_view.findViewById(R.id.kuota_renungan_malam);
        TextView pagi=my_view.findViewById(R.id.kuota_renungan_pagi);
        TextView anakmuda=my_view.findViewById(R.id.kuota_renungan_am);

        buku.setText(kuota_buku);
        majalah.setText(kuota_majalah);
        artikel.setText(kuota_artikel);
        malam.setText(kuota_malam);
        pagi.setText(kuota_pagi);
        anakmuda.setText(kuota_anakmuda);

        my_view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Asks for confirmation before a package purchase. text_ya opens TransaksiPaket with the given
     * id as the id_paket extra, and both text_tidak and txtclose only dismiss. With
     * setCancelable(false), Back does not close it.
     */
    private void validasiPembelian(final String paket){

        AlertDialog.Builder Builder_popup= new AlertDialog.Builder(getContext());
        View my_view =getLayoutInflater().inflate(R.layout.custom_layout_persetujuan,null);
        Builder_popup.setView(my_view);
        Builder_popup.setCancelable(false);
        final AlertDialog dialog = Builder_popup.create();

        my_view.findViewById(R.id.text_ya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started first and the dialog is dismissed in the same click, so
                // the dialog never remains over the returned screen.
                Intent i = new Intent(getContext(), TransaksiPaket.class);
                i.putExtra("id_paket", paket);
                startActivity(i);
                dialog.dismiss();
            }
        });

        my_view.findViewById(R.id.text_tidak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        my_view.findViewById(R.id.txtclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The isShowing guards make show and dismiss safe to call repeatedly, which the loaders rely
     * on by calling hideDialog after every parsed response.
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
     * The link parameter shadows the link field, so the click handler uses the value passed in.
     * With no app able to handle ACTION_VIEW for that Uri, startActivity throws. The catch still
     * closes both dialogs, since this dialog offers no other way out.
     */
    private void updateversi(String link){

        AlertDialog.Builder Builder_popup = new AlertDialog.Builder(getContext());
        View my_view = getLayoutInflater().inflate(R.layout.custom_update,null);
        Builder_popup.setView(my_view);
        Builder_popup.setCancelable(false);
        final AlertDialog dialog = Builder_popup.create();

        my_view.findViewById(R.id.text_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    startActivity(browserIntent);
                    dialog.dismiss();
                }catch(Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    hideDialog();
                }

            }
        });

        dialog.show();
    }

    /**
     * Non-cancelable dialog whose only button finishes the host activity instead of dismissing the
     * dialog.
     */
    private void ServerDown() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View my_view = getLayoutInflater().inflate(R.layout.custom_down, null);
        builder.setView(my_view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();


        my_view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getActivity().finish();
            }
        });


        dialog.show();
    }

    /**
     * Second step of the chain, called from loadmenu. Posts id_user to user.php, keeps the
     * currency of the last entry in result, then swaps the placeholder for the content and starts
     * loadBukuTerbaru.
     */
    private void loadCurrency() {
        shimmerLayout.startShimmerAnimation();
        AndroidNetworking.post(Config.HOST + "user.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray ja = response.optJSONArray("result");
                            // The null check lets a response without result pass with currency
                            // unchanged and still move on to the book rows.
                            for (int i = 0; ja != null && i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                currency = jo.optString("currency");
                            }
                            hideDialog();
                            // The content becomes visible here, before any book row is loaded, so
                            // the rows fill in one after another on a layout that is already
                            // shown.
                            ly11.setVisibility(View.VISIBLE);
                            ly00.setVisibility(View.GONE);
                            loadBukuTerbaru();

                        } catch (JSONException je) {
                            je.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The chain stops here with the placeholder still shown and the shimmer
                        // still running, until the next onResume.
                        Snackbar.make(lini, "Server Sedang Terganggu", Snackbar.LENGTH_LONG).show();
                    }
                });
    }



}
//------------END---------------------------//
