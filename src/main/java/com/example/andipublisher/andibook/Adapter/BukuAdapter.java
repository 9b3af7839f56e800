/*
 * Shows a list of Buku in a RecyclerView with cover, title, author and a formatted price, and
 * opens BukuDetailActivity for the tapped book. Glide loads each cover from the string stored in
 * Buku, and the only data handed to the next screen is the book id.
 */
package com.example.andipublisher.andibook.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class BukuAdapter extends RecyclerView.Adapter<BukuAdapter.ProductViewHolder> {

    private Context mCtx;
    private List<Buku> bukuList;

    /**
     * The German locale groups thousands with dots, so a price of 75000 is shown as 75.000.
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

    public BukuAdapter(Context mCtx, List<Buku> bukuList){
        this.mCtx = mCtx;
        this.bukuList = bukuList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_buku, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Buku buku = bukuList.get(position);
        // Glide is called again on every bind, and into() replaces any load still pending on a
        // recycled ImageView.
        Glide.with(mCtx)
                .load(buku.getCover())
                .into(holder.imageView);
        holder.textjudul.setText(buku.getJudul());
        holder.textPenulis.setText(buku.getPenulis());
        // Only the grouped number is set here, with no currency prefix.
        holder.textHarga.setText(rupiahFormat.format(buku.getharga()));

        holder.cr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, BukuDetailActivity.class);
                // The detail screen receives only the id, under the key id_buku.
                intent.putExtra("id_buku", buku.getId());
                mCtx.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so callers must notify the adapter after
        // changing the list.
        return bukuList.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView textjudul, textPenulis, textHarga;
        ImageView imageView;
        CardView cr1;

        public ProductViewHolder(View itemView) {
            super(itemView);

            textjudul = itemView.findViewById(R.id.textJudul);
            textPenulis = itemView.findViewById(R.id.textPenulis);
            textHarga = itemView.findViewById(R.id.text_harga);
            imageView = itemView.findViewById(R.id.imageView);
            cr1 = itemView.findViewById(R.id.cr1);
        }
    }
}
