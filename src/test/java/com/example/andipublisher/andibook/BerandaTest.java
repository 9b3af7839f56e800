/*
 * Tests the home screen in MainActivity: the book rows, the promotions, the package quota cards
 * and their links. It covers a signed-in user with a package, a signed-out user, and a backend
 * that is down. loaded waits only for the paket row's adapter. The other rows are asserted right
 * after it, so they must be filled in the same pass. bind, text and opens come from AdapterTest
 * and bind rows by position without a layout pass.
 */
package com.example.andipublisher.andibook;

import static com.example.andipublisher.andibook.AdapterTest.bind;
import static com.example.andipublisher.andibook.AdapterTest.opens;
import static com.example.andipublisher.andibook.AdapterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.paket.PaketActivity;
import com.example.andipublisher.andibook.pencarian.PencarianActivity2;
import com.example.andipublisher.andibook.pesan.AmbilBukuPaket;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BerandaTest extends StubTest {

    static MainActivity loaded() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> rows(main, R.id.rv_buku_paket).getAdapter() != null);
        return main;
    }

    static RecyclerView rows(MainActivity main, int id) {
        return main.findViewById(id);
    }

    static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    // Signed in with a package: the four rows, running promos only, quota card cv1 and its popup, Paket and search links
    @Test
    public void signedInShowsRowsPromosAndQuota() throws IOException {
        login("1");
        // Three devotionals are added to user 1's package before the screen loads, so the home
        // screen reads the updated package.
        post("tambah_renungan_paket.php", "id_user", "1", "id_renungan", "1");
        post("tambah_renungan_paket.php", "id_user", "1", "id_renungan", "2");
        post("tambah_renungan_paket.php", "id_user", "1", "id_renungan", "3");
        MainActivity main = loaded();
        assertEquals(6, rows(main, R.id.rv_buku_terbaru).getAdapter().getItemCount());
        assertEquals(4, rows(main, R.id.rv_buku_sewa).getAdapter().getItemCount());
        assertEquals(4, rows(main, R.id.rv_buku_beli).getAdapter().getItemCount());
        assertEquals(4, rows(main, R.id.rv_buku_paket).getAdapter().getItemCount());
        assertEquals(2, rows(main, R.id.rv_promo).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(main, R.id.cv1));
        assertEquals(View.GONE, visibility(main, R.id.cv2));
        assertEquals(View.VISIBLE, visibility(main, R.id.cv_paket_rv));
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.text_kuota_buku));
        assertEquals("5", text(main.getWindow().getDecorView(), R.id.text_kuota_artikel));
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.text_kuota_majalah));
        // The expiry date is computed from today, twenty days ahead, in the yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().plusDays(20).toString(), text(main.getWindow().getDecorView(), R.id.text_tgl_exp));

        main.findViewById(R.id.text_lanjut).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // getRootView climbs from the OK button to the popup's root, so text can search the whole
        // dialog layout.
        View quota = popup.findViewById(R.id.btn_ok).getRootView();
        assertEquals("3", text(quota, R.id.kuota_paket));
        assertEquals("4", text(quota, R.id.kuota_renungan_malam));
        assertEquals("3", text(quota, R.id.kuota_renungan_pagi));
        assertEquals("5", text(quota, R.id.kuota_renungan_am));
        popup.findViewById(R.id.btn_ok).performClick();

        // While signed in, the package card opens PaketActivity. Signed out, the same card opens
        // LoginActivity and finishes the main screen.
        main.findViewById(R.id.cv_paket).performClick();
        opens(nextStarted(main), PaketActivity.class);
        main.findViewById(R.id.ly_search).performClick();
        opens(nextStarted(main), PencarianActivity2.class);
    }

    // Signed out (tampil 0) the offer card cv2 shows and the package card asks for login first
    @Test
    public void signedOutShowsOfferCardAndPaketNeedsLogin() {
        MainActivity main = loaded();
        assertEquals(View.GONE, visibility(main, R.id.cv1));
        assertEquals(View.VISIBLE, visibility(main, R.id.cv2));
        assertEquals(View.GONE, visibility(main, R.id.cv_paket_rv));
        main.findViewById(R.id.cv_paket).performClick();
        opens(nextStarted(main), LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    // Discount rule: new and buy rows show book 1's discount, book 3 and 2 none, rent rows never; taps open the book
    @Test
    public void rowsShowDiscountOnlyForDiscountedBooks() {
        MainActivity main = loaded();
        // Position 1 of the new-books row is book 1: 85000 less 20% gives 68000, shown as
        // "Rp68.000", with the old price "Rp85.000" beside it. Home rows use no space after Rp.
        View terbaru = bind(rows(main, R.id.rv_buku_terbaru), 1);
        assertEquals(View.VISIBLE, terbaru.findViewById(R.id.rl_diskon).getVisibility());
        assertEquals("Rp68.000", text(terbaru, R.id.text_harga));
        assertEquals("Rp85.000", text(terbaru, R.id.text_diskon));
        assertEquals("-20%", text(terbaru, R.id.text_jumlah_diskon));
        View plain = bind(rows(main, R.id.rv_buku_terbaru), 0);
        assertEquals(View.GONE, plain.findViewById(R.id.rl_diskon).getVisibility());
        assertEquals("Rp45.000", text(plain, R.id.text_harga));

        View beli = bind(rows(main, R.id.rv_buku_beli), 1);
        assertEquals(View.VISIBLE, beli.findViewById(R.id.rl_diskon).getVisibility());
        assertEquals("Rp68.000", text(beli, R.id.text_harga));
        // Position 3 of the buy row is a book with no discount, priced at 72000.
        plain = bind(rows(main, R.id.rv_buku_beli), 3);
        assertEquals(View.GONE, plain.findViewById(R.id.rl_diskon).getVisibility());
        assertEquals("Rp72.000", text(plain, R.id.text_harga));
        beli.performClick();
        opens(nextStarted(main), BukuDetailActivity.class, "id_buku", "1");

        // Position 1 of the rent row is also book 1. It shows the rent price of 14000, and the
        // discount block stays hidden.
        View sewa = bind(rows(main, R.id.rv_buku_sewa), 1);
        assertEquals(View.GONE, sewa.findViewById(R.id.rl_diskon).getVisibility());
        assertEquals("Rp14.000", text(sewa, R.id.text_harga));
        sewa.performClick();
        opens(nextStarted(main), BukuDetailActivity.class, "id_buku", "1");

        // A package row tap goes to AmbilBukuPaket instead of the detail screen. Position 0 of
        // that row is book 3.
        View paket = bind(rows(main, R.id.rv_buku_paket), 0);
        assertEquals(View.VISIBLE, paket.findViewById(R.id.text_ambil).getVisibility());
        paket.performClick();
        opens(nextStarted(main), AmbilBukuPaket.class, "id_buku", "3");
    }

    // Backend down: Beranda shows its Snackbar
    @Test
    public void backendDownShowsSnackbar() {
        // With HOST pointing where no server answers, the home loads fail and the screen shows
        // "Server Sedang Terganggu".
        Config.HOST = "http://127.0.0.1:1/";
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> shows(main, "Server Sedang Terganggu"));
    }
}
