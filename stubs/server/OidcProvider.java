// A stand-in of an OpenID Connect sign-in provider for this build, run by EfficomServer over https
// (AppAuth accepts https only): an authorization endpoint that signs the seeded OIDC user in and
// redirects with a code, and a token endpoint (client_secret_basic) that gives access and refresh
// tokens, which EfficomServer accepts as Bearer tokens. Its key is made at start with the JDK's keytool.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Runs a local HTTPS sign-in service: authorize stores a one-use code with its login, client,
 * redirect and PKCE challenge, then redirects to the client. token takes that code, or a refresh
 * token, and issues an access token. EfficomServer then checks that access token's login and
 * expiry through loginForAccessToken. Codes and tokens live only in this object's concurrent maps.
 * The self-signed key comes from one keytool-made key store shared by the whole JVM.
 * trustInThisJvm makes HttpsURLConnection in the same JVM accept that key's certificate.
 */
class OidcProvider {

    static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static KeyStore keyStore;

    /** An authorization code: who signed in, for which client and redirect, and the PKCE challenge. */
    private static class Code {
        String login;
        String clientId;
        String redirectUri;
        String challenge;
        String challengeMethod;
    }

    private final EfficomServer owner;
    private final HttpsServer https;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokenExpiries = new ConcurrentHashMap<>();

    OidcProvider(EfficomServer owner, int port, ExecutorService executor) throws IOException {
        this.owner = owner;
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        https.createContext("/oidc/authorize", exchange -> answer(exchange, authorize(exchange)));
        https.createContext("/oidc/token", exchange -> answer(exchange, token(exchange)));
        https.setExecutor(executor);
        https.start();
    }

    int getPort() {
        return https.getAddress().getPort();
    }

    void stop() {
        https.stop(0);
    }

    /** The login an access token was given to, or null when it is unknown or expired. */
    String loginForAccessToken(String token) {
        Long expiry = accessTokenExpiries.get(token);
        if (expiry == null || System.currentTimeMillis() >= expiry) return null;
        return accessTokens.get(token);
    }

    void expireAccessToken(String token) {
        accessTokenExpiries.computeIfPresent(token, (t, expiry) -> 0L);
    }

    void expireAllAccessTokens() {
        accessTokenExpiries.replaceAll((t, expiry) -> 0L);
    }

    private static void answer(HttpExchange exchange, EfficomServer.Reply reply) throws IOException {
        exchange.getRequestBody().readAllBytes();
        EfficomServer.send(exchange, reply);
    }

    /**
     * GET /oidc/authorize?response_type=code&client_id&redirect_uri&state[&code_challenge...]: the user of
     * that client (the one named by login_hint when there are several) is signed in at once, and the
     * browser is sent to redirect_uri?code=..&state=..
     */
    private EfficomServer.Reply authorize(HttpExchange exchange) {
        Map<String, String> query = EfficomServer.parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject user = owner.findOidcUser(query.get("client_id"), query.get("login_hint"));
        if (user == null) return EfficomServer.Reply.text(400, "client_id inconnu");
        String redirectUri = query.getOrDefault("redirect_uri", "");
        if (!redirectUri.equals(EfficomServer.str(user, "oidcRedirectUri"))) {
            return EfficomServer.Reply.text(400, "redirect_uri non enregistrée pour ce client");
        }
        if (!"code".equals(query.get("response_type"))) {
            return redirect(redirectUri, "error=unsupported_response_type", query.get("state"));
        }
        Code code = new Code();
        code.login = EfficomServer.str(user, "login");
        code.clientId = query.get("client_id");
        code.redirectUri = redirectUri;
        code.challenge = query.get("code_challenge");
        // Any method other than S256, such as an unknown name, is later checked as plain. An RFC
        // 7636 server instead answers an unsupported method here with invalid_request.
        code.challengeMethod = query.getOrDefault("code_challenge_method", "plain");
        String value = newToken("code");
        codes.put(value, code);
        return redirect(redirectUri, "code=" + value, query.get("state"));
    }

    private static EfficomServer.Reply redirect(String redirectUri, String parameters, String state) {
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + parameters;
        if (state != null) location += "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
        EfficomServer.Reply reply = EfficomServer.Reply.text(302, "");
        reply.location = location;
        return reply;
    }

    /**
     * POST /oidc/token, form grant_type=authorization_code (code, redirect_uri, code_verifier) or
     * grant_type=refresh_token (refresh_token); the client by HTTP Basic (client_secret_basic) or by
     * client_id/client_secret in the form. Errors are OAuth's {"error","error_description"}.
     */
    private EfficomServer.Reply token(HttpExchange exchange) throws IOException {
        Map<String, String> form = EfficomServer.parseForm(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String clientId = form.get("client_id");
        String clientSecret = form.get("client_secret");
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            clientId = EfficomServer.decode(pair.substring(0, Math.max(colon, 0)));
            clientSecret = EfficomServer.decode(pair.substring(colon + 1));
        }
        JsonObject client = owner.findOidcUser(clientId, null);
        if (client == null || clientSecret == null || !clientSecret.equals(EfficomServer.str(client, "oidcClientSecret"))) {
            return error(401, "invalid_client", "client inconnu ou secret incorrect");
        }
        String grantType = form.getOrDefault("grant_type", "");
        String login;
        String refreshToken;
        if (grantType.equals("authorization_code")) {
            Code code = codes.remove(form.getOrDefault("code", ""));
            if (code == null || !code.clientId.equals(clientId)) return error(400, "invalid_grant", "code inconnu ou déjà utilisé");
            if (!code.redirectUri.equals(form.get("redirect_uri"))) return error(400, "invalid_grant", "redirect_uri différente");
            if (code.challenge != null && !code.challenge.equals(challengeOf(form.get("code_verifier"), code.challengeMethod))) {
                return error(400, "invalid_grant", "code_verifier incorrect");
            }
            login = code.login;
            refreshToken = newToken("rt");
            refreshTokens.put(refreshToken, login);
        } else if (grantType.equals("refresh_token")) {
            refreshToken = form.getOrDefault("refresh_token", "");
            login = refreshTokens.get(refreshToken);
            if (login == null) return error(400, "invalid_grant", "refresh_token inconnu");
        } else {
            return error(400, "unsupported_grant_type", "grant_type non pris en charge : " + grantType);
        }
        // An OpenID Connect provider's answer to the code grant carries an id_token. This stub
        // gives only access and refresh tokens, and it never reads a nonce.
        String accessToken = newToken("at");
        accessTokens.put(accessToken, login);
        accessTokenExpiries.put(accessToken, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        answer.addProperty("refresh_token", refreshToken);
        // The scope is always profile here, whatever the client asked for. A real server reports
        // the scope it granted.
        answer.addProperty("scope", "profile");
        return EfficomServer.Reply.json(answer);
    }

    private static EfficomServer.Reply error(int status, String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return EfficomServer.Reply.json(status, answer);
    }

    private static String challengeOf(String verifier, String method) {
        if (verifier == null) return null;
        if (!"S256".equals(method)) return verifier;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken(String kind) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return kind + "-" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ------------------------------------------------------------------------------------------ key and trust

    /** A PKCS12 key store with a self-signed RSA key for 127.0.0.1 and localhost, made once per JVM by keytool. */
    static synchronized KeyStore keyStore() {
        if (keyStore != null) return keyStore;
        try {
            Path dir = Files.createTempDirectory("efficom-oidc");
            Path file = dir.resolve("oidc.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "oidc",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost, O=Efficom stand-in",
                    "-ext", "san=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", file.toString(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file.toFile())) {
                store.load(in, PASSWORD);
            }
            Files.delete(file);
            Files.delete(dir);
            keyStore = store;
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make the OpenID Connect stand-in's key", e);
        }
    }

    /**
     * TLS from the first provider that has it: the JDK's outside Robolectric; inside its sandbox,
     * Conscrypt (the JDK's TLS classes fail to initialise there once Conscrypt leads the providers).
     */
    private static SSLContext tls() throws Exception {
        return SSLContext.getInstance("TLS");
    }

    private static SSLContext serverSslContext() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore(), PASSWORD);
            SSLContext context = tls();
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static X509TrustManager trustManager(KeyStore store) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /** Trusts the stand-in's certificate, and whatever the JDK trusts. */
    static SSLContext clientSslContext() {
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("efficom-oidc", keyStore().getCertificate("oidc"));
            X509TrustManager ours = trustManager(trusted);
            X509TrustManager system = trustManager(null);
            X509TrustManager both = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    system.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        ours.checkServerTrusted(chain, authType);
                    } catch (CertificateException notOurs) {
                        system.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    List<X509Certificate> all = new ArrayList<>(Arrays.asList(system.getAcceptedIssuers()));
                    all.addAll(Arrays.asList(ours.getAcceptedIssuers()));
                    return all.toArray(new X509Certificate[0]);
                }
            };
            SSLContext context = tls();
            context.init(null, new TrustManager[]{both}, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HttpsURLConnection's defaults in this JVM: trust the stand-in, and accept 127.0.0.1/localhost as its names. */
    static synchronized void trustInThisJvm() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSslContext().getSocketFactory());
        HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) ->
                host.equals("127.0.0.1") || host.equals("localhost") || previous.verify(host, session));
    }
}
