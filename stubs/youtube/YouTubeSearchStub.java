// Stand-in for the YouTube Data API v3 search endpoint, which can't be reached from here; JDK only.
// GET /youtube/v3/search answers from videos.tsv beside this file (id, title, description a line), and
// every thumbnail URL it hands out gets thumbnail.png. Start it from the project's root with
//   java stubs/youtube/YouTubeSearchStub.java [port]
// the port being that of youtube_api_url in strings.xml, 8089.
package stubs.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeSearchStub {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public static HttpServer start(int port) throws IOException {
        List<String> videos = Files.readAllLines(Paths.get("stubs/youtube/videos.tsv"));
        byte[] thumbnail = Files.readAllBytes(Paths.get("stubs/youtube/thumbnail.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/youtube/v3/search", exchange -> {
            Map<String, String> query = new HashMap<>();
            // part, type and key are read but ignored; the real API rejects a request without a
            // valid key.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
            }
            // The videos whose title or description contains q; maxResults of them from the offset in pageToken.
            String q = query.getOrDefault("q", "").toLowerCase();
            List<String[]> found = new ArrayList<>();
            for (String line : videos) {
                String[] video = line.split("\t");
                if (video[1].toLowerCase().contains(q) || video[2].toLowerCase().contains(q)) {
                    found.add(video);
                }
            }
            // The real pageToken is an opaque string. Here it is the decimal offset into the
            // matches, which the stub itself hands out as nextPageToken.
            int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
            int to = Math.min(found.size(), from + Integer.parseInt(query.getOrDefault("maxResults", "5")));
            StringBuilder json = new StringBuilder(to < found.size() ? "{\"nextPageToken\":\"" + to + "\"," : "{");
            json.append("\"items\":[");
            for (int i = from; i < to; i++) {
                String[] video = found.get(i);
                // Real thumbnails come from YouTube's image host. These point back to this
                // server's /vi/ path, which always answers with thumbnail.png.
                String thumbnailUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/vi/" + video[0] + ".png";
                json.append(i > from ? "," : "").append("{\"id\":{\"videoId\":").append(quote(video[0]))
                        .append("},\"snippet\":{\"title\":").append(quote(video[1])).append(",\"description\":").append(quote(video[2]))
                        .append(",\"thumbnails\":{\"high\":{\"url\":").append(quote(thumbnailUrl)).append("}}}}");
            }
            send(exchange, "application/json; charset=UTF-8", json.append("]}").toString().getBytes("UTF-8"));
        });
        server.createContext("/vi/", exchange -> send(exchange, "image/png", thumbnail));
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
