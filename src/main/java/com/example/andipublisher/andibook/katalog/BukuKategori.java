/*
 * Shows the books of one category, chosen by the kd_kategori and nama_kategori extras, as a grid
 * of cards with prices and discount badges. onCreate wires the search icon, the back text and
 * pull-to-refresh. A JSONDownloader then fetches the category list and installs a fresh
 * GridViewAdapter on the grid; every refresh makes a new downloader and a new adapter. The scroll
 * listener and the downloader share swipe_refresh: refreshing is allowed only at the top of the
 * grid, and every response or error turns its spinner off. Tapping a card opens BukuDetailActivity
 * with that book's id.
 */
package com.example.andipublisher.andibook.katalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.Adapter.BukuBeli;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.kategori.PencarianKategori;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BukuKategori extends AppCompatActivity {

    private GridView myGridView;
    private ProgressBar myProgressBar;
    private TextView text, text_kategori;
    private ImageView img_search;
    private SwipeRefreshLayout swipe_refresh;

    SessionManager session;

    String id_user;
    /**
     * Both come from the launching intent; kd_kategori goes into the request URL and to the search
     * screen, while nama_kategori is only shown as the heading.
     */
    String kd_kategori, nama_kategori;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buku_kategori);

        session = new SessionManager(getApplicationContext());
        id_user = session.getUserName();

        Intent intent = getIntent();
        kd_kategori = intent.getStringExtra("kd_kategori");
        nama_kategori = intent.getStringExtra("nama_kategori");

        text_kategori = findViewById(R.id.text_kategori);
        text = findViewById(R.id.text);
        text_kategori.setText(nama_kategori);

        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BukuKategori.this, PencarianKategori.class);
                intent.putExtra("kd_kategori",kd_kategori);
                startActivity(intent);
            }
        });

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view acts as a back button by closing this activity.
                finish();
            }
        });
        /*
         * finds swipe_refresh to add swipe listener
         */
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // The listener is set before myGridView and myProgressBar are assigned below, but it only
        // fires after a pull, by which time onCreate has finished assigning them.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The grid is made visible before reloading; the response hides it again if the
                // category has no books.
                myGridView.setVisibility(View.VISIBLE);
                new JSONDownloader(BukuKategori.this).retrieve(myGridView,myProgressBar);
            }
        });

        /*
         * finds myGridView
         */
        myGridView = findViewById(R.id.myGridView);
        myProgressBar = findViewById(R.id.myProgressBar);

        // pull-to-refresh is only enabled while the grid is scrolled to the top
        myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last value passed to setEnabled, so setEnabled runs only when the top-of-grid state
            // flips; it starts false.
            private boolean scrollEnabled;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top offset of the first visible child; an empty grid counts as 0, meaning at the
                // top.
                int topRowVerticalPosition =
                        myGridView == null || myGridView.getChildCount() == 0 ?
                                0 : myGridView.getChildAt(0).getTop();
                // Enabled only when item 0 is the first visible item and is not scrolled partly
                // off screen. For example, item 0 with its top at -12 px gives false, so pulling
                // down scrolls the grid instead of refreshing; with its top at 0 it gives true.
                boolean enabled = firstVisibleItem == 0 && topRowVerticalPosition >= 0;

                if(swipe_refresh != null && scrollEnabled != enabled){
                    swipe_refresh.setEnabled(enabled);
                    scrollEnabled = enabled;
                }
            }

        });
        // Initial load when the screen opens; later loads come from pull-to-refresh.
        new JSONDownloader(this).retrieve(myGridView,myProgressBar);
    }


    /*
    JSONDownloader class
*/
    private class JSONDownloader {
        /**
         * Context used to build the adapter and to show the error toast.
         */
        private final Context c;
        private GridViewAdapter adapter;
        /**
         * Counts the books in this downloader's single response; every retrieve call uses a new
         * downloader, so the count starts at 0 for each load and decides whether the grid is
         * shown.
         */
        int jumlah = 0;

        private JSONDownloader(Context c) {
            this.c = c;
        }

        private void retrieve(final GridView gv, final ProgressBar myProgressBar) {
            // A new list on each call, so a response replaces the grid content rather than adding
            // to it.
            final ArrayList<BukuBeli> buku = new ArrayList<>();
            // GET request with the category code from the intent as a query parameter.
            AndroidNetworking.get(Config.HOST+"list_buku_kategori.php?kd_kategori="+kd_kategori)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray dataArray = response.optJSONArray("result");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    // Counted before the element's fields are read, so an element
                                    // that throws below still adds to jumlah.
                                    jumlah=jumlah+1;
                                    JSONObject jsonObject = dataArray.getJSONObject(i);
                                    // getString throws on a missing key, unlike optString, so all
                                    // ten keys must be present in every element; the values stay
                                    // strings, and prices are parsed only when a cell is drawn.
                                    BukuBeli bukuBeli = new BukuBeli(jsonObject.getString("id_buku"),
                                            jsonObject.getString("judul"),
                                            jsonObject.getString("penulis"),
                                            jsonObject.getString("harga"),
                                            jsonObject.getString("cover"),
                                            jsonObject.getString("bisa_paket"),
                                            jsonObject.getString("status_diskon"),
                                            jsonObject.getString("harga_potongan"),
                                            jsonObject.getString("harga_diskon"),
                                            jsonObject.getString("jumlah_diskon"));
                                    buku.add(bukuBeli);
                                }
                                // Set only after the whole array parses; on a JSONException the
                                // grid keeps whatever adapter it had before.
                                adapter = new GridViewAdapter(c, buku);
                                gv.setAdapter(adapter);
                                myProgressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                myProgressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            // An empty result hides the grid; any counted book shows it.
                            if (jumlah > 0) {
                                myGridView.setVisibility(View.VISIBLE);
                            } else {
                                myGridView.setVisibility(View.GONE);
                            }
                            // Stops the refresh spinner on every response, whether or not parsing
                            // succeeded.
                            swipe_refresh.setRefreshing(false);
                        }

                        @Override
                        public void onError(ANError anError) {
                            anError.printStackTrace();
                            swipe_refresh.setRefreshing(false);
                            myProgressBar.setVisibility(View.GONE);
                            // The grid keeps what it showed before, because only a successful
                            // response replaces the adapter.
                            Toast.makeText(c, "Koneksi sedang tidak stabil", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /*
*
*
* G R I D V I E W A D A P T E R
*
*
*/
    public class GridViewAdapter extends BaseAdapter {
        Context c;
        ArrayList<BukuBeli> bukuBeliArrayList;
        /**
         * The German locale groups thousands with dots, so 150000 formats as "150.000" and is
         * shown as "Rp150.000".
         */
        NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

        private GridViewAdapter(Context c, ArrayList<BukuBeli> bukuBeliArrayList) {
            this.c = c;
            this.bukuBeliArrayList = bukuBeliArrayList;
        }

        @Override
        public int getCount() {
            return bukuBeliArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return bukuBeliArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Rows are recycled, so every view below is set again on each call, including the
            // visibility of rl_diskon; a reused row never keeps another book's badge.
            if (row == null) {
                row = LayoutInflater.from(c).inflate(R.layout.row_model, parent, false);
            }

            CardView cv = row.findViewById(R.id.cv);
            TextView text_judul = row.findViewById(R.id.text_judul);
            TextView text_penulis = row.findViewById(R.id.text_penulis);
            TextView text_harga = row.findViewById(R.id.text_harga);
            TextView text_diskon = row.findViewById(R.id.text_diskon);
            TextView text_jumlah_diskon = row.findViewById(R.id.text_jumlah_diskon);
            RelativeLayout rl_diskon = row.findViewById(R.id.rl_diskon);
            final ImageView imageView = row.findViewById(R.id.imageView);

            final BukuBeli s = (BukuBeli) this.getItem(position);

            // Both prices must be plain integer strings; Integer.parseInt throws
            // NumberFormatException for anything else, such as a decimal point or an empty string.
            int harga = Integer.parseInt(s.getHarga());
            int hargadiskon = Integer.parseInt(s.getHarga_diskon());
            // Only the exact string "Y" marks a discount. With a discount, harga 100000 and
            // harga_diskon 80000 show text_diskon "Rp100.000" and text_harga "Rp80.000". Without
            // one, text_harga shows harga, text_diskon still receives harga_diskon, and rl_diskon
            // is hidden.
            if (s.getStatus_diskon().equals("Y")){
                rl_diskon.setVisibility(View.VISIBLE);
                text_diskon.setText("Rp"+rupiahFormat.format(harga));
                text_harga.setText("Rp"+rupiahFormat.format(hargadiskon));
            } else {
                rl_diskon.setVisibility(View.GONE);
                text_harga.setText("Rp"+rupiahFormat.format(harga));
                text_diskon.setText("Rp"+rupiahFormat.format(hargadiskon));
            }
            // Glide loads the cover asynchronously into the ImageView of this possibly recycled
            // row.
            Glide.with(c).load(s.getCover()).into(imageView);
            text_judul.setText(s.getJudul());
            text_penulis.setText(s.getPenulis());
            // For jumlah_diskon "20" this shows "-20%"; it is set even when rl_diskon is hidden.
            text_jumlah_diskon.setText("-"+s.getJumlah_diskon()+"%");

            // The listener captures s for this position and is replaced on every bind, so a
            // recycled card always opens the book it currently shows.
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(c, BukuDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id_buku",s.getId_buku());
                    startActivity(intent);
                }
            });

            return row;
        }
    }
}
