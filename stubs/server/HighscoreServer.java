/*
 * Stand-in for the game's server (http://<highscoreHost>/highscore...), which cannot be had here:
 * a small HTTP server on 127.0.0.1 that answers the game's requests from the data it keeps
 * (stubs/highscore.txt): the game info, and the online board's pages of ranked scores, searched
 * by name, with each player's avatar as a small PNG. Start it with the port, and optionally the
 * data file:
 *   java -cp target/test-classes server.HighscoreServer 18080 [stubs/highscore.txt]
 * Not part of the MIDlet.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class HighscoreServer implements HttpHandler {
	private final Map<String, String> games = new HashMap<String, String>();
	/** The board, highest score first: each a name and a score. */
	private final List<String[]> scores = new ArrayList<String[]>();
	private final HttpServer server;

	public HighscoreServer(int port, String dataFile) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.split("\t", -1);
				if (fields[0].equals("game") && fields.length == 3) {
					games.put(fields[1], fields[2]);
				} else if (fields[0].equals("score") && fields.length == 3) {
					scores.add(new String[] { fields[1], fields[2] });
				}
			}
		} finally {
			in.close();
		}
		scores.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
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

	private static String parameter(String query, String name) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				}
			}
		}
		return "";
	}

	/**
	 * A page of the board: the number of rows that match, then from row start at most count rows,
	 * each "rank<TAB>name<TAB>score". An empty name matches every row.
	 */
	private String page(String name, int start, int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < scores.size(); i++) {
			String[] row = scores.get(i);
			if (row[0].toLowerCase().contains(name.toLowerCase())) {
				rows.add((i + 1) + "\t" + row[0] + "\t" + row[1]);
			}
		}
		StringBuilder page = new StringBuilder().append(rows.size());
		for (int i = start; i < rows.size() && i < start + count; i++) {
			page.append('\n').append(rows.get(i));
		}
		return page.toString();
	}

	/**
	 * A player's avatar: a 32x32 PNG in a colour of its own.
	 */
	private static byte[] avatar(String name) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 32, 32);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String game = gameId(exchange.getRequestHeaders().getFirst("User-Agent"));
		String query = exchange.getRequestURI().getRawQuery();
		String ctrl = parameter(query, "ctrl");
		byte[] body;
		if (game == null) {
			body = null;
		} else if (!games.containsKey(game)) {
			body = "R:unknown game".getBytes("UTF-8");
		} else if (ctrl.equals("gameinfo")) {
			body = games.get(game).getBytes("UTF-8");
		} else if (ctrl.equals("top") || ctrl.equals("search")) {
			body = page(parameter(query, "name"), Integer.parseInt(parameter(query, "start")), Integer.parseInt(parameter(query, "count"))).getBytes("UTF-8");
		} else if (ctrl.equals("avatar")) {
			body = avatar(parameter(query, "name"));
		} else {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
