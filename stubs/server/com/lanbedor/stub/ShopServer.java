// Stand-in for the shop servers the app talks to (shop, search, suggest and feedback), which can't
// be had here: one JDK-only HTTP server on 127.0.0.1:80 that answers their paths from
// stubs/catalogue.txt. stubs/hosts points their host names at this machine.
package com.lanbedor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {

	public static final String FEEDBACK_FILE = "target/feedback.txt";
	private static final String SHOP = "http://www.shop.example";
	private static boolean started = false;

	private final List<String[]> records = new ArrayList<String[]>();

	/** Starts the server once per JVM; a port already taken means one is up already. */
	public static synchronized void ensureStarted() throws IOException {
		if (started)
			return;
		try {
			start();
		} catch (BindException e) {
			System.out.println("stub shop server: port 80 is taken, using the server there");
		}
		started = true;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub shop server on 127.0.0.1:80");
	}

	private static void start() throws IOException {
		final ShopServer shop = new ShopServer(Files.readAllLines(Paths.get("stubs/catalogue.txt"), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			try {
				shop.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	ShopServer(List<String> lines) {
		for (String line : lines) {
			if (!line.isEmpty() && !line.startsWith("#"))
				records.add(line.split("\\|", -1));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		Object answer;
		if (path.startsWith("/img/")) {
			send(exchange, "image/png", image(path));
			return;
		} else if (path.startsWith("/buy")) {
			String[] g = find("goods", q.get("id"));
			send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + g[2] + "</h1><p>￥" + g[4]
					+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.startsWith("/api/index/index-sales")) {
			answer = sales();
		} else if (path.startsWith("/api/index/index-group/")) {
			answer = groups();
		} else if (path.startsWith("/api/top/index/")) {
			answer = topKeywords();
		} else if (path.startsWith("/api/index/index-soft")) {
			answer = software();
		} else if (path.startsWith("/api/index/category-child")) {
			answer = categories(q.get("id"));
		} else if (path.startsWith("/api/index/category")) {
			answer = categories("0");
		} else if (path.startsWith("/api/search/index")) {
			answer = search(q);
		} else if (path.startsWith("/api/goods/index")) {
			answer = goodsDetail(find("goods", q.get("id")));
		} else if (path.startsWith("/api/product/index")) {
			answer = productDetail(find("product", q.get("id")));
		} else if (path.startsWith("/api/product/param")) {
			answer = productParams(find("product", q.get("id")));
		} else if (path.startsWith("/sug")) {
			answer = suggestions(q.get("q"));
		} else if (path.startsWith("/feed/create")) {
			answer = feedback(q.get("feed[content]"), q.get("feed[contact]"));
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		send(exchange, "text/html; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query values, decoded as UTF-8; a path holding "&" before any "?" counts as query too. */
	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		if (raw == null)
			return values;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private List<String[]> all(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind))
				found.add(r);
		}
		return found;
	}

	private String[] find(String kind, String id) {
		for (String[] r : all(kind)) {
			if (r[1].equals(id))
				return r;
		}
		throw new IllegalArgumentException("no " + kind + " " + id);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static Map<String, String> properties(String text) {
		Map<String, String> props = new LinkedHashMap<String, String>();
		for (String p : text.split(";")) {
			String[] nv = p.split("=", 2);
			props.put(nv[0], nv[1]);
		}
		return props;
	}

	private static String pic(String id) {
		return SHOP + "/img/" + id + ".png";
	}

	private static String buyUrl(String gid) {
		return SHOP + "/buy?id=" + gid;
	}

	private List<Object> sales() {
		List<Object> list = new ArrayList<Object>();
		for (String[] s : all("sale")) {
			String[] g = find("goods", s[1]);
			list.add(map("name", g[2], "url", buyUrl(g[1]), "pic", pic(g[1]), "price", g[4],
					"description", s[2], "merchant", g[6], "icon", pic("m" + g[1])));
		}
		return list;
	}

	private List<Object> groups() {
		Map<String, List<Object>> tabs = new LinkedHashMap<String, List<Object>>();
		for (String[] t : all("group")) {
			String[] g = find("goods", t[2]);
			double newPrice = Double.parseDouble(g[4]) * Integer.parseInt(t[3]) / 10;
			tabs.computeIfAbsent(t[1], k -> new ArrayList<Object>()).add(map("url", buyUrl(g[1]),
					"name", g[6], "description", g[2], "pic", pic(g[1]), "price", g[4], "discount", t[3],
					"new_price", String.format("%.1f", newPrice)));
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> tab : tabs.entrySet())
			list.add(map("name", tab.getKey(), "data", tab.getValue()));
		return list;
	}

	private List<Object> topKeywords() {
		List<String[]> keywords = all("keyword");
		keywords.sort(Comparator.comparingInt((String[] k) -> Integer.parseInt(k[4])).reversed());
		List<Object> list = new ArrayList<Object>();
		for (String[] k : keywords)
			list.add(map("id", k[2], "kw", k[1], "trend", k[3], "num", k[4]));
		return list;
	}

	private List<Object> software() {
		List<Object> list = new ArrayList<Object>();
		for (String[] s : all("soft"))
			list.add(map("name", s[1], "summary", s[2], "price", s[3], "size", s[4]));
		return list;
	}

	private List<Object> categories(String parent) {
		List<Object> list = new ArrayList<Object>();
		for (String[] c : all("category")) {
			if (c[2].equals(parent))
				list.add(map("id", c[1], "description", c[3], "is_end", children(c[1]) ? "0" : "1"));
		}
		return list;
	}

	private boolean children(String id) {
		for (String[] c : all("category")) {
			if (c[2].equals(id))
				return true;
		}
		return false;
	}

	/** True when category id is category or lies below it. */
	private boolean within(String id, String category) {
		while (!id.equals("0")) {
			if (id.equals(category))
				return true;
			id = find("category", id)[2];
		}
		return false;
	}

	/** True when category id, or one above it, has kw in its name. */
	private boolean categoryNamed(String id, String kw) {
		for (; !id.equals("0"); id = find("category", id)[2]) {
			if (find("category", id)[3].contains(kw))
				return true;
		}
		return false;
	}

	private Map<String, Object> item(String[] r) {
		boolean goods = r[0].equals("goods");
		Map<String, Object> m = goods ? map("type", "goods", "gid", r[1]) : map("type", "product", "pid", r[1]);
		m.putAll(map("name", r[2], "price", r[4], "src", pic(r[1]), "sold", Integer.parseInt(r[5])));
		if (goods)
			m.put("merchant", r[6]);
		return m;
	}

	/** kw ("barcode:CODE" finds one goods), id, sort, hdfk, off and len, as the search sends them. */
	private Map<String, Object> search(Map<String, String> q) {
		String kw = q.getOrDefault("kw", "");
		List<String[]> matches = new ArrayList<String[]>();
		for (String[] r : records) {
			if (!r[0].equals("goods") && !r[0].equals("product"))
				continue;
			boolean goods = r[0].equals("goods");
			if (kw.startsWith("barcode:")) {
				if (!goods || !r[9].equals(kw.substring(8)))
					continue;
			} else if (!r[2].contains(kw) && !categoryNamed(r[3], kw)) {
				continue;
			}
			if (q.containsKey("id") && !within(r[3], q.get("id")))
				continue;
			if ("1".equals(q.get("hdfk")) && !(goods && r[8].equals("1")))
				continue;
			matches.add(r);
		}
		Comparator<String[]> sold = Comparator.comparingInt(r -> Integer.parseInt(r[5]));
		Comparator<String[]> price = Comparator.comparingDouble(r -> Double.parseDouble(r[4]));
		switch (q.getOrDefault("sort", "0")) {
		case "1": matches.sort(sold); break;
		case "2": matches.sort(sold.reversed()); break;
		case "3": matches.sort(price.reversed()); break;
		case "4": matches.sort(price); break;
		default: break;
		}
		int off = Integer.parseInt(q.getOrDefault("off", "0"));
		int len = Integer.parseInt(q.getOrDefault("len", "5"));
		List<Object> page = new ArrayList<Object>();
		for (int i = off; i < Math.min(off + len, matches.size()); i++)
			page.add(item(matches.get(i)));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String[] r : matches)
			counts.merge(r[3], 1, Integer::sum);
		List<Object> tags = new ArrayList<Object>();
		for (Map.Entry<String, Integer> c : counts.entrySet())
			tags.add(map("nm", find("category", c.getKey())[3], "id", Integer.parseInt(c.getKey()), "nu", c.getValue()));
		return map("goodsNum", matches.size(), "itemNum", page.size(), "itemList", page, "tagList", tags);
	}

	private Map<String, Object> goodsDetail(String[] g) {
		String detail = "<p>" + g[2] + "</p><img src=\"" + pic(g[1] + "-1") + "\"/><p>" + g[6]
				+ "</p><img src=\"" + pic(g[1] + "-2") + "\"/>";
		return map("url", buyUrl(g[1]), "name", g[2], "price", g[4], "merchant", g[6],
				"imgUrl", pic(g[1]), "detail", detail, "args", properties(g[10]));
	}

	private Map<String, Object> productDetail(String[] p) {
		List<Object> goods = new ArrayList<Object>();
		for (String[] g : all("goods")) {
			if (g[7].equals(p[1]))
				goods.add(item(g));
		}
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, String> prop : properties(p[7]).entrySet())
			args.add(map("name", prop.getKey().split(":")[1], "desc", prop.getValue()));
		return map("goodsNum", goods.size(), "itemNum", goods.size(), "itemList", goods,
				"productInfo", map("name", p[2], "src", pic(p[1]), "rate", p[6], "args", args));
	}

	private Map<String, Object> productParams(String[] p) {
		Map<String, Object> tags = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> prop : properties(p[7]).entrySet()) {
			String[] tagAndName = prop.getKey().split(":");
			@SuppressWarnings("unchecked")
			Map<String, Object> tag = (Map<String, Object>) tags.computeIfAbsent(tagAndName[0], k -> map());
			tag.put(tagAndName[1], prop.getValue());
		}
		return map("images", List.of(pic(p[1]), pic(p[1] + "-1")), "params", tags);
	}

	private Map<String, Object> suggestions(String q) {
		List<Object> result = new ArrayList<Object>();
		for (String[] k : all("keyword")) {
			if (k[1].contains(q))
				result.add(List.of(k[1], k[4]));
		}
		return map("result", result);
	}

	private Map<String, Object> feedback(String content, String contact) throws IOException {
		try (Writer out = new FileWriter(FEEDBACK_FILE, StandardCharsets.UTF_8, true)) {
			out.write(content + "\t" + contact + "\n");
		}
		return map("result", "ok");
	}

	/** A 32 x 32 PNG in a colour of its own path. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xffffff;
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) value)
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			return sb.append(']').toString();
		}
		if (value instanceof Number)
			return value.toString();
		String s = value.toString().replace("\\", "\\\\").replace("\"", "\\\"");
		return "\"" + s + "\"";
	}
}
