/*
 * Looks up the title, producer, date, cover and card views of one inflated item layout once, so
 * MelodyAdapter can set them on each bind through these package-visible fields without searching
 * the layout again.
 */
package br.lanlelix.baixarmelody;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder extends RecyclerView.ViewHolder {
    TextView titulo,
            produtor,
            data;
    ImageView capa;
    CardView card_item;

    ViewHolder(View itemView) {
        super(itemView);
        titulo      = (TextView) itemView.findViewById(R.id.titulo);
        produtor    = (TextView) itemView.findViewById(R.id.produtor);
        data        = (TextView) itemView.findViewById(R.id.data);
        capa        = (ImageView) itemView.findViewById(R.id.capa);
        card_item   = (CardView) itemView.findViewById(R.id.card);
    }

}
