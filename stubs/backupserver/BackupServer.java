// Stands in for the backup server the app calls (accounts, database upload and download) over TLS on port 443.
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackupServer {
    private static final class Account {
        final String password;
        final int id;
        Account(String password, int id) { this.password = password; this.id = id; }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> backups = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private HttpsServer https;

    /** Starts the server on 127.0.0.1 with the certificate of the PKCS12 keystore. */
    public static BackupServer start(int httpsPort, String keystorePath) throws Exception {
        BackupServer s = new BackupServer();
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls(keystorePath)));
        s.https.createContext("/", s::handle);
        s.https.start();
        return s;
    }

    /** A TLS context that serves the keystore's certificate. */
    public static SSLContext tls(String keystorePath) throws Exception {
        char[] pass = System.getProperty("test.tls.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public void stop() {
        https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(443, System.getProperty("test.tls.keystore"));
        System.out.println("Backup server listening on 127.0.0.1:443");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/backup/app.php") || path.equals("/mobile_backup/pool_app.php")) {
                action(ex, query(ex.getRequestURI().getRawQuery()), form(ex.getRequestHeaders().getFirst("Content-Type"), body), body);
            } else if (path.matches("/mobile_backup/backup/\\d+/pool_guy_db")) {
                byte[] data = backups.get(Integer.valueOf(path.split("/")[3]));
                send(ex, data == null ? 404 : 200, data == null ? "no backup".getBytes() : data);
            } else {
                send(ex, 404, "not found".getBytes());
            }
        } finally {
            ex.close();
        }
    }

    /** The account is read from the form body only; the action may stand in the URL or in the form. */
    private void action(HttpExchange ex, Map<String, String> q, Map<String, String> form, byte[] body) throws IOException {
        String action = form.getOrDefault("action", q.getOrDefault("action", "")), email = form.get("email"), password = form.get("password");
        Account acc = email == null ? null : accounts.get(email);
        boolean match = acc != null && acc.password.equals(password);
        switch (action) {
            case "user_register":
                if (email == null || password == null) { text(ex, 400, "failed"); return; }
                boolean[] added = {false};
                accounts.computeIfAbsent(email, e -> { added[0] = true; return new Account(password, nextId.getAndIncrement()); });
                text(ex, 200, added[0] ? "registration_successful" : "user_exists");
                return;
            case "user_check":
                text(ex, 200, match ? "exists" : "not_exists");
                return;
            case "get_user_id":
                text(ex, 200, match ? String.valueOf(acc.id) : "not_exists");
                return;
            case "upload_backup":
                if (!match) { text(ex, 403, "not_exists"); return; }
                byte[] file = part(ex.getRequestHeaders().getFirst("Content-Type"), body, "uploadedfile");
                if (file == null) { text(ex, 400, "no uploadedfile"); return; }
                backups.put(acc.id, file);
                text(ex, 200, "upload_successful");
                return;
            default:
                text(ex, 400, "unknown action");
        }
    }

    /** The fields of a url-encoded form body, or the email and password parts of a multipart one. */
    private static Map<String, String> form(String contentType, byte[] body) {
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            return query(new String(body, StandardCharsets.ISO_8859_1));
        }
        Map<String, String> fields = new HashMap<>();
        for (String name : new String[]{"email", "password"}) {
            byte[] value = part(contentType, body, name);
            if (value != null) fields.put(name, new String(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Returns the bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String b = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
        if (b.startsWith("\"")) b = b.substring(1, b.length() - 1);
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length;
            if (headStart + 2 <= body.length && body[headStart] == '-' && body[headStart + 1] == '-') return null;
            int headEnd = indexOf(body, crlf2, headStart);
            if (headEnd < 0) return null;
            int end = indexOf(body, sep, headEnd + 4);
            if (end < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            if (head.matches("(?is).*[\\s;]name=\"" + name + "\".*")) {
                byte[] out = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Decodes a url-encoded query or form body ('+' is a space). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        send(ex, code, body.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
