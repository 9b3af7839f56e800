/*
 * Lists Majalah items with the list_artikel row, showing each title and content text, and opens
 * PdfActivity when a row is tapped. The content string serves three uses: it is shown in text_isi,
 * written to the debug log and sent as the PATH extra. The same value is therefore both displayed
 * text and the path handed to PdfActivity.
 */
package com.example.andipublisher.andibook.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.andipublisher.andibook.R;
import com.example.andipublisher.andibook.pdf.PdfActivity;

import java.util.List;

public class MajalahAdapter extends RecyclerView.Adapter<MajalahAdapter.ProductViewHolder>{
    private Context mCtx;
    private List<Majalah> majalahList;

    public MajalahAdapter(Context mCtx, List<Majalah> productList) {
        this.mCtx = mCtx;
        this.majalahList =  productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With no parent, the row's XML layout params are dropped and RecyclerView supplies
        // default ones.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_artikel,null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        final Majalah majalah = majalahList.get(position);

        holder.text_nama.setText(majalah.getJudul_majalah());
        holder.text_isi.setText(majalah.getIsi_majalah());
        // Logs each bound item's content at debug level under the "dataaaaaa" tag, once per bind,
        // so scrolling back and forth logs the same entries again.
        Log.d("dataaaaaa",majalah.getIsi_majalah());

        // A new listener is set per bind and captures this row's majalah, so a recycled row opens
        // the entry it now shows. FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity
        // context.
        holder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, PdfActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PATH",majalah.getIsi_majalah());
                mCtx.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return majalahList.size();
    }
    static class ProductViewHolder extends RecyclerView.ViewHolder{
        TextView text_nama, text_isi, id_artikel;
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
