/*
 * Shows BukuBeli rows with cover, title, author, a discount percentage and prices in rupiah, and
 * chooses between a plain price and a discounted price pair based on status_diskon. Prices arrive
 * as strings and are parsed to int on each bind before formatting. A tap opens BukuDetailActivity
 * with the book id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.pesan.BukuDetailActivity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class BukuBaruAdapter extends RecyclerView.Adapter<BukuBaruAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<BukuBeli> bukuList;

    /**
     * Formatting with Locale.GERMANY puts dots between thousands, and the Rp prefix is added by
     * hand.
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

    public BukuBaruAdapter(Context mCtx, List<BukuBeli> bukuList) {
        this.mCtx = mCtx;
        this.bukuList = bukuList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.row_model_baru, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final BukuBeli buku = bukuList.get(position);

        // Both prices are parsed on every bind, even when no discount applies, so a null or
        // non-numeric harga or harga_diskon throws NumberFormatException here.
        int harga = Integer.parseInt(buku.getHarga());
        int hargaDiskon = Integer.parseInt(buku.getHarga_diskon());
        // Example: with status Y, harga 100000 and harga_diskon 80000, text_diskon shows Rp100.000
        // and text_harga shows Rp80.000. Any other status, including lowercase y, takes the else
        // branch.
        if (buku.getStatus_diskon().equals("Y")) {
            holder.rl_diskon.setVisibility(View.VISIBLE);
            holder.text_diskon.setText("Rp" + rupiahFormat.format(harga));
            holder.text_harga.setText("Rp" + rupiahFormat.format(hargaDiskon));
        } else {
            // Hides rl_diskon and shows the undiscounted harga in text_harga, for example
            // Rp100.000.
            holder.rl_diskon.setVisibility(View.GONE);
            holder.text_harga.setText("Rp" + rupiahFormat.format(harga));
            holder.text_diskon.setText("Rp" + rupiahFormat.format(hargaDiskon));
        }
        Glide.with(mCtx)
                .load(buku.getCover())
                .into(holder.imageView);
        holder.text_judul.setText(buku.getJudul());
        holder.text_penulis.setText(buku.getPenulis());
        // The percentage string is shown as stored, so a jumlah_diskon of 20 becomes -20% whether
        // or not a discount is active.
        holder.text_jumlah_diskon.setText("-" + buku.getJumlah_diskon() + "%");
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK lets a non-Activity mCtx start the screen, and only id_buku is sent.
                Intent intent = new Intent(mCtx, BukuDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id_buku", buku.getId_buku());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bukuList.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView text_judul, text_harga, text_diskon, text_penulis, text_jumlah_diskon;
        RelativeLayout rl_diskon;
        ImageView imageView;
        CardView cv;

        public ProductViewHolder(View itemView) {
            super(itemView);

            text_judul = itemView.findViewById(R.id.text_judul);
            cv = itemView.findViewById(R.id.cv);
            text_harga = itemView.findViewById(R.id.text_harga);
            text_diskon = itemView.findViewById(R.id.text_diskon);
            text_penulis = itemView.findViewById(R.id.text_penulis);
            text_jumlah_diskon = itemView.findViewById(R.id.text_jumlah_diskon);
            rl_diskon = itemView.findViewById(R.id.rl_diskon);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
