/*
 * Shows a grid of rentable books fetched from the server, and lets the user search it, sort it and
 * pull to refresh it. JSONDownloader.retrieve is the single load path, used on start, on search,
 * on refresh and after a sort is chosen. It posts the list_menu extra, the search box text and the
 * current sort value together. Each JSON reply becomes a list of PDFDoc objects, which is wrapped
 * in a new GridViewAdapter that replaces the grid's old one. Tapping a card opens
 * BukuDetailActivity with that book's id.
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

public class SewaLain extends AppCompatActivity {

    private GridView myGridView;
    private ProgressBar myProgressBar;
    /**
     * Menu key taken from the list_menu extra and sent as the list parameter on every request.
     */
    String list;
    public String id_user;
    private ListView lv_buku;
    public SessionManager session;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Sort code sent as the sort parameter. It starts as the sort extra, which is null if the
     * extra is absent, and the sort dialog replaces it with "1" to "4".
     */
    String sort;
    /**
     * Its text is read and trimmed at each request, so an empty box sends an empty cari value.
     */
    EditText pencarian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sewa_lain);
        lv_buku=findViewById(R.id.lv_buku);

        session = new SessionManager(getApplicationContext());
        // The session user name is stored in id_user before any request is made.
        id_user = session.getUserName();
        Intent i = getIntent();
        list = i.getStringExtra("list_menu");
        sort = i.getStringExtra("sort");

        pencarian = findViewById(R.id.pencarian);
        // The listeners read myGridView and myProgressBar when tapped, not when registered, so
        // assigning those fields further down works as long as it happens before any tap.
        findViewById(R.id.cari).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JSONDownloader(SewaLain.this).retrieve(myGridView, myProgressBar);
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
                SewaLain.this.finish();
            }
        });

        myGridView = findViewById(R.id.myGridView);
        myProgressBar = findViewById(R.id.myProgressBar);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        // Refresh forces the grid back into view and hides lv_buku, then reloads with the current
        // search text and sort.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                myGridView.setVisibility(View.VISIBLE);
                lv_buku.setVisibility(View.GONE);
                new JSONDownloader(SewaLain.this).retrieve(myGridView, myProgressBar);
            }
        });
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            // Holds the last value pushed to swipe_refresh, so setEnabled runs only on a change.
            // It starts false, so the first scroll event at the top enables refresh. Example: with
            // firstVisible 0 and the first child at top -40, enable is false; at row 3,
            // firstVisible is 3 and enable is also false.
            private boolean scrollEnabled;

            @Override
            public void onScrollStateChanged(AbsListView v, int s) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // top offset of the first child, 0 when the grid is empty
                int topOfFirstItem = myGridView != null && myGridView.getChildCount() != 0
                        ? myGridView.getChildAt(0).getTop() : 0;
                // pull-to-refresh only while the grid is scrolled to the top
                boolean enable = firstVisible == 0 && topOfFirstItem >= 0;
                if(swipe_refresh != null && scrollEnabled != enable) {
                    swipe_refresh.setEnabled(enable);
                    scrollEnabled = enable;
                }
            }
        };

        myGridView.setOnScrollListener(onScrollListener);

        // Keeps the keyboard closed when the screen opens, even though it holds a search field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Initial load, using the list and sort values from the intent and an empty search.
        new JSONDownloader(this).retrieve(myGridView, myProgressBar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the toolbar that up navigation was handled by closing this screen.
        finish();
        return true;
    }

    /**
     * Builds a cancelable dialog from custom_sort. The radios change the sort field, and tapping
     * text_urut triggers the reload.
     */
    private void popup_sort(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(SewaLain.this);
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.custom_sort, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();

        TextView tv = dialogView.findViewById(R.id.text_urut);
        RadioButton r1 = dialogView.findViewById(R.id.r1);
        RadioButton r2 = dialogView.findViewById(R.id.r2);
        RadioButton r3 = dialogView.findViewById(R.id.r3);
        RadioButton r4 = dialogView.findViewById(R.id.r4);


        // Each radio only stores its code in sort, and nothing is sent yet. If the dialog is
        // cancelled, the chosen code still stays in sort for the next search or refresh.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "1";
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "2";
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "3";
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = "4";
            }
        });
        // Reloads with the chosen sort, then closes the dialog.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new JSONDownloader(SewaLain.this).retrieve(myGridView, myProgressBar);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Context holder used for toasts and for the adapter. The list, search and sort values it
     * sends are read from the enclosing activity's fields at call time.
     */
    public class JSONDownloader {

        private final Context c;
        private GridViewAdapter adapter;

        public JSONDownloader(Context c) {
            this.c = c;
        }

        /**
         * Shows the progress bar, posts the request and fills gv asynchronously. On every outcome
         * it hides the progress bar and stops the refresh spinner.
         */
        public void retrieve(final GridView gv, final ProgressBar myProgressBar) {

            // A new list is made on each call, so results never pile up across searches.
            final ArrayList<PDFDoc> pdfDocuments = new ArrayList<>();
            myProgressBar.setIndeterminate(true);
            myProgressBar.setVisibility(View.VISIBLE);

            // The form fields are sent as a POST body, and the reply must be a JSON array for
            // onResponse to run.
            AndroidNetworking.post(Config.HOST + "list_buku.php")
                    .addBodyParameter("list",list)
                    .addBodyParameter("cari",pencarian.getText().toString().trim())
                    .addBodyParameter("sort",sort)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {

                            try {
                                // getString throws JSONException if any element lacks one of the
                                // ten keys. That skips the adapter swap below, so the grid keeps
                                // its previous contents and the error toast is shown instead.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject data = response.getJSONObject(i);

                                    String id_buku = data.getString("id_buku");
                                    String judul = data.getString("judul");
                                    String penulis = data.getString("penulis");
                                    String harga = data.getString("harga_sewa");
                                    String cover = data.getString("cover");
                                    String bisa_paket = data.getString("bisa_paket");
                                    String status_diskon = data.getString("status_diskon");
                                    String harga_potongan = data.getString("harga_potongan");
                                    String harga_diskon = data.getString("harga_diskon");
                                    String jumlah_diskon = data.getString("jumlah_diskon");

                                    PDFDoc pdfDocument = new PDFDoc();
                                    pdfDocument.setId(id_buku);
                                    pdfDocument.setJudul(judul);
                                    pdfDocument.setPenulis(penulis);
                                    pdfDocument.setHarga(harga);
                                    pdfDocument.setCover(cover);
                                    pdfDocument.setBisa_paket(bisa_paket);
                                    pdfDocument.setStatus_diskon(status_diskon);
                                    pdfDocument.setHarga_potongan(harga_potongan);
                                    pdfDocument.setHarga_diskon(harga_diskon);
                                    pdfDocument.setJumlah_diskon(jumlah_diskon);

                                    pdfDocuments.add(pdfDocument);
                                }

                                // A fresh adapter replaces the old one, so the grid shows only
                                // this response, including an empty one.
                                adapter = new GridViewAdapter(c, pdfDocuments);
                                gv.setAdapter(adapter);

                                myProgressBar.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                myProgressBar.setVisibility(View.GONE);
                                Toast.makeText(c, "Data Tidak dapat diambil", Toast.LENGTH_LONG).show();
                            }
                            // This runs after both success and a parse failure, so the
                            // pull-to-refresh spinner always stops. onError does the same.
                            swipe_refresh.setRefreshing(false);
                        }

                        @Override
                        public void onError(ANError error) {
                            // Network or HTTP failures land here and only show a toast, leaving
                            // the grid as it was.
                            error.printStackTrace();
                            myProgressBar.setVisibility(View.GONE);
                            Toast.makeText(c, "Server sedang terganggu", Toast.LENGTH_LONG).show();
                            swipe_refresh.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Binds PDFDoc items to row_model_sewa cards. It formats prices as rupiah text and opens the
     * detail screen on tap.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context c;
        ArrayList<PDFDoc> pdfDocuments;
        private String status_diskon="N";
        /**
         * German grouping uses a dot, so 25000 formats as 25.000 and the price text becomes
         * Rp25.000.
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
        public Object getItem(int i) {
            return pdfDocuments.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since items carry no numeric key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = view;
            // A row is inflated only when none is recycled. Every view below is rebound on each
            // call, so a reused row never shows stale text.
            if(row == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                row = inflater.inflate(R.layout.row_model_sewa, viewGroup, false);
            }
            CardView cv = row.findViewById(R.id.cv);
            TextView textJudul = row.findViewById(R.id.text_judul);
            TextView textPenulis = row.findViewById(R.id.text_penulis);
            TextView textHarga = row.findViewById(R.id.text_harga);
            TextView text_diskon = row.findViewById(R.id.text_diskon);
            TextView text_jumlah_diskon = row.findViewById(R.id.text_jumlah_diskon);
            RelativeLayout rl_diskon = row.findViewById(R.id.rl_diskon);
            ImageView imageView = row.findViewById(R.id.imageView);

            final PDFDoc buku = (PDFDoc) this.getItem(i);
            // Both prices must be integer strings. A value such as 25000.5, or a null field,
            // throws NumberFormatException, and it is not caught here.
            int harganya=Integer.parseInt(buku.getHarga());
            final int harganya_diskon=Integer.parseInt(buku.getHarga_diskon());
            // With status_diskon "Y", the original price goes to text_diskon and the discounted
            // one to textHarga, with rl_diskon shown. Otherwise rl_diskon is hidden and textHarga
            // shows the original price.
            if(status_diskon.equals("Y")){
                rl_diskon.setVisibility(View.VISIBLE);
                text_diskon.setText("Rp"+rupiahFormat.format(harganya));
                textHarga.setText("Rp"+rupiahFormat.format(harganya_diskon));
            }else{
                rl_diskon.setVisibility(View.GONE);
                textHarga.setText("Rp"+rupiahFormat.format(harganya));
                text_diskon.setText("Rp"+rupiahFormat.format(harganya_diskon));
            }
            // The cover value is loaded as an image source straight into the card's image view.
            Glide.with(c)
                    .load(buku.getCover())
                    .into(imageView);
            textJudul.setText(buku.getJudul());
            textPenulis.setText(buku.getPenulis());
            // With jumlah_diskon "20" this label reads -20%.
            text_jumlah_diskon.setText("-"+buku.getJumlah_diskon()+"%");
            // The listener is set on every bind, so a recycled card opens the book it now shows,
            // not the one it was inflated for.
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(c, BukuDetailActivity.class);
                    // The detail activity is started from the enclosing activity with only the
                    // book id as an extra.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("id_buku",buku.getId());
                    startActivity(i);
                }
            });
            return row;
        }
    }
    /**
     * Plain holder for one book. Every value, prices included, is kept as the raw JSON string, and
     * only getView parses numbers.
     */
    public static class PDFDoc {
        String judul;
        /**
         * Filled from the harga_sewa key and parsed as an int for display.
         */
        String harga;
        String pdfURL;
        String cover;
        String id;
        String penulis;
        String bisa_paket;
        String status_diskon;
        String harga_potongan;
        /**
         * Parsed as an int in getView even when no discount is shown, so it must always be present
         * and numeric.
         */
        String harga_diskon;
        String jumlah_diskon;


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
        }public String getHarga() {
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
}
