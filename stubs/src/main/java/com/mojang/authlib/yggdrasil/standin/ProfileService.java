// Stand-in for the account's profile service (GET /minecraft/profile, the owned capes): a local HTTPS server.
package com.mojang.authlib.yggdrasil.standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ProfileService {
    private ProfileService() {
    }

    /** Flags: --token T --data FILE. */
    public static void main(String[] args) throws Exception {
        Map<String, String> flags = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            flags.put(args[i], args[i + 1]);
        }
        start(flags.get("--token"), Path.of(flags.get("--data")));
    }

    /**
     * Serves, on 127.0.0.1:443, the data file as the body of GET /minecraft/profile to "Bearer TOKEN" (401 to any other),
     * and any other *.png path as the PNG of that name next to the data file (404 if none). The file is read per request.
     */
    public static HttpsServer start(String token, Path data) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = ProfileService.class.getResourceAsStream("server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean profile = path.equals("/minecraft/profile");
            Path file = profile ? data : data.resolveSibling(path.substring(path.lastIndexOf('/') + 1));
            boolean refused = profile && !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            int status = refused ? 401 : (profile || path.endsWith(".png")) && Files.isRegularFile(file) ? 200 : 404;
            byte[] body = status == 200 ? Files.readAllBytes(file) : new byte[0];
            System.out.println(exchange.getRequestMethod() + " " + path + " " + status);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
