/*
 * Hosts the three main fragments in one container and swaps them as the bottom navigation changes.
 * Each selection builds a fresh fragment through its newInstance factory, and loadFragment
 * replaces whatever was shown. The default branch makes any unknown item id fall back to the home
 * fragment.
 */
package com.example.andipublisher.andibook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.example.andipublisher.andibook.fragment.AkunFragment;
import com.example.andipublisher.andibook.fragment.HomeFragment;
import com.example.andipublisher.andibook.fragment.TransaksiFragment;

/**
 * The launcher: Beranda, Transaksi and Akun under a bottom navigation, Beranda first.
 */
public class MainActivity extends AppCompatActivity {

    // Starting currency, before a screen loads the user's own.
    private String currency = "R";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_transaksi:
                        return loadFragment(TransaksiFragment.newInstance());
                    case R.id.navigation_akun:
                        return loadFragment(AkunFragment.newInstance());
                    default:
                        return loadFragment(HomeFragment.newInstance());
                }
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the last fragment
        // itself, and loading Home again would replace the user's current tab.
        if (savedInstanceState == null) {
            loadFragment(HomeFragment.newInstance());
        }
    }

    private boolean loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
        // Always true, so the navigation view marks the tapped item as selected.
        return true;
    }

    /**
     * Nothing in this class reassigns currency, so this returns "R".
     */
    public String getCurrency() {
        return currency;
    }
}
