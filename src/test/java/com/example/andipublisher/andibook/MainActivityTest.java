/*
 * Starts MainActivity and switches bottom-navigation tabs, each time checking which fragment
 * frame_container holds. save draws the whole window into a bitmap, and native graphics mode lets
 * that bitmap hold the real drawing. The second test makes Beranda's answers come only after the
 * tab has changed, then lets the looper run for a second to deliver them.
 */
package com.example.andipublisher.andibook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.andipublisher.andibook.fragment.AkunFragment;
import com.example.andipublisher.andibook.fragment.HomeFragment;
import com.example.andipublisher.andibook.fragment.TransaksiFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Beranda first, then the Transaksi and Akun tabs. With -Dandibook.screens=DIR
 * each tab is also saved as a PNG there, which is how the README's start command shows the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends StubTest {

    @Test
    public void startsOnBerandaAndSwitchesTabs() throws IOException {
        MainActivity main = start(MainActivity.class);
        // Waits for ly11 to become visible before the check and the picture are taken.
        waitUntil(() -> main.findViewById(R.id.ly11).getVisibility() == View.VISIBLE);
        assertTrue(shown(main) instanceof HomeFragment);
        save(main, "beranda");

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // setSelectedItemId runs the navigation listener as a tap would. The fragment switch is
        // committed later on the main looper, hence the wait.
        navigation.setSelectedItemId(R.id.navigation_transaksi);
        waitUntil(() -> shown(main) instanceof TransaksiFragment);
        save(main, "transaksi");

        navigation.setSelectedItemId(R.id.navigation_akun);
        waitUntil(() -> shown(main) instanceof AkunFragment);
        // Nobody logs in during this test, so Akun must show its login text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_login).getVisibility());
        save(main, "akun");
    }

    // A tab changed before Beranda's answers arrive; they come to a Beranda already left.
    @Test
    public void tabChangedBeforeBerandaAnswers() {
        MainActivity main;
        // The stand-in answers under its own lock, so Beranda's requests wait until it is left.
        synchronized (backend) {
            main = start(MainActivity.class);
            ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_transaksi);
            // Commits the tab switch while the lock is still held, so Transaksi replaces Beranda
            // before any answer can come back.
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // The condition looks only at the clock, so waitUntil idles the main looper for about a
        // second. That gives the held answers time to reach the Beranda already left, and
        // Transaksi must still be shown afterwards.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(shown(main) instanceof TransaksiFragment);
    }

    private static Fragment shown(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Returns at once when andibook.screens is unset, so ordinary runs write no files. The bitmap
     * takes the decor view's laid-out size, and PNG compression is lossless, so the quality
     * argument has no effect.
     */
    private static void save(Activity activity, String name) throws IOException {
        String dir = System.getProperty("andibook.screens");
        if (dir == null) {
            return;
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
