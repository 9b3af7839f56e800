/*
 * Opens the payment page from the "link" extra inside an embedded WebView, with Up closing the
 * screen.
 */
package com.example.andipublisher.andibook.transaksi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.andipublisher.andibook.R;

/**
 * Shows the payment page whose link the transaction screens got from tambah_transaksi_doku.php.
 */
public class PaymentGateway extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pembayaran");

        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up ends the screen at once rather than stepping back through the page history.
        finish();
        return true;
    }
}
