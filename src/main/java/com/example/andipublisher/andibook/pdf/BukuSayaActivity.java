/*
 * Shows the books for the user held in the session as a grid of PDF items fetched from the server,
 * split into four tabs by a transaction status code, and opens a tapped book in PdfActivity. Each
 * tab tap stores its code in status_transaksi and then starts a JSONDownloader. The downloader
 * posts the user id and that code, turns the JSON array it gets back into PDFDoc items and hands
 * them to a GridViewAdapter. The paket tab also fetches Artikel, Majalah and Renungan lists from a
 * second endpoint into RecyclerViews that can be expanded and collapsed. status_transaksi is the
 * shared state: the request, the stale-answer check and the tab colours all depend on it being set
 * before the fetch starts.
 */
package com.example.andipublisher.andibook.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.Adapter.Artikel;
import com.example.andipublisher.andibook.Adapter.ArtikelAdapter;
import com.example.andipublisher.andibook.Adapter.Majalah;
import com.example.andipublisher.andibook.Adapter.MajalahAdapter;
import com.example.andipublisher.andibook.Adapter.Renungan;
import com.example.andipublisher.andibook.Adapter.RenunganAdapter;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BukuSayaActivity extends AppCompatActivity {
    private GridView myGridView;
    private ProgressBar myProgressBar;
    /**
     * Read once in onCreate from the session and sent as the id_user body field on every request
     * here. onCreate always runs before onResume, so it is set before the first fetch.
     */
    String id_user;
    private SessionManager session;
    private TextView text_paket, text_sewa, text_beli, text_gratis;
    /**
     * Thin strips under the four tabs. The click handlers paint exactly one of them with
     * colorPrimaryDark: t0 for gratis, t1 for paket, t2 for sewa and t3 for beli.
     */
    private View t1, t2, t3, t0;
    private CardView cv_artikel, cv_majalah, cv_renungan;
    private LinearLayout ly_lain;
    private RecyclerView lv_lain_artikel, lv_lain_majalah, lv_lain_renungan;
    /**
     * Each list is owned by this activity. Its load method clears and refills it and then wraps it
     * in a fresh adapter.
     */
    private List<Artikel> artikelList;
    private List<Majalah> majalahList;
    private List<Renungan> renunganList;
    /**
     * Each buka/tutup pair toggles one of the three RecyclerViews. After any tap, exactly one icon
     * of a pair is visible.
     */
    private ImageView buka1,buka2,buka3,tutup1,tutup2,tutup3;
    /**
     * Endpoint for the main grid only; the paket extras use load_lain_saya.php instead.
     */
    private String LINK = Config.HOST + "load_buku_saya.php";
    // "00" gratis, "01" sewa, "02" beli, "03" paket
    private String status_transaksi = "00";

    /**
     * Binds the views, builds the three empty lists and wires the listeners. No data is fetched
     * here; that is left to onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buku_saya);
        // With home-as-up enabled, the toolbar arrow calls onSupportNavigateUp, which closes this
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Rak Pustaka");
        myGridView = findViewById(R.id.myGridView);
        myProgressBar = findViewById(R.id.myProgressBar);
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();
        text_paket = findViewById(R.id.text_paket);
        text_sewa = findViewById(R.id.text_sewa);
        text_gratis = findViewById(R.id.text_gratis);
        text_beli = findViewById(R.id.text_beli);
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t0 = findViewById(R.id.t0);
        t3 = findViewById(R.id.t3);
        ly_lain = findViewById(R.id.ly_lain);
        cv_artikel = findViewById(R.id.cv_artikel);
        cv_majalah = findViewById(R.id.cv_majalah);
        cv_renungan = findViewById(R.id.cv_renungan);
        artikelList = new ArrayList<>();
        majalahList = new ArrayList<>();
        renunganList = new ArrayList<>();
        lv_lain_artikel = findViewById(R.id.lv_lain_artikel);
        lv_lain_majalah = findViewById(R.id.lv_lain_majalah);
        lv_lain_renungan = findViewById(R.id.lv_lain_renungan);
        buka1 = findViewById(R.id.buka1);
        buka2 = findViewById(R.id.buka2);
        buka3 = findViewById(R.id.buka3);
        tutup1 = findViewById(R.id.tutup1);
        tutup2 = findViewById(R.id.tutup2);
        tutup3 = findViewById(R.id.tutup3);
        // A LayoutManager can be attached to only one RecyclerView, so each of the three lists
        // gets its own instance. Sharing one would throw when the second list is set up.
        LinearLayoutManager LayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lv_lain_artikel.setHasFixedSize(true);
        lv_lain_artikel.setLayoutManager(LayoutManager);
        LinearLayoutManager LayoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lv_lain_majalah.setHasFixedSize(true);
        lv_lain_majalah.setLayoutManager(LayoutManager2);
        LinearLayoutManager LayoutManager3 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lv_lain_renungan.setHasFixedSize(true);
        lv_lain_renungan.setLayoutManager(LayoutManager3);
        ActionButton();
    }

    /**
     * Runs after onCreate and again each time the user comes back, so the grid is refetched for
     * whatever tab status_transaksi still holds. On first start that is "00", the gratis tab.
     */
    public void onResume() {
        super.onResume();
        new JSONDownloader(this).retrieve(myGridView, myProgressBar);
    }

    /**
     * Registers all tab and expand/collapse listeners. Each tab handler sets its code, refetches
     * the grid, recolours the tabs and shows or hides the paket-only views.
     */
    private void ActionButton() {
        findViewById(R.id.text_gratis).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // The code must be set before retrieve is called, because retrieve both sends it
                // and snapshots it for its stale check. If it were set after, switching from "01"
                // to "00" would request "01" and snapshot "01". The response would then find "00",
                // drop its own answer and leave the grid unchanged.
                status_transaksi = "00";
                new JSONDownloader(BukuSayaActivity.this)
                        .retrieve(myGridView, myProgressBar);
                // Only the gratis strip and label are highlighted; the other three go white and
                // grey.
                t0.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                t1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t3.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                text_gratis.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                text_paket.setTextColor(getResources().getColor(R.color.colorAbu));
                text_sewa.setTextColor(getResources().getColor(R.color.colorAbu));
                text_beli.setTextColor(getResources().getColor(R.color.colorAbu));
                // The paket-only cards and the extra list block are hidden on every tab except
                // paket.
                cv_artikel.setVisibility(View.GONE);
                cv_majalah.setVisibility(View.GONE);
                cv_renungan.setVisibility(View.GONE);
                ly_lain.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.text_paket).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Paket is the one tab with extra lists. Besides the grid fetch, it starts three
                // separate load_lain_saya.php requests, one per list.
                status_transaksi = "03";
                new JSONDownloader(BukuSayaActivity.this)
                        .retrieve(myGridView, myProgressBar);
                // These requests run in parallel and may finish in any order. Each one writes only
                // its own list and RecyclerView.
                loadArtikel();
                loadMajalah();
                loadRenungan();

                t0.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                t2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t3.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                text_gratis.setTextColor(getResources().getColor(R.color.colorAbu));
                text_paket.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                text_sewa.setTextColor(getResources().getColor(R.color.colorAbu));
                text_beli.setTextColor(getResources().getColor(R.color.colorAbu));
                // The grid stays visible under the three cards, so paket shows both the book grid
                // and the extra lists.
                cv_artikel.setVisibility(View.VISIBLE);
                cv_majalah.setVisibility(View.VISIBLE);
                cv_renungan.setVisibility(View.VISIBLE);
                ly_lain.setVisibility(View.VISIBLE);
                myGridView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.text_sewa).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                status_transaksi = "01";
                new JSONDownloader(BukuSayaActivity.this)
                        .retrieve(myGridView, myProgressBar);
                t0.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                t3.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                text_gratis.setTextColor(getResources().getColor(R.color.colorAbu));
                text_paket.setTextColor(getResources().getColor(R.color.colorAbu));
                text_sewa.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                text_beli.setTextColor(getResources().getColor(R.color.colorAbu));
                cv_artikel.setVisibility(View.GONE);
                cv_majalah.setVisibility(View.GONE);
                cv_renungan.setVisibility(View.GONE);
                ly_lain.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.text_beli).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                status_transaksi = "02";
                new JSONDownloader(BukuSayaActivity.this)
                        .retrieve(myGridView, myProgressBar);
                t0.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                t3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                text_gratis.setTextColor(getResources().getColor(R.color.colorAbu));
                text_paket.setTextColor(getResources().getColor(R.color.colorAbu));
                text_sewa.setTextColor(getResources().getColor(R.color.colorAbu));
                text_beli.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                cv_artikel.setVisibility(View.GONE);
                cv_majalah.setVisibility(View.GONE);
                cv_renungan.setVisibility(View.GONE);
                ly_lain.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
            }
        });
        // Expanding swaps the expand icon for the collapse icon and reveals the Artikel list.
        // tutup1 reverses all three changes.
        buka1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup1.setVisibility(View.VISIBLE);
                buka1.setVisibility(View.GONE);
                lv_lain_artikel.setVisibility(View.VISIBLE);
            }
        });
        tutup1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup1.setVisibility(View.GONE);
                buka1.setVisibility(View.VISIBLE);
                lv_lain_artikel.setVisibility(View.GONE);
            }
        });
        // Same toggle as buka1, applied to the Majalah list.
        buka2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup2.setVisibility(View.VISIBLE);
                buka2.setVisibility(View.GONE);
                lv_lain_majalah.setVisibility(View.VISIBLE);
            }
        });
        tutup2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup2.setVisibility(View.GONE);
                buka2.setVisibility(View.VISIBLE);
                lv_lain_majalah.setVisibility(View.GONE);
            }
        });
        // Same toggle as buka1, applied to the Renungan list.
        buka3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup3.setVisibility(View.VISIBLE);
                buka3.setVisibility(View.GONE);
                lv_lain_renungan.setVisibility(View.VISIBLE);
            }
        });
        tutup3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup3.setVisibility(View.GONE);
                buka3.setVisibility(View.VISIBLE);
                lv_lain_renungan.setVisibility(View.GONE);
            }
        });
    }

    private void loadArtikel() {
        // The list is emptied right away, and again when the response arrives, so two taps
        // before it don't list entries twice. The adapter is reattached only after every entry
        // has parsed.
        artikelList.clear();
        AndroidNetworking.post(Config.HOST + "load_lain_saya.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            artikelList.clear();
                            // optJSONArray returns null when the key is absent or is not an array.
                            // The loop condition then stops at once, so a missing key yields an
                            // empty list and an adapter with no rows rather than an exception.
                            JSONArray hasil = response.optJSONArray("hasil_artikel");
                            for (int i = 0; hasil != null && i < hasil.length(); i++) {
                                JSONObject jsonObject = hasil.getJSONObject(i);
                                // getString throws JSONException when a key is missing. Control
                                // then jumps to the catch and skips the setAdapter below.
                                Artikel artikel = new Artikel(jsonObject.getString("id_artikel"),
                                        jsonObject.getString("judul_artikel"),
                                        jsonObject.getString("isi_artikel"));
                                artikelList.add(artikel);
                            }
                            // A new adapter is built on each response rather than updating an
                            // existing one.
                            ArtikelAdapter adapter = new ArtikelAdapter(getApplicationContext(), artikelList);
                            lv_lain_artikel.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // One message for the three paket lists, which ask the same server.
                        Toast.makeText(BukuSayaActivity.this, "Server Sedang Terganggu", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Same pattern as loadArtikel, reading hasil_majalah from the same endpoint and response
     * shape.
     */
    private void loadMajalah() {
        majalahList.clear();
        AndroidNetworking.post(Config.HOST + "load_lain_saya.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            majalahList.clear();
                            // A missing hasil_majalah key gives null here, so the loop is skipped
                            // and an empty adapter is attached.
                            JSONArray hasil = response.optJSONArray("hasil_majalah");
                            for (int i = 0; hasil != null && i < hasil.length(); i++) {
                                JSONObject jsonObject = hasil.getJSONObject(i);
                                Majalah majalah = new Majalah(
                                        jsonObject.getString("id_majalah"),
                                        jsonObject.getString("judul_majalah"),
                                        jsonObject.getString("isi_majalah"));
                                majalahList.add(majalah);
                            }
                            MajalahAdapter adapter = new MajalahAdapter(getApplicationContext(), majalahList);
                            lv_lain_majalah.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
    /**
     * Same pattern as loadArtikel, reading hasil_renungan and the id_renungan, judul_renungan and
     * isi_renungan keys.
     */
    private void loadRenungan() {
        renunganList.clear();
        AndroidNetworking.post(Config.HOST + "load_lain_saya.php")
                .addBodyParameter("id_user", id_user)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            renunganList.clear();
                            JSONArray hasil = response.optJSONArray("hasil_renungan");
                            for (int i = 0; hasil != null && i < hasil.length(); i++) {
                                JSONObject jsonObject = hasil.getJSONObject(i);
                                Renungan renungan = new Renungan(
                                        jsonObject.getString("id_renungan"),
                                        jsonObject.getString("judul_renungan"),
                                        jsonObject.getString("isi_renungan")
                                );
                                renunganList.add(renungan);
                            }
                            RenunganAdapter adapter = new RenunganAdapter(getApplicationContext(), renunganList);
                            lv_lain_renungan.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * finish() closes this screen rather than navigating to a parent, and returning true reports
     * the up action as handled.
     */
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * This is an inner class, not a static one, because the request reads id_user,
     * status_transaksi and LINK from the activity.
     */
    public class JSONDownloader {
        /**
         * In the calls shown, this is always the activity, which lets getView start PdfActivity
         * from it.
         */
        private final Context c;
        /**
         * Replaced by a new adapter on every successful response.
         */
        private GridViewAdapter adapter;

        public JSONDownloader(Context c) {
            this.c = c;
        }

        public void retrieve(final GridView gv, final ProgressBar myProgressBar) {
            // A fresh list is made per call, so answers from overlapping requests never mix into
            // one list.
            final ArrayList<PDFDoc> pdfDocuments = new ArrayList<>();
            // An answer for a tab left since is dropped, so the grid shows the chosen tab's books.
            final String status = status_transaksi;
            // The bar is hidden on success, on a parse failure and on a network error. A dropped
            // stale answer leaves it alone, because the request that changed the tab hides it when
            // its own answer arrives.
            myProgressBar.setIndeterminate(true);
            myProgressBar.setVisibility(View.VISIBLE);
            AndroidNetworking.post(LINK)
                    .addBodyParameter("id_user", id_user)
                    .addBodyParameter("status_transaksi", status_transaksi)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Example: tap sewa ("01"), then beli ("02") before sewa's answer
                            // arrives. The sewa request snapshotted "01" but status_transaksi is
                            // now "02", so its answer returns here and only beli's answer fills
                            // the grid.
                            if (!status.equals(status_transaksi)) {
                                return;
                            }
                            try {
                                // Every element must carry all five keys. One missing key throws,
                                // the catch shows the error toast, and the grid keeps its previous
                                // adapter because setAdapter is never reached.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    String id = jsonObject.getString("id_buku");
                                    String judul = jsonObject.getString("judul");
                                    String penulis = jsonObject.getString("penulis");
                                    String pdf_url = jsonObject.getString("pdf_url");
                                    String cover = jsonObject.getString("cover");
                                    PDFDoc pdfDoc = new PDFDoc();
                                    pdfDoc.setId(id);
                                    pdfDoc.setJudul(judul);
                                    pdfDoc.setPenulis(penulis);
                                    pdfDoc.setPdfURL(pdf_url);
                                    pdfDoc.setCover(cover);
                                    pdfDocuments.add(pdfDoc);
                                }
                                // An empty array still yields an adapter with zero items, which
                                // clears the grid.
                                adapter = new GridViewAdapter(c, pdfDocuments);
                                gv.setAdapter(adapter);
                                myProgressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                myProgressBar.setVisibility(View.GONE);
                                Toast.makeText(c, "Server Sedang Terganggu", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Network failures also leave the previous adapter in place; only the
                            // spinner is hidden and a toast is shown.
                            error.printStackTrace();
                            myProgressBar.setVisibility(View.GONE);
                            Toast.makeText(c, "Server Sedang Terganggu", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Inner rather than static, because the click handler below calls the activity's finish().
     */
    public class GridViewAdapter extends BaseAdapter {
        Context c;
        ArrayList<PDFDoc> pdfDocuments;


        public GridViewAdapter(Context c, ArrayList<PDFDoc> pdfDocuments) {
            this.c = c;
            this.pdfDocuments = pdfDocuments;
        }

        /**
         * The count comes straight from the list passed in, which retrieve finishes filling before
         * the adapter is made.
         */
        public int getCount() {
            return this.pdfDocuments.size();
        }

        public Object getItem(int i) {
            return this.pdfDocuments.get(i);
        }

        /**
         * The position doubles as the id, even though each PDFDoc carries its own id string.
         */
        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused as it is; only a null view is inflated. Every child is
            // rebound below, so no earlier book's text or cover is left behind.
            if (view == null) {
                view = LayoutInflater.from(this.c).inflate(R.layout.model_buku_saya, viewGroup, false);
            }
            final ImageView imageView = view.findViewById(R.id.imageView);
            TextView textJudul = view.findViewById(R.id.text_judul);
            TextView textPenulis = view.findViewById(R.id.text_penulis);

            final PDFDoc pdf = (PDFDoc) getItem(i);
            textJudul.setText(pdf.getJudul());
            textPenulis.setText(pdf.getPenulis());

            // A null or empty cover shows the logo drawable directly. A long toast appears each
            // time such a row is bound, so scrolling can repeat it.
            if (pdf.getCover() == null || pdf.getCover().length() <= 0) {
                Toast.makeText(this.c, "Empty Image URL", Toast.LENGTH_LONG).show();
                Picasso.get().load(R.drawable.logo).into(imageView);
            } else {
                // The logo shows as a placeholder while Picasso loads the cover URL. Picasso also
                // drops an earlier pending load into the same recycled ImageView.
                Picasso.get().load(pdf.getCover()).placeholder(R.drawable.logo).into(imageView);
            }
            // The listener is set on every bind, so a recycled view opens the book it now shows,
            // not the one it showed before.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Toast.makeText(c, pdf.getJudul(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(c, PdfActivity.class);
                    // PdfActivity receives the book's PDF URL under the "PATH" extra.
                    intent.putExtra("PATH", pdf.getPdfURL());
                    c.startActivity(intent);
                    // This is the outer activity's finish(), so the shelf closes once the reader
                    // starts and Back from the reader does not return here.
                    finish();
                }
            });
            return view;
        }
    }

    /**
     * Static because it holds only data. Every field stays null until its setter runs, which is
     * why getView checks the cover for null.
     */
    public static class PDFDoc {
        String id, judul, penulis, pdfURL, cover;

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJudul() {
            return this.judul;
        }

        public void setJudul(String judul) {
            this.judul = judul;
        }

        public String getPenulis() {
            return this.penulis;
        }

        public void setPenulis(String penulis) {
            this.penulis = penulis;
        }

        public String getPdfURL() {
            return this.pdfURL;
        }

        public void setPdfURL(String pdfURL) {
            this.pdfURL = pdfURL;
        }

        public String getCover() {
            return this.cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

}
