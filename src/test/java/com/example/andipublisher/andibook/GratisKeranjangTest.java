/*
 * Follows a free book, a cart item and a package book from the tap to the screen it starts, then
 * asks the backend with post what it recorded. Tests that need a user sign one in through login
 * before starting screens. Most steps read only the started Intent through nextStarted; a
 * following screen is built from that Intent only when its own effect is checked. The last test
 * repoints Config.HOST, and StubTest's @Before sets it again for the next test.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.andipublisher.andibook.gratis.BukuGratisActivity;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.keranjang.KeranjangActivity;
import com.example.andipublisher.andibook.keranjang2.KeranjangTransaksi;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;
import com.example.andipublisher.andibook.pesan.AmbilBukuPaket;
import com.example.andipublisher.andibook.transaksi.TransaksiBukuActivity;
import com.example.andipublisher.andibook.transaksi.TransaksiMetodePembayaran;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GratisKeranjangTest extends StubTest {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares only the Intent's target class; extras are checked separately by the callers.
     */
    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    // The tapped free book's own id_buku reaches TransaksiMetodePembayaran, which shelves it as 00
    @Test
    public void freeBookTapTakesThatBook() throws Exception {
        login("1");
        BukuGratisActivity list = start(BukuGratisActivity.class);
        ListView lv = list.findViewById(R.id.lv_bukugratis);
        // Waiting for a count of 2, and not just a non-null adapter, makes sure the free books
        // have arrived before a row is tapped.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // populateItems lays out the ListView's rows so that performItemClick(1) has a view to
        // click. Position 1 is the second free book, whose id 8 is expected below.
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(1);
        // The tap asks for confirmation in a dialog, and text_ya accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ya).performClick();
        Intent take = nextStarted(list);
        opens(TransaksiMetodePembayaran.class, take);
        assertEquals("8", take.getStringExtra("id_buku"));

        // Built from the very Intent the list started, so it gets id_buku exactly as the list
        // passed it.
        TransaksiMetodePembayaran t = Robolectric.buildActivity(TransaksiMetodePembayaran.class, take).setup().get();
        opens(BukuSayaActivity.class, nextStarted(t));
        String shelf = post("load_buku_saya.php", "id_user", "1", "status_transaksi", "00");
        // Book 7 must be absent, which shows that the tapped row was taken and not the first one.
        assertTrue(shelf, shelf.contains("\"id_buku\":\"8\"") && !shelf.contains("\"id_buku\":\"7\""));
    }

    // Cart lists user 1's book and stops its spinner; KeranjangTransaksi's total follows Sewa/Beli; its bayar opens TransaksiBukuActivity with id_buku
    @Test
    public void cartAndItsPayOpenTheBookTransaction() {
        login("1");
        KeranjangActivity cart = start(KeranjangActivity.class);
        RecyclerView rv = cart.findViewById(R.id.rvKeranjang);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // The RecyclerView binds rows only once it has a size, so texts(rv) would find nothing
        // without this measure and layout.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertTrue(texts(rv).containsAll(java.util.List.of("Metode Pembelajaran Aktif", "95000")));
        assertFalse(((SwipeRefreshLayout) cart.findViewById(R.id.swipe_refresh)).isRefreshing());

        KeranjangTransaksi k = start(KeranjangTransaksi.class, "id_buku", "5");
        waitUntil(() -> text(k, R.id.text_judul).equals("Metode Pembelajaran Aktif"));
        assertEquals(" Rp 95000", text(k, R.id.text_harga));
        // The total follows the radio choice: 15000 for Sewa and 95000 again for Beli, so
        // switching back must restore the buy price and not keep the rent.
        k.findViewById(R.id.rSewa).performClick();
        assertEquals(" Rp 15000", text(k, R.id.text_hargatotal));
        k.findViewById(R.id.rBeli).performClick();
        assertEquals(" Rp 95000", text(k, R.id.text_hargatotal));
        k.findViewById(R.id.text_bayar).performClick();
        Intent next = nextStarted(k);
        opens(TransaksiBukuActivity.class, next);
        assertEquals("5", next.getStringExtra("id_buku"));
    }

    // AmbilBukuPaket takes the package book for user 1; signed out, it asks to log in with id_buku
    @Test
    public void ambilBukuPaketTakesOrAsksToLogIn() throws Exception {
        // No one is signed in yet, so ambil must send the user to LoginActivity and carry id_buku
        // 6 along.
        AmbilBukuPaket out = start(AmbilBukuPaket.class, "id_buku", "6");
        out.findViewById(R.id.btn_ambil).performClick();
        Intent login = nextStarted(out);
        opens(LoginActivity.class, login);
        assertEquals("6", login.getStringExtra("id_buku"));

        // The session lives in the application, so this login also holds for the activity started
        // after it.
        login("1");
        AmbilBukuPaket a = start(AmbilBukuPaket.class, "id_buku", "6");
        // The title is awaited so that ambil is clicked only after the book's details have
        // arrived.
        waitUntil(() -> text(a, R.id.text_judul).equals("Menulis Karya Ilmiah"));
        a.findViewById(R.id.btn_ambil).performClick();
        opens(BukuSayaActivity.class, nextStarted(a));
        // Package books are expected on the shelf under status 03, where the free book above used
        // 00.
        assertTrue(post("load_buku_saya.php", "id_user", "1", "status_transaksi", "03").contains("\"id_buku\":\"6\""));
    }

    // Backend down: AmbilBukuPaket says the connection failed
    @Test
    public void backendDownShowsError() {
        // Config.HOST is moved off the backend before the screen starts, so its first request
        // fails and the error text must appear.
        Config.HOST = "http://127.0.0.1:1/";
        AmbilBukuPaket a = start(AmbilBukuPaket.class, "id_buku", "6");
        waitUntil(() -> shows(a, "Koneksi internet terganggu"));
    }
}
