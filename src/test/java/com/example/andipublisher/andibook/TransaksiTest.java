/*
 * Follows one user's transactions across screens. Two orders are created directly on the backend.
 * The Transaksi tab lists them, and a row opens DetailTransaksi. Cancelling is checked before and
 * after the backend marks an order paid, then HistoriActivity is checked on both tabs and with an
 * empty answer. The steps share backend state, so their order matters.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.andipublisher.andibook.transaksi.DetailTransaksi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TransaksiTest extends StubTest {

    /**
     * Waits until the list view exists and its adapter holds exactly count rows. Robolectric then
     * builds the row views so texts and item clicks can reach them. The one-element array lets the
     * lambda hand the view back.
     */
    private static ListView listed(Activity a, int count) {
        ListView[] lv = new ListView[1];
        waitUntil(() -> (lv[0] = a.findViewById(R.id.lv_list_buku)) != null
                && lv[0].getAdapter() != null && lv[0].getAdapter().getCount() == count);
        shadowOf(lv[0]).populateItems();
        return lv[0];
    }

    /**
     * A filled text_status means the detail request has answered.
     */
    private static DetailTransaksi detail(Intent intent) {
        DetailTransaksi d = Robolectric.buildActivity(DetailTransaksi.class, intent).setup().get();
        waitUntil(() -> ((TextView) d.findViewById(R.id.text_status)).length() > 0);
        return d;
    }

    // Transaksi tab lists both kinds, a row opens DetailTransaksi; unpaid cancels, paid can't; HistoriActivity both tabs, and none without result
    @Test
    public void transactionsListDetailCancelAndHistory() throws Exception {
        // On a fresh backend these become TRX0001, the package, and TRX0002, the bought book,
        // because the stub numbers transactions in creation order.
        post("tambah_transaksi.php", "id_user", "2", "id_paket", "1", "status_transaksi", "03");
        post("tambah_transaksi.php", "id_user", "2", "id_buku", "1", "lama_exp", "36500", "status_transaksi", "02");
        login("2");
        MainActivity main = beranda();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_transaksi);
        assertTrue(texts(listed(main, 1)).toString().contains("-0001"));
        // text_buku switches the list to book orders, whose only row is TRX0002.
        main.findViewById(R.id.text_buku).performClick();
        shadowOf(listed(main, 1)).performItemClick(0);
        Intent row = nextStarted(main);
        assertEquals("TRX0002", row.getStringExtra("kd_transaksi"));

        DetailTransaksi unpaid = detail(row);
        assertTrue(texts(unpaid.findViewById(R.id.lini)).containsAll(java.util.List.of("Belajar Pemrograman Java", "Belum Bayar")));
        unpaid.findViewById(R.id.btn_batal).performClick();
        waitUntil(unpaid::isFinishing);
        assertEquals("Transaksi dibatalkan", ShadowToast.getTextOfLatestToast());
        assertTrue(post("detail_transaksi.php", "kd_transaksi", "TRX0002").contains("\"Batal\""));

        // Once paid, TRX0001 can no longer be cancelled, since the stub cancels only unpaid
        // orders.
        backend.markPaid("TRX0001");
        DetailTransaksi paid = detail(intent(DetailTransaksi.class, "kd_transaksi", "TRX0001"));
        paid.findViewById(R.id.btn_batal).performClick();
        waitUntil(() -> shows(paid, "Transaksi tidak dapat dibatalkan"));
        assertTrue(post("detail_transaksi.php", "kd_transaksi", "TRX0001").contains("\"Lunas\""));

        HistoriActivity histori = start(HistoriActivity.class);
        assertTrue(texts(listed(histori, 1)).containsAll(java.util.List.of("TRX0001", "Paket Hemat", "Lunas")));
        histori.findViewById(R.id.text_buku).performClick();
        // The history still lists the cancelled order, while the stub's payment list leaves out
        // Batal rows.
        assertTrue(texts(listed(histori, 1)).containsAll(java.util.List.of("TRX0002", "Belajar Pemrograman Java", "Batal")));

        // An answer with no result array must still yield an adapter with zero rows.
        answering("list_riwayat_transaksi_paket.php", "{}");
        listed(start(HistoriActivity.class), 0);
    }
}
