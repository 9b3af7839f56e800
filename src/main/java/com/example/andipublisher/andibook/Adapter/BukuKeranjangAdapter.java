/*
 * Shows BukuKeranjang entries in a RecyclerView using the list_keranjang_buku layout, each row
 * with its cover image, title and raw price. Rows have no click handling, and the adapter only
 * reads the list it was given, holding it by reference rather than as a copy.
 */
package com.example.andipublisher.andibook.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;

import java.util.List;

public class BukuKeranjangAdapter extends RecyclerView.Adapter<BukuKeranjangAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<BukuKeranjang> bukuList;

    public BukuKeranjangAdapter(Context mCtx, List<BukuKeranjang> productList) {
        this.mCtx = mCtx;
        this.bukuList = productList;

    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With no parent, the row's XML layout_width and layout_height are dropped and
        // RecyclerView supplies default params.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_keranjang_buku,null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final BukuKeranjang buku = bukuList.get(position);

        Glide.with(mCtx)
                .load(buku.getCover())
                .into(holder.imageView);
        holder.textjudul.setText(buku.getJudul());
        // The int price is written with no grouping and no currency prefix, so 150000 shows as
        // "150000". String.valueOf is needed because setText(int) would treat the number as a
        // resource id.
        holder.textHarga.setText(String.valueOf(buku.getharga()));

    }

    @Override
    public int getItemCount() {
        return bukuList.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder{
        TextView textjudul,textHarga;
        ImageView imageView, btn_sampah, text_transaksi;
        public ProductViewHolder(View itemView) {
            super(itemView);
            textjudul = itemView.findViewById(R.id.text_judul);
            textHarga = itemView.findViewById(R.id.text_harga);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
