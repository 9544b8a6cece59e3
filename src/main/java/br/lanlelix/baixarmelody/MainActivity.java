/*
 * Fetches a JSON post feed with Volley, turns each entry whose embedded audio source contains
 * ".mp3" into an Items object, and shows the results in a RecyclerView through MelodyAdapter. The
 * first load, swipe refresh, search confirmation, suggestion taps and the error dialog's retry all
 * go through loadHTML. That method fills the shared items list and then installs a fresh adapter
 * over it. Callers clear items around each load, so the list holds only the latest response's
 * tracks. The search bar's navigation button opens the drawer, and the drawer menu can start
 * SobreActivity.
 */
package br.lanlelix.baixarmelody;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity {

    private RecyclerView listar;
    private DrawerLayout dw;
    private MaterialSearchBar toolbar;
    private SwipeRefreshLayout atualizar;
    /**
     * Shared with every MelodyAdapter created in loadHTML, which keeps this same list object, so
     * clearing it here also empties what the adapter shows.
     */
    private List<Items> items;
    private List<String> sugestoes;
    /**
     * The default feed is capped at 100 entries, while searches append their own max-results of
     * 1000 plus a q term to URL_DE_PESQUISA.
     */
    private static final String LOG_DE_CONEXAO = "conexão",
                                SITE_URL_JSON = "https://www.melodybrazil.com/feeds/posts/default?alt=json&max-results=100",
                                URL_DE_PESQUISA = "https://www.melodybrazil.com/feeds/posts/default?alt=json",
                                LOG_PESQUISA_NORMAL = "Pesquisa normal",
                                LOG_PESQUISA_SUGESTAO = "Pesquisa da sugestão";
    /**
     * A new queue is assigned on each loadHTML call, and the success handler stops whichever queue
     * this field holds at that moment.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        listar  = (RecyclerView) findViewById(R.id.rv);
        toolbar = (MaterialSearchBar) findViewById(R.id.toolbar);
        dw      = (DrawerLayout) findViewById(R.id.dw);
        NavigationView nv = (NavigationView) findViewById(R.id.nv);
        atualizar = (SwipeRefreshLayout) findViewById(R.id.atualizar);

        //NavigationView
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.sobre:
                        startActivity(new Intent(MainActivity.this, SobreActivity.class));
                        break;
                }
                // Returning false leaves the tapped item unhighlighted in the drawer; only the
                // sobre item has an action.
                return false;
            }
        });

        //AtualizaçãoSwipe
        atualizar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list first keeps the reloaded feed from being appended after the
                // entries already shown.
                items.clear();
                loadHTML(SITE_URL_JSON);
            }
        });

        // RecyclerView
        listar.setLayoutManager(new LinearLayoutManager(this));
        listar.setHasFixedSize(true);
        // Created after the refresh listener is registered but before any load, so every handler
        // that clears or fills it finds it non-null.
        items = new ArrayList<>();

        // MaterialSearchBar
        sugestoes = new ArrayList<>();
        toolbar.setSuggstionsClickListener(new SuggestionsAdapter.OnItemViewClickListener() {
            @Override
            public void OnItemClickListener(int position, View v) {
                // Turns the tapped suggestion into a query in which only spaces are encoded, so "a
                // b" gives q=a%20b.
                String s = sugestoes.get(position);
                String url_sugestao = URL_DE_PESQUISA + "&max-results=1000&q=" + s.replace(" ", "%20");
                loadHTML(url_sugestao);
                // Clearing after enqueuing still happens before the response arrives, because
                // Volley delivers results on the main thread, which is busy running this handler.
                items.clear();
                Log.i(LOG_PESQUISA_SUGESTAO, s);
            }

            @Override
            public void OnItemDeleteListener(int position, View v) {
                Log.i("i", position + "");
            }
        });
        toolbar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {

            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                // Hands the current suggestions list back to the search bar before the query is
                // sent.
                toolbar.setLastSuggestions(sugestoes);
                // Builds the same kind of URL as a suggestion tap, again encoding only spaces,
                // from the typed text.
                String url_pesquisa = URL_DE_PESQUISA + "&max-results=1000&q=" + String.valueOf(text).replace(" ", "%20");
                loadHTML(url_pesquisa);
                items.clear();
                Log.i(LOG_PESQUISA_NORMAL, String.valueOf(text));
            }

            @Override
            public void onButtonClicked(int buttonCode) {
                switch (buttonCode){
                    case MaterialSearchBar.BUTTON_NAVIGATION:
                        dw.openDrawer(Gravity.START, true);
                        break;
                }
            }
        });

        // The storage permission request is issued before the first feed load.
        setChecarPermissao();
        loadHTML(SITE_URL_JSON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toolbar.clearSuggestions();
    }

    private void loadHTML(String url){
        // Shows the spinner; the success handler and the error handler both turn it off.
        atualizar.setRefreshing(true);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    try {
                        // A response without "feed" or "entry" throws here, skipping the loop but
                        // still reaching the adapter update below.
                        JSONArray jsonFeed = response.getJSONObject("feed").getJSONArray("entry");

                        for (int i = 0; i < jsonFeed.length(); i++){
                            JSONObject jsonRecursos = jsonFeed.getJSONObject(i);
                            String titulo_musica = jsonRecursos.getJSONObject("title").getString("$t");
                            // Turns dashes into slashes and keeps the first 10 characters, so a
                            // timestamp shaped "yyyy-MM-ddThh:mm..." becomes "yyyy/MM/dd", the
                            // form getData parses.
                            String data_musica = jsonRecursos.getJSONObject("published").getString("$t").replace("-", "/").substring(0, 10);
                            // Every "s72" in the thumbnail URL is rewritten to "s600".
                            String capa_musica = jsonRecursos.getJSONObject("media$thumbnail").getString("url").replace("s72", "s600");
                            String audio_musica = jsonRecursos.getJSONObject("content").getString("$t");
                            String autor_musica = jsonRecursos.getJSONArray("author").getJSONObject(0).getJSONObject("gd$image").getString("src").replace("//", "https://");
                            String autor_titulo_musica = jsonRecursos.getJSONArray("author").getJSONObject(0).getJSONObject("name").getString("$t");
                            // The entry content is HTML; Jsoup returns the src of the first source
                            // element that has one, or an empty string when there is none.
                            String audio = Jsoup.parse(audio_musica).select("source").attr("src");

                                // Entries whose audio source lacks ".mp3", including those with no
                                // source element, are not added.
                                if(audio.endsWith(".mp3") || audio.contains(".mp3")){
                                    Items musica = new Items();
                                    musica.setTitulo(titulo_musica);
                                    musica.setCapa(capa_musica);
                                    musica.setAudio(audio);
                                    musica.setData(getData(data_musica));
                                    musica.setCapaAutor(autor_musica);
                                    musica.setAutor(autor_titulo_musica);
                                    items.add(musica);
                                }
                        }
                    } catch (JSONException e) {
                        // A missing field in one entry ends the loop at that entry; entries
                        // already added stay in items and are still shown below.
                        e.printStackTrace();
                    }
                    // A new adapter is installed on every response instead of notifying the old
                    // one, so the view redraws from the current contents of items.
                    listar.setAdapter(new MelodyAdapter(MainActivity.this, items));
                    atualizar.setRefreshing(false);
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder conexao = new AlertDialog.Builder(MainActivity.this);

                // Not cancelable, so the dialog stays until one of its two buttons is pressed.
                conexao.setCancelable(false);
                conexao.setTitle(R.string.titulo_alerta_conexao);
                conexao.setMessage(R.string.titulo_alerta_mensagem);
                conexao.setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry always reloads the default feed, even when the request that failed
                        // was a search.
                        loadHTML(SITE_URL_JSON);
                        Log.e(LOG_DE_CONEXAO, "Tentando novamente");
                    }
                });
                conexao.setNegativeButton("Não", null);
                conexao.show();

                // The spinner is stopped here as well, because a failed request never reaches the
                // success handler that normally clears it.
                if(atualizar.isRefreshing()){
                    atualizar.setRefreshing(false);
                }

                Log.e(LOG_DE_CONEXAO, "Sem conexão com a internet no momento!");
            }
        });
        queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 0; the same request is issued on both
     * paths through the check.
     */
    private void setChecarPermissao(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    private String getData(String data){
       // Parses a "yyyy/MM/dd" string with the Date(String) constructor and formats it in the
       // default date style of the device locale.
       return DateFormat.getDateInstance().format(new Date(data));
    }
}
