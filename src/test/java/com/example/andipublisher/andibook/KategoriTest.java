/*
 * Exercises the category screens and both search screens. found types a query, waits for results
 * and gives the titles of the rows the ListView has laid out. A KategoriAdapter row leads to
 * BukuKategori, which leads to PencarianKategori, whose back button must return to that
 * BukuKategori instead of stacking a new one. Each step checks the started Intent's class and
 * extras.
 */
package com.example.andipublisher.andibook;

import static com.example.andipublisher.andibook.AdapterTest.bind;
import static com.example.andipublisher.andibook.AdapterTest.list;
import static com.example.andipublisher.andibook.AdapterTest.opens;
import static com.example.andipublisher.andibook.AdapterTest.text;
import static com.example.andipublisher.andibook.DaftarBukuTest.judul;
import static com.example.andipublisher.andibook.DaftarBukuTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.andipublisher.andibook.Adapter.Kategori;
import com.example.andipublisher.andibook.Adapter.KategoriAdapter;
import com.example.andipublisher.andibook.katalog.BukuKategori;
import com.example.andipublisher.andibook.kategori.PencarianKategori;
import com.example.andipublisher.andibook.pencarian.PencarianActivity2;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KategoriTest extends StubTest {

    /**
     * setQuery with submit false runs the screen's text-change search and not a submit.
     */
    private static List<String> found(Activity screen, String query) {
        ((SearchView) screen.findViewById(R.id.search)).setQuery(query, false);
        ListView rows = screen.findViewById(R.id.lv_buku);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // With exact 480 by 800 specs the ListView builds child views only for rows that fit;
        // getChildCount counts just those, so rows below 800 pixels would be missing from the
        // result.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(text(rows.getChildAt(i), R.id.text_nama));
        }
        return titles;
    }

    // KategoriAdapter's tap opens BukuKategori, which lists its books, searches and goes back
    @Test
    public void kategoriAdapterOpensCategoryBooks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One category, kd 3 named Teknologi, so position 0 is the only row, and its click must
        // carry both values to BukuKategori.
        View row = bind(list(activity, new KategoriAdapter(activity, Collections.singletonList(new Kategori("3", "Teknologi")))), 0);
        assertEquals("Teknologi", text(row, R.id.text_kategori));
        row.performClick();
        Intent intent = nextStarted(activity);
        opens(intent, BukuKategori.class, "kd_kategori", "3", "nama_kategori", "Teknologi");

        BukuKategori kategori = Robolectric.buildActivity(BukuKategori.class, intent).setup().get();
        // The name is read from the decor view; it must arrive through the nama_kategori extra.
        assertEquals("Teknologi", text(kategori.getWindow().getDecorView(), R.id.text_kategori));
        GridView grid = kategori.findViewById(R.id.myGridView);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(judul(1, 2), titles(grid));
        kategori.findViewById(R.id.img_search).performClick();
        // The search screen gets only kd_kategori, so its results stay within category 3.
        opens(nextStarted(kategori), PencarianKategori.class, "kd_kategori", "3");
        kategori.findViewById(R.id.text).performClick();
        // Clicking the view with id text closes the screen without starting another.
        assertTrue(kategori.isFinishing());
    }

    // Category search lists its category's matches (only the last query's, typed fast), a tap opens the book, back returns to BukuKategori
    @Test
    public void pencarianKategoriFindsOpensAndGoesBack() throws PackageManager.NameNotFoundException {
        PencarianKategori search = start(PencarianKategori.class, "kd_kategori", "3");
        // Within category 3, "a" matches books 1 and 2, so performItemClick(1) below must open
        // book 2.
        assertEquals(judul(1, 2), found(search, "a"));
        shadowOf((ListView) search.findViewById(R.id.lv_buku)).performItemClick(1);
        opens(nextStarted(search), BukuDetailActivity.class, "id_buku", "2");

        PencarianKategori fast = start(PencarianKategori.class, "kd_kategori", "3");
        ((SearchView) fast.findViewById(R.id.search)).setQuery("j", false);
        ((SearchView) fast.findViewById(R.id.search)).setQuery("ja", false);
        // found waits only for a non-empty list. If a late answer to "j" or "ja" replaced the
        // "jav" answer, the list would hold more than book 1 and this would fail.
        assertEquals(judul(1), found(fast, "jav"));

        PencarianKategori back = start(PencarianKategori.class, "kd_kategori", "3");
        back.findViewById(R.id.img_back).performClick();
        Intent intent = nextStarted(back);
        opens(intent, BukuKategori.class);
        // CLEAR_TOP together with BukuKategori's singleTop launch mode lets Android hand the
        // Intent to the BukuKategori already below, instead of creating it again.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(back.isFinishing());
        ActivityInfo info = back.getPackageManager().getActivityInfo(new ComponentName(back, BukuKategori.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }

    // PencarianActivity2 lists the titles matching the query, a tap opens that book
    @Test
    public void pencarianFindsAndOpens() {
        PencarianActivity2 search = start(PencarianActivity2.class);
        // "pem" matches Belajar Pemrograman Java and Metode Pembelajaran Aktif, so position 1 is
        // book 5.
        assertEquals(judul(1, 5), found(search, "pem"));
        shadowOf((ListView) search.findViewById(R.id.lv_buku)).performItemClick(1);
        opens(nextStarted(search), BukuDetailActivity.class, "id_buku", "5");
    }
}
