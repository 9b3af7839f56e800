/*
 * Shows a searchable, sortable grid of books loaded from the server's list_buku.php, with the
 * list_menu and sort extras from the starting intent choosing what is listed. onCreate wires the
 * search, sort, back and pull-to-refresh controls. Search, sort and refresh all end in a new
 * JSONDownloader.retrieve call, which posts the current list, search text and sort values and, on
 * success, gives the grid a new GridViewAdapter. The fields list, sort and pencarian are read when
 * a request is built, so a change only takes effect on the next retrieve. Tapping a cell opens a
 * package screen or a detail screen for that book's id.
 */
package com.example.andipublisher.andibook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.pesan.AmbilBukuPaket;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLain extends AppCompatActivity {

    private ProgressBar myProgressBar;
    private GridView myGridView;
    /**
     * In the shown code this list view is only ever hidden, when a refresh starts.
     */
    private ListView lv_buku;
    private SwipeRefreshLayout swipe_refresh;

    public SessionManager session;
    public String id_user;

    /**
     * Both values are sent as POST parameters on every retrieve; list comes from the list_menu
     * extra, and sort comes from the intent and is later overwritten by the sort dialog.
     */
    String list, sort;
    /**
     * Its trimmed text is read inside retrieve, so an empty box sends an empty search string.
     */
    EditText pencarian;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lain);
        lv_buku = findViewById(R.id.lv_buku);

        session=new SessionManager(getApplicationContext());
        id_user=session.getUserName();

        Intent i = getIntent();
        list    = i.getStringExtra("list_menu");
        sort    = i.getStringExtra("sort");

        pencarian   = findViewById(R.id.pencarian);
        View cari   = findViewById(R.id.cari);
        cari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching uses the same request as the first load; only the cari parameter taken
                // from the search box differs.
                new JSONDownloader(ActivityLain.this).retrieve(myGridView,myProgressBar);
            }
        });

        // From here to the end of onCreate the name sort means this View, not the field;
        // popup_sort is a method of the activity, so it still writes the field.
        View sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_sort();
            }
        });

        View back   = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

        //declare object GridView, ProgressBar and SwipeRefreshLayout
        myGridView = findViewById(R.id.myGridView);
        myProgressBar = findViewById(R.id.myProgressBar);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always brings the grid back into view and hides the list view before
                // reloading.
                lv_buku.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
                new JSONDownloader(ActivityLain.this).retrieve(myGridView,myProgressBar);
            }
        });


        // Keeps pull-to-refresh disabled whenever the grid is scrolled away from its top, so a
        // downward drag scrolls the grid instead of reloading.
        myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last value pushed to swipe_refresh; it starts false, so setEnabled is called only
            // when the wanted state differs from this one.
            private boolean scrollEnabled;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                boolean enable = false;
                // top of the first visible item, 0 when the grid is empty
                int topOfFirstItem = (myGridView != null && myGridView.getChildCount() != 0)
                        ? myGridView.getChildAt(0).getTop() : 0;
                // enabling the refresh layout only while the grid is scrolled to the top
                if (firstVisibleItem == 0 && topOfFirstItem >= 0) {
                    enable = true;
                }
                // Example: with firstVisibleItem 0 but the first child's top at -12, that row is
                // partly scrolled off, enable stays false and refresh is disabled until the top
                // returns to 0.
                if (swipe_refresh != null && scrollEnabled != enable) {
                    swipe_refresh.setEnabled(enable);
                    scrollEnabled = enable;
                }

            }
        });

        //hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //mulai ekstraksi data
        new JSONDownloader(ActivityLain.this).retrieve(myGridView,myProgressBar);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support library that up navigation was handled here.
        finish();
        return true;
    }

    /**
     * Builds a cancelable dialog from custom_sort with four sort choices and a confirm text.
     */
    private void popup_sort() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_sort, null);
        alert.setView(alertLayout);
        alert.setCancelable(true);
        final AlertDialog dialog = alert.create();

        final TextView text_urut = alertLayout.findViewById(R.id.text_urut);
        RadioButton r1 = alertLayout.findViewById(R.id.r1);
        RadioButton r2 = alertLayout.findViewById(R.id.r2);
        RadioButton r3 = alertLayout.findViewById(R.id.r3);
        RadioButton r4 = alertLayout.findViewById(R.id.r4);

        // The radio taps only record the choice in the sort field and make no request. If the
        // dialog is cancelled instead of confirmed, the new value still applies to the next search
        // or refresh.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort ="1";

            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort ="2";

            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = "3";

            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = "4";

            }
        });

        text_urut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads with the chosen sort, then closes the dialog.
                new JSONDownloader(ActivityLain.this).retrieve(myGridView,myProgressBar);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * One instance is made per request; it holds the context used for the adapter and the toasts.
     */
    public class JSONDownloader{
        private final Context c;
        private GridViewAdapter adapter;

        public JSONDownloader(Context context){
            this.c = context;
        }

        /**
         * Each call builds a fresh list, so results replace the grid's contents and are never
         * appended. Two calls in quick succession both set an adapter, and the later response
         * wins.
         */
        public void retrieve(final GridView gv, final ProgressBar progressbar){

            //prepare arraylist
            final ArrayList<PDFDoc> pdfDocuments = new ArrayList<>();

            //Activate ProgressBar
            progressbar.setIndeterminate(true);
            // The spinner stays visible until one of the callbacks below hides it.
            progressbar.setVisibility(View.VISIBLE);

            //request the book list
            AndroidNetworking.post(Config.HOST+"list_buku.php")
                    .addBodyParameter("list",list)
                    .addBodyParameter("cari",pencarian.getText().toString().trim())
                    .addBodyParameter("sort",sort)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {

                                    //loop elements
                                    JSONObject data = response.getJSONObject(i);
                                    // getString throws JSONException when a key is missing. One
                                    // bad element therefore drops the whole batch into the catch,
                                    // and the grid keeps its previous adapter.
                                    String id_buku = data.getString("id_buku");
                                    String judul = data.getString("judul");
                                    String penulis = data.getString("penulis");
                                    String harga = data.getString("harga");
                                    String cover = data.getString("cover");

                                    PDFDoc doc = new PDFDoc();
                                    doc.setId(id_buku);
                                    doc.setJudul(judul);
                                    doc.setPenulis(penulis);
                                    doc.setCover(cover);
                                    doc.setHarga(harga);
                                    pdfDocuments.add(doc);

                                }

                                // An empty JSON array gives an adapter with no items, which leaves
                                // the grid empty.
                                adapter = new GridViewAdapter(c,pdfDocuments);

                                gv.setAdapter(adapter);
                                progressbar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                progressbar.setVisibility(View.GONE);
                                Toast.makeText(c,"Data Tidak dapat diambil",Toast.LENGTH_LONG).show();
                            }
                            // Stops the pull-to-refresh indicator after both success and a parse
                            // failure; for loads started by a button it is already off.
                            swipe_refresh.setRefreshing(false);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network or server failure the grid is left as it was and only a
                            // toast is shown.
                            anError.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            Toast.makeText(c,"Server sedang terganggu",Toast.LENGTH_LONG).show();
                            swipe_refresh.setRefreshing(false);
                        }
                    });
        }
    }

    //in this class we are creating an adapter for gridView
    public class GridViewAdapter extends BaseAdapter{
        /**
         * The list is the one built by retrieve, and the adapter holds it as is; the context
         * inflates rows, feeds Picasso and starts the next activity.
         */
        Context c;
        ArrayList<PDFDoc> pdfDocuments;
        public GridViewAdapter(Context c, ArrayList<PDFDoc> pdfDocuments){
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
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // A recycled row is reused, and every field below is bound again, so nothing from its
            // previous book remains.
            if(view == null){
                view = LayoutInflater.from(c).inflate(R.layout.row_model,parent,false);
            }

            ImageView pdfThumbnail = view.findViewById(R.id.imageView);
            TextView textJudul = view.findViewById(R.id.text_judul);
            TextView textPenulis = view.findViewById(R.id.text_penulis);
            TextView textHarga = view.findViewById(R.id.text_harga);
            final PDFDoc pdf = (PDFDoc) this.getItem(pos);
            // harga must be a plain integer string; Integer.valueOf throws NumberFormatException
            // for text such as "150000.00".
            Integer price = Integer.valueOf(pdf.getHarga());
            // German grouping uses dots, so 150000 is shown as "150.000".
            NumberFormat format = NumberFormat.getInstance(Locale.GERMANY);

            textPenulis.setText(pdf.getPenulis());
            textHarga.setText(format.format(price));
            textJudul.setText(pdf.getJudul());
            // The logo drawable is shown in the thumbnail while the cover URL is loading.
            Picasso.get().load(pdf.getCover()).placeholder(R.drawable.logo).into(pdfThumbnail);

            // The listener is set again on every bind, so a recycled row opens the book it shows
            // now, not the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A list value of "4" sends the tap to AmbilBukuPaket; every other value goes
                    // to BukuDetailActivity. Both get the same id_buku extra.
                    if(list.equals("4")){
                        Intent in=new Intent(c, AmbilBukuPaket.class);
                        in.putExtra("id_buku",pdf.getId());
                        c.startActivity(in);
                    }else{
                        Intent in=new Intent(c, BukuDetailActivity.class);
                        in.putExtra("id_buku",pdf.getId());
                        c.startActivity(in);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Holds one book as the strings received from the server; harga is only parsed to a number
     * when a row is displayed.
     */
    public static class PDFDoc {
        String id;
        String judul;
        String penulis;
        String pdfURL;
        String cover;
        String harga;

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
    }




}
