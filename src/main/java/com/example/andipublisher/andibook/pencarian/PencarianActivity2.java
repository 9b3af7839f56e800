/*
 * Runs a list_buku.php search on every submit and every keystroke, rebuilding the list from the
 * returned JSON array. Each row is a map of id_buku, judul and penulis bound through
 * SimpleAdapter; the id is bound into a view in the row and read back from that view on tap, then
 * passed to BukuDetailActivity.
 */
package com.example.andipublisher.andibook.pencarian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches all books by title or author, as BeliLain asks list_buku.php; a tap opens the book.
 */
public class PencarianActivity2 extends AppCompatActivity {

    private ListView lv_buku;
    /**
     * Shared by every response: it is cleared and refilled in place, so whichever response arrives
     * last decides what the list shows.
     */
    ArrayList<HashMap<String, String>> dataBuku = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencarian);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cari Buku");

        lv_buku = findViewById(R.id.lv_buku);
        SearchView search = findViewById(R.id.search);
        // Expands the search field at once instead of showing only the icon.
        search.setIconified(false);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                cari(s);
                // Returning false lets SearchView carry out its own default action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                cari(s);
                return false;
            }
        });
        lv_buku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PencarianActivity2.this, BukuDetailActivity.class);
                // The id comes from the row's R.id.id_buku text rather than from dataBuku, so it
                // matches what the adapter bound to that row.
                intent.putExtra("id_buku", ((TextView) view.findViewById(R.id.id_buku)).getText().toString());
                startActivity(intent);
            }
        });
    }

    private void cari(String s) {
        // An empty query is still sent, with cari as the empty string; sort is always empty here.
        AndroidNetworking.post(Config.HOST + "list_buku.php")
                .addBodyParameter("list", "1")
                .addBodyParameter("cari", s.trim())
                .addBodyParameter("sort", "")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        dataBuku.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject buku = response.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id_buku", buku.optString("id_buku"));
                            map.put("judul", buku.optString("judul"));
                            map.put("penulis", buku.optString("penulis"));
                            dataBuku.add(map);
                        }
                        // A new adapter is set on every response rather than notifying the old
                        // one.
                        lv_buku.setAdapter(new SimpleAdapter(PencarianActivity2.this, dataBuku, R.layout.list_buku_kategori,
                                new String[]{"id_buku", "judul", "penulis"},
                                new int[]{R.id.id_buku, R.id.text_nama, R.id.text_penulis}));
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Errors are only logged, and the list keeps its previous results.
                        anError.printStackTrace();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes the search screen.
        finish();
        return true;
    }
}
