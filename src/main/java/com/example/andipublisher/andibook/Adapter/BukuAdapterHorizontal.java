/*
 * Binds the same Buku list as the vertical adapter, but to the list_horizontal row, and always
 * hides that row's package label. Each row loads its cover with Glide and shows title, author and
 * a price grouped with dots. Tapping the card opens BukuDetailActivity with the book id.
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

public class BukuAdapterHorizontal extends RecyclerView.Adapter<BukuAdapterHorizontal.ProductViewHolder> {
    private Context mCtx;
    private List<Buku> bukuList;

    /**
     * German grouping prints 150000 as 150.000, and the number is shown without a currency prefix.
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

    public BukuAdapterHorizontal(Context mCtx, List<Buku> bukuList){
        this.mCtx = mCtx;
        this.bukuList = bukuList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_horizontal, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Buku buku = bukuList.get(position);
        Glide.with(mCtx)
                .load(buku.getCover())
                .into(holder.img_cover);
        // The shared list_horizontal layout holds a text_ambil label that BukuAdapterPaket
        // toggles, so this adapter hides it on every bind.
        holder.text_ambil.setVisibility(View.GONE);
        holder.text_nama.setText(buku.getJudul());
        holder.text_penulis.setText(buku.getPenulis());
        holder.text_harga.setText(rupiahFormat.format(buku.getharga()));
        // The click listener sits on the card view rather than the whole item, and it captures
        // this row's Buku.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK lets the start succeed from a non-Activity context, and the intent
                // carries only id_buku.
                Intent intent = new Intent(mCtx, BukuDetailActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id_buku", buku.getId());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bukuList.size();
    }

    /**
     * Field names match the ids in list_horizontal, the same ids that BukuAdapterPaket looks up.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView text_nama, text_harga, text_penulis, text_ambil;
        ImageView img_cover;
        CardView cv;

        public ProductViewHolder(View itemView) {
            super(itemView);

            text_nama = itemView.findViewById(R.id.text_nama);
            cv = itemView.findViewById(R.id.cv);
            text_harga = itemView.findViewById(R.id.text_harga);
            img_cover = itemView.findViewById(R.id.img_cover);
            text_penulis = itemView.findViewById(R.id.text_penulis);
            text_ambil = itemView.findViewById(R.id.text_ambil);
        }
    }
}
