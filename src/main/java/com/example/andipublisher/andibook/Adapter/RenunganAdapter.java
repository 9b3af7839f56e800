/*
 * Lists Renungan entries using the list_artikel row that MajalahAdapter also uses, showing each
 * title and content text, and launches PdfActivity when a row is tapped. The content string is
 * both shown in text_isi and sent as the PATH extra, so one value serves as displayed text and as
 * the path. The adapter keeps the caller's list by reference, so changes to it need a notify call.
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

public class RenunganAdapter extends RecyclerView.Adapter<RenunganAdapter.ProductViewHolder>{
    private Context mCtx;
    private List<Renungan> renunganList;

    public RenunganAdapter(Context mCtx, List<Renungan> productList) {
        this.mCtx = mCtx;
        this.renunganList = productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the row's XML width and height are dropped and RecyclerView
        // applies default params.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_artikel,null);
        return new ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        final Renungan renungan = renunganList.get(position);
        holder.text_nama.setText(renungan.getJudul_renungan());
        holder.text_isi.setText(renungan.getIsi_renungan());

        // The listener is re-set on every bind and captures this row's renungan, so a recycled row
        // opens the entry it now shows. FLAG_ACTIVITY_NEW_TASK lets the start work from a
        // non-Activity context.
        holder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, PdfActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PATH",renungan.getIsi_renungan());
                mCtx.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return renunganList.size();
    }
    static class ProductViewHolder extends RecyclerView.ViewHolder{
        TextView text_nama, text_isi, id_artikel;
        LinearLayout ly1;
        public ProductViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row; text_nama, ly1 and text_isi must exist in
            // list_artikel, or the bind throws on a null view.
            text_nama = itemView.findViewById(R.id.text_nama);
            ly1 = itemView.findViewById(R.id.ly1);
            text_isi = itemView.findViewById(R.id.text_isi);
            id_artikel = itemView.findViewById(R.id.id_artikel);
        }
    }

}
