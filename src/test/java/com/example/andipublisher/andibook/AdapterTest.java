/*
 * Checks that the two book adapters turn one book into a row and that tapping the row starts the
 * detail screen with that book's id. The static helpers are shared with other tests. list wraps an
 * adapter in a RecyclerView. bind builds and fills one row holder by hand. text reads a TextView.
 * opens checks where an Intent goes and what extras it carries.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.andipublisher.andibook.Adapter.Buku;
import com.example.andipublisher.andibook.Adapter.BukuAdapter;
import com.example.andipublisher.andibook.Adapter.BukuAdapterHorizontal;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdapterTest extends StubTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    static View bind(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void opens(Intent intent, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // extras are read as key and value pairs: ("id_buku", "2") asserts that
        // getStringExtra("id_buku") equals "2". An odd-length array throws on its last key.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    static RecyclerView list(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        return rv;
    }

    // BukuAdapter and BukuAdapterHorizontal bind a book and a tap opens its detail
    @Test
    public void bookAdaptersBindAndOpenDetail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Buku> buku = Collections.singletonList(new Buku("2", 72000, "Dasar-Dasar Jaringan Komputer", "Wahyu Pratama", "", "Y"));

        View row = bind(list(activity, new BukuAdapter(activity, buku)), 0);
        assertEquals("Dasar-Dasar Jaringan Komputer", text(row, R.id.textJudul));
        assertEquals("Wahyu Pratama", text(row, R.id.textPenulis));
        // The price 72000 must be shown as "72.000", with a dot as the thousands separator and no
        // currency prefix.
        assertEquals("72.000", text(row, R.id.text_harga));
        row.performClick();
        opens(nextStarted(activity), BukuDetailActivity.class, "id_buku", "2");

        row = bind(list(activity, new BukuAdapterHorizontal(activity, buku)), 0);
        assertEquals("Dasar-Dasar Jaringan Komputer", text(row, R.id.text_nama));
        assertEquals("72.000", text(row, R.id.text_harga));
        // The horizontal row keeps its text_ambil view hidden for this book.
        assertEquals(View.GONE, row.findViewById(R.id.text_ambil).getVisibility());
        row.performClick();
        opens(nextStarted(activity), BukuDetailActivity.class, "id_buku", "2");
    }
}
