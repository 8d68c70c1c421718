/*
 * Serves the app's place API, a Google-style reverse-geocoding answer and photo files, all from
 * one list of place maps read once from places.json. start builds one handler, which calls handle
 * and then closes the exchange in every case, and binds it to a plain HTTP server on port 80 and
 * an HTTPS server on port 443 whose key comes from the PKCS12 file. handle routes by path: photos
 * go out as raw bytes, and the other routes build lists or maps that Gson writes as JSON, with a
 * null answer becoming a 404. Every distance is a haversine distance on a place's wd (used as
 * latitude) and jd (used as longitude). A pid holds its own hierarchy: a place's parent is its pid
 * cut at the last dash.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own HTTP API (the hosts written in the code), Google's reverse-geocoding
 * web API and the photo host, none of which can be reached here. It listens on 127.0.0.1:80, and on
 * 127.0.0.1:443 for Google's API, which answers over HTTPS only, with the key and certificate that the
 * build makes in target/standin-tls.p12 (stubs/hosts points those hosts there). It computes every
 * answer from the request and the one data file stubs/standin/places.json; the photos are the PNG
 * files in stubs/standin/photos.
 */
public class ApiServer {
	/**
	 * This is a relative path, so it is resolved against the working directory; the server must be
	 * started from the folder that holds stubs.
	 */
	private static final Path DATA_DIR = Paths.get("stubs", "standin");
	/** How many places the search, near and neighbour answers hold at most */
	private static final int MAX_PLACES = 10;
	private static final int MAX_NEIGHBORS = 5;
	/** Beyond this no known place is the geocoding answer */
	private static final double GEOCODE_RADIUS_KM = 300;
	/** Beyond this a place is not near */
	private static final double NEAR_RADIUS_KM = 2000;
	/**
	 * Also relative to the working directory; the file must exist before start, or the HTTPS half
	 * fails.
	 */
	private static final Path TLS_KEYSTORE = Paths.get("target", "standin-tls.p12");
	/**
	 * The same password opens the PKCS12 file and unlocks its private key in _tlsContext.
	 */
	private static final char[] TLS_PASSWORD = "standin".toCharArray();
	/**
	 * Only these keys reach an answer; other keys in places.json, such as the sections, admin and
	 * countryName, are read only by the routes that name them.
	 */
	private static final String[] PLACE_FIELDS = { "pid", "name", "engname", "type", "jd", "wd", "baiduJd",
			"baiduWd", "photopath", "parentName" };
	/**
	 * _detail copies these in this order and leaves out any section that a place lacks.
	 */
	private static final String[] AREA_SECTIONS = { "description", "traffic", "history", "culture", "timedesc",
			"holiday" };

	/**
	 * s_server also marks the servers as running: start returns at once while it is set, and stop
	 * clears it.
	 */
	private static HttpServer s_server;
	private static HttpsServer s_tlsServer;

	/**
	 * Never changed after construction; routes return copies made by _place, so answers never
	 * share the stored maps.
	 */
	private final List<Map<String, String>> m_places;
	private final Gson m_gson = new Gson();

	ApiServer(List<Map<String, String>> places) {
		m_places = places;
	}

	/**
	 * The data is read and port 80 is bound before port 443. An IOException from reading the file,
	 * binding a port or loading the key goes to the caller.
	 */
	public static synchronized void start() throws IOException {
		if (s_server != null) {
			return;
		}
		String json = new String(Files.readAllBytes(DATA_DIR.resolve("places.json")), StandardCharsets.UTF_8);
		// Each object becomes a map of strings, so coordinates stay text until _number parses
		// them.
		List<Map<String, String>> places = new Gson().fromJson(json,
				new TypeToken<List<Map<String, String>>>() {}.getType());
		final ApiServer api = new ApiServer(places);

		// The finally still ends the exchange when handle throws, for example on a missing number,
		// though in that case no response has been sent.
		HttpHandler handler = exchange -> {
			try {
				api.handle(exchange);
			} finally {
				exchange.close();
			}
		};
		// A backlog of 0 lets the system choose its default queue length.
		s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s_server.createContext("/", handler);
		s_server.start();
		s_tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s_tlsServer.setHttpsConfigurator(new HttpsConfigurator(_tlsContext()));
		s_tlsServer.createContext("/", handler);
		s_tlsServer.start();
	}

	/**
	 * Null trust managers and a null random source make init use the JDK defaults; only the
	 * server's own key comes from the keystore.
	 */
	private static SSLContext _tlsContext() throws IOException {
		try (InputStream in = Files.newInputStream(TLS_KEYSTORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, TLS_PASSWORD);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, TLS_PASSWORD);
			// the JDK's own TLS, which its HTTPS server is made for, whatever provider the host puts first
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			// Security failures are wrapped so that start has one checked exception to declare.
			throw new IOException(e);
		}
	}

	/**
	 * stop(0) closes at once, without waiting for exchanges in progress; the next start builds new
	 * servers for both ports.
	 */
	public static synchronized void stop() {
		if (s_server != null) {
			s_server.stop(0);
			s_tlsServer.stop(0);
			s_server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("API stand-in listening on 127.0.0.1:80 and 443");
	}

	void handle(HttpExchange exchange) throws IOException {
		// getPath is already decoded, but the query is split raw and decoded pair by pair, so an
		// encoded & or = inside a value stays in that value.
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = _parseQuery(exchange.getRequestURI().getRawQuery());

		if (path.startsWith("/photos/")) {
			// Only the last path segment names the file, so /photos/x/y.png serves photos/y.png.
			Path photo = DATA_DIR.resolve("photos").resolve(Paths.get(path.substring(8)).getFileName());
			if (Files.isRegularFile(photo)) {
				// sent as bytes: the JDK's URLConnection would turn an image/* answer into an image producer
				_send(exchange, 200, "application/octet-stream", Files.readAllBytes(photo));
			} else {
				_send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			return;
		}

		Object answer;
		// Paths must match exactly; a trailing slash or any other case falls to the 404.
		switch (path) {
			case "/mobile/area_search.ydd":
				// A missing keyword becomes "", which every name contains, so the answer is the
				// first ten places that have a name or an English name.
				answer = _search(query.getOrDefault("keyword", ""));
				break;
			case "/mobile/area_near.ydd":
				// A missing wd or jd reaches Double.parseDouble as null and throws, so the
				// exchange closes without a reply.
				answer = _near(_number(query, "wd"), _number(query, "jd"));
				break;
			case "/mobile/area_detail.ydd":
				// A missing or unknown pid makes _detail return null, which becomes a 404.
				answer = _detail(query.get("pid"));
				break;
			case "/mobile/city_near.ydd":
				// Only the exact value "1" limits the search to China.
				answer = _cityNear(_number(query, "wd"), _number(query, "jd"), "1".equals(query.get("china")));
				break;
			case "/maps/api/geocode/json":
				// latlng is "lat,lng". Parsing happens only over HTTPS, so plain HTTP gets a 404
				// however the value is written.
				String[] latlng = query.getOrDefault("latlng", "").split(",");
				answer = exchange instanceof HttpsExchange ? _geocode(Double.parseDouble(latlng[0]),
						Double.parseDouble(latlng[1])) : null;
				break;
			default:
				answer = null;
		}

		// An empty list is not null: a search with no match answers 200 with [].
		if (answer == null) {
			_send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			_send(exchange, 200, "application/json; charset=utf-8",
					m_gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Places whose name or English name holds the keyword, ignoring case */
	private List<Map<String, String>> _search(String keyword) {
		// Locale.ROOT keeps case folding the same on every host locale.
		String key = keyword.toLowerCase(Locale.ROOT);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> place : m_places) {
			// The loop keeps scanning after ten matches but adds none, so the order is the order
			// of places.json.
			if (found.size() < MAX_PLACES && (_contains(place.get("name"), key) || _contains(place.get("engname"), key))) {
				found.add(_place(place, null));
			}
		}
		return found;
	}

	/** The places nearest the point within reach, nearest first, each with its distance in km */
	private List<Map<String, String>> _near(final double lat, final double lon) {
		List<Map<String, String>> near = new ArrayList<Map<String, String>>();
		for (Map<String, String> place : _byDistance(m_places, lat, lon)) {
			// The rounded string is parsed back, so 1999.9996 km formats as "2000.000" and still
			// counts. Because the list is sorted, every place after the first one out of reach is
			// out of reach too.
			if (near.size() < MAX_PLACES && Double.parseDouble(_distanceKm(place, lat, lon)) <= NEAR_RADIUS_KM) {
				near.add(_place(place, _distanceKm(place, lat, lon)));
			}
		}
		return near;
	}

	/** The place's sections, its nearest neighbours of its own kind, and the places one level below it */
	private Map<String, Object> _detail(String pid) {
		Map<String, String> place = _find(pid);
		if (place == null) {
			return null;
		}
		Map<String, Object> area = new LinkedHashMap<String, Object>();
		for (String section : AREA_SECTIONS) {
			if (place.get(section) != null) {
				area.put(section, place.get(section));
			}
		}

		double lat = _number(place, "wd");
		double lon = _number(place, "jd");
		List<Map<String, String>> sameKind = new ArrayList<Map<String, String>>();
		List<Map<String, String>> subareas = new ArrayList<Map<String, String>>();
		for (Map<String, String> other : m_places) {
			// The identity test leaves out only this map itself, and every place needs a type or
			// this line throws.
			if (other != place && place.get("type").equals(other.get("type"))) {
				sameKind.add(other);
			}
			// Only direct children count: for pid 1-01, 1-01-03 is listed but 1-01-03-02 is not.
			if (pid.equals(_parentPid(other.get("pid")))) {
				subareas.add(_place(other, null));
			}
		}
		List<Map<String, String>> neighbors = new ArrayList<Map<String, String>>();
		for (Map<String, String> other : _byDistance(sameKind, lat, lon)) {
			if (neighbors.size() < MAX_NEIGHBORS) {
				neighbors.add(_place(other, _distanceKm(other, lat, lon)));
			}
		}
		area.put("neighbors", neighbors);
		area.put("subareas", subareas);
		return area;
	}

	/** [the nearest city, its parent]; with china only China's cities count */
	private List<Map<String, String>> _cityNear(double lat, double lon, boolean china) {
		List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
		for (Map<String, String> place : m_places) {
			boolean bCity = Arrays.asList("c", "j", "h").contains(place.get("type"));
			// This is a prefix test on the pid string.
			if (bCity && (!china || place.get("pid").startsWith("1-01"))) {
				cities.add(place);
			}
		}
		// With no city there is no nearest one, so the answer is an empty list, sent with status
		// 200.
		if (cities.isEmpty()) {
			return new ArrayList<Map<String, String>>();
		}
		Map<String, String> city = _byDistance(cities, lat, lon).get(0);
		// the parent is the nearest ancestor that the data holds
		Map<String, String> parent = null;
		// From 1-01-03-02 this tries 1-01-03, then 1-01, then 1, and stops at the first pid the
		// data holds; if none is found, the city stands in as its own parent.
		for (String pid = _parentPid(city.get("pid")); parent == null && pid != null; pid = _parentPid(pid)) {
			parent = _find(pid);
		}
		return Arrays.asList(_place(city, null), _place(parent == null ? city : parent, null));
	}

	/** Google's answer shape for the nearest known place within reach */
	private Map<String, Object> _geocode(double lat, double lon) {
		List<Object> results = new ArrayList<Object>();
		List<Map<String, String>> sorted = _byDistance(m_places, lat, lon);
		// Only the single nearest place is considered; past 300 km the answer is ZERO_RESULTS with
		// empty results, still sent with status 200.
		if (!sorted.isEmpty() && Double.parseDouble(_distanceKm(sorted.get(0), lat, lon)) <= GEOCODE_RADIUS_KM) {
			Map<String, String> place = sorted.get(0);
			List<Object> components = new ArrayList<Object>();
			components.add(_component("locality", place.get("engname"), place.get("engname")));
			components.add(_component("administrative_area_level_1", place.get("admin"), place.get("admin")));
			// The long name comes from countryName and the short name from country.
			components.add(_component("country", place.get("countryName"), place.get("country")));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("formatted_address", place.get("engname") + ", " + place.get("countryName"));
			result.put("address_components", components);
			results.add(result);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("results", results);
		answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		return answer;
	}

	private static Map<String, Object> _component(String type, String longName, String shortName) {
		Map<String, Object> component = new LinkedHashMap<String, Object>();
		component.put("long_name", longName);
		component.put("short_name", shortName);
		// Each component is typed with its own type plus "political".
		component.put("types", Arrays.asList(type, "political"));
		return component;
	}

	/**
	 * A linear scan in which the first matching pid wins; a place without a pid makes it throw.
	 */
	private Map<String, String> _find(String pid) {
		for (Map<String, String> place : m_places) {
			if (place.get("pid").equals(pid)) {
				return place;
			}
		}
		return null;
	}

	/**
	 * 1-01 gives 1, and 1, which has no dash, gives null, which ends the walk up.
	 */
	private static String _parentPid(String pid) {
		int cut = pid.lastIndexOf('-');
		return cut < 0 ? null : pid.substring(0, cut);
	}

	/** A place as bean.Place has it, with its distance when one is given */
	private static Map<String, String> _place(Map<String, String> place, String distance) {
		// A LinkedHashMap keeps the JSON in PLACE_FIELDS order, and missing fields are left out
		// rather than written as null.
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String field : PLACE_FIELDS) {
			if (place.get(field) != null) {
				out.put(field, place.get(field));
			}
		}
		if (distance != null) {
			out.put("distance", distance);
		}
		return out;
	}

	private static List<Map<String, String>> _byDistance(List<Map<String, String>> places, final double lat,
			final double lon) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(places);
		// The distance is recomputed on every comparison. List.sort is stable, so places at equal
		// distance keep their file order.
		sorted.sort(Comparator.comparingDouble(place -> _haversineKm(lat, lon, _number(place, "wd"), _number(place, "jd"))));
		return sorted;
	}

	private static String _distanceKm(Map<String, String> place, double lat, double lon) {
		// Locale.ROOT guarantees a '.' decimal point, which the Double.parseDouble calls in _near
		// and _geocode need.
		return String.format(Locale.ROOT, "%.3f", _haversineKm(lat, lon, _number(place, "wd"), _number(place, "jd")));
	}

	private static double _haversineKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// 6371 km is the mean Earth radius; one degree of latitude comes out near 111.195 km.
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double _number(Map<String, String> map, String key) {
		// A missing key throws a NullPointerException and non-numeric text a
		// NumberFormatException; both reach the handler's finally.
		return Double.parseDouble(map.get(key));
	}

	private static boolean _contains(String text, String key) {
		// The key must already be lowercase, and a null name never matches.
		return text != null && text.toLowerCase(Locale.ROOT).contains(key);
	}

	private static Map<String, String> _parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or an empty name are dropped, and a repeated name keeps its
				// last value.
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void _send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// The length fixes Content-Length; a zero-length body, such as an empty photo file, makes
		// the JDK use chunked encoding instead.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
