/*
 * Drives the three book grids linked from Beranda (BeliLain, SewaLain, ActivityLain) through
 * listing, sorting, searching and tapping, and compares the grid's titles with expected id lists.
 * fromBeranda clicks a Beranda link, checks which screen it starts and builds that screen from the
 * same Intent, then waits for the grid's first adapter. sort and search both go through reload,
 * which keeps the current adapter and waits until a new one replaces it. That way each result is
 * read only after the screen has swapped adapters.
 */
package com.example.andipublisher.andibook;

import static com.example.andipublisher.andibook.AdapterTest.opens;
import static com.example.andipublisher.andibook.AdapterTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.example.andipublisher.andibook.MenuLainnya.BeliLain;
import com.example.andipublisher.andibook.MenuLainnya.SewaLain;
import com.example.andipublisher.andibook.pesan.AmbilBukuPaket;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DaftarBukuTest extends StubTest {

    /**
     * Titles indexed by book id, so judul can turn expected ids into titles; these tests never ask
     * for entry 0.
     */
    static final String[] JUDUL = {"", "Belajar Pemrograman Java", "Dasar-Dasar Jaringan Komputer", "Renungan Harian Keluarga",
            "Hidup dalam Pengharapan", "Metode Pembelajaran Aktif", "Menulis Karya Ilmiah"};

    /**
     * Keeps the order given, because the assertions compare lists: judul(3, 1) gives Renungan
     * Harian Keluarga, then Belajar Pemrograman Java. An id outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    static List<String> judul(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(JUDUL[id]);
        }
        return titles;
    }

    /**
     * Asks the adapter for each position's view with no recycled view and reads its text_judul, so
     * every item is seen whether or not the grid has laid it out.
     */
    static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(text(grid.getAdapter().getView(i, null, grid), R.id.text_judul));
        }
        return titles;
    }

    /**
     * The started Intent is checked by class name before the screen is built from it, so a link to
     * the wrong screen fails here and not later on a missing view. The screen fills its grid when
     * an answer arrives on another thread, hence the wait for a non-null adapter.
     */
    private static <T extends Activity> T fromBeranda(Class<T> screen, int link) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(link).performClick();
        Intent intent = nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T list = Robolectric.buildActivity(screen, intent).setup().get();
        GridView grid = list.findViewById(R.id.myGridView);
        waitUntil(() -> grid.getAdapter() != null);
        return list;
    }

    /**
     * Adapters are compared by identity, so the action must make the screen set a fresh adapter;
     * new data on the same adapter is not noticed, and waitUntil then times out after 15 seconds.
     */
    private static List<String> reload(Activity list, Runnable action) {
        GridView grid = list.findViewById(R.id.myGridView);
        ListAdapter before = grid.getAdapter();
        action.run();
        waitUntil(() -> grid.getAdapter() != before);
        return titles(grid);
    }

    /**
     * The radio is clicked inside the sort dialog. Only the dialog's text_urut click goes to
     * reload, because that click is what asks for the reordered list.
     */
    private static List<String> sort(Activity list, int radio) {
        list.findViewById(R.id.sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        return reload(list, () -> dialog.findViewById(R.id.text_urut).performClick());
    }

    private static List<String> search(Activity list, String cari) {
        ((EditText) list.findViewById(R.id.pencarian)).setText(cari);
        return reload(list, () -> list.findViewById(R.id.cari).performClick());
    }

    /**
     * getView with a null convertView inflates a new row on every call, so the row that is read
     * and the row that is clicked are separate views from the same adapter.
     */
    private static View row(Activity list, int position) {
        GridView grid = list.findViewById(R.id.myGridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    // BeliLain from Beranda's buy link (list 3, cheapest first): sort dearest, search, discount price, tap opens the book
    @Test
    public void beliLainListsSortsSearchesAndOpens() {
        BeliLain list = fromBeranda(BeliLain.class, R.id.text_beli_lain);
        assertEquals(judul(3, 1, 2, 5), titles(list.findViewById(R.id.myGridView)));
        // The first list is cheapest first, so sorting dearest first with r4 must give its exact
        // reverse: 3, 1, 2, 5 becomes 5, 2, 1, 3.
        assertEquals(judul(5, 2, 1, 3), sort(list, R.id.r4));
        assertEquals(judul(1), search(list, "JAVA"));
        assertEquals("Rp68.000", text(row(list, 0), R.id.text_harga));
        row(list, 0).performClick();
        opens(nextStarted(list), BukuDetailActivity.class, "id_buku", "1");
    }

    // SewaLain from Beranda's rent card (list 2): rent prices, sort cheapest rent, search
    @Test
    public void sewaLainListsSortsAndSearches() {
        SewaLain list = fromBeranda(SewaLain.class, R.id.cv_sewa);
        assertEquals(judul(3, 1, 5, 4), titles(list.findViewById(R.id.myGridView)));
        assertEquals(judul(3, 4, 1, 5), sort(list, R.id.r3));
        assertEquals("Rp8.000", text(row(list, 0), R.id.text_harga));
        assertEquals(judul(4), search(list, "pengharapan"));
    }

    // ActivityLain from Beranda's package link (list 4): sort by title, search, tap opens AmbilBukuPaket
    @Test
    public void activityLainListsSortsSearchesAndTakes() {
        // Registers Picasso's content provider, which supplies the Context that Picasso.get()
        // needs under Robolectric, before ActivityLain is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ActivityLain list = fromBeranda(ActivityLain.class, R.id.text_paket_lain);
        assertEquals(judul(3, 1, 4, 6), titles(list.findViewById(R.id.myGridView)));
        assertEquals(judul(1, 4, 6, 3), sort(list, R.id.r2));
        assertEquals(judul(4, 6), search(list, "ul"));
        // After the "ul" search the list is books 4 and 6, so position 1 is book 6, which must
        // reach AmbilBukuPaket as id_buku "6".
        row(list, 1).performClick();
        opens(nextStarted(list), AmbilBukuPaket.class, "id_buku", "6");
    }
}
