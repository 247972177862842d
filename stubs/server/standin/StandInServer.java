/*
 * Stand-in for the app's servers, which do not exist here: the feeds, the config file, the
 * listener accounts and favourites, the artist lookup, the launch and play reports (HTTPS on
 * 127.0.0.1:443 for every host in stubs/server/hosts), and the stations' streams, playlists and
 * pictures (plain HTTP on 127.0.0.1:8090). It works from the data files in stubs/server/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static final int HTTPS_PORT = 443;
    static final int MEDIA_PORT = 8090;
    static final String MEDIA_URL = "http://media.streamhub.example:" + MEDIA_PORT;

    // Audio: 8 kHz mono 16-bit PCM in a WAV, with ICY metadata every half second of sound.
    static final int SAMPLE_RATE = 8000;
    static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    static final int META_INTERVAL = BYTES_PER_SECOND / 2;
    // Half seconds of sound sent at once when a listener connects, then in real time.
    static final int BURST_BLOCKS = 8;
    // Half seconds of sound under one stream title.
    static final int BLOCKS_PER_TITLE = 20;

    private static StandInServer running;

    final File dataDir;
    final JSONObject stations;
    final JSONObject artists;
    final Map<String, JSONObject> users = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Set<String>> favorites = new HashMap<>();
    final Map<String, Integer> plays = new HashMap<>();
    int launches;
    int nextListenerId = 1001;

    StandInServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        stations = new JSONObject(read("stations.json")).getJSONObject("stations");
        artists = new JSONObject(read("artists.json"));
    }

    /** Starts the servers once for this JVM, from the settings standin.data and standin.keystore. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        StandInServer server = new StandInServer(new File(System.getProperty("standin.data")));
        server.listen(System.getProperty("standin.keystore"));
        running = server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on https://127.0.0.1:" + HTTPS_PORT + " and " + MEDIA_URL);
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    void listen(String keystore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        https.createContext("/", this::handleApi);
        https.start();

        final ServerSocket media = new ServerSocket(MEDIA_PORT, 50, local);
        daemon().newThread(() -> {
            while (true) {
                try {
                    final Socket socket = media.accept();
                    daemon().newThread(() -> handleMedia(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    static java.util.concurrent.ThreadFactory daemon() {
        return runnable -> {
            Thread thread = new Thread(runnable, "standin");
            thread.setDaemon(true);
            return thread;
        };
    }

    // ---- HTTPS: feeds, config, accounts, favourites, artist lookup, reports ----

    void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, query, body);
            }
            if (reply == null) {
                status = 404;
                reply = "{\"error_msg\":\"Not found: " + path + "\"}";
            }
        } catch (JSONException e) {
            status = 400;
            reply = "{\"error_msg\":\"Bad request: " + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".dat") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String route(String method, String path, Map<String, String> query, String body) throws JSONException, IOException {
        if (path.equals("/feeds/stations/stations.json")) {
            return stationsWhere(null, null).toString();
        } else if (path.equals("/feeds/genres/genres.json")) {
            return groups("genres", "genre").toString();
        } else if (path.equals("/feeds/countries/countries.json")) {
            return groups("countries", "country").toString();
        } else if (path.startsWith("/feeds/genres/")) {
            return stationsWhere("genre", slugOf(path)).toString();
        } else if (path.startsWith("/feeds/countries/")) {
            return stationsWhere("country", slugOf(path)).toString();
        } else if (path.equals("/feeds/mobileapps/android_config.dat")) {
            return read("android_config.dat");
        } else if (path.equals("/api/register/register.php")) {
            return register(new JSONObject(body)).toString();
        } else if (path.equals("/api/login/login.php")) {
            return login(new JSONObject(body)).toString();
        } else if (path.equals("/api/listener/list_request.php")) {
            return favoriteList(new JSONObject(body).getString("listener_id")).toString();
        } else if (path.equals("/api/listener/list_add.php")) {
            JSONObject request = new JSONObject(body);
            favoritesOf(request.getString("listener_id")).add(request.getString("station_id"));
            return new JSONObject().put("status", "added").toString();
        } else if (path.equals("/api/listener/list_remove.php")) {
            JSONObject request = new JSONObject(body);
            favoritesOf(request.getString("listener_id")).remove(request.getString("station_id"));
            return new JSONObject().put("status", "removed").toString();
        } else if (path.equals("/api")) {
            return artistInfo(query.get("artist")).toString();
        } else if (path.equals("/api/app_launch.php")) {
            launches++;
            return new JSONObject().put("status", "recorded").put("launches", launches)
                    .put("platform", query.get("platform")).put("app_version", query.get("app_version")).toString();
        } else if (path.equals("/api/update_stats.php")) {
            String stationId = query.get("station_id");
            plays.put(stationId, plays.getOrDefault(stationId, 0) + 1);
            return new JSONObject().put("status", "recorded").put("station_id", stationId).put("plays", plays.get(stationId)).toString();
        }
        return null;
    }

    static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    static String slugOf(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        return file.endsWith(".json") ? file.substring(0, file.length() - 5) : file;
    }

    /** The stations feed, all stations or those whose field has the given slug. */
    JSONObject stationsWhere(String field, String slug) throws JSONException {
        JSONObject list = new JSONObject();
        for (String name : names(stations)) {
            JSONObject station = stations.getJSONObject(name);
            if (field == null || slug(station.getString(field)).equals(slug)) {
                list.put(name, station);
            }
        }
        return new JSONObject().put("stations", list);
    }

    /** Genres or countries with their station counts, each with the feed of its stations. */
    JSONObject groups(String key, String field) throws JSONException {
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (String name : names(stations)) {
            String group = stations.getJSONObject(name).getString(field);
            totals.put(group, totals.getOrDefault(group, 0) + 1);
        }
        JSONObject groups = new JSONObject();
        for (Map.Entry<String, Integer> group : totals.entrySet()) {
            String slug = slug(group.getKey());
            groups.put(group.getKey(), new JSONObject()
                    .put("total", group.getValue())
                    .put("image", MEDIA_URL + "/pictures/" + field + "-" + slug + ".png")
                    .put("url", "https://www.app.example/feeds/" + key + "/" + slug + ".json"));
        }
        return new JSONObject().put(key, groups);
    }

    static Iterable<String> names(JSONObject object) {
        Set<String> names = new LinkedHashSet<>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
            names.add(it.next());
        }
        return names;
    }

    JSONObject register(JSONObject request) throws JSONException {
        String[] fields = {"username", "password", "firstname", "surname", "email"};
        for (String field : fields) {
            if (request.optString(field).trim().isEmpty()) {
                return error("Please fill in all fields.");
            }
        }
        String username = request.getString("username");
        if (users.containsKey(username.toLowerCase())) {
            return error("This username is already taken.");
        }
        JSONObject user = new JSONObject()
                .put("listener_id", nextListenerId++)
                .put("username", username)
                .put("firstname", request.getString("firstname"))
                .put("surname", request.getString("surname"))
                .put("email", request.getString("email"));
        users.put(username.toLowerCase(), user);
        passwords.put(username.toLowerCase(), request.getString("password"));
        return user;
    }

    JSONObject login(JSONObject request) throws JSONException {
        String username = request.optString("username").toLowerCase();
        if (!users.containsKey(username) || !passwords.get(username).equals(request.optString("password"))) {
            return error("Wrong username or password.");
        }
        return users.get(username);
    }

    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error_msg", message);
    }

    Set<String> favoritesOf(String listenerId) {
        return favorites.computeIfAbsent(listenerId, id -> new LinkedHashSet<>());
    }

    /** The listener's saved stations as an array, each station with its station_name. */
    JSONArray favoriteList(String listenerId) throws JSONException {
        JSONArray list = new JSONArray();
        for (String stationId : favoritesOf(listenerId)) {
            for (String name : names(stations)) {
                JSONObject station = stations.getJSONObject(name);
                if (station.getString("station_id").equals(stationId)) {
                    list.put(new JSONObject(station.toString()).put("station_name", name));
                }
            }
        }
        return list;
    }

    JSONObject artistInfo(String artist) throws JSONException {
        String wanted = artist == null ? "" : artist.trim();
        for (String name : names(artists)) {
            if (name.equalsIgnoreCase(wanted)) {
                return new JSONObject().put("artist", artists.getJSONObject(name));
            }
        }
        return new JSONObject().put("error", 6).put("message", "The artist you supplied could not be found");
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    // ---- Plain HTTP: streams, playlists, pictures ----

    void handleMedia(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            boolean icy = false;
            for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                if (header.toLowerCase().startsWith("icy-metadata:") && header.trim().endsWith("1")) {
                    icy = true;
                }
            }
            String target = requestLine.split(" ")[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
            OutputStream out = s.getOutputStream();
            JSONObject station = path.matches("/(stream|playlist)/\\d+(\\.\\w+)?") ? stationById(slugOf(path).replaceAll("\\..*", "")) : null;

            if (path.startsWith("/pictures/") && new File(dataDir, path.substring(1)).isFile()) {
                respond(out, "200 OK", "image/png", Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()));
            } else if (station != null && path.startsWith("/playlist/")) {
                respond(out, "200 OK", "text/plain", playlist(path, MEDIA_URL + "/stream/" + station.getString("station_id")).getBytes(StandardCharsets.UTF_8));
            } else if (station != null) {
                String seconds = query.get("seconds");
                stream(out, station.getJSONArray("playlist"), icy, seconds == null ? Long.MAX_VALUE : 2 * Long.parseLong(seconds));
            } else {
                respond(out, "404 Not Found", "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException | InterruptedException e) {
            // The listener went away.
        }
    }

    JSONObject stationById(String id) throws JSONException {
        for (String name : names(stations)) {
            if (stations.getJSONObject(name).getString("station_id").equals(id)) {
                return stations.getJSONObject(name);
            }
        }
        return null;
    }

    static String playlist(String path, String streamUrl) {
        if (path.endsWith(".pls")) {
            return "[playlist]\nNumberOfEntries=1\nFile1=" + streamUrl + "\nTitle1=Stand-in stream\nLength1=-1\nVersion=2\n";
        } else if (path.endsWith(".wax")) {
            return "<asx version=\"3.0\">\n<entry>\n<ref href=\"" + streamUrl + "\"/>\n</entry>\n</asx>\n";
        }
        return streamUrl + "\n";
    }

    static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /**
     * An endless WAV of a soft tone, the titles taking turns; with icy, a StreamTitle every
     * META_INTERVAL bytes of sound. It ends after the given number of blocks (half seconds).
     */
    static void stream(OutputStream out, JSONArray titles, boolean icy, long blocks) throws IOException, JSONException, InterruptedException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\n" + (icy ? "icy-metaint: " + META_INTERVAL + "\r\n" : "")
                + "icy-name: Stand-in\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // An endless stream declares the largest size; a stream that ends declares its own.
        byte[] wav = wavHeader(blocks == Long.MAX_VALUE ? -1 : (int) (blocks * META_INTERVAL - 44));
        byte[] block = new byte[META_INTERVAL];
        long samples = 0;
        int headerLeft = wav.length;
        for (long n = 0; n < blocks; n++) {
            // The WAV header counts as sound bytes of the first block.
            int offset = 0;
            if (headerLeft > 0) {
                System.arraycopy(wav, 0, block, 0, wav.length);
                offset = wav.length;
                headerLeft = 0;
            }
            for (int i = offset; i + 1 < block.length; i += 2, samples++) {
                short value = (short) (2000 * Math.sin(2 * Math.PI * 440 * samples / SAMPLE_RATE));
                block[i] = (byte) value;
                block[i + 1] = (byte) (value >> 8);
            }
            out.write(block);
            if (icy) {
                String title = titles.getString((int) (n / BLOCKS_PER_TITLE % titles.length()));
                byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                int length = (meta.length + 15) / 16;
                byte[] padded = new byte[length * 16 + 1];
                padded[0] = (byte) length;
                System.arraycopy(meta, 0, padded, 1, meta.length);
                out.write(padded);
            }
            out.flush();
            if (n >= BURST_BLOCKS) {
                Thread.sleep(500);
            }
        }
    }

    static byte[] wavHeader(int dataSize) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize == -1 ? -1 : dataSize + 36).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return header.array();
    }
}
