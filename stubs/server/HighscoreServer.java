/*
 * Stand-in for the game's server (http://<highscoreHost>/highscore...), which cannot be had here:
 * a small HTTP server on 127.0.0.1 that answers the game's requests from the data it keeps
 * (stubs/highscore.txt). Start it with the port, and optionally the data file:
 *   java -cp target/test-classes server.HighscoreServer 18080 [stubs/highscore.txt]
 * Not part of the MIDlet.
 */
package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class HighscoreServer implements HttpHandler {
	private final Map<String, String> games = new HashMap<String, String>();
	private final HttpServer server;

	public HighscoreServer(int port, String dataFile) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.split("\t", -1);
				if (fields[0].equals("game") && fields.length == 3) {
					games.put(fields[1], fields[2]);
				}
			}
		} finally {
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/highscore", this);
	}

	public static void main(String[] args) throws IOException {
		new HighscoreServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/highscore.txt").start();
		System.out.println("Highscore server on 127.0.0.1:" + args[0]);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The game id in the game's User-Agent, J2ME;<gameId>-<version>[;<clientTag>], or null.
	 */
	private static String gameId(String userAgent) {
		if (userAgent == null || !userAgent.startsWith("J2ME;")) {
			return null;
		}
		String game = userAgent.substring(5).split(";")[0];
		int dash = game.lastIndexOf('-');
		return dash < 0 ? null : game.substring(0, dash);
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	public void handle(HttpExchange exchange) throws IOException {
		String game = gameId(exchange.getRequestHeaders().getFirst("User-Agent"));
		String query = exchange.getRequestURI().getRawQuery();
		String answer;
		if (game == null) {
			answer = null;
		} else if (!games.containsKey(game)) {
			answer = "R:unknown game";
		} else if (parameter(query, "ctrl").equals("gameinfo")) {
			answer = games.get(game);
		} else {
			answer = null;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
