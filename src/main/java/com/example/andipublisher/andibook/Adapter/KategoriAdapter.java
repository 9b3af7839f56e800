/*
 * Shows each Kategori as a card from list_kategori carrying its name. Tapping a card opens
 * BukuKategori for that category, passing kd_kategori and nama_kategori as intent extras. The list
 * is held by reference, not copied, so changes to it need a notify call.
 */
package com.example.andipublisher.andibook.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.katalog.BukuKategori;

import java.util.List;

public class KategoriAdapter extends RecyclerView.Adapter<KategoriAdapter.ProductViewHolder> {

    private Context mCtx;
    private List<Kategori> kategorilist;

    public KategoriAdapter(Context mCtx, List<Kategori> kategorilist) {
        this.mCtx = mCtx;
        this.kategorilist = kategorilist;
    }


    @Override
    public KategoriAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row's XML layout params are not applied and RecyclerView uses
        // default ones.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_kategori,null);
        return new KategoriAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KategoriAdapter.ProductViewHolder holder, int position) {
        final Kategori kategori = kategorilist.get(position);

        holder.text_kategori.setText(kategori.getNama_kategori());

        // The listener is replaced on every bind and bound to this row's kategori, so a recycled
        // card sends the category it now shows.
        holder.cv_kategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No FLAG_ACTIVITY_NEW_TASK is set here, so mCtx has to be an Activity context for
                // startActivity to launch the screen.
                Intent intent = new Intent(mCtx, BukuKategori.class);
                intent.putExtra("kd_kategori", kategori.getKd_kategori());
                intent.putExtra("nama_kategori", kategori.getNama_kategori());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kategorilist.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder{
        CardView cv_kategori;
        TextView text_kategori;
        public ProductViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in list_kategori, or the bind throws on a null view.
            text_kategori = itemView.findViewById(R.id.text_kategori);
            cv_kategori = itemView.findViewById(R.id.cv_kategori);
        }
    }
}
