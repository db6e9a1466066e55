// Working replacement for the app's config server, which can't be had here.
// Start: java stubs/ConfigServer.java PORT PATTERN
// GET /?action=getRegExp answers {"result":"success","regExp":PATTERN}; any other action, {"result":"error"}.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer {

    public static void main(String[] args) throws Exception {
        String pattern = args[1].replace("\\", "\\\\").replace("\"", "\\\"");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body = "action=getRegExp".equals(query)
                    ? "{\"result\":\"success\",\"regExp\":\"" + pattern + "\"}"
                    : "{\"result\":\"error\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("config server on http://127.0.0.1:" + args[0] + "/");
    }

}
