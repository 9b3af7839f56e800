package com.example.andipublisher.andibook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AmbilBukuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambil_buku);


    }
}
