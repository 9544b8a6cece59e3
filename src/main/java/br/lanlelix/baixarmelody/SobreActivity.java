/*
 * Shows the about screen; on creation it only inflates the sobre layout.
 */
package br.lanlelix.baixarmelody;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SobreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre);
    }
}
