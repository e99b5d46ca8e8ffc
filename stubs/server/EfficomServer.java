// A stand-in of the customer's web server for this build: a small working replacement, on the JDK's
// com.sun.net.httpserver and Gson, serving every endpoint of the app's EfficomApi from seed.json (beside
// this file), the Renault Net check, GetVersion, document images and the APK download. An OpenID
// Connect provider stand-in (OidcProvider) runs beside it over https.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Settings (system properties): efficom.server.port (default 8089, 0 = any free port),
 * efficom.oidc.port (default 8443, or a free port when the server port is 0),
 * efficom.server.version (what GetVersion answers, default the app's "1.0.1"),
 * efficom.server.seed (another seed file).
 */
public class EfficomServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final OidcProvider oidc;
    private volatile String version;
    private boolean verbose;

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> renaultNetAccounts = new ArrayList<>();
    private final List<JsonObject> dossiers = new ArrayList<>();
    private JsonObject alerts;
    private JsonObject performance;
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final List<JsonObject> receivedDocuments = new ArrayList<>();
    private final byte[] apk;
    private int nextMessageId = 100;

    public static void main(String[] args) throws Exception {
        EfficomServer server = start(Integer.getInteger("efficom.server.port", 8089));
        server.verbose = true;
        System.out.println("Customer server stand-in on " + server.baseUrl()
                + " (OpenID Connect stand-in on " + server.oidcBaseUrl() + ")");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and its OpenID Connect stand-in. */
    public static EfficomServer start(int port) throws IOException {
        int oidcPort = Integer.getInteger("efficom.oidc.port", port == 0 ? 0 : 8443);
        return new EfficomServer(port, oidcPort);
    }

    private EfficomServer(int port, int oidcPort) throws IOException {
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "efficom-server");
            thread.setDaemon(true);
            return thread;
        });
        version = System.getProperty("efficom.server.version");
        loadSeed();
        apk = makeApk();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            oidc = new OidcProvider(this, oidcPort, executor);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
        for (JsonObject user : users) {
            for (String key : new String[]{"oidcAuthEndpoint", "oidcTokenEndpoints"}) {
                if (user.has(key)) user.addProperty(key, str(user, key).replace("{{oidc}}", oidcBaseUrl()));
            }
        }
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public void stop() {
        http.stop(0);
        oidc.stop();
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getOidcPort() {
        return oidc.getPort();
    }

    /** The URL to type at sign-in, and the RENAULTNETS base: http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String oidcBaseUrl() {
        return "https://127.0.0.1:" + getOidcPort();
    }

    public String getVersion() {
        return version;
    }

    /** What GetVersion answers from now on. */
    public void setVersion(String version) {
        this.version = version;
    }

    /** Sets the figures that performance answers to login for a month ("yyyy-MM"). */
    public synchronized void setPerformance(String login, String month, String figures) {
        if (!performance.has(login)) performance.add(login, new JsonObject());
        performance.getAsJsonObject(login).add(month, JsonParser.parseString(figures));
    }

    /** Pages received by setDocument so far. */
    public synchronized int receivedDocumentCount() {
        return receivedDocuments.size();
    }

    /** The last page received by setDocument (login, pwd, document, numcmd, document_type_id, qrcode, affaire), or null. */
    public synchronized JsonObject lastReceivedDocument() {
        return receivedDocuments.isEmpty() ? null : receivedDocuments.get(receivedDocuments.size() - 1).deepCopy();
    }

    /** Makes an access token given by the OpenID Connect stand-in expire: the next call with it gets HTTP 401. */
    public void expireAccessToken(String accessToken) {
        oidc.expireAccessToken(accessToken);
    }

    public void expireAllAccessTokens() {
        oidc.expireAllAccessTokens();
    }

    /** An SSLContext that trusts the OpenID Connect stand-in's certificate (made once per JVM). */
    public static SSLContext clientSslContext() {
        return OidcProvider.clientSslContext();
    }

    /** Makes HttpsURLConnection in this JVM (AppAuth's connections) trust the stand-in on 127.0.0.1/localhost. */
    public static void trustOidcCertificate() {
        OidcProvider.trustInThisJvm();
    }

    // ------------------------------------------------------------------------------------------ seed

    private void loadSeed() throws IOException {
        JsonObject seed = JsonParser.parseString(readSeedText()).getAsJsonObject();
        if (version == null) version = seed.has("version") ? seed.get("version").getAsString() : "1.0.1";
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("renaultNetAccounts")) renaultNetAccounts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("dossiers")) dossiers.add(e.getAsJsonObject());
        alerts = seed.getAsJsonObject("alerts");
        performance = seed.getAsJsonObject("performance");
        for (JsonObject dossier : dossiers) {
            for (JsonElement doc : dossier.getAsJsonArray("documents")) {
                String name = lastSegment(str(doc.getAsJsonObject(), "image"));
                images.put(name, makeImage(name));
            }
        }
    }

    /** efficom.server.seed, else server/seed.json on the class path, else stubs/server/seed.json of the project. */
    private static String readSeedText() throws IOException {
        String setting = System.getProperty("efficom.server.seed");
        if (setting != null) return Files.readString(Paths.get(setting));
        try (InputStream in = EfficomServer.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Path> candidates = new ArrayList<>();
        candidates.add(Paths.get("stubs", "server", "seed.json"));
        try {
            // target/classes -> the project's stubs/server/seed.json
            Path classes = Paths.get(EfficomServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            candidates.add(classes.getParent().getParent().resolve("stubs/server/seed.json"));
        } catch (Exception ignored) {
        }
        for (Path candidate : candidates) {
            if (Files.isRegularFile(candidate)) return Files.readString(candidate);
        }
        throw new IOException("seed.json not found (set -Defficom.server.seed=<file>)");
    }

    /** A small picture of a page: a coloured background, a white sheet and grey lines (no fonts needed). */
    private static byte[] makeImage(String name) throws IOException {
        // The document pictures are drawn here from each file name, with the background hue taken
        // from the name's hash, and are not read from stored scans. Two dossiers that list the
        // same file name therefore share one picture in the images map.
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 240, 320);
        g.setColor(Color.WHITE);
        g.fillRect(20, 20, 200, 280);
        g.setColor(Color.GRAY);
        for (int y = 50; y < 280; y += 20) g.fillRect(40, y, 160 - (y * 7 % 60), 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /**
     * The downloaded update is a zip that holds one text entry and no AndroidManifest.xml, so
     * Android cannot install it as an app, unlike an installable APK that an update link serves.
     */
    private static byte[] makeApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write("Efficom update package served by the server stand-in".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------ HTTP

    /** A refused call: its HTTP status and a message sent as plain text. */
    static class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One answer: status, content type, bytes, and an optional Location. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // A path starting with "//" (a base URL ending with "/" joined to a path starting with "/")
            // parses as an authority: keep it in the path, as a web server would.
            String authority = exchange.getRequestURI().getRawAuthority();
            String path = (authority == null ? "" : "/" + authority) + exchange.getRequestURI().getRawPath();
            synchronized (this) {
                reply = route(path, query, body, auth);
            }
        } catch (Refused e) {
            reply = Reply.text(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "Erreur du serveur : " + e);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        send(exchange, reply);
    }

    static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Endpoints are matched on the last path segment, whatever prefix the typed URL gives. */
    private Reply route(String rawPath, Map<String, String> query, String body, String auth) throws Refused {
        String name = decode(lastSegment(rawPath));
        int mark = name.indexOf('?');
        if (mark >= 0) {
            // A query that reached the path encoded (GetVersion%3Flogin=...)
            query.putAll(parseForm(name.substring(mark + 1)));
            name = name.substring(0, mark);
        }
        if (rawPath.contains("/images/") || images.containsKey(name)) return image(name);
        if (rawPath.contains("/guide/")) return guide();
        Map<String, String> form = parseForm(body);
        switch (name) {
            case "userInfoByIPN": return userInfoByIPN(body);
            case "GetVersion": return getVersion(query);
            case "Efficom.apk": return new Reply(200, "application/vnd.android.package-archive", apk);
            case "getDcsBasic": return renaultNet(body);
            case "getDossiersIncomplets": return getDossiersIncomplets(caller(auth, query.get("login"), query.get("pwd")));
            case "rechercheDossier": return rechercheDossier(auth, form);
            case "getDossierParQRCode": return getDossierParQRCode(caller(auth, query.get("login"), query.get("pwd")), form);
            case "getDossierParId": return getDossierParId(caller(auth, query.get("login"), query.get("pwd")), form);
            case "alertesVendeurs": return alertesVendeurs(caller(auth, query.get("login"), query.get("pwd")));
            case "acquitterAlerte": return acquitterAlerte(caller(auth, query.get("login"), query.get("pwd")), form);
            case "getTaches": return getTaches(caller(auth, query.get("login"), query.get("pwd")), form);
            case "getMessages": return getMessages(caller(auth, query.get("login"), query.get("pwd")), form);
            case "addMessage": return addMessage(caller(auth, query.get("login"), query.get("pwd")), query);
            case "getDocumentsDuDossier": return getDocumentsDuDossier(caller(auth, query.get("login"), query.get("pwd")), form);
            case "performance": return performance(caller(auth, query.get("login"), query.get("pwd")), form);
            case "getListeNumDossiers": return getListeNumDossiers(caller(auth, query.get("login"), query.get("password")));
            case "getTypeDocument": return getTypeDocument(caller(auth, query.get("login"), query.get("pwd")), form);
            case "setDocument": return setDocument(auth, form);
            case "getDocuments": return getDocuments(caller(auth, query.get("login"), query.get("pwd")), form);
            case "getDocumentBase64": return getDocumentBase64(caller(auth, query.get("login"), query.get("pwd")), form);
            default: throw new Refused(404, "Service inconnu : " + name);
        }
    }

    /**
     * The signed-in caller: a Bearer token of the OpenID Connect stand-in (an expired or unknown one
     * gives 401, so that the app refreshes it), otherwise login and password of an active user (403).
     */
    private JsonObject caller(String auth, String login, String pwd) throws Refused {
        if (auth != null && !auth.isBlank()) {
            String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            String tokenLogin = oidc.loginForAccessToken(token);
            if (tokenLogin == null) throw new Refused(401, "Jeton d'accès expiré ou inconnu");
            return findUser(tokenLogin);
        }
        JsonObject user = findUser(login);
        if (user == null || pwd == null || !pwd.equals(str(user, "pwd")) || !(user.has("actif") && user.get("actif").getAsBoolean())) {
            throw new Refused(403, "Login ou mot de passe incorrect");
        }
        return user;
    }

    JsonObject findUser(String login) {
        if (login == null) return null;
        for (JsonObject user : users) {
            if (login.equalsIgnoreCase(str(user, "login"))) return user;
        }
        return null;
    }

    /** The user whose OpenID Connect client id is clientId, preferring the one named by loginHint. */
    synchronized JsonObject findOidcUser(String clientId, String loginHint) {
        JsonObject found = null;
        for (JsonObject user : users) {
            if (clientId != null && clientId.equals(str(user, "oidcClientId"))) {
                if (found == null || (loginHint != null && loginHint.equalsIgnoreCase(str(user, "login")))) found = user;
            }
        }
        return found;
    }

    // ------------------------------------------------------------------------------------------ sign-in, version

    /** E1: raw body json={"login","pwd","ipn"}; the user's record (the app compares pwd itself). */
    private Reply userInfoByIPN(String body) {
        JsonObject request = rawJsonBody(body);
        String login = request == null ? null : str(request, request.has("login") ? "login" : "ipn");
        JsonObject user = findUser(login);
        if (user == null) {
            JsonObject unknown = new JsonObject();
            unknown.addProperty("code", 1);
            unknown.addProperty("libelle", "Utilisateur inconnu");
            unknown.addProperty("actif", false);
            return Reply.json(unknown);
        }
        return Reply.json(user);
    }

    /** E19: raw body json={"userlogin","password","application_lib_interne"}; "erreur" when refused. */
    private Reply renaultNet(String body) {
        JsonObject request = rawJsonBody(body);
        JsonObject answer = new JsonObject();
        if (request != null) {
            for (JsonObject account : renaultNetAccounts) {
                if (str(account, "userlogin").equalsIgnoreCase(str(request, "userlogin"))
                        && str(account, "password").equals(str(request, "password"))) {
                    answer.addProperty("userlogin", str(account, "userlogin"));
                    answer.add("perimetre_affaire_ids", account.get("perimetre_affaire_ids"));
                    answer.addProperty("type_zone_id", str(account, "type_zone_id"));
                    answer.addProperty("zone_id_client", str(account, "zone_id_client"));
                    answer.add("attributes", new JsonArray());
                    JsonObject preferences = new JsonObject();
                    preferences.addProperty("country", "FR");
                    preferences.addProperty("language", "fr");
                    preferences.addProperty("userid", str(account, "userlogin"));
                    answer.add("preferences", preferences);
                    return Reply.json(answer);
                }
            }
        }
        answer.addProperty("erreur", "Identifiant ou mot de passe Renault Net incorrect");
        return Reply.json(answer);
    }

    /** E2: GetVersion?login=... */
    private Reply getVersion(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        if (findUser(query.get("login")) == null) {
            answer.addProperty("error", "user inconnu");
            return Reply.json(answer);
        }
        JsonObject android = new JsonObject();
        android.addProperty("version", version);
        android.addProperty("url", baseUrl() + "download/Efficom.apk");
        JsonObject versions = new JsonObject();
        versions.add("Android", android);
        answer.addProperty("error", "");
        answer.add("versions", versions);
        return Reply.json(answer);
    }

    // ------------------------------------------------------------------------------------------ dossiers, alerts

    /** A dossier as the lists give it (DossierComplet), without the detail and the stand-in's own keys. */
    private static JsonObject listForm(JsonObject dossier) {
        JsonObject copy = dossier.deepCopy();
        for (String key : new String[]{"FeuilleGestion", "TblPilotage", "taches", "messages", "documentTypes", "documents", "qrcode"}) {
            copy.remove(key);
        }
        return copy;
    }

    private static Reply dossierMap(List<JsonObject> list) {
        JsonObject map = new JsonObject();
        for (JsonObject dossier : list) map.add(str(dossier, "Id"), listForm(dossier));
        return Reply.json(map);
    }

    private JsonObject findDossier(String id) {
        for (JsonObject dossier : dossiers) {
            if (str(dossier, "Id").equals(id)) return dossier;
        }
        return null;
    }

    private JsonObject dossierOrRefuse(String id) throws Refused {
        JsonObject dossier = findDossier(id);
        if (dossier == null) throw new Refused(404, "Dossier introuvable : " + id);
        return dossier;
    }

    /** E3: the dossiers with actions left to do (or none defined). */
    private Reply getDossiersIncomplets(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dossier : dossiers) {
            int done = dossier.get("NbActionRea").getAsInt();
            int total = dossier.get("NbActionTotal").getAsInt();
            if (total == 0 || done < total) list.add(dossier);
        }
        return dossierMap(list);
    }

    /** E4: form json={"login","pwd","filters":{numcmd|immatricule|client_libelle|type_vente, date_1:{from_date,to_date}}}. */
    private Reply rechercheDossier(String auth, Map<String, String> form) throws Refused {
        JsonObject request = parseJsonOrRefuse(form.get("json"));
        caller(auth, str(request, "login"), str(request, "pwd"));
        JsonObject filters = request.has("filters") && request.get("filters").isJsonObject()
                ? request.getAsJsonObject("filters") : new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dossier : dossiers) {
            if (matches(dossier, filters)) list.add(dossier);
        }
        return dossierMap(list);
    }

    private static boolean matches(JsonObject dossier, JsonObject filters) {
        String numcmd = str(filters, "numcmd");
        String immat = str(filters, "immatricule");
        String client = str(filters, "client_libelle");
        String typeVente = str(filters, "type_vente");
        JsonObject pilotage = dossier.get("TblPilotage").isJsonObject() ? dossier.getAsJsonObject("TblPilotage") : new JsonObject();
        if (!contains(str(dossier, "NumCmde"), numcmd)) return false;
        if (!contains(str(dossier, "immatricule") + " " + str(pilotage, "Immat"), immat)) return false;
        if (!contains(str(dossier, "Sznomclient") + " " + str(dossier, "Szprenomclient") + " " + str(dossier, "client"), client)) return false;
        if (!typeVente.isBlank() && !typeVente.trim().equals(str(dossier, "type_vente"))) return false;
        if (filters.has("date_1") && filters.get("date_1").isJsonObject()) {
            JsonObject date = filters.getAsJsonObject("date_1");
            LocalDate created = LocalDate.parse(str(dossier, "CreatedAt").substring(0, 10));
            LocalDate from = parseDate(str(date, "from_date"));
            LocalDate to = parseDate(str(date, "to_date"));
            if (from != null && created.isBefore(from)) return false;
            if (to != null && created.isAfter(to)) return false;
        }
        return true;
    }

    private static boolean contains(String value, String wanted) {
        return wanted.isBlank() || value.toLowerCase().contains(wanted.trim().toLowerCase());
    }

    /** The search screen's date: d/M/yyyy (also accepts yyyy-MM-dd); blank gives null. */
    private static LocalDate parseDate(String text) {
        if (text.isBlank()) return null;
        if (text.contains("-")) return LocalDate.parse(text.trim());
        return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("d/M/yyyy"));
    }

    /** E5: form qr_code="<field 3>;<field 2>" of the dossier's 6-field QR code. */
    private Reply getDossierParQRCode(JsonObject user, Map<String, String> form) throws Refused {
        String qrCode = form.getOrDefault("qr_code", "");
        for (JsonObject dossier : dossiers) {
            String[] fields = str(dossier, "qrcode").split(";", -1);
            if (fields.length == 6 && qrCode.equals(fields[2] + ";" + fields[1])) return Reply.json(listForm(dossier));
        }
        throw new Refused(404, "Aucun dossier pour ce QR code");
    }

    /** E6: form id; {"code":0,"dv":{...}} or {"code":1,"libelle":...}. */
    private Reply getDossierParId(JsonObject user, Map<String, String> form) {
        JsonObject dossier = findDossier(form.getOrDefault("id", ""));
        JsonObject answer = new JsonObject();
        if (dossier == null) {
            answer.addProperty("code", 1);
            answer.addProperty("libelle", "Dossier introuvable");
            return Reply.json(answer);
        }
        JsonObject dv = new JsonObject();
        for (String key : new String[]{"Id", "Sznomclient", "DateLivPhysique", "UpdatedAt", "NumCmde",
                "NbActionTotal", "NbActionRea", "FeuilleGestion", "TblPilotage"}) {
            dv.add(key, dossier.get(key));
        }
        answer.addProperty("code", 0);
        answer.add("dv", dv);
        return Reply.json(answer);
    }

    /** The caller's own alert groups (seed "alerts" keyed by login). */
    private JsonArray alertGroups(JsonObject user) {
        return alerts.has(str(user, "login")) ? alerts.getAsJsonArray(str(user, "login")) : new JsonArray();
    }

    /** E7: {"retour":{"<n>":{"emetteur","alertes":{"<alert id>":{...}}}}}, the caller's, without acknowledged alerts. */
    private Reply alertesVendeurs(JsonObject user) {
        JsonObject retour = new JsonObject();
        int n = 1;
        for (JsonElement group : alertGroups(user)) {
            if (group.getAsJsonObject().getAsJsonObject("alertes").size() > 0) retour.add(String.valueOf(n), group);
            n++;
        }
        JsonObject answer = new JsonObject();
        answer.add("retour", retour);
        return Reply.json(answer);
    }

    /** E8: form alerte_id (the key in "alertes"), DVFG_id, flagId; the alert leaves later answers. */
    private Reply acquitterAlerte(JsonObject user, Map<String, String> form) {
        String alertId = form.getOrDefault("alerte_id", "");
        JsonObject answer = new JsonObject();
        for (JsonElement group : alertGroups(user)) {
            if (group.getAsJsonObject().getAsJsonObject("alertes").remove(alertId) != null) {
                answer.addProperty("code", 0);
                answer.addProperty("message", "Alerte acquittée");
                return Reply.json(answer);
            }
        }
        answer.addProperty("code", 1);
        answer.addProperty("message", "Alerte introuvable : " + alertId);
        return Reply.json(answer);
    }

    /** E9: form dv_id; map of tasks. */
    private Reply getTaches(JsonObject user, Map<String, String> form) throws Refused {
        return Reply.json(indexed(dossierOrRefuse(form.getOrDefault("dv_id", "")).getAsJsonArray("taches")));
    }

    /** E10: form dv_id; map of messages (seeded and added). */
    private Reply getMessages(JsonObject user, Map<String, String> form) throws Refused {
        return Reply.json(indexed(dossierOrRefuse(form.getOrDefault("dv_id", "")).getAsJsonArray("messages")));
    }

    /** E11: query dv_id, msg, sujet, expediteur, destinataire, origine_id; {"code","description"}. */
    private Reply addMessage(JsonObject user, Map<String, String> query) {
        JsonObject dossier = findDossier(query.getOrDefault("dv_id", ""));
        JsonObject answer = new JsonObject();
        String text = query.getOrDefault("msg", "");
        String subject = query.getOrDefault("sujet", "");
        String recipients = query.getOrDefault("destinataire", "");
        String error = dossier == null ? "Dossier introuvable"
                : text.isBlank() ? "Le message est vide"
                : subject.isBlank() ? "Le sujet est vide"
                : recipients.isBlank() ? "Aucun destinataire" : null;
        if (error != null) {
            answer.addProperty("code", 1);
            answer.addProperty("description", error);
            return Reply.json(answer);
        }
        JsonObject message = new JsonObject();
        message.addProperty("MailDate", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        message.addProperty("MailDestinataires", recipients);
        message.addProperty("MailExpediteur", str(user, "nom") + " " + str(user, "prenom"));
        message.addProperty("MailId", nextMessageId++);
        message.addProperty("MailNumcmde", str(dossier, "NumCmde"));
        message.addProperty("MailOrigineId", Integer.parseInt(query.getOrDefault("origine_id", "1")));
        message.addProperty("MailRrf", "");
        message.addProperty("MailSujet", subject);
        // Kept as an HTML paragraph, a form the app reads (it trims the paragraph's trailing line feeds)
        message.addProperty("MailTexte", "<p>" + text + "</p>");
        dossier.getAsJsonArray("messages").add(message);
        answer.addProperty("code", 0);
        answer.addProperty("description", "Message envoyé");
        return Reply.json(answer);
    }

    // ------------------------------------------------------------------------------------------ documents

    /** E12: form dvId, typesDocIds ("1,2"); {"code":0,"docs":[{image,type_doc,type_doc_libelle}]}. */
    private Reply getDocumentsDuDossier(JsonObject user, Map<String, String> form) throws Refused {
        JsonObject dossier = dossierOrRefuse(form.getOrDefault("dvId", ""));
        List<String> types = new ArrayList<>();
        for (String type : form.getOrDefault("typesDocIds", "").split(",")) {
            if (!type.isBlank()) types.add(type.trim());
        }
        JsonArray docs = new JsonArray();
        for (JsonElement doc : dossier.getAsJsonArray("documents")) {
            if (types.isEmpty() || types.contains(str(doc.getAsJsonObject(), "type_doc"))) docs.add(doc);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("docs", docs);
        return Reply.json(answer);
    }

    /** E15: form dv_id; JSON array of {"id","libelle_court"}. */
    private Reply getTypeDocument(JsonObject user, Map<String, String> form) throws Refused {
        return Reply.json(dossierOrRefuse(form.getOrDefault("dv_id", "")).getAsJsonArray("documentTypes"));
    }

    /** E14: map of {id, nomclient, numcmde, prenomclient, affaire}. */
    private Reply getListeNumDossiers(JsonObject user) {
        JsonObject map = new JsonObject();
        for (JsonObject dossier : dossiers) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", str(dossier, "Id"));
            entry.addProperty("nomclient", str(dossier, "Sznomclient"));
            entry.addProperty("numcmde", str(dossier, "NumCmde"));
            entry.addProperty("prenomclient", str(dossier, "Szprenomclient"));
            entry.addProperty("affaire", str(dossier, "AffaireId"));
            map.add(str(dossier, "Id"), entry);
        }
        return Reply.json(map);
    }

    /**
     * E16: form json= one page {login, pwd, document (base64 JPEG), numcmd, document_type_id, qrcode,
     * affaire}, or an array of them. Each page is kept; a page of a known dossier joins its documents.
     */
    private Reply setDocument(String auth, Map<String, String> form) throws Refused {
        JsonElement json;
        try {
            json = JsonParser.parseString(form.getOrDefault("json", ""));
        } catch (RuntimeException e) {
            throw new Refused(400, "json illisible");
        }
        JsonArray pages = new JsonArray();
        if (json.isJsonArray()) pages = json.getAsJsonArray(); else if (json.isJsonObject()) pages.add(json);
        if (pages.size() == 0) throw new Refused(400, "Aucun document");
        for (JsonElement element : pages) {
            JsonObject page = element.getAsJsonObject();
            caller(auth, str(page, "login"), str(page, "pwd"));
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(str(page, "document"));
            } catch (IllegalArgumentException e) {
                throw new Refused(400, "Le document n'est pas en base64");
            }
            if (picture.length == 0) throw new Refused(400, "Document vide");
            receivedDocuments.add(page);
            JsonObject dossier = dossierOfPage(page);
            if (dossier != null) {
                String name = "upload-" + receivedDocuments.size() + ".jpg";
                images.put(name, picture);
                JsonObject doc = new JsonObject();
                doc.addProperty("image", "images/" + name);
                doc.addProperty("type_doc", number(str(page, "document_type_id")));
                doc.addProperty("type_doc_libelle", typeLabel(dossier, str(page, "document_type_id")));
                dossier.getAsJsonArray("documents").add(doc);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("description", pages.size() + " document(s) reçu(s)");
        return Reply.json(answer);
    }

    /** The dossier a page belongs to: by numcmd, else by its QR code (the dossier's own, or one naming its order number). */
    private JsonObject dossierOfPage(JsonObject page) {
        String numcmd = str(page, "numcmd");
        String qrcode = str(page, "qrcode");
        for (JsonObject dossier : dossiers) {
            if (!numcmd.isBlank() && numcmd.equals(str(dossier, "NumCmde"))) return dossier;
            if (!qrcode.isBlank() && (qrcode.equals(str(dossier, "qrcode"))
                    || List.of(qrcode.split(";")).contains(str(dossier, "NumCmde")))) return dossier;
        }
        return null;
    }

    private static String typeLabel(JsonObject dossier, String typeId) {
        for (JsonElement type : dossier.getAsJsonArray("documentTypes")) {
            if (str(type.getAsJsonObject(), "id").equals(typeId)) return str(type.getAsJsonObject(), "libelle_court");
        }
        return "Document";
    }

    /** E17: form dv_id; map of Document, one per document type. */
    private Reply getDocuments(JsonObject user, Map<String, String> form) throws Refused {
        JsonObject dossier = dossierOrRefuse(form.getOrDefault("dv_id", ""));
        Map<String, JsonObject> byType = new LinkedHashMap<>();
        for (JsonElement element : dossier.getAsJsonArray("documents")) {
            JsonObject doc = element.getAsJsonObject();
            JsonObject document = byType.computeIfAbsent(str(doc, "type_doc"), type -> {
                JsonObject d = new JsonObject();
                d.addProperty("documentDvCommentaire", "");
                d.addProperty("documentDvId", str(dossier, "Id"));
                d.addProperty("documentDvStatut", "1");
                d.addProperty("documentModifiePar", str(dossier, "vendeur"));
                d.addProperty("documentTypeLibelle", str(doc, "type_doc_libelle"));
                d.addProperty("updatedAt", str(dossier, "UpdatedAt"));
                d.add("urls", new JsonArray());
                return d;
            });
            JsonObject url = new JsonObject();
            url.addProperty("url", str(doc, "image"));
            url.addProperty("extension", str(doc, "image").substring(str(doc, "image").lastIndexOf('.') + 1));
            document.getAsJsonArray("urls").add(url);
            document.addProperty("numDocs", String.valueOf(document.getAsJsonArray("urls").size()));
        }
        JsonObject map = new JsonObject();
        for (Map.Entry<String, JsonObject> entry : byType.entrySet()) map.add(entry.getKey(), entry.getValue());
        return Reply.json(map);
    }

    /** E18: form dv_id, type_document_id; map of "data:image/png;base64,..." (the app drops the first 22 characters). */
    private Reply getDocumentBase64(JsonObject user, Map<String, String> form) throws Refused {
        JsonObject dossier = dossierOrRefuse(form.getOrDefault("dv_id", ""));
        String type = form.getOrDefault("type_document_id", "");
        JsonObject map = new JsonObject();
        int n = 0;
        for (JsonElement element : dossier.getAsJsonArray("documents")) {
            JsonObject doc = element.getAsJsonObject();
            byte[] picture = images.get(lastSegment(str(doc, "image")));
            if (type.equals(str(doc, "type_doc")) && picture != null) {
                map.addProperty(String.valueOf(n++), "data:image/png;base64," + Base64.getEncoder().encodeToString(picture));
            }
        }
        return Reply.json(map);
    }

    /** GET .../images/<name>: the generated pictures and the uploaded pages. */
    private Reply image(String name) throws Refused {
        byte[] picture = images.get(name);
        if (picture == null) throw new Refused(404, "Image introuvable : " + name);
        return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", picture);
    }

    /** GET .../guide/<anything>: the user guide the account screen opens (GUIDE_LINK). */
    private static Reply guide() {
        String page = "<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\"><title>Guide utilisateur</title></head>"
                + "<body><h1>Guide utilisateur</h1><p>Connexion, dossiers, alertes, numérisation et envoi de documents.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------------ performance

    /** E13: form mois (1-12; 0 = December of the year before), annee; the caller's figures, zero for a month without. */
    private Reply performance(JsonObject user, Map<String, String> form) throws Refused {
        int month;
        int year;
        try {
            month = Integer.parseInt(form.getOrDefault("mois", "").trim());
            year = Integer.parseInt(form.getOrDefault("annee", "").trim());
        } catch (NumberFormatException e) {
            throw new Refused(400, "mois et annee attendus");
        }
        if (month == 0) {
            month = 12;
            year--;
        }
        String key = String.format("%04d-%02d", year, month);
        JsonObject figures = performance.has(str(user, "login")) ? performance.getAsJsonObject(str(user, "login")) : new JsonObject();
        if (figures.has(key)) return Reply.json(figures.get(key));
        return Reply.json(JsonParser.parseString("{\"objFixe\": 0, \"rea\": 0, \"code\": 0, "
                + "\"fg\": {\"en_attente\": 0, \"validee\": 0, \"refusee\": 0}, \"objPercent\": 0.0, \"com\": 0.0}"));
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Map values keyed "0", "1"... as the app's Map<String, T> replies want. */
    private static JsonObject indexed(JsonArray array) {
        JsonObject map = new JsonObject();
        for (int i = 0; i < array.size(); i++) map.add(String.valueOf(i), array.get(i));
        return map;
    }

    /** A body "json={...}" sent raw (not URL-encoded); URL-decoded as a fallback. Null when unreadable. */
    private static JsonObject rawJsonBody(String body) {
        String text = body.startsWith("json=") ? body.substring(5) : body;
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException raw) {
            try {
                return JsonParser.parseString(decode(text)).getAsJsonObject();
            } catch (RuntimeException encoded) {
                return null;
            }
        }
    }

    private static JsonObject parseJsonOrRefuse(String text) throws Refused {
        try {
            return JsonParser.parseString(text == null ? "" : text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "json illisible");
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) values.put(decode(pair), "");
            else values.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return values;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A member as text: "" when absent or null. */
    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
