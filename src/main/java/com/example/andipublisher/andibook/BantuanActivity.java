/*
 * Shows a help screen that greets the user with the name passed in the "nama" extra and opens
 * BantuanWhatsapp from a button; Up simply finishes it.
 */
package com.example.andipublisher.andibook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Help page: greets the user by name and leads to the WhatsApp contact.
 */
public class BantuanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bantuan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bantuan");

        TextView text_nama = findViewById(R.id.text_nama);
        // A missing "nama" extra makes getStringExtra return null, and string concatenation then
        // shows "Halo, null".
        text_nama.setText("Halo, " + getIntent().getStringExtra("nama"));

        findViewById(R.id.btn_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BantuanActivity.this, BantuanWhatsapp.class));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one rather than building a parent
        // screen.
        finish();
        return true;
    }
}
