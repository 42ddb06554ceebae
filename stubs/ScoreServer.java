import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server, which can't be had here. Run it with
 * "java stubs/ScoreServer.java PORT" and start the game with its HTTP proxy at 127.0.0.1:PORT
 * (the README's start command does), so the game's requests to http://scores.example/ reach it.
 * HashServlet keeps the scores posted to it in memory, by game; GlobalHiScores answers with a
 * game's scores, best first, one per line.
 */
public class ScoreServer {

	/** Scores by game; each entry is a name and a score. */
	private final Map<String, List<String[]>> scores = new HashMap<String, List<String[]>>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Score server on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port) throws IOException {
		final ScoreServer store = new ScoreServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/HashServlet", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// post;<game>;<name>; ; ;<level>;<score>;<key>
				String[] fields = body(exchange).split(";", -1);
				if (fields.length != 8 || !fields[0].equals("post") || !isNumber(fields[6])) {
					reply(exchange, 400, "Unreadable score");
					return;
				}
				store.add(fields[1], fields[2], fields[6]);
				reply(exchange, 200, "Score received: " + fields[2] + " " + fields[6]);
			}
		});
		server.createContext("/GlobalHiScores", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// <game>;<key>
				String[] fields = body(exchange).split(";", -1);
				if (fields.length != 2) {
					reply(exchange, 400, "Unreadable request");
					return;
				}
				reply(exchange, 200, store.list(fields[0]));
			}
		});
		server.start();
		return server;
	}

	private synchronized void add(String game, String name, String score) {
		List<String[]> list = scores.get(game);
		if (list == null) {
			list = new ArrayList<String[]>();
			scores.put(game, list);
		}
		list.add(new String[] {name, score});
	}

	private synchronized String list(String game) {
		List<String[]> list = scores.get(game);
		if (list == null) {
			return "No scores yet";
		}
		List<String[]> best = new ArrayList<String[]>(list);
		Collections.sort(best, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
			}
		});
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < best.size(); i++) {
			text.append(i + 1).append(". ").append(best.get(i)[0]).append(' ').append(best.get(i)[1]).append('\n');
		}
		return text.toString();
	}

	private static boolean isNumber(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("ISO-8859-1");
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("ISO-8859-1");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
