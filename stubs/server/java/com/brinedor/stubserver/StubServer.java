/*
 * Stand-in for the servers the app calls by fixed host name: the theme store
 * (cdn.dl.themestore.example, cdn.dl.themestore-cn.example), the wallpaper mirrors
 * (cdn.dl.global-mirror.example, cdn.dl.cn-mirror.example), the OpenWeatherMap API
 * (api.openweathermap.org) and the Google reverse-geocoding API (maps.googleapis.com).
 * One server answers http:// on port 80 and https:// on port 443 for all of them, from the data in
 * stubs/server/data. The JVM finds it through a hosts file (-Djdk.net.hosts.file) and trusts its
 * certificate through -Djavax.net.ssl.trustStore; both are made at build time in target/server.
 */
package com.brinedor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    static final File DATA = new File("stubs/server/data");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ThemeStore themes = new ThemeStore();
    private final WallpaperStore wallpapers = new WallpaperStore();
    private final WeatherApi weather = new WeatherApi();
    private final Geocoder geocoder = new Geocoder();

    /**
     * Starts the server once per JVM, for tests (from @BeforeClass) and the app's start command;
     * later calls return at once (the flag is a system property, which Robolectric's class loaders
     * share). The server runs in a JVM of its own, whose TLS Robolectric's Conscrypt does not
     * touch, with this JVM's class path, hosts file and trust store; it stops when this JVM ends.
     */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperty("stubserver.started") != null) {
                return;
            }
            List<String> command = new ArrayList<>(Arrays.asList(
                    System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
            for (String key : new String[]{"jdk.net.hosts.file", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
                command.add("-D" + key + "=" + System.getProperty(key, ""));
            }
            command.add(StubServer.class.getName());
            Process server = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String ready = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (ready == null) {
                throw new IOException("the stub server did not start");
            }
            System.setProperty("stubserver.started", ready);
        }
    }

    /** Serves until its input ends (the JVM that started it is gone, or Ctrl-D by hand). */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The server listens where the hosts file sends the app's host names.
        InetAddress address = InetAddress.getByName("cdn.dl.themestore.example");
        StubServer handler = new StubServer();

        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        System.out.println("stub server on " + address.getHostAddress() + ", ports 80 and 443");
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until end of input
        }
        System.exit(0);
    }

    /** The key is the one entry of the store the JVM trusts (made by keytool at build time). */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            // Links in the answers (zips, images) point back at the host that was asked.
            String base = "http://" + host;
            switch (host) {
                case "cdn.dl.themestore.example":
                case "cdn.dl.themestore-cn.example":
                    themes.handle(ex, path, base);
                    break;
                case "cdn.dl.global-mirror.example":
                case "cdn.dl.cn-mirror.example":
                    wallpapers.handle(ex, path, base);
                    break;
                case "api.openweathermap.org":
                    weather.handle(ex, path, query);
                    break;
                case "maps.googleapis.com":
                    geocoder.handle(ex, path, query);
                    break;
                default:
                    notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    static JsonElement readJson(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A plain one-colour PNG of the given size, the colour taken from the seed. */
    static byte[] placeholderPng(String seed, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
