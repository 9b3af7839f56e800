/*
 * Lists BukuBeli items for rent in a RecyclerView using row_model_sewa, filling cover, title,
 * author, discount percent and German-grouped prices, and opens BukuDetailActivity with id_buku
 * when a card is tapped. Whether the discount block shows depends on the adapter's own
 * status_diskon field, not on each book. The caller's list is kept by reference, so changes to it
 * need a notify call before they appear.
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

public class BukuSewaAdapter extends RecyclerView.Adapter<BukuSewaAdapter.ProductViewHolder>{
    private Context mCtx;
    private List<BukuBeli> bukuList;
    /**
     * This field is private and assigned only here, so every row takes the no-discount branch:
     * rl_diskon is hidden and text_harga shows the normal price.
     */
    private String status_diskon="N";

    /**
     * Dot grouping: 75000 becomes "75.000", which is shown as "Rp75.000".
     */
    NumberFormat rupiahFormat = NumberFormat.getInstance(Locale.GERMANY);

    public BukuSewaAdapter(Context mCtx, List<BukuBeli> productList) {
        this.mCtx = mCtx;
        this.bukuList = productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.row_model_sewa,null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final BukuBeli buku = bukuList.get(position);

        // Both values must parse as plain integers even though, with no discount, harga_diskon
        // only fills text_diskon. A value like "75000.00" or null throws.
        int harga = Integer.parseInt(buku.getHarga());
        final int harga_diskon = Integer.parseInt(buku.getHarga_diskon());


        if (status_diskon.equals("Y")){
            holder.rl_diskon.setVisibility(View.VISIBLE);
            holder.text_diskon.setText("Rp" + rupiahFormat.format(harga));
            holder.text_harga.setText("Rp" + rupiahFormat.format(harga_diskon));
        }else {
            holder.rl_diskon.setVisibility(View.GONE);
            holder.text_harga.setText("Rp" + rupiahFormat.format(harga));
            holder.text_diskon.setText("Rp" + rupiahFormat.format(harga_diskon));
        }
        Glide.with(mCtx)
                .load(buku.getCover())
                .into(holder.imageView);
        holder.text_judul.setText(buku.getJudul());
        holder.text_penulis.setText(buku.getPenulis());
        // The percent is shown exactly as given, so a jumlah_diskon of "10" displays "-10%".
        holder.text_jumlah_diskon.setText("-"+buku.getJumlah_diskon()+"%");
        // The listener is set anew on each bind and captures this row's buku, so a recycled card
        // opens the book it currently shows. FLAG_ACTIVITY_NEW_TASK lets the start work from a
        // non-Activity context.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, BukuDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id_buku",buku.getId_buku());
                mCtx.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return bukuList.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder{
        TextView text_judul, text_harga, text_penulis,text_diskon,text_jumlah_diskon;
        ImageView imageView;
        CardView cv;
        RelativeLayout rl_diskon;
        public ProductViewHolder(View itemView) {
            // Views are looked up once per inflated row. An id missing from row_model_sewa leaves
            // its field null, and the bind then throws.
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
