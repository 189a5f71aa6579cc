/*
 * Stand-in for the app's content server and for its video host (api.sproutvideo.com), which can't
 * be reached from here. It is neither: it answers the paths the app requests, in the JSON shapes
 * the app's parsing code reads, with answers computed from each request and from the data file
 * beside it (content.tsv).
 *
 * Start it alone with: java stubs/server/ContentServer.java [port] [data file]
 * and point the app at it with the system property server.url=http://127.0.0.1:port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ContentServer {

	/** Rows of the data file, each split at its tabs; the first field names the kind of row. */
	private final List<String[]> rows = new ArrayList<>();

	public ContentServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/content.tsv");
		HttpServer server = start(port, data);
		System.out.println("Content server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free one. */
	public static HttpServer start(int port, Path data) throws IOException {
		ContentServer content = new ContentServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", content::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body;
		String type = "application/json";
		if (path.contains("/logos/")) {
			body = logo(name.replaceFirst("\\.[A-Za-z]+$", ""));
			type = "image/png";
		} else {
			String host = exchange.getRequestHeaders().getFirst("Host");
			String json = path.startsWith("/v1/videos/") ? video(name, query.get("api_key"), host)
					: answer(name, query, host);
			body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String name, Map<String, String> query, String host) {
		switch (name) {
		case "server-getMarketing-json.asp": {
			String[] s = first("subject", r -> r[1].equals(query.get("subject")));
			return s == null ? null : wrap("marketing", object("title", s[2], "descriptionHTML", s[3], " weblink", s[4]));
		}
		case "server-getVibReferenceCollections-json.asp":
			return wrap("VibReferenceCollection", wrap("collection", array("collection", r -> true,
					r -> object("name", r[2], "currentversion", r[3], "collectionid", r[1]))));
		case "server-getSproutKey-json.asp": {
			String[] k = first("videokey", r -> true);
			return k == null ? null : wrap("videoserver", object("key", k[1]));
		}
		case "server-register-json.asp":
			return wrap("register", "[" + register(query) + "]");
		case "server-getTreeVersion-json.asp":
			return wrap("collection", array("conference", r -> r[2].equals(query.get("token")),
					r -> object("collectionname", r[3], "version", r[4], "expiration", r[5])));
		case "server-getConferenceSponsors-json.asp":
			return wrap("ConferenceSponsors", wrap("company", array("sponsor", r -> r[1].equals(query.get("token")),
					r -> "{\"companyname\":" + quote(r[2]) + ",\"premier\":" + Boolean.parseBoolean(r[3])
							+ ",\"companyURL\":" + quote(r[4]) + ",\"companylogo\":"
							+ quote("http://" + host + "/ivibexl/logos/" + r[5] + ".jpg") + "}")));
		case "server-getVideoTree-json.asp":
			return videoTree(query.get("token"));
		case "server-getVibReferenceVideoTree-json.asp":
			return videoTree(query.get("collectionid"));
		default:
			return null;
		}
	}

	/** A known conference code registers the caller; any other code is refused. */
	private String register(Map<String, String> query) {
		String[] c = first("conference", r -> r[1].equalsIgnoreCase(query.getOrDefault("ccode", "")));
		if (c == null) {
			return object("status", "0", "description", "Invalid Conference Code");
		}
		String description = "Thank you " + query.getOrDefault("Fname", "") + " " + query.getOrDefault("Lname", "")
				+ ", you are registered for " + c[3] + ".";
		return object("status", "1", "description", description, "collectionname", c[3], "token", c[2], "version", c[4]);
	}

	private String videoTree(String owner) {
		String videos = array("video", r -> r[1].equals(owner), r -> "{\"topicname\":" + quote(r[2])
				+ ",\"movie\":{\"primary\":" + quote(r[6]) + ",\"title\":" + quote(r[3]) + ",\"abstract\":" + quote(r[4])
				+ ",\"duration\":" + quote(r[5]) + ",\"url\":" + quote(r[7]) + ",\"presenter\":"
				+ object("name", r[8], "bio", r[9], "company", r[10], "companyurl", r[11]) + "}}");
		return wrap("collection", wrap("videos", videos));
	}

	/**
	 * The video host's files of a video that a video row names in its url, each address on this
	 * stand-in computed from the id and the size; asked with any key but the videokey row's, none.
	 */
	private String video(String id, String key, String host) {
		String[] k = first("videokey", r -> true);
		if (k == null || !k[1].equals(key) || first("video", r -> r[7].endsWith("/" + id)) == null) {
			return null;
		}
		String file = "http://" + host + "/files/" + id + "/";
		return wrap("assets", wrap("videos", object("240p", file + "240.mp4", "360p", file + "360.mp4", "480p",
				file + "480.mp4")));
	}

	/** A solid square whose colour comes from the logo's name; only names in the data file are served. */
	private byte[] logo(String name) throws IOException {
		if (first("logo", r -> r[1].equals(name)) == null && first("sponsor", r -> r[5].equals(name)) == null) {
			return null;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String[] first(String kind, Predicate<String[]> match) {
		for (String[] r : rows) {
			if (r[0].equals(kind) && match.test(r)) {
				return r;
			}
		}
		return null;
	}

	private String array(String kind, Predicate<String[]> match, Function<String[], String> item) {
		StringJoiner out = new StringJoiner(",", "[", "]");
		for (String[] r : rows) {
			if (r[0].equals(kind) && match.test(r)) {
				out.add(item.apply(r));
			}
		}
		return out.toString();
	}

	/** Raw JSON under one key. */
	private static String wrap(String key, String json) {
		return "{" + quote(key) + ":" + json + "}";
	}

	/** Pairs of key and string value. */
	private static String object(String... pairs) {
		StringJoiner out = new StringJoiner(",", "{", "}");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			out.add(quote(pairs[i]) + ":" + quote(pairs[i + 1]));
		}
		return out.toString();
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}

	private static Map<String, String> parse(String rawQuery) {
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
}
