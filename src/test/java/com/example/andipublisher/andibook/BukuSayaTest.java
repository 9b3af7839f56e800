/*
 * Tests the user's shelf in BukuSayaActivity and the PDF viewer it opens. tab switches between the
 * buy, rent and package tabs by clicking them and returns the grid's new adapter. first lays a
 * view group out at a fixed size so its first child exists. opensPdf checks that an Intent targets
 * PdfActivity with a given PATH extra. Items come from the test backend, so every check waits for
 * adapters to be set.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.example.andipublisher.andibook.pdf.BukuSayaActivity;
import com.example.andipublisher.andibook.pdf.PdfActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lets PdfActivity render real bitmaps, which pdfDitampilkan checks by their
 * width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BukuSayaTest extends StubTest {

    static ListAdapter tab(BukuSayaActivity a, int tab) {
        GridView grid = a.findViewById(R.id.myGridView);
        // For tab 0 the helper only waits for the first adapter. For any other tab it remembers
        // the current adapter, clicks the tab, and waits for a different adapter instance, so each
        // tab must set a new adapter.
        ListAdapter old = tab == 0 ? null : grid.getAdapter();
        if (tab != 0) {
            a.findViewById(tab).performClick();
        }
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter() != old);
        return grid.getAdapter();
    }

    static View first(ViewGroup group) {
        // Measures and lays the group out at 480 by 800 so it creates child views. Without this,
        // getChildAt(0) would be null.
        group.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 480, 800);
        return group.getChildAt(0);
    }

    static void opensPdf(Intent next, String path) {
        assertEquals(PdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("PATH"));
    }

    // The four tabs of Buku Saya; paket lists taken items; grid and list taps open PdfActivity.
    @Test
    public void empatTabDanBukaPdf() throws IOException {
        login("1");
        post("tambah_artikel_paket.php", "id_user", "1", "id_artikel", "1");
        // Registers Picasso's content provider so Picasso has a context for loading the row
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        BukuSayaActivity rak = Robolectric.buildActivity(BukuSayaActivity.class).setup().get();
        assertEquals(0, tab(rak, 0).getCount());
        assertEquals(0, tab(rak, R.id.text_sewa).getCount());

        // The package tab's grid stays empty. Its items go into the three RecyclerViews below it
        // instead.
        assertEquals(0, tab(rak, R.id.text_paket).getCount());
        RecyclerView artikel = rak.findViewById(R.id.lv_lain_artikel);
        waitUntil(() -> artikel.getAdapter() != null
                && ((RecyclerView) rak.findViewById(R.id.lv_lain_majalah)).getAdapter() != null
                && ((RecyclerView) rak.findViewById(R.id.lv_lain_renungan)).getAdapter() != null);
        assertEquals(1, artikel.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) rak.findViewById(R.id.lv_lain_majalah)).getAdapter().getItemCount());
        rak.findViewById(R.id.buka1).performClick();
        View row = first(artikel);
        assertEquals("Tips Hidup Sehat", ((TextView) row.findViewById(R.id.text_nama)).getText().toString());
        row.performClick();
        // The PATH extra is the backend's base URL followed by the PDF's path.
        opensPdf(nextStarted(rak), backend.url() + "pdf/artikel1.pdf");

        // The buy tab holds the one book user 1 owns. Opening it starts PdfActivity and finishes
        // the shelf.
        assertEquals(1, tab(rak, R.id.text_beli).getCount());
        View buku = first(rak.findViewById(R.id.myGridView));
        assertEquals("Dasar-Dasar Jaringan Komputer", ((TextView) buku.findViewById(R.id.text_judul)).getText().toString());
        buku.performClick();
        opensPdf(nextStarted(rak), backend.url() + "pdf/buku2.pdf");
        assertTrue(rak.isFinishing());
    }

    // A load_lain_saya answer without its lists leaves the three paket lists empty.
    @Test
    public void paketTanpaDaftar() throws IOException {
        login("1");
        // With an empty JSON reply, each of the three package lists must still get an adapter,
        // holding zero items.
        answering("load_lain_saya.php", "{}");
        BukuSayaActivity rak = Robolectric.buildActivity(BukuSayaActivity.class).setup().get();
        tab(rak, 0);
        tab(rak, R.id.text_paket);
        for (int id : new int[] {R.id.lv_lain_artikel, R.id.lv_lain_majalah, R.id.lv_lain_renungan}) {
            RecyclerView list = rak.findViewById(id);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    // PdfActivity shows the page count and renders a page; a missing PDF gives a message.
    @Test
    public void pdfDitampilkan() {
        PdfActivity pdf = start(PdfActivity.class, "PATH", backend.url() + "pdf/buku2.pdf");
        TextView halaman = pdf.findViewById(R.id.text_halaman);
        // The page count text is set only once the PDF has been fetched and opened.
        waitUntil(() -> halaman.getText().toString().equals("2 halaman"));
        ListView lv = pdf.findViewById(R.id.lv_halaman);
        assertEquals(2, lv.getAdapter().getCount());
        // The list's first child is the page ImageView itself, with no row wrapper around it.
        ImageView page = (ImageView) first(lv);
        assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() > 0);

        // A PDF path the backend does not serve must show "PDF tidak dapat dibuka", both in the
        // page count field and as a toast.
        PdfActivity hilang = start(PdfActivity.class, "PATH", backend.url() + "pdf/tidakada.pdf");
        waitUntil(() -> ((TextView) hilang.findViewById(R.id.text_halaman)).getText().toString().equals("PDF tidak dapat dibuka"));
        assertEquals("PDF tidak dapat dibuka", ShadowToast.getTextOfLatestToast());
    }
}
