/*
 * Walks a package purchase from the package list through the TransaksiPaket confirmation dialog to
 * the payment gateway, then opens the unpaid bill. confirm builds a fresh TransaksiPaket from the
 * given Intent, waits for its package name and opens the dialog; pay also clicks text_lanjut.
 * Batal and Lanjut are therefore tried on separate screens started from the same Intent. post
 * reads the backend directly to show what the cancelled dialog left behind.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.paket.PaketActivity;
import com.example.andipublisher.andibook.paket.TransaksiMetodePembayaranPaket;
import com.example.andipublisher.andibook.paket.TransaksiPaket;
import com.example.andipublisher.andibook.transaksi.DetailTransaksi;
import com.example.andipublisher.andibook.transaksi.PaymentGateway;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PaketTest extends StubTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TransaksiPaket confirm(Intent intent) {
        TransaksiPaket a = Robolectric.buildActivity(TransaksiPaket.class, intent).setup().get();
        // btn_transaksi is clicked only once the package name is filled, meaning the package
        // details have loaded.
        waitUntil(() -> text(a, R.id.text_nama_paket).length() > 0);
        a.findViewById(R.id.btn_transaksi).performClick();
        return a;
    }

    private static TransaksiPaket pay(Intent intent) {
        TransaksiPaket a = confirm(intent);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_lanjut).performClick();
        return a;
    }

    // Package list -> TransaksiPaket (D price), Batal makes nothing, pay -> PaymentGateway; then the unpaid package's total, batas and detail link, and its dialog closed with the backend down
    @Test
    public void packagePurchaseOpensPaymentThenShowsItsBill() throws Exception {
        login("2");
        PaketActivity list = start(PaketActivity.class);
        ListView lv = list.findViewById(R.id.lv_paket);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Lays out the rows so that performItemClick(1) has a view; position 1 is package 2.
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(1);
        Intent detail = nextStarted(list);
        assertEquals(TransaksiPaket.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id_paket"));

        TransaksiPaket cancelled = confirm(detail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_batal).performClick();
        assertFalse(dialog.isShowing());
        // Batal must only close the dialog, so no next screen is started.
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        // An empty result for user 2 under status 03 shows that cancelling created no transaction.
        assertEquals("{\"result\":[]}", post("list_tampil_pembayaran.php", "id_user", "2", "status_transaksi", "03"));

        TransaksiPaket a = pay(detail);
        assertEquals("Paket Lengkap", text(a, R.id.text_nama_paket));
        // User 2's price is shown in dollars; user 1's, in the next test, in rupiah.
        assertEquals("$14.40", text(a, R.id.text_harga));
        Intent gateway = nextStarted(a);
        assertEquals(PaymentGateway.class.getName(), gateway.getComponent().getClassName());
        // The payment link starts with backend.url(), so it is built from Config.HOST.
        assertTrue(gateway.getStringExtra("link").startsWith(backend.url()));

        TransaksiMetodePembayaranPaket bill = start(TransaksiMetodePembayaranPaket.class, "id_paket", "2");
        waitUntil(() -> text(bill, R.id.text_hargatotal).equals("120000"));
        // The deadline is expected to be tomorrow's date in ISO form, taken from the test's clock.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), text(bill, R.id.text_tgl_exp));
        bill.findViewById(R.id.text_detail).performClick();
        Intent next = nextStarted(bill);
        assertEquals(DetailTransaksi.class.getName(), next.getComponent().getClassName());
        assertEquals("TRX0001", next.getStringExtra("kd_transaksi"));

        Config.HOST = "http://127.0.0.1:1/";
        TransaksiMetodePembayaranPaket down = start(TransaksiMetodePembayaranPaket.class, "id_paket", "2");
        // Reads the screen's pDialog field directly; if the failed request left the dialog open,
        // the wait times out.
        waitUntil(() -> !down.pDialog.isShowing());
    }

    // Code 0: a user with an active package (R price) is told to cancel first
    @Test
    public void activePackageRefusesAnother() {
        login("1");
        // User 1 already holds a package, so Lanjut must bring the refusal text and not the
        // gateway.
        TransaksiPaket a = pay(intent(TransaksiPaket.class, "id_paket", "1"));
        assertEquals("Rp 50.000", text(a, R.id.text_harga));
        waitUntil(() -> shows(a, "Paket Masih Ada Jika Ingin Mengganti Paket Silahkan Batalkan Transaksi Paket Sebelumnya"));
    }
}
