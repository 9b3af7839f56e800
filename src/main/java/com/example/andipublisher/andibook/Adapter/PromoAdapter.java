/*
 * Shows each Promo as an image-only row from list_promo, loading its file_gambar with Glide. No
 * other Promo fields are displayed, and rows have no click handling.
 */
package com.example.andipublisher.andibook.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.andipublisher.andibook.R;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ProductViewHolder>{
    private Context mCtx;
    private List<Promo> promoList;

    public PromoAdapter(Context mCtx, List<Promo> productList) {
        this.mCtx = mCtx;
        this.promoList = productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflated without a parent, so the row's XML layout params are ignored and RecyclerView
        // applies defaults.
        View view = inflater.inflate(R.layout.list_promo, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Promo promo = promoList.get(position);

        // If the first load throws, the stack trace is printed and the identical load is issued
        // once more. An exception from that second call propagates out of onBindViewHolder.
        try {
            Glide.with(mCtx)
                    .load(promo.getFile_gambar())
                    .into(holder.img);
        } catch (Exception ex) {
            ex.printStackTrace();
            Glide.with(mCtx)
                    .load(promo.getFile_gambar())
                    .into(holder.img);
        }
    }

    @Override
    public int getItemCount() {
        return promoList.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        RelativeLayout ly1;
        public ProductViewHolder(View itemView) {
            super(itemView);
            ly1 = itemView.findViewById(R.id.ly1);
            // The img id must be present in list_promo, since the bind loads straight into this
            // view.
            img = itemView.findViewById(R.id.img);
        }
    }
}
