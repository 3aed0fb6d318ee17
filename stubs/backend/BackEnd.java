/*
 * Stand-in for the app's PHP back end: an HTTP server that answers ApiService from memory, seeded
 * from stubs/<dbname>.json; another dbname gets 404. The ad paths (a "uid", no dbname) stand in for
 * an ad service.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class BackEnd {
    private static final Gson GSON = new Gson();
    private static final String DBNAME = "rks_khasi_video";
    private static HttpServer server;
    private final JsonObject data;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Set<String> adFreeUsers = new HashSet<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();
    private final Map<String, Set<String>> adsSeen = new HashMap<>();
    private final List<Map<String, String>> records = new ArrayList<>();

    private BackEnd() throws IOException {
        data = GSON.fromJson(Files.readString(Path.of("stubs", DBNAME + ".json")), JsonObject.class);
        data.getAsJsonArray("videos").forEach(video -> videos.add(video.getAsJsonObject()));
    }

    /** Starts the one server, with fresh data, unless it runs. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new BackEnd()::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        URI uri = exchange.getRequestURI();
        String raw = uri.getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        String path = uri.getPath().replaceAll("^/|\\.php$", "");
        Object answer = query.containsKey("uid") || DBNAME.equals(query.get("dbname")) ? answer(path, query) : null;
        byte[] body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one path: a String goes as it is, anything else as JSON, null as 404. */
    private Object answer(String path, Map<String, String> query) {
        String user = query.get("userid");
        String videoid = query.get("videoid");
        Set<String> userFavourites = favourites.computeIfAbsent(user, key -> new LinkedHashSet<>());
        List<String> userHistory = history.computeIfAbsent(user, key -> new ArrayList<>());
        Set<String> seen = adsSeen.computeIfAbsent(query.get("uid"), key -> new HashSet<>());
        return switch (path) {
            case "getUserId" -> userIds.computeIfAbsent(query.get("deviceid"), key -> String.valueOf(userIds.size() + 1));
            case "getSettings" -> {
                JsonObject settings = data.getAsJsonObject("settings").deepCopy();
                if (adFreeUsers.contains(user)) {
                    settings.addProperty("ads_visibility", 0);
                }
                yield settings;
            }
            case "getCategories", "getCategories2", "getCategories3" -> data.get(path.replace("getC", "c"));
            case "getLatestVideos" -> page(newestFirst(), query);
            case "getHomeVideos" -> page(where("home", "true"), query);
            case "getHDVideos" -> page(where("hd", "true"), query);
            case "getNotificationVideos" -> page(where("notify", "true"), query);
            case "getNotificationVideo" -> newestFirst().filter(video -> video.has("notify")).findFirst().orElse(null);
            case "getHomeVideosByCategoryId" -> page(where("categoryid", query.get("categoryid")), query);
            case "getHomeVideosBySubCategoryId" -> page(where("subcategoryid", query.get("subcategoryid")), query);
            case "getTrendingVideos" -> page(videos.stream().sorted(Comparator.comparingInt(video -> -video.get("views").getAsInt())), query);
            case "getSearchVideos" -> page(videos.stream().filter(video -> video.get("title").getAsString().toLowerCase().contains(query.get("keyword").toLowerCase())), query);
            case "setFavouriteVideo" -> {
                if (!userFavourites.remove(videoid)) {
                    userFavourites.add(videoid);
                }
                yield Map.of("favourite", userFavourites.contains(videoid), "videos", List.of());
            }
            case "addFavouriteVideo" -> {
                userFavourites.add(videoid);
                yield userFavourites.size();
            }
            case "removeFavouriteVideo" -> {
                userFavourites.remove(videoid);
                yield userFavourites.size();
            }
            case "getFavouriteVideos2" -> newestFirst().filter(video -> userFavourites.contains(video.get("videoid").getAsString())).toList();
            case "getSuggestedVideos2" -> Map.of("favourite", userFavourites.contains(videoid),
                    "videos", where("categoryid", query.get("categoryid")).filter(video -> !video.get("videoid").getAsString().equals(videoid)).toList());
            case "insertUserVideo" -> {
                userHistory.remove(videoid);
                userHistory.add(0, videoid);
                yield userHistory.size();
            }
            case "getHistoryVideos2" -> page(userHistory.stream().flatMap(id -> where("videoid", id)), query);
            case "removeHistoryVideo" -> {
                userHistory.remove(videoid);
                yield userHistory.size();
            }
            case "updateVideoError", "saveReview" -> {
                records.add(query);
                yield records.size();
            }
            case "aboutus" -> data.get("about").getAsString();
            case "updateOnServerThatUserMadeAdFree" -> {
                adFreeUsers.add(user);
                yield adFreeUsers.size();
            }
            case "getAdsForVideoApp" -> {
                List<JsonElement> ads = data.getAsJsonArray("ads").asList();
                yield ads.stream().filter(ad -> !seen.contains(ad.getAsJsonObject().get("adid").getAsString())).findFirst().orElse(ads.get(0));
            }
            case "updateAdsSeen", "updateBackAdsSeen" -> {
                seen.add(query.get("adid"));
                yield seen.size();
            }
            default -> null;
        };
    }

    /** Ten a page from "offset"; a non-empty "filter" keeps only the videos of that type. */
    private static List<JsonObject> page(Stream<JsonObject> list, Map<String, String> query) {
        String filter = query.getOrDefault("filter", "");
        return list.filter(video -> filter.isEmpty() || filter.equals(video.get("type").getAsString()))
                .skip(Integer.parseInt(query.getOrDefault("offset", "0"))).limit(10).toList();
    }

    private Stream<JsonObject> where(String key, String value) {
        return videos.stream().filter(video -> video.has(key) && video.get(key).getAsString().equals(value));
    }

    private Stream<JsonObject> newestFirst() {
        List<JsonObject> newest = new ArrayList<>(videos);
        Collections.reverse(newest);
        return newest.stream();
    }
}
