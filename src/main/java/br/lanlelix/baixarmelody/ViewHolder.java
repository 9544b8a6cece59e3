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

    ViewHolder(View interView) {
        super(interView);
        titulo      = (TextView) interView.findViewById(R.id.titulo);
        produtor    = (TextView) interView.findViewById(R.id.produtor);
        data        = (TextView) interView.findViewById(R.id.data);
        capa        = (ImageView) interView.findViewById(R.id.capa);
        card_item   = (CardView) interView.findViewById(R.id.card);
    }

}
