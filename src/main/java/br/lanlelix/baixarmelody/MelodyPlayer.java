/*
 * Plays or downloads one track whose cover, title, author and audio URL arrive as intent extras
 * from MelodyAdapter. onCreate fills the views, starts a background fetch of the cover for a
 * blurred backdrop, and then opens a dialog asking whether to play or download. Playing sets the
 * audio URL on the HybridMediaPLayer and shows a spinner until it reports prepared. Downloading
 * hands the URL to DownloadManager and closes the screen. The player is released in onDestroy.
 */
package br.lanlelix.baixarmelody;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jackandphantom.blurimage.BlurImage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hybridmediaplayer.HybridMediaPLayer;

import java.io.IOException;

public class MelodyPlayer extends AppCompatActivity {
    private ImageView capa_grande,
            btnPausar,
            btnTocar;
    private TextView titulo_musica,
            autor;
    private CircleImageView capa_central,
            capa_pequena;
    private ProgressBar carregando;
    private String audio,
            capa_musica,
            capa_autor,
            titulo,
            autor_titulo;
    /**
     * Obtained once in onCreate and used by every playback method afterwards.
     */
    private HybridMediaPLayer mp;
    /**
     * Written by the background thread in carregarDados and read in the UI-thread runnable that
     * thread posts afterwards.
     */
    private Bitmap bitmap;
    private static final String LOG_URL_MUSICA = "musica";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        capa_central = (CircleImageView) findViewById(R.id.capa_central);
        capa_pequena = (CircleImageView) findViewById(R.id.capa_pequena);
        capa_grande  = (ImageView) findViewById(R.id.capa_grande);
        titulo_musica    = (TextView) findViewById(R.id.titulo_player);
        autor        = (TextView) findViewById(R.id.autor);
        carregando   = (ProgressBar) findViewById(R.id.carregando_musica);

        // Texto Corrido
        titulo_musica.setSelected(true);
        titulo_musica.setSingleLine(true);

        // Intent
        audio   = getIntent().getStringExtra("audio");
        capa_musica = getIntent().getStringExtra("capa_musica");
        capa_autor  = getIntent().getStringExtra("capa_autor");
        titulo  = getIntent().getStringExtra("titulo");
        // As built by MelodyAdapter, this value already begins with "Por ".
        autor_titulo = getIntent().getStringExtra("autor");

        btnTocar = (ImageView) findViewById(R.id.play);
        btnPausar = (ImageView) findViewById(R.id.pausar);

        // Hybrid
        mp = HybridMediaPLayer.getInstance(this);

        // The view with id pausar starts playback, then hides itself and shows the other view;
        // tapping that one pauses and swaps them back.
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reproduzirMusica();
            }
        });
        btnTocar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausarMusica();
            }
        });
        carregarDados();
        // Opens the play-or-download dialog as soon as the screen's views and data are in place.
        baixarMusica(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    private void iniciarMediaPlayer(boolean isIniciar){
        if(isIniciar){
            // The data source is the audio URL taken from the intent extra.
            mp.setDataSource(audio);
            mp.prepare();
            // The prepared callback hides the spinner and enables the tocar view; the spinner
            // itself is made visible just below, after play is requested.
            mp.setOnPreparedListener(new HybridMediaPLayer.OnPreparedListener() {
                @Override
                public void onPrepared(HybridMediaPLayer mediaPLayer) {
                    Log.i(LOG_URL_MUSICA, MelodyPlayer.this.audio);
                    carregando.setVisibility(View.GONE);
                    btnTocar.setEnabled(true);
                }
            });mp.play();
            carregando.setIndeterminate(true);
            carregando.setVisibility(View.VISIBLE);

        }
    }

    private void reproduzirMusica(){
        mp.play();
        btnPausar.setVisibility(View.GONE);
        btnTocar.setVisibility(View.VISIBLE);
    }

    private void pausarMusica(){
        mp.pause();
        btnPausar.setVisibility(View.VISIBLE);
        btnTocar.setVisibility(View.GONE);
    }

    private void carregarDados(){
        Picasso.with(this).load(capa_musica).into(capa_central);
        Picasso.with(this).load(capa_autor).into(capa_pequena);
        titulo_musica.setText(titulo);
        autor.setText(autor_titulo);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Picasso's get() loads synchronously, which is why it runs on a separate
                    // thread; on IOException the trace is printed and the UI step below still
                    // runs.
                    bitmap = Picasso.with(MelodyPlayer.this).load(capa_musica).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Blurring into the view is posted to the UI thread because views may only
                        // be changed there.
                        BlurImage.with(MelodyPlayer.this).load(bitmap).into(capa_grande);

                    }
                });
            }
        }).start();
    }

    private void baixarMusica(boolean isBaixar) {
        if (isBaixar && audio.endsWith(".mp3") || audio.contains(".mp3")) {
            new AlertDialog.Builder(MelodyPlayer.this)
                    .setCancelable(false)
                    .setMessage("Baixar ou Reproduzir?")
                    .setPositiveButton("Reproduzir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            iniciarMediaPlayer(true);
                        }
                    })
                    .setNegativeButton("Baixar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                            // Saves the file to the public Downloads folder as the title plus
                            // ".mp3", keeps a notification visible during and after the download,
                            // and allows roaming.
                            final DownloadManager.Request envio = new DownloadManager.Request(Uri.parse(audio))
                                    .setTitle(titulo)
                                    .setAllowedOverRoaming(true)
                                    .setMimeType("audio/mpeg")
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, titulo + ".mp3");

                            dm.enqueue(envio);
                            // Closes the player once the download is queued, so this choice never
                            // starts playback.
                            finish();
                        }
                    }).show();
        }
    }
}
