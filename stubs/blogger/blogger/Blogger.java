/*
 * Stand-in for the Blogger JSON feed of www.melodybrazil.com: an HTTP server on 127.0.0.1 that answers
 * /feeds/posts/default?max-results=N[&q=TEXT] with the posts of feed.json holding q, and other paths with
 * the file of that name here. iniciar() routes this JVM's https URLs to it.
 */
package blogger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class Blogger {
    private static HttpServer servidor;

    public static void iniciar() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange troca) throws IOException {
                try {
                    String caminho = troca.getRequestURI().getPath();
                    InputStream arquivo = caminho.equals("/feeds/posts/default") ? feed(troca.getRequestURI().getQuery())
                            : Blogger.class.getResourceAsStream(caminho.substring(caminho.lastIndexOf('/') + 1));
                    byte[] corpo = arquivo == null ? new byte[0] : arquivo.readAllBytes();
                    troca.sendResponseHeaders(arquivo == null ? 404 : 200, corpo.length);
                    troca.getResponseBody().write(corpo);
                    troca.close();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        servidor.start();
        // a fábrica só pode ser posta uma vez por JVM: ela lê a porta de agora numa propriedade
        System.setProperty("blogger.porta", String.valueOf(servidor.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocolo) {
                    return !protocolo.equals("https") ? null : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            return new URL("http://127.0.0.1:" + System.getProperty("blogger.porta") + url.getFile()).openConnection();
                        }
                    };
                }
            });
        } catch (Error postaNumInicioAnterior) {
        }
    }

    public static void parar() {
        servidor.stop(0);
    }

    private static InputStream feed(String consulta) throws Exception {
        String q = null;
        // Stays 0 when max-results is missing, so no posts come back, whereas the real Blogger
        // feed returns a default page. Parameters such as start-index and alt, which the real feed
        // honours, are ignored here.
        int maximo = 0;
        for (String par : consulta.split("&")) {
            if (par.startsWith("q=")) {
                q = par.substring(2).toLowerCase();
            } else if (par.startsWith("max-results=")) {
                maximo = Integer.parseInt(par.substring(12));
            }
        }
        JSONObject feed = new JSONObject(new String(Blogger.class.getResourceAsStream("feed.json").readAllBytes(), "UTF-8"));
        JSONArray posts = feed.getJSONObject("feed").getJSONArray("entry"), escolhidos = new JSONArray();
        for (int i = 0; i < posts.length() && escolhidos.length() < maximo; i++) {
            JSONObject post = posts.getJSONObject(i);
            // q is matched as a lowercase substring of title plus content, unlike the real feed's
            // full-text search.
            if (q == null || (post.getJSONObject("title").getString("$t") + "\n" + post.getJSONObject("content").getString("$t")).toLowerCase().contains(q)) {
                escolhidos.put(post);
            }
        }
        feed.getJSONObject("feed").put("entry", escolhidos);
        return new ByteArrayInputStream(feed.toString().getBytes("UTF-8"));
    }
}
