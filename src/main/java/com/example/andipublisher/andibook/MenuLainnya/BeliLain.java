/*
 * Shows a grid of books fetched from the server and lets the user search, sort and refresh it.
 * Every reload goes through JSONDownloader.retrieve, which posts the current list, search text and
 * sort values to list_buku.php. It turns the JSON array it gets back into PDFDoc rows and hands
 * them to a new GridViewAdapter. The search button, pull-to-refresh, the sort dialog and the first
 * load in onCreate all use that same call. The fields list, sort and pencarian are read at request
 * time, so changing them only takes effect on the next retrieve. Tapping a card opens
 * BukuDetailActivity for that book.
 */
package com.example.andipublisher.andibook.MenuLainnya;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeliLain extends AppCompatActivity {

    /**
     * Separate list view that is hidden whenever a pull-to-refresh starts, so only the grid stays
     * visible.
     */
    private ListView lv_buku;
    public SessionManager session;
    public String id_user;


    private GridView myGridView;
    private ProgressBar myProgressBar;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * list comes from the "list_menu" extra and sort from the "sort" extra; both are posted
     * unchanged as the "list" and "sort" body parameters on every request.
     */
    String list, sort;
    /**
     * Its trimmed text is sent as the "cari" parameter, so an empty box sends an empty search
     * string.
     */
    EditText pencarian;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lain);

        lv_buku = findViewById(R.id.lv_buku);
        session = new SessionManager(getApplicationContext());

        Intent i = getIntent();
        // The extra may be absent, in which case list stays null until sent.
        list = i.getStringExtra("list_menu");

        sort=i.getStringExtra("sort");

        // Stores the user name from the session.
        id_user = session.getUserName();


        pencarian = findViewById(R.id.pencarian);
        // The listener reads myGridView and myProgressBar when clicked, not now, so it does not
        // matter that they are only assigned further down.
        findViewById(R.id.cari).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JSONDownloader(BeliLain.this).retrieve(myGridView, myProgressBar);
            }
        });


        findViewById(R.id.sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup_sort();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // These views must be assigned before the first retrieve below, which uses them directly.
        myGridView = findViewById(R.id.myGridView);
        myProgressBar = findViewById(R.id.myProgressBar);
        //swipe to refresh
        swipe_refresh = findViewById(R.id.swipe_refresh);

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh swaps the visible view to the grid before reloading it.
                lv_buku.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
                new JSONDownloader(BeliLain.this).retrieve(myGridView, myProgressBar);
            }
        });

        // only allow pull-to-refresh when the grid is scrolled to the very top
        myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the last enabled state so setEnabled runs only when the state actually
            // changes; it starts false.
            private boolean scrollEnabled;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Top of the first on-screen child, or 0 when the grid has no children yet.
                final int value = myGridView != null && myGridView.getChildCount() != 0 ? myGridView.getChildAt(0).getTop() : 0;
                // Refresh is allowed only when the first item is visible and not scrolled up. For
                // example, with firstVisibleItem 0 and top -20, enable is false, because the grid
                // is still partly scrolled.
                final boolean enable = firstVisibleItem == 0 && value >= 0;

                if (swipe_refresh != null && scrollEnabled != enable) {
                    swipe_refresh.setEnabled(enable);
                    scrollEnabled = enable;
                }
            }
        });

        // Keeps the keyboard closed on entry even though the search box is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // First load with the sort value from the intent and an empty search.
        new JSONDownloader(BeliLain.this).retrieve(myGridView, myProgressBar);

    }


    //efek ketika kembali
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Each retrieve call builds a fresh list and a fresh adapter, so results replace the grid
     * rather than being appended.
     */
    public class JSONDownloader {

        private GridViewAdapter adapter;
        private final Context c;

        public JSONDownloader(Context c) {
            this.c = c;
        }


        /**
         * Shows the spinner, posts the request, and on either outcome hides the spinner and stops
         * the swipe refresh animation.
         */
        public void retrieve(final GridView gv, final ProgressBar myProgressBar) {
            final ArrayList<PDFDoc> pdfDocuments = new ArrayList<>();

            // Indeterminate because the response size is unknown until it arrives.
            myProgressBar.setIndeterminate(true);
            myProgressBar.setVisibility(View.VISIBLE);

            AndroidNetworking.post(Config.HOST + "list_buku.php")
                    .addBodyParameter("list", list)
                    .addBodyParameter("cari", pencarian.getText().toString().trim())
                    .addBodyParameter("sort",sort)
                    .setPriority(Priority.MEDIUM)
                    .build()

                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Any field missing from any element makes getString throw, which
                            // skips the rest of the loop and leaves the grid's old adapter in
                            // place.
                            try {

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject data = response.getJSONObject(i);

                                    String id = data.getString("id_buku");
                                    String judul = data.getString("judul");
                                    String author = data.getString("penulis");
                                    String harga = data.getString("harga");
                                    String cover = data.getString("cover");
                                    String bisa_paket = data.getString("bisa_paket");
                                    String status_diskon = data.getString("status_diskon");
                                    String harga_potongan = data.getString("harga_potongan");
                                    String harga_diskon = data.getString("harga_diskon");
                                    // Every field is kept as a raw string; conversion to numbers
                                    // happens later in getView.
                                    String jumlah_diskon = data.getString("jumlah_diskon");


                                    PDFDoc pdfDocument = new PDFDoc();

                                    pdfDocument.setId(id);
                                    pdfDocument.setJudul(judul);
                                    pdfDocument.setPenulis(author);
                                    pdfDocument.setHarga(harga);
                                    pdfDocument.setCover(cover);
                                    pdfDocument.setBisa_paket(bisa_paket);
                                    pdfDocument.setStatus_diskon(status_diskon);
                                    pdfDocument.setHarga_potongan(harga_potongan);
                                    pdfDocument.setHarga_diskon(harga_diskon);
                                    pdfDocument.setJumlah_diskon(jumlah_diskon);

                                    pdfDocuments.add(pdfDocument);
                                }

                                // The adapter is set only after the whole array parsed, so an
                                // empty array shows an empty grid.
                                adapter = new GridViewAdapter(c, pdfDocuments);
                                gv.setAdapter(adapter);
                                myProgressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                myProgressBar.setVisibility(View.GONE);
                                Toast.makeText(c, "Data Tidak dapat diambil", Toast.LENGTH_LONG).show();
                            }
                            // Runs after both the success and parse-failure paths, so the refresh
                            // spinner always stops.
                            swipe_refresh.setRefreshing(false);

                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failure: the grid keeps whatever it showed before
                            // and the user gets a toast.
                            anError.printStackTrace();
                            myProgressBar.setVisibility(View.GONE);
                            Toast.makeText(c, "Server sedang terganggu", Toast.LENGTH_LONG).show();
                            swipe_refresh.setRefreshing(false);
                        }
                    });

        }


    }


    public class GridViewAdapter extends BaseAdapter {

        Context c;
        ArrayList<PDFDoc> pdfDocuments;
        /**
         * Germany's locale groups thousands with dots, so 150000 formats as "150.000" and the
         * label reads "Rp150.000".
         */
        NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);



        public GridViewAdapter(Context c, ArrayList<PDFDoc> pdfDocuments) {
            this.c = c;
            this.pdfDocuments = pdfDocuments;
        }

        @Override
        public int getCount() {
            return pdfDocuments.size();
        }


        @Override
        public Object getItem(int position) {
            return pdfDocuments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id; rows have no separate stable id.
            return position;
        }

        /**
         * Reuses convertView when given and rebinds every field, including visibility of the
         * discount block, so a recycled row never keeps values from an earlier book.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View v;

            if (convertView == null) {
                v = LayoutInflater.from(c).inflate(R.layout.row_model, parent, false);
            } else {
                v = convertView;
            }
            final CardView cardView = v.findViewById(R.id.cv);
            TextView text_judul = v.findViewById(R.id.text_judul);
            TextView text_penulis = v.findViewById(R.id.text_penulis);
            TextView text_harga = v.findViewById(R.id.text_harga);
            TextView text_diskon = v.findViewById(R.id.text_diskon);
            TextView text_jumlah_diskon = v.findViewById(R.id.text_jumlah_diskon);
            RelativeLayout rl_diskon = v.findViewById(R.id.rl_diskon);
            final ImageView imageView = v.findViewById(R.id.imageView);

            final PDFDoc pdfDocument = (PDFDoc) this.getItem(position);

            // Both prices must be plain integer strings; Integer.parseInt throws
            // NumberFormatException on anything else, such as "15000.00" or an empty value.
            int harga = Integer.parseInt(pdfDocument.getHarga());
            int harga_diskon = Integer.parseInt(pdfDocument.getHarga_diskon());

            // Only the exact value "Y" counts as discounted. Example: harga 100000, harga_diskon
            // 80000 and status "Y" give text_harga "Rp80.000" and text_diskon "Rp100.000". Any
            // other status shows "Rp100.000" as the price and hides the discount block.
            if (pdfDocument.getStatus_diskon().equals("Y")) {
                rl_diskon.setVisibility(View.VISIBLE);
                text_diskon.setText("Rp" + rupiahFormat.format(harga));
                text_harga.setText("Rp" + rupiahFormat.format(harga_diskon));
            } else {
                rl_diskon.setVisibility(View.GONE);
                text_harga.setText("Rp" + rupiahFormat.format(harga));
                // text_diskon is still filled here even though rl_diskon is hidden.
                text_diskon.setText("Rp" + rupiahFormat.format(harga_diskon));
            }

            //glide untuk gambar dengan url
            Glide.with(c).load(pdfDocument.getCover())
                    .into(imageView);

            text_judul.setText(pdfDocument.getJudul());
            text_penulis.setText(pdfDocument.getPenulis());
            // The percentage is shown as sent, so "20" becomes "-20%".
            text_jumlah_diskon.setText("-" + pdfDocument.getJumlah_diskon() + "%");

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(c, BukuDetailActivity.class);
                    // NEW_TASK lets the Intent be started from a non-activity Context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen receives only the book id under "id_buku".
                    i.putExtra("id_buku", pdfDocument.getId());

                    // Started through the outer activity's startActivity, not through c.
                    startActivity(i);
                }
            });

            return v;
        }



    }


    /**
     * Plain holder for one book row; every value is a String exactly as read from the server JSON.
     */
    public static class PDFDoc {


        /**
         * pdfURL has a getter and setter but is not filled by retrieve.
         */
        String id, judul, penulis, pdfURL, cover, harga, bisa_paket, status_diskon, harga_potongan, harga_diskon, jumlah_diskon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJudul() {
            return judul;
        }

        public void setJudul(String judul) {
            this.judul = judul;
        }

        public String getPenulis() {
            return penulis;
        }

        public void setPenulis(String penulis) {
            this.penulis = penulis;
        }

        public String getPdfURL() {
            return pdfURL;
        }

        public void setPdfURL(String pdfURL) {
            this.pdfURL = pdfURL;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getHarga() {
            return harga;
        }

        public void setHarga(String harga) {
            this.harga = harga;
        }

        public String getBisa_paket() {
            return bisa_paket;
        }

        public void setBisa_paket(String bisa_paket) {
            this.bisa_paket = bisa_paket;
        }

        public String getStatus_diskon() {
            return status_diskon;
        }

        public void setStatus_diskon(String status_diskon) {
            this.status_diskon = status_diskon;
        }

        public String getHarga_potongan() {
            return harga_potongan;
        }

        public void setHarga_potongan(String harga_potongan) {
            this.harga_potongan = harga_potongan;
        }

        public String getHarga_diskon() {
            return harga_diskon;
        }

        public void setHarga_diskon(String harga_diskon) {
            this.harga_diskon = harga_diskon;
        }

        public String getJumlah_diskon() {
            return jumlah_diskon;
        }

        public void setJumlah_diskon(String jumlah_diskon) {
            this.jumlah_diskon = jumlah_diskon;
        }

    }

    /**
     * Builds the sort dialog from custom_sort. Picking a radio button only changes the sort field;
     * the list reloads when text_urut is tapped.
     */
    private void popup_sort(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BeliLain.this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own container.
        View dialoglayout = inflater.inflate(R.layout.custom_sort, null);
        alertDialogBuilder.setView(dialoglayout);

        alertDialogBuilder
                .setCancelable(true);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        TextView text_urut =  dialoglayout.findViewById(R.id.text_urut);
        final RadioButton r1 = dialoglayout.findViewById(R.id.r1);
        final RadioButton r2 = dialoglayout.findViewById(R.id.r2);
        final RadioButton r3 = dialoglayout.findViewById(R.id.r3);
        final RadioButton r4 = dialoglayout.findViewById(R.id.r4);
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort codes "1" to "4" are sent to the server as is.
                sort="1";
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort="2";
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort="3";
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort="4";
            }
        });

        text_urut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the current sort and search text, then closes the dialog.
                new JSONDownloader(BeliLain.this).retrieve(myGridView, myProgressBar);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
