package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the live-URL API server (which can't be had here). POST /getliveurl answers
 * {"ResponseState":{"error":"false"},"Url":[{"key":STATUS,"value2":URL}]} from a data file
 * {"key":STATUS,"value2":URL}, read on each request, and {"ResponseState":{"error":"true"}}
 * while the file is missing or has no value2.
 * Usage: LiveUrlServer PORT DATA_FILE
 */
public final class LiveUrlServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Live-URL server on http://127.0.0.1:" + args[0] + "/getliveurl, data file " + args[1]);
    }

    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getliveurl", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(dataFile).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    private static String answer(File dataFile) {
        JsonObject state = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("ResponseState", state);
        try {
            JsonObject url = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (!url.has("value2")) {
                throw new IllegalStateException("no value2");
            }
            JsonArray urls = new JsonArray();
            urls.add(url);
            answer.add("Url", urls);
            state.addProperty("error", "false");
        } catch (IOException | RuntimeException e) {
            state.addProperty("error", "true");
        }
        return answer.toString();
    }

    private LiveUrlServer() {
    }
}
