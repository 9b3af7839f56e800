/*
 * Opens a WhatsApp chat link in the layout's WebView and also through an ACTION_VIEW intent for
 * any capable app, then finishes immediately so the activity is not kept.
 */
package com.example.andipublisher.andibook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class BantuanWhatsapp extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bantuan_whatsapp);

        WebView webView =  findViewById(R.id.web_view);
        webView.loadUrl("http://wa.me/620000000000");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wa.me/620000000000"));
        startActivity(intent);
        finish();

    }
}
