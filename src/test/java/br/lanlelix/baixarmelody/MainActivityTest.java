/*
 * Robolectric tests that drive the app from its launcher activity against the feed server in
 * stubs. Before each test the server starts, the activity is built and the first feed load is
 * waited out, and after each test the server stops. Tests act through views and listeners
 * (refresh, search field, suggestion rows, drawer, cards, player dialog) and check card texts,
 * dialogs, started activities, permissions, playback and downloads. Work finishes off the main
 * thread and posts back, so the helpers pump the main looper, with real sleeps, until the expected
 * state shows.
 */
package br.lanlelix.baixarmelody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import blogger.Blogger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected card texts in the shape cartoes builds: title, author line and date line joined by
     * " | ". AMOR is the first card in feed order and SAUDADE the second.
     */
    private static final String AMOR = "Amor Eterno | Por DJ Tiago | Em May 12, 2018",
            SAUDADE = "Saudade de Você | Por Banda Lanlelix | Em Apr 30, 2018";
    /**
     * Built from whatever activity the manifest marks as launcher, so the cast fails if that is
     * not MainActivity.
     */
    private MainActivity app;
    /**
     * Set by the ShadowMediaPlayer create listener in abrirMusica; stays null in tests that never
     * open the player.
     */
    private MediaPlayer mediaPlayer;

    @Before
    public void iniciar() throws Exception {
        // Started before the activity is built so the feed requested during setup finds a server.
        Blogger.iniciar();
        app = (MainActivity) abrir();
        // Waits out the first load, so every test starts from the full list of three cards.
        cartoes(app);
    }

    @After
    public void parar() {
        Blogger.parar();
    }

    // abre o app como o Android abre a atividade LAUNCHER
    static Activity abrir() throws Exception {
        // Resolves the MAIN/LAUNCHER activity declared in the manifest, as the home screen would;
        // the intent is null if none is declared.
        Intent inicio = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("br.lanlelix.baixarmelody");
        return Robolectric.buildActivity(Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class), inicio).setup().get();
    }

    // espera o trabalho de fundo: a imagem chegar, ou a carga do feed acabar
    static View esperar(View v) throws Exception {
        // An ImageView waits until it has a drawable; any other view is cast to SwipeRefreshLayout
        // and waits while it refreshes. After 500 rounds of 10 ms, about 5 s, it returns anyway
        // and the caller's assertions decide.
        for (int i = 0; i < 500 && (v instanceof ImageView ? ((ImageView) v).getDrawable() == null : ((SwipeRefreshLayout) v).isRefreshing()); i++) {
            // Runs main-looper tasks already due so results posted from the background reach the
            // views; the sleep gives that work real time.
            idle(0);
            Thread.sleep(10);
        }
        return v;
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task due by then, so delayed posts
        // fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // espera a carga e dá o texto de cada cartão
    static List<String> cartoes(Activity app) throws Exception {
        esperar(app.findViewById(R.id.atualizar));
        // An extra 100 ms of looper time lets tasks posted just after the refresh ends run before
        // the adapter is read.
        idle(100);
        RecyclerView rv = (RecyclerView) app.findViewById(R.id.rv);
        MelodyAdapter adaptador = (MelodyAdapter) rv.getAdapter();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < adaptador.getItemCount(); i++) {
            // A fresh holder per position reads every item, including rows the RecyclerView has
            // not laid out; view type 0 is used for all.
            ViewHolder h = adaptador.createViewHolder(rv, 0);
            adaptador.bindViewHolder(h, i);
            textos.add(h.titulo.getText() + " | " + h.produtor.getText() + " | " + h.data.getText());
        }
        return textos;
    }

    private void atualizar() throws Exception {
        // Reads the support library's private mListener field to call the activity's refresh
        // listener directly, as a pull gesture would; renaming that field breaks this.
        java.lang.reflect.Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(app.findViewById(R.id.atualizar))).onRefresh();
    }

    private ViewGroup barra(int linha) {
        // Row 0 holds the navigation icon then the search field, and row 1 the suggestion rows;
        // the tests below rely on this layout.
        return (ViewGroup) ((ViewGroup) app.findViewById(R.id.toolbar)).getChildAt(linha);
    }

    private void pesquisar(String texto) {
        TextView campo = (TextView) barra(0).getChildAt(1);
        campo.setText(texto);
        campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String texto(View v) {
        return ((TextView) v).getText().toString();
    }

    // os botões do diálogo respondem pelo Handler
    private static AlertDialog responder(int botao) {
        // Acts on the most recently shown dialog, so the caller must bring it up first; getButton
        // gives null for a button the dialog lacks.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(botao).performClick();
        idle(0);
        return dialogo;
    }

    private MelodyPlayer abrirMusica() throws Exception {
        ((RecyclerView) app.findViewById(R.id.rv)).getChildAt(0).performClick();
        // Registers a duration of 1000 ms and a 50 ms preparation delay for the first card's mp3,
        // before the player activity that uses it is built.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://www.melodybrazil.com/musicas/amor-eterno.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 50));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mediaPlayer = player;
            }
        });
        // getNextStartedActivity consumes the intent the card click started.
        return Robolectric.buildActivity(MelodyPlayer.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listaSoAsMusicasMp3DoFeed() throws Exception {
        assertEquals(Arrays.asList(AMOR, SAUDADE, "Coração Apaixonado | Por Melody Brazil | Em Mar 2, 2018"), cartoes(app));
        assertNotNull(((ImageView) esperar(app.findViewById(R.id.capa))).getDrawable());
    }

    @Test
    public void semConexaoAvisaETentaDeNovo() throws Exception {
        Blogger.parar();
        atualizar();
        cartoes(app);
        // The restarted server gets a new port in blogger.porta, which the URL handler reads on
        // each connection, so the retry from the positive button reaches it.
        Blogger.iniciar();
        AlertDialog dialogo = responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.titulo_alerta_conexao), texto(dialogo.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertEquals(app.getString(R.string.titulo_alerta_mensagem), texto(dialogo.findViewById(android.R.id.message)));
        assertEquals(3, cartoes(app).size());
    }

    @Test
    public void atualizarNaoDobraALista() throws Exception {
        atualizar();
        // Refreshing a loaded list must replace it: 3 cards, not 6.
        assertEquals(3, cartoes(app).size());
    }

    @Test
    public void pesquisaListaSoAsQueCombinam() throws Exception {
        pesquisar("amor eterno");
        assertEquals(Arrays.asList(AMOR), cartoes(app));
    }

    @Test
    public void sugestaoRepeteAPesquisa() throws Exception {
        pesquisar("saudade");
        cartoes(app);
        pesquisar("amor");
        assertEquals(Arrays.asList(AMOR), cartoes(app));
        // Row 0 holds the earlier search, "saudade", so clicking it shows only SAUDADE again.
        ViewGroup sugestao = (ViewGroup) barra(1).getChildAt(0);
        sugestao.performClick();
        assertEquals(Arrays.asList(SAUDADE), cartoes(app));
        sugestao.getChildAt(1).performClick();
        // The delete mark of row 0 is expected to log its position, 0, as the first message under
        // tag i.
        assertEquals("0", ShadowLog.getLogsForTag("i").get(0).msg);
    }

    @Test
    public void gavetaAbreESobreAbreATelaSobre() throws Exception {
        barra(0).getChildAt(0).performClick();
        DrawerLayout dw = (DrawerLayout) app.findViewById(R.id.dw);
        // o Robolectric não desenha: cada quadro da animação é um computeScroll
        for (int i = 0; i < 20; i++) {
            idle(50);
            dw.computeScroll();
        }
        // Twenty rounds of 50 ms, one second of looper time, let the drawer animation settle open.
        assertTrue(dw.isDrawerOpen(Gravity.START));
        ((NavigationView) app.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.sobre, 0);
        Activity sobre = Robolectric.buildActivity(SobreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((View) sobre.findViewById(android.R.id.content)).innerText().contains(sobre.getString(R.string.sobre_texto)));
    }

    @Test
    public void pedePermissaoDeGravar() throws Exception {
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void cartaoAbreOPlayer() throws Exception {
        MelodyPlayer player = abrirMusica();
        assertEquals("Amor Eterno", texto(player.findViewById(R.id.titulo_player)));
        assertEquals("Por DJ Tiago", texto(player.findViewById(R.id.autor)));
        assertEquals("Baixar ou Reproduzir?", texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertNotNull(((ImageView) esperar(player.findViewById(R.id.capa_grande))).getDrawable());
    }

    @Test
    public void reproduzEPausa() throws Exception {
        MelodyPlayer player = abrirMusica();
        View tocar = player.findViewById(R.id.play), pausar = player.findViewById(R.id.pausar);
        // While the media prepares the loading view shows; after 100 ms, past the 50 ms delay, it
        // is gone and playback runs.
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.carregando_musica).getVisibility());
        idle(100);
        assertEquals(View.GONE, player.findViewById(R.id.carregando_musica).getVisibility());
        assertTrue(tocar.isEnabled() && mediaPlayer.isPlaying());
        // Pressing play while playing pauses and swaps in pausar, and pausar then resumes.
        tocar.performClick();
        assertTrue(!mediaPlayer.isPlaying() && pausar.getVisibility() == View.VISIBLE && tocar.getVisibility() == View.GONE);
        pausar.performClick();
        assertTrue(mediaPlayer.isPlaying() && pausar.getVisibility() == View.GONE);
    }

    @Test
    public void baixaParaDownloads() throws Exception {
        MelodyPlayer player = abrirMusica();
        // The download is saved under Download with the title as its file name, and the player
        // then closes.
        responder(AlertDialog.BUTTON_NEGATIVE);
        DownloadManager.Request pedido = shadowOf((DownloadManager) player.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequest(0);
        assertTrue(shadowOf(pedido).getDestination().getPath().endsWith("Download/Amor Eterno.mp3"));
        assertEquals("audio/mpeg", shadowOf(pedido).getMimeType());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(pedido).getNotificationVisibility());
        assertTrue(player.isFinishing());
    }
}
