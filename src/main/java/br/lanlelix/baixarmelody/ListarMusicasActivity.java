/*
 * Runs only the base activity creation step; it sets no layout, views or listeners.
 */
package br.lanlelix.baixarmelody;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ListarMusicasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
