/*
 * Searches the books of one category as the user types and lists the matches; tapping a match
 * opens that book's detail screen. onCreate reads the category code from the launching intent,
 * sets up the search field and sends every text change and submit to loadKategori. loadKategori
 * empties the list, posts the category code and query to the server, and on a reply that still
 * matches the field it fills dataKategori and calls Adapter to bind it. The back image returns to
 * BukuKategori.
 */
package com.example.andipublisher.andibook.kategori;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.katalog.BukuKategori;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PencarianKategori extends AppCompatActivity {

    private SearchView search;
    private ListView lv_buku;
    private ImageView img_back;
    /**
     * Read once in onCreate and sent with every search; null if the intent carried no
     * "kd_kategori" extra.
     */
    public String kd_kategori;
    /**
     * One map per result row with keys id_buku, judul and penulis; the SimpleAdapter built in
     * Adapter is given this same list.
     */
    ArrayList<HashMap<String, String>> dataKategori = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencarian_kategori);
        kd_kategori=getIntent().getStringExtra("kd_kategori");
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(PencarianKategori.this,BukuKategori.class);
                // With CLEAR_TOP, an existing BukuKategori in the task has the activities above it
                // finished instead of a new copy being stacked on top.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }
        });
        lv_buku = findViewById(R.id.lv_buku);
        search = findViewById(R.id.search);
        //Menghilangkan Default Serach View Icon
        search.setQuery("", true);
        search.setFocusable(true);
        search.setIconified(false);
        search.requestFocusFromTouch();

        //Warna teks dan hint pada kolom pencarian
        int id = android.support.v7.appcompat.R.id.search_src_text;
        SearchView.SearchAutoComplete autoComplete = search.findViewById(id);
        autoComplete.setHintTextColor(getResources().getColor(R.color.colorBlack));
        autoComplete.setTextColor(getResources().getColor(R.color.colorBlack));

        //Super Listener Event Search
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting after typing sends the same query a second time; returning false
                // leaves SearchView's default handling in place.
                loadKategori(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                loadKategori(s);
                return false;
            }
        });
    }

    private void loadKategori(final String s){
        dataKategori.clear();
        // Detaching the adapter first keeps the old rows from showing while the shared list is
        // emptied and refilled.
        lv_buku.setAdapter(null);
        // An empty query, for example after clearing the field, is still posted as cari="".
        AndroidNetworking.post(Config.HOST + "pencarian_kategori.php")
                .addBodyParameter("kd_kategori", kd_kategori)
                .addBodyParameter("cari",s)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the answer to the query now in the field is listed, once.
                        if (!s.equals(search.getQuery().toString())) {
                            return;
                        }
                        // Cleared again because two replies can pass the check above, e.g. "abc"
                        // typed then submitted gives two "abc" requests; without this the rows
                        // would appear twice.
                        dataKategori.clear();
                        try {
                            // optJSONArray gives null when "result" is missing or not an array.
                            JSONArray results = response.optJSONArray("result");

                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                // optString yields "" for a missing key, so such a row shows blank
                                // text.
                                map.put("id_buku", jsonObject.optString("id_buku"));
                                map.put("judul", jsonObject.optString("judul"));
                                map.put("penulis", jsonObject.optString("penulis"));
                                dataKategori.add(map);
                            }
                            Adapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }
    /**
     * Builds a fresh SimpleAdapter on each call, mapping the keys to view ids in order: id_buku to
     * R.id.id_buku, judul to R.id.text_nama, penulis to R.id.text_penulis.
     */
    private void Adapter(){
        SimpleAdapter adapter = new SimpleAdapter(PencarianKategori.this, dataKategori, R.layout.list_buku_kategori,
                new String[]{"id_buku", "judul", "penulis"},
                new int[]{R.id.id_buku, R.id.text_nama,  R.id.text_penulis});
        lv_buku.setAdapter(adapter);
        lv_buku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read back from the row's own id_buku TextView, so list_buku_kategori
                // must contain that view for the click to work.
                String dataId = ((TextView)view.findViewById(R.id.id_buku)).getText().toString();
                Intent sendData = new Intent(PencarianKategori.this,BukuDetailActivity.class);
                sendData.putExtra("id_buku", dataId);
                startActivity(sendData);
                // Finishing here means Back from the detail screen does not return to this search.
                finish();
            }
        });
    }
}
