/*
 * Feeds a list of Artikel into a RecyclerView. Each row shows the article's title and body, and
 * tapping the row opens PdfActivity with that body text passed as its PATH extra. The adapter
 * keeps the caller's Context and list by reference, so binding reads whatever the list holds at
 * that moment.
 */
package com.example.andipublisher.andibook.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.pdf.PdfActivity;

import java.util.List;

public class ArtikelAdapter extends RecyclerView.Adapter<ArtikelAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<Artikel> artikelList;

    public ArtikelAdapter(Context mCtx, List<Artikel> artikelList){
        this.mCtx = mCtx;
        this.artikelList = artikelList;
    }



    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row with no parent, so the row is built without the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_artikel, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Artikel artikel = artikelList.get(position);
        holder.text_nama.setText(artikel.getJudul_artikel());
        holder.text_isi.setText(artikel.getIsi_artikel());

        // The listener captures this position's artikel, so when a recycled holder is rebound it
        // gets a new listener for the new item.
        holder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mCtx is an application or
                // other non-Activity context.
                Intent intent = new Intent(mCtx, PdfActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PATH", artikel.getIsi_artikel());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return artikelList.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView text_nama, id_artikel, text_isi;
        LinearLayout ly1;

        public ProductViewHolder(View itemView) {
            super(itemView);
            text_nama = itemView.findViewById(R.id.text_nama);
            ly1 = itemView.findViewById(R.id.ly1);
            text_isi = itemView.findViewById(R.id.text_isi);
            id_artikel = itemView.findViewById(R.id.id_artikel);
        }
    }
}
