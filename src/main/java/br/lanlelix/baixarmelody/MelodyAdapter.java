/*
 * Binds Items from a list it shares with MainActivity into card views held by ViewHolder, loading
 * each cover image with Picasso. Tapping a card starts MelodyPlayer and passes the track's cover,
 * title, author avatar, author label and audio URL as string extras under the keys MelodyPlayer
 * reads in onCreate.
 */
package br.lanlelix.baixarmelody;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

class MelodyAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context ctx;
    /**
     * The same list object the activity passes in, so getItemCount follows the clears and
     * additions made there.
     */
    private List<Items> items;

    MelodyAdapter(Context ctx, List<Items> items){
        this.ctx    = ctx;
        this.items  = items;
    }

    @SuppressLint("InflateParams")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout parameters are not applied by the parent; the
        // lint annotation above silences the warning about this.
        View view = LayoutInflater.from(ctx).inflate(R.layout.items, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Items i = items.get(position);
        final String capa_musica = i.getCapa(),
                titulo_musica = i.getTitulo(),
                data = "Em " + i.getData(),
                autor = "Por " + i.getAutor(),
                audio = i.getAudio(),
                capa_autor = i.getCapaAutor();

        holder.titulo.setText(titulo_musica);
        holder.produtor.setText(autor);
        holder.data.setText(data);
        Picasso.with(ctx).load(capa_musica).into(holder.capa);

        // The listener captures the final locals above, so each card opens the track it was last
        // bound to.
        holder.card_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, MelodyPlayer.class);
                intent.putExtra("capa_musica", capa_musica);
                intent.putExtra("titulo", titulo_musica);
                intent.putExtra("capa_autor", capa_autor);
                intent.putExtra("autor", autor);
                intent.putExtra("audio", audio);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
