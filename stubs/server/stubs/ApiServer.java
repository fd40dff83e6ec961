// Stand-in for the app's web API (the real one can't be had): serves what the app's ApiClient
// calls under /api/, computed from evenementen.json and the request, nothing canned.
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("d-M-yyyy");
	static final Pattern KM = Pattern.compile("(\\d+(?:,\\d+)?) km");
	final List<JsonObject> events = new ArrayList<>();
	HttpServer http;
	volatile Map<String, String> last = Map.of();

	public static ApiServer start(int port) throws IOException {
		ApiServer s = new ApiServer();
		LocalDate today = LocalDate.now();
		try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/evenementen.json"), UTF_8)) {
			for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("Datum", today.plusDays(o.get("Dag").getAsInt()).format(F));
				s.events.add(o);
			}
		}
		s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		s.http.createContext("/api/", s::handle);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		start(port);
		System.out.println("Listening on http://localhost:" + port + "/api/");
	}

	public Map<String, String> lastQuery() {
		return last;
	}

	public JsonObject event(int id) {
		return events.stream().filter(e -> e.get("Id").getAsInt() == id).findFirst().orElse(null);
	}

	void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String p = u.getPath();
		String q = "POST".equals(x.getRequestMethod()) ? new String(x.getRequestBody().readAllBytes(), UTF_8) : u.getRawQuery();
		byte[] b = answer(p.substring(p.lastIndexOf('/') + 1), params(q)).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(b.length == 0 ? 404 : 200, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static Map<String, String> params(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return m;
	}

	// The JSON answer, or "" for 404; synchronized so rating updates and reads don't overlap.
	synchronized String answer(String method, Map<String, String> p) {
		JsonObject o = new JsonObject();
		switch (method) {
			case "ZoekWedstrijden" -> o.add("Evenementen", search(p));
			case "WedstrijdInfo" -> {
				JsonObject e;
				try {
					e = event(Integer.parseInt(p.get("Id")));
				} catch (NumberFormatException ex) {
					e = null;
				}
				if (e == null)
					return "";
				o = e.deepCopy();
			}
			case "RatingOpslaan" -> {
				JsonObject e = event(Integer.parseInt(p.get("Id")));
				double r = Double.parseDouble(p.get("Rating"));
				boolean ok = e != null && r >= 1 && r <= 5;
				if (ok) {
					int n = e.get("RatingCount").getAsInt();
					e.addProperty("Rating", (e.get("Rating").getAsDouble() * n + r) / (n + 1));
					e.addProperty("RatingCount", n + 1);
				}
				o.addProperty("Ok", ok);
				return o.toString();
			}
			default -> {
				return "";
			}
		}
		o.addProperty("Ok", true);
		return o.toString();
	}

	JsonArray search(Map<String, String> p) {
		last = p;
		LocalDate from = day(p.get("Datum")), to = from.plusDays(Integer.parseInt(p.get("DagenVooruit")));
		String a = p.get("Afstand"), pl = p.get("PostcodePlaats"), t = p.get("Type");
		JsonObject c = pl == null ? null : events.stream().filter(e -> str(e, "Plaatsnaam").equalsIgnoreCase(pl.trim())).findFirst().orElse(null);
		double straal = Double.parseDouble(p.getOrDefault("Straal", "0"));
		JsonArray res = new JsonArray();
		events.stream().filter(e -> {
			LocalDate d = day(str(e, "Datum"));
			return !d.isBefore(from) && d.isBefore(to)
				&& (a == null || hasKm(e, Math.round(Integer.parseInt(a) / 1000.0)))
				&& (pl == null || c != null && km(c, e) <= straal)
				&& (t == null || t.equalsIgnoreCase(str(e, "Type")));
		}).sorted(Comparator.comparing((JsonObject e) -> day(str(e, "Datum"))).thenComparingInt(e -> e.get("Id").getAsInt())).forEach(res::add);
		return res;
	}

	static LocalDate day(String s) {
		try {
			return LocalDate.parse(s, F);
		} catch (RuntimeException e) {
			return LocalDate.now();
		}
	}

	static String str(JsonObject e, String k) {
		return e.get(k).getAsString();
	}

	static boolean hasKm(JsonObject e, long km) {
		Matcher m = KM.matcher(str(e, "Afstanden"));
		while (m.find())
			if (Math.round(Double.parseDouble(m.group(1).replace(',', '.'))) == km)
				return true;
		return false;
	}

	// Haversine distance in km.
	static double km(JsonObject a, JsonObject b) {
		double f1 = rad(a, "Latitude"), f2 = rad(b, "Latitude"), dl = rad(b, "Longitude") - rad(a, "Longitude");
		double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	static double rad(JsonObject e, String k) {
		return Math.toRadians(e.get(k).getAsDouble());
	}
}
