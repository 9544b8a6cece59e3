// Stand-in for mkaflowski's HybridMediaPlayer, which no registry here serves: android.media.MediaPlayer,
// prepared asynchronously, playing once prepared if play() came first.
package hybridmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class HybridMediaPLayer {
    private final MediaPlayer mp = new MediaPlayer();
    private OnPreparedListener ouvinte;
    private boolean preparado, tocar;

    public interface OnPreparedListener {
        void onPrepared(HybridMediaPLayer player);
    }

    /**
     * Ignores the context and always wraps android.media.MediaPlayer.
     */
    public static HybridMediaPLayer getInstance(Context context) {
        return new HybridMediaPLayer();
    }

    private HybridMediaPLayer() {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                preparado = true;
                if (tocar) {
                    mp.start();
                }
                ouvinte.onPrepared(HybridMediaPLayer.this);
            }
        });
    }

    public void setDataSource(String url) {
        try {
            mp.setDataSource(url);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void prepare() {
        mp.prepareAsync();
    }

    public void setOnPreparedListener(OnPreparedListener ouvinte) {
        this.ouvinte = ouvinte;
    }

    public void play() {
        tocar = true;
        if (preparado) {
            mp.start();
        }
    }

    public void pause() {
        tocar = false;
        if (preparado) {
            mp.pause();
        }
    }

    public void release() {
        mp.release();
    }
}
