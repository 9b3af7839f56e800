/*
 * Covers the article, magazine and devotional screens: the category lists, adding an item to the
 * user's package shelf, and the failure paths. rows waits until a ListView's adapter has items,
 * then has Robolectric create the child views, since a list that was never laid out has none. ya
 * taps a row of lv_artikel and returns the positive button of the AlertDialog that the tap opens.
 * toast waits for an exact toast text.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.andipublisher.andibook.Artikel.ArtikelActivity;
import com.example.andipublisher.andibook.Artikel.KategoriArtikelActivity;
import com.example.andipublisher.andibook.Majalah.MajalahActivity;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.pdf.BukuSayaActivity;
import com.example.andipublisher.andibook.renungan.RenunganActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BacaanTest extends StubTest {

    static ListView rows(Activity a, int id) {
        ListView lv = a.findViewById(id);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Without this step, getChildAt on the list returns null, because nothing has been laid
        // out.
        shadowOf(lv).populateItems();
        return lv;
    }

    static Button ya(Activity a, int row) {
        // All three item screens keep their items in a view with the id lv_artikel, so this helper
        // serves Majalah and Renungan as well.
        shadowOf(rows(a, R.id.lv_artikel)).performItemClick(row);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Category list → ArtikelActivity; take, take again, no package, backend down.
    @Test
    public void artikelKategoriDanAmbil() {
        login("1");
        KategoriArtikelActivity kategori = start(KategoriArtikelActivity.class);
        ListView lv = rows(kategori, R.id.lv_kategori);
        // Row 1 is the second category. Its Intent carries id_kategori_artikel "2", and that
        // category holds exactly one article.
        shadowOf(lv).performItemClick(1);
        Intent next = nextStarted(kategori);
        assertEquals(ArtikelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id_kategori_artikel"));
        ArtikelActivity keluarga = Robolectric.buildActivity(ArtikelActivity.class, next).setup().get();
        ListView items = rows(keluarga, R.id.lv_artikel);
        assertEquals(1, items.getCount());
        assertEquals("Membangun Keluarga Harmonis", ((TextView) items.getChildAt(0).findViewById(R.id.text_nama)).getText().toString());

        ArtikelActivity artikel = start(ArtikelActivity.class, "id_kategori_artikel", "1");
        // The first take succeeds and moves on to BukuSayaActivity. Taking the same article again
        // from a fresh screen is refused with a different toast.
        ya(artikel, 0).performClick();
        toast("Berhasil Ditambahkan");
        assertEquals(BukuSayaActivity.class.getName(), nextStarted(artikel).getComponent().getClassName());
        ya(start(ArtikelActivity.class, "id_kategori_artikel", "1"), 0).performClick();
        toast("Kamu Sudah Punya Artikel Ini di Pustaka saya");

        ArtikelActivity down = start(ArtikelActivity.class, "id_kategori_artikel", "1");
        // The button is fetched before HOST changes, so the list still loads from the working
        // backend and only the add request fails.
        Button button = ya(down, 1);
        Config.HOST = "http://127.0.0.1:1/";
        button.performClick();
        waitUntil(() -> shows(down, "Eror"));

        // HOST is restored so the later steps reach the backend again. User 2's package quota is
        // used up, and that user's category screen shows ly1 and hides ly2.
        Config.HOST = backend.url();
        login("2");
        ya(start(ArtikelActivity.class, "id_kategori_artikel", "1"), 1).performClick();
        toast("Kuota Peminjaman Paket Kamu Sudah Habis");
        KategoriArtikelActivity kosong = start(KategoriArtikelActivity.class);
        waitUntil(() -> kosong.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, kosong.findViewById(R.id.ly2).getVisibility());
    }

    // An items answer other than pesan 2 or 3 closes the loading dialog of all three screens.
    @Test
    public void kodeLainMenutupDialog() throws IOException {
        login("1");
        // answering takes pairs of file name and body. Every list endpoint answers pesan 0, which
        // none of the screens treats as data, so each screen must still close its dialog.
        answering("list_kategori_artikel.php", "{\"pesan\":0}", "list_kategori_majalah.php", "{\"pesan\":0}",
                "list_kategori_renungan.php", "{\"pesan\":0}");
        start(ArtikelActivity.class, "id_kategori_artikel", "1");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        start(MajalahActivity.class, "id_kategori_majalah", "1");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        start(RenunganActivity.class, "id_kategori_renungan", "1");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // Taking a magazine and a devotional; their Snackbar on a dead backend.
    @Test
    public void majalahDanRenunganDiambil() throws IOException {
        login("1");
        for (Class<? extends Activity> c : new Class[] {MajalahActivity.class, RenunganActivity.class}) {
            // Both screens run the same flow and differ only in the extra's key and the action bar
            // title.
            String key = c == MajalahActivity.class ? "id_kategori_majalah" : "id_kategori_renungan";
            Activity a = start(c, key, "2");
            assertEquals(c == MajalahActivity.class ? "Majalah" : "Renungan", ((AppCompatActivity) a).getSupportActionBar().getTitle());
            ya(a, 0).performClick();
            toast("Berhasil Ditambahkan");
            assertEquals(BukuSayaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
            Activity down = start(c, key, "2");
            Button button = ya(down, 0);
            Config.HOST = "http://127.0.0.1:1/";
            button.performClick();
            waitUntil(() -> shows(down, "Eror"));
            // HOST is reset at the end of each pass, so the next class in the loop loads its list
            // normally.
            Config.HOST = backend.url();
        }
        // The backend's shelf for user 1 must now include the added devotional.
        assertTrue(post("load_lain_saya.php", "id_user", "1").contains("Semangat Pagi"));
    }
}
