// Stand-in for the app's web API (api/app_api.ashx) and its image hosts, on the JDK's HttpServer:
// the data is stubs/api/data.json, the pictures are stubs/images, favourites are kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, JsonArray> favorites = new HashMap<String, JsonArray>();
	private int nextFavoriteId = 1;

	public ApiServer() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/api/data.json").toPath()), UTF_8))
				.getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// Proxied requests carry the whole url: only its path matters.
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.endsWith("app_api.ashx")) {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
			body = answer(params).toString().getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else {
			// The grid asks for a thumbnail size after a "!".
			String name = path.replaceAll("!.*", "");
			File file = new File("stubs/images", name.substring(name.lastIndexOf('/') + 1));
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		}
		return params;
	}

	private synchronized JsonObject answer(Map<String, String> params) {
		String action = String.valueOf(params.get("action"));
		JsonArray result = new JsonArray();
		if (action.equals("get_channels")) {
			result = data.getAsJsonArray("channels");
		} else if (action.equals("get_albums")) {
			// Channel -1 is all of them; newest first, then paged.
			int channelId = Integer.parseInt(params.get("channel_id"));
			int pageSize = Integer.parseInt(params.get("pageSize"));
			int pageIndex = Integer.parseInt(params.get("pageIndex"));
			List<JsonObject> albums = new ArrayList<JsonObject>();
			for (JsonElement album : data.getAsJsonArray("albums")) {
				if (channelId == -1 || album.getAsJsonObject().get("channel_id").getAsInt() == channelId) {
					albums.add(album.getAsJsonObject());
				}
			}
			albums.sort(Comparator.comparing((JsonObject a) -> a.get("add_time").getAsString())
					.thenComparing(a -> a.get("id").getAsInt()).reversed());
			for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < Math.min(albums.size(), pageIndex * pageSize); i++) {
				JsonObject album = albums.get(i).deepCopy();
				album.addProperty("sum_item", album.remove("items").getAsJsonArray().size());
				result.add(album);
			}
		} else if (action.equals("get_album_items")) {
			for (JsonElement album : data.getAsJsonArray("albums")) {
				int albumId = album.getAsJsonObject().get("id").getAsInt();
				if (String.valueOf(albumId).equals(params.get("album_id"))) {
					JsonArray items = album.getAsJsonObject().getAsJsonArray("items");
					for (int i = 0; i < items.size(); i++) {
						result.add(image(albumId * 100 + i + 1, 0, items.get(i).getAsString()));
					}
				}
			}
		} else if (action.equals("favorite_item")) {
			JsonArray mine = favorites.computeIfAbsent(params.get("user_id"), k -> new JsonArray());
			for (JsonElement favorite : mine) {
				if (favorite.getAsJsonObject().get("item_id").getAsString().equals(params.get("item_id"))) {
					return status(0, "已经收藏过了");
				}
			}
			mine.add(image(nextFavoriteId++, Integer.parseInt(params.get("item_id")), params.get("img_url")));
			return status(1, "收藏成功");
		} else if (action.equals("my_favorite")) {
			result = favorites.getOrDefault(params.get("user_id"), result);
		}
		if (result.size() == 0) {
			return status(0, "没有数据");
		}
		JsonObject json = status(1, "");
		json.add("result", result);
		return json;
	}

	private static JsonObject image(int id, int itemId, String imgUrl) {
		JsonObject image = new JsonObject();
		image.addProperty("id", id);
		image.addProperty("item_id", itemId);
		image.addProperty("img_url", imgUrl);
		return image;
	}

	private static JsonObject status(int status, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("status", status);
		json.addProperty("msg", msg);
		return json;
	}
}
