/*
 * Downloads the document from the URL in the PATH extra on a background thread, then hands the
 * result to the main thread through a Handler bound to the main looper. tampilkan either shows a
 * failure message, or keeps the document in a field and attaches a list adapter whose rows each
 * render one page with PDFRenderer as they are requested. onDestroy closes the kept document.
 */
package com.example.andipublisher.andibook.pdf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.andipublisher.andibook.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reader: downloads the PDF named by the PATH extra and shows its pages, each rendered when it
 * comes into view.
 */
public class PdfActivity extends AppCompatActivity {

    private TextView text_halaman;
    private ListView lv_halaman;
    private PDDocument document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        text_halaman = findViewById(R.id.text_halaman);
        lv_halaman = findViewById(R.id.lv_halaman);
        // PdfBox needs its resources initialised before any document is loaded, so this runs
        // before the loading thread starts.
        PDFBoxResourceLoader.init(getApplicationContext());

        final String path = getIntent().getStringExtra("PATH");
        // Views may only be touched on the main thread, so the worker posts its result here
        // instead of calling tampilkan directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PDDocument loaded = null;
                // try-with-resources closes the stream even when loading fails; any exception,
                // including one from a null or malformed PATH, leaves loaded as null.
                try (InputStream in = new URL(path).openStream()) {
                    loaded = PDDocument.load(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables, and loaded is reassigned.
                final PDDocument hasil = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tampilkan(hasil);
                    }
                });
            }
        }).start();
    }

    private void tampilkan(PDDocument hasil) {
        // Also stops when the activity is already finishing, so no adapter is attached to a
        // closing screen.
        if (hasil == null || isFinishing()) {
            text_halaman.setText("PDF tidak dapat dibuka");
            Toast.makeText(this, "PDF tidak dapat dibuka", Toast.LENGTH_LONG).show();
            return;
        }
        document = hasil;
        final PDFRenderer renderer = new PDFRenderer(document);
        text_halaman.setText(document.getNumberOfPages() + " halaman");
        lv_halaman.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return document.getNumberOfPages();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when ListView offers one, so only rows near the screen
                // hold bitmaps; each call still re-renders the page, even when it scrolls back
                // into view.
                ImageView halaman = convertView != null ? (ImageView) convertView : new ImageView(PdfActivity.this);
                halaman.setAdjustViewBounds(true);
                try {
                    halaman.setImageBitmap(renderer.renderImage(position));
                } catch (IOException e) {
                    e.printStackTrace();
                    halaman.setImageBitmap(null);
                }
                return halaman;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
