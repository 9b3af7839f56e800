/*
 * Drives the Akun tab and the login, registration and settings screens against the test backend,
 * checking both the screens and the stored session. Fragment swaps and backend replies finish
 * asynchronously, so checks wait with waitUntil instead of asserting at once. session reads the
 * stored user name through SessionManager. After login it holds the user's id, and when signed out
 * it holds "hallo". Several tests confirm a saved change by posting to the backend directly
 * afterwards instead of reading the screen.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.andipublisher.andibook.fragment.AkunFragment;
import com.example.andipublisher.andibook.helper.Config;
import com.example.andipublisher.andibook.helper.SessionManager;
import com.example.andipublisher.andibook.login.DaftarActivity;
import com.example.andipublisher.andibook.login.LoginActivity;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AkunTest extends StubTest {

    static MainActivity akun() {
        // Starts from the loaded main screen and switches tabs through the bottom navigation. The
        // type check alone is not enough: the text_nama lookup also waits until the fragment's
        // layout is inflated.
        MainActivity main = beranda();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_akun);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof AkunFragment
                && main.findViewById(R.id.text_nama) != null);
        return main;
    }

    static void opens(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits instead of asserting because some errors are set only after a backend round trip, as
     * with a taken email or phone number.
     */
    static void errorOn(Activity a, int id) {
        waitUntil(() -> ((EditText) a.findViewById(id)).getError() != null);
    }

    static String session() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserName();
    }

    // Akun tab signed out shows login/daftar and login opens LoginActivity.
    @Test
    public void akunKeluar() {
        MainActivity main = akun();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_daftar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_nama).getVisibility());
        assertFalse(main.findViewById(R.id.signOut).isShown());
        main.findViewById(R.id.text_login).performClick();
        opens(main, LoginActivity.class);
    }

    // Signed in: profile, about popup, help with the name, sign out back to "hallo".
    @Test
    public void akunMasukBantuanDanKeluar() {
        login("1");
        MainActivity main = akun();
        // The name and email come from the backend, so both are awaited before the tab's state is
        // checked.
        waitUntil(() -> shows(main, "Budi") && shows(main, "budi@contoh.id"));
        assertFalse(main.findViewById(R.id.text_login).isShown());
        main.findViewById(R.id.cv_tentang).performClick();
        // The latest dialog here is the about popup, and its OK button must dismiss it.
        Dialog tentang = ShadowDialog.getLatestDialog();
        tentang.findViewById(R.id.btn_ok).performClick();
        assertFalse(tentang.isShowing());

        main.findViewById(R.id.cv_hubungikami).performClick();
        Intent bantuan = nextStarted(main);
        assertEquals("Budi", bantuan.getStringExtra("nama"));
        BantuanActivity halo = Robolectric.buildActivity(BantuanActivity.class, bantuan).setup().get();
        assertEquals("Halo, Budi", ((TextView) halo.findViewById(R.id.text_nama)).getText().toString());
        halo.findViewById(R.id.btn_whatsapp).performClick();
        opens(halo, BantuanWhatsapp.class);
        // BantuanWhatsapp is started on its own, and it must at once start a VIEW intent whose
        // data is the wa.me link.
        Intent chat = nextStarted(start(BantuanWhatsapp.class));
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("http://wa.me/620000000000", chat.getDataString());

        main.findViewById(R.id.signOut).performClick();
        // Confirming the sign-out dialog resets the session to "hallo", starts a fresh
        // MainActivity and finishes the current one.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ya).performClick();
        assertEquals("hallo", session());
        opens(main, MainActivity.class);
        assertTrue(main.isFinishing());
    }

    // A user.php answer without result (an unknown user) closes the Akun tab's loading dialog.
    @Test
    public void akunTanpaResult() throws IOException {
        login("1");
        // The user.php reply is replaced with an empty JSON object before the tab opens, so the
        // fragment's loading dialog must close even without a result field.
        answering("user.php", "{}");
        akun();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // LoginActivity: empty fields, wrong password, right login, and back to the book.
    @Test
    public void masuk() {
        LoginActivity login = start(LoginActivity.class);
        // The email error is checked first, and the password error appears only once an email is
        // filled in.
        login.findViewById(R.id.btn_login).performClick();
        errorOn(login, R.id.et_email);
        type(login, R.id.et_email, "budi@contoh.id");
        login.findViewById(R.id.btn_login).performClick();
        errorOn(login, R.id.et_pass);
        // Failing the local checks must not leave the progress dialog open.
        assertFalse(login.pDialog.isShowing());
        type(login, R.id.et_pass, "salah");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shows(login, "Email atau password salah"));
        // A wrong password must leave the session signed out.
        assertEquals("hallo", session());
        type(login, R.id.et_pass, "rahasia1");
        login.findViewById(R.id.btn_login).performClick();
        opens(login, MainActivity.class);
        assertEquals("1", session());

        // Started with an id_buku extra, a successful login returns to BukuDetailActivity for that
        // book instead of MainActivity. The session then holds the second user's id.
        LoginActivity beli = start(LoginActivity.class, "id_buku", "3");
        type(beli, R.id.et_email, "sari@contoh.id");
        type(beli, R.id.et_pass, "rahasia2");
        beli.findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted(beli);
        assertEquals(BukuDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id_buku"));
        assertEquals("2", session());
    }

    // DaftarActivity: empty field, taken email/phone, bad referral, then a new user who can log in.
    @Test
    public void daftar() throws IOException {
        DaftarActivity daftar = start(DaftarActivity.class);
        daftar.findViewById(R.id.btn_daftar).performClick();
        errorOn(daftar, R.id.et_nama);
        assertFalse(daftar.pDialog.isShowing());
        type(daftar, R.id.et_nama, "Rina");
        // Each retry changes one field, so each backend rejection lands on its own field: first an
        // email already in use, then a phone number already taken, then a referral code "99" the
        // backend refuses. Referral "1" is accepted.
        type(daftar, R.id.et_email, "budi@contoh.id");
        type(daftar, R.id.et_hp, "081299999999");
        type(daftar, R.id.et_pass, "rahasia9");
        daftar.findViewById(R.id.btn_daftar).performClick();
        errorOn(daftar, R.id.et_email);
        type(daftar, R.id.et_email, "rina@contoh.id");
        type(daftar, R.id.et_hp, "081200000002");
        daftar.findViewById(R.id.btn_daftar).performClick();
        errorOn(daftar, R.id.et_hp);
        type(daftar, R.id.et_hp, "081299999999");
        type(daftar, R.id.et_kdreff, "99");
        daftar.findViewById(R.id.btn_daftar).performClick();
        errorOn(daftar, R.id.et_kdreff);
        type(daftar, R.id.et_kdreff, "1");
        daftar.findViewById(R.id.btn_daftar).performClick();
        opens(daftar, LoginActivity.class);
        // Registration is confirmed by logging the new account in through login.php. The check
        // only looks for the quoted string "1" in the reply.
        assertTrue(post("login.php", "email_login", "rina@contoh.id", "pass_login", "rahasia9").contains("\"1\""));
    }

    // ActivityPengaturan: profile save, currency to Dollar, and its Snackbar when the backend is down.
    @Test
    public void pengaturan() throws IOException {
        login("1");
        ActivityPengaturan profil = start(ActivityPengaturan.class, "currency", "R");
        EditText nama = profil.findViewById(R.id.et_nama);
        waitUntil(() -> nama.getText().toString().equals("Budi"));
        profil.findViewById(R.id.text_ubah).performClick();
        nama.setText("Budi Santoso");
        profil.findViewById(R.id.text_simpan).performClick();
        opens(profil, MainActivity.class);
        // The backend must hold the new name, and the old password must still log in, so saving
        // the profile keeps the password.
        assertTrue(post("daftar_user.php", "id_user", "1").contains("Budi Santoso"));
        assertTrue(post("login.php", "email_login", "budi@contoh.id", "pass_login", "rahasia1").contains("\"1\""));

        ActivityPengaturan uang = start(ActivityPengaturan.class, "currency", "R");
        waitUntil(() -> ((EditText) uang.findViewById(R.id.et_nama)).length() > 0);
        // The currency picker starts with Rupiah checked because of the "R" extra. Picking Dollar
        // saves at once and returns to MainActivity, after which user.php reports "D".
        uang.findViewById(R.id.text_matauang).performClick();
        assertTrue(((RadioButton) uang.findViewById(R.id.rRupiah)).isChecked());
        uang.findViewById(R.id.rDollar).performClick();
        opens(uang, MainActivity.class);
        assertTrue(post("user.php", "id_user", "1").contains("\"D\""));

        // Config.HOST is a static field. Pointing it at an address with no server makes the
        // profile load fail and show the "Koneksi buruk !" Snackbar.
        Config.HOST = "http://127.0.0.1:1/";
        ActivityPengaturan putus = start(ActivityPengaturan.class, "currency", "R");
        waitUntil(() -> shows(putus, "Koneksi buruk !"));
    }
}
