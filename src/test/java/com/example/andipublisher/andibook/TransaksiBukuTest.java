/*
 * Runs TransaksiBukuActivity against the backend for buying, rent-day limits and totals, package
 * takes and a failed load. Each case logs a user in, opens the screen for a book id and waits for
 * its title. The helpers drive the clicks, and pay confirms the order dialog and returns the
 * activity started next. Results are checked on screen and by posting straight to the backend's
 * PHP endpoints.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;
import com.example.andipublisher.andibook.transaksi.PaymentGateway;
import com.example.andipublisher.andibook.transaksi.TransaksiBukuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TransaksiBukuTest extends StubTest {

    /**
     * The book loads asynchronously, so callers get the activity only once text_judul is filled;
     * reading prices before that would see empty views.
     */
    private static TransaksiBukuActivity open(String user, String book) {
        login(user);
        TransaksiBukuActivity a = start(TransaksiBukuActivity.class, "id_buku", book);
        waitUntil(() -> text(a, R.id.text_judul).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * btn_bayar only opens a dialog; the order is sent when text_lanjut inside the latest dialog
     * is clicked.
     */
    private static void confirm(Activity a) {
        click(a, R.id.btn_bayar);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_lanjut).performClick();
    }

    /**
     * Meant for orders that succeed, since it reads the activity started after the confirmation.
     */
    private static Intent pay(Activity a) {
        confirm(a);
        return nextStarted(a);
    }

    // Buy (R price) -> tambah_transaksi -> doku -> PaymentGateway; backend lists it unpaid; held book -> code 1
    @Test
    public void buyOpensPaymentAndHeldBookIsRefused() throws Exception {
        TransaksiBukuActivity a = open("1", "1");
        assertEquals("Rp 68.000", text(a, R.id.text_harga));
        assertEquals("Rp 85.000", text(a, R.id.text_diskon));
        click(a, R.id.rBeli);
        Intent next = pay(a);
        assertEquals(PaymentGateway.class.getName(), next.getComponent().getClassName());
        // The payment link is absolute, so the backend's base is cut off before posting. The stub
        // serves the page for the transaction named in its kd query parameter and still reports it
        // unpaid.
        String page = post(next.getStringExtra("link").replace(backend.url(), ""));
        assertTrue(page, page.contains("Belajar Pemrograman Java") && page.contains("Belum dibayar"));
        // Status 01 is asked for although this was a buy, because the stub's payment list gives
        // rent (01) and buy (02) orders together for 01. The total is the 68.000 of text_harga,
        // not the 85.000 of text_diskon.
        String unpaid = post("list_tampil_pembayaran.php", "id_user", "1", "status_transaksi", "01");
        assertTrue(unpaid, unpaid.contains("\"Belum Bayar\"") && unpaid.contains("\"total_pembayaran\":68000"));

        // The stub answers 1 both for a book on the shelf and for one with an unpaid order, and
        // the screen then shows a message instead of starting payment.
        TransaksiBukuActivity held = open("1", "2");
        click(held, R.id.rBeli);
        confirm(held);
        waitUntil(() -> shows(held, "Buku Masih Ada"));
    }

    // Rent-days rule: days stay within 1..60; the total shown (D price) and sent follows the chosen days
    @Test
    public void rentDaysStayWithinOneToSixty() throws Exception {
        TransaksiBukuActivity a = open("2", "1");
        assertEquals("$8.16", text(a, R.id.text_harga));
        click(a, R.id.rSewa);
        // If the count opens at 14, as the 15 days sent after one tambah below suggest, 13 clicks
        // reach 1 and the fourteenth is refused with the minimum message. Likewise, 59 tambah
        // reach 60 and the sixtieth is refused.
        for (int i = 0; i < 14; i++) {
            click(a, R.id.kurang);
        }
        assertEquals("1", text(a, R.id.text_tampil_jumlah));
        waitUntil(() -> shows(a, "Peminjaman minimal 1 hari"));
        for (int i = 0; i < 60; i++) {
            click(a, R.id.tambah);
        }
        assertEquals("60", text(a, R.id.text_tampil_jumlah));
        waitUntil(() -> shows(a, "Peminjaman maksimal 60 hari"));

        TransaksiBukuActivity b = open("2", "1");
        click(b, R.id.rSewa);
        assertEquals("$1.68", text(b, R.id.text_harga_total));
        click(b, R.id.tambah);
        waitUntil(() -> text(b, R.id.text_harga_total).equals("$1.80"));
        assertEquals("$1.80", text(b, R.id.text_harga));
        click(b, R.id.rSewa);
        assertEquals(PaymentGateway.class.getName(), pay(b).getComponent().getClassName());
        String unpaid = post("list_tampil_pembayaran.php", "id_user", "2", "status_transaksi", "01");
        // lama_exp holds the chosen 15 days, and the total is stored in rupiah while user 2 sees
        // dollars.
        assertTrue(unpaid, unpaid.contains("\"lama_exp\":15") && unpaid.contains("\"total_pembayaran\":15000"));
    }

    // Take-codes rule: package take puts the book on the shelf; 2 already held; 3 quota gone; no package
    @Test
    public void packageTakeAnswersEachCode() throws Exception {
        // Each row holds a book id, the expected text_sisa and the expected message, or null for
        // success. The quota falls 3, 2, 1 as takes succeed. The second take of book 6 meets 0 yet
        // gets the already-held message, because the stub checks holding before quota.
        String[][] steps = {{"6", "3", null}, {"1", "2", null}, {"3", "1", null},
                {"6", "0", "Kamu Sudah Punya Buku Ini di Buku Saya"}, {"4", "0", "Kuota Peminjaman Paket Kamu Sudah Habis"}};
        for (String[] step : steps) {
            TransaksiBukuActivity a = open("1", step[0]);
            click(a, R.id.rPaket);
            waitUntil(() -> a.findViewById(R.id.ly_ambil).getVisibility() == View.VISIBLE);
            assertEquals(step[1], text(a, R.id.text_sisa));
            click(a, R.id.btn_ambil);
            if (step[2] == null) {
                assertEquals(BukuSayaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
            } else {
                waitUntil(() -> shows(a, step[2]));
            }
        }
        // Status 03 lists package takes, so book 6 must be there and the refused book 4 must not.
        String shelf = post("load_buku_saya.php", "id_user", "1", "status_transaksi", "03");
        assertTrue(shelf, shelf.contains("\"id_buku\":\"6\"") && !shelf.contains("\"id_buku\":\"4\""));
        TransaksiBukuActivity none = open("2", "6");
        click(none, R.id.rPaket);
        waitUntil(() -> shows(none, "Paket Belum Tersedia"));
        assertEquals(View.GONE, none.findViewById(R.id.ly_ambil).getVisibility());
    }

    // The book never loaded (backend down); a tapped option shows it unavailable
    @Test
    public void optionsAfterFailedLoad() {
        login("1");
        // Points the app at port 1 on loopback so the book request fails and the options must cope
        // with no data.
        Config.HOST = "http://127.0.0.1:1/";
        TransaksiBukuActivity a = start(TransaksiBukuActivity.class, "id_buku", "1");
        // The progress dialog closing marks the end of the failed request.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.rSewa);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ket_sewa3).getVisibility());
        click(a, R.id.rPaket);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ket_paket3).getVisibility());
    }
}
