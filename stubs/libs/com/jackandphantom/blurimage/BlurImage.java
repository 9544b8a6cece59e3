// Stand-in for jackandphantom's BlurImage, which no registry here serves: sets a box-blurred copy of the bitmap on the view.
package com.jackandphantom.blurimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

public class BlurImage {
    private static final int RAIO = 4;
    private Bitmap bitmap;

    public static BlurImage with(Context context) {
        return new BlurImage();
    }

    public BlurImage load(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void into(ImageView imageView) {
        int largura = bitmap.getWidth(), altura = bitmap.getHeight();
        int[] pixels = new int[largura * altura], borrados = new int[largura * altura];
        bitmap.getPixels(pixels, 0, largura, 0, 0, largura, altura);
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, y - RAIO); j <= Math.min(altura - 1, y + RAIO); j++) {
                    for (int i = Math.max(0, x - RAIO); i <= Math.min(largura - 1, x + RAIO); i++) {
                        int p = pixels[j * largura + i];
                        r += Color.red(p);
                        g += Color.green(p);
                        b += Color.blue(p);
                        n++;
                    }
                }
                borrados[y * largura + x] = Color.rgb(r / n, g / n, b / n);
            }
        }
        imageView.setImageBitmap(Bitmap.createBitmap(borrados, largura, altura, Bitmap.Config.ARGB_8888));
    }
}
