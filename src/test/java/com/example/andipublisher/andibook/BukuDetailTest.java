/*
 * Checks BukuDetailActivity's price, discount block, availability labels and action button. These
 * depend on the book, the signed-in user's currency and whether anyone is signed in. detail starts
 * the screen for a book id and waits until the title is filled, since the book arrives from the
 * backend after start.
 */
package com.example.andipublisher.andibook;

import static com.example.andipublisher.andibook.AdapterTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;
import com.example.andipublisher.andibook.transaksi.TransaksiBukuActivity;

import java.io.IOException;

import org.junit.Test;

public class BukuDetailTest extends StubTest {

    private static BukuDetailActivity detail(String idBuku) {
        BukuDetailActivity detail = start(BukuDetailActivity.class, "id_buku", idBuku);
        waitUntil(() -> text(detail, R.id.text_judul).length() > 0);
        return detail;
    }

    private static String text(BukuDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int visibility(BukuDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    // Currency R shows rupiah, book 1's discount and all three labels; signed in the button opens TransaksiBukuActivity
    @Test
    public void rupiahUserSeesDiscountAndGoesToTransaction() {
        login("1");
        BukuDetailActivity detail = detail("1");
        assertEquals("Belajar Pemrograman Java", text(detail, R.id.text_judul));
        assertEquals(View.VISIBLE, visibility(detail, R.id.rl_tampil_diskon));
        // Detail prices put a space after Rp, unlike the home rows: 85000 less 20% shows as "Rp
        // 68.000". The percentage is shown without a minus sign.
        assertEquals("Rp 68.000", text(detail, R.id.text_harga));
        assertEquals("Rp 85.000", text(detail, R.id.text_diskon));
        assertEquals("20%", text(detail, R.id.text_jumlah_diskon));
        assertEquals("Beli Tersedia", text(detail, R.id.text_bisa_beli));
        assertEquals("Sewa Tersedia", text(detail, R.id.text_bisa_sewa));
        assertEquals("Paket Tersedia", text(detail, R.id.text_bisa_paket));
        assertEquals(View.VISIBLE, visibility(detail, R.id.text_bisa_paket));
        detail.findViewById(R.id.btn_transaksi).performClick();
        opens(nextStarted(detail), TransaksiBukuActivity.class, "id_buku", "1");
        // The button starts the transaction screen and also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    // Currency D shows dollars; book 2 has no discount and only the Beli label
    @Test
    public void dollarUserSeesPlainPriceAndBuyLabelOnly() {
        login("2");
        BukuDetailActivity detail = detail("2");
        // User 2's currency is D, so book 2's price is shown in dollars with two decimals.
        assertEquals("$8.64", text(detail, R.id.text_harga));
        assertEquals(View.GONE, visibility(detail, R.id.rl_tampil_diskon));
        assertEquals(View.VISIBLE, visibility(detail, R.id.text_bisa_beli));
        assertEquals(View.GONE, visibility(detail, R.id.text_bisa_sewa));
        assertEquals(View.GONE, visibility(detail, R.id.text_bisa_paket));
    }

    // A user.php answer with no rows prices in rupiah; an unknown book leaves the screen empty, dialog closed
    @Test
    public void noUserRowOrNoBook() throws IOException {
        login("1");
        // A result array with no rows makes the price fall back to rupiah.
        answering("user.php", "{\"result\":[]}");
        assertEquals("Rp 68.000", text(detail("1"), R.id.text_harga));
        // Book 99 has no record on the backend. The loading dialog must still close, and the title
        // stays empty.
        BukuDetailActivity none = start(BukuDetailActivity.class, "id_buku", "99");
        waitUntil(() -> !none.pDialog.isShowing());
        assertEquals("", text(none, R.id.text_judul));
    }

    // Signed out, the button sends the user to LoginActivity with the book
    @Test
    public void signedOutGoesToLoginWithBook() {
        BukuDetailActivity detail = detail("2");
        // With no one signed in, the price is shown in rupiah.
        assertEquals("Rp 72.000", text(detail, R.id.text_harga));
        detail.findViewById(R.id.btn_transaksi).performClick();
        opens(nextStarted(detail), LoginActivity.class, "id_buku", "2");
        assertTrue(detail.isFinishing());
    }
}
