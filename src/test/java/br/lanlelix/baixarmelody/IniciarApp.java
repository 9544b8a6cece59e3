package br.lanlelix.baixarmelody;

import blogger.Blogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Início: abre a atividade LAUNCHER sobre o Blogger de stubs/ e imprime os cartões
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Blogger.iniciar();
        // Prints each card as title | author | date, using the test helpers to open the launcher
        // activity.
        for (String cartao : MainActivityTest.cartoes(MainActivityTest.abrir())) {
            System.out.println(cartao);
        }
        Blogger.parar();
    }
}
