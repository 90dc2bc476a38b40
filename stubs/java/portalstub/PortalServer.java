/*
 * Stand-in for the portal's servers (www.portal.example, bbs.portal.example, news.example and
 * feedback.example), which can't be had: one small HTTP server on 127.0.0.1:80 that answers the
 * app's URLs in GBK XML (the contract in the project notes) from a plain data file
 * (stubs/portal-data.txt, its format is described at its top). What the app posts (threads,
 * replies, comments, feedback) is kept in memory until the next start, which reloads the file.
 * The host names are pointed at 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 */
package portalstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalServer {
	private static final String[] NEWS_ROW = { "id", "title", "date", "author", "replies", "views", "img", "linkid" };
	private static final String[] THREAD_ROW = { "id", "fid", "title", "author", "date", "replies", "views" };

	private static HttpServer server;
	private static ExecutorService pool;

	// The data, loaded fresh by every start.
	private static Map<String, String[]> users; // name -> { password, mail }
	private static String versionCode;
	private static String versionUrl;
	private static byte[] apk;
	private static byte[] png;
	private static List<Map<String, String>> news;
	private static List<Map<String, String>> subjects;
	private static List<Map<String, String>> topnews;
	private static List<Map<String, String>> threads; // newest first
	private static Map<String, List<Map<String, String>>> comments; // article id -> newest first
	private static Map<String, List<Map<String, String>>> replies; // thread id -> oldest first
	private static List<String> feedback;
	private static int nextId;

	public static synchronized void start(File dataFile) throws IOException {
		stop();
		load(dataFile);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", PortalServer::handle);
		pool = Executors.newFixedThreadPool(8);
		server.setExecutor(pool);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdown();
			server = null;
		}
	}

	public static void main(String[] a) throws IOException {
		start(new File(a.length > 0 ? a[0] : "stubs/portal-data.txt"));
		System.out.println("portal stub server on 127.0.0.1:80");
	}

	private static void load(File dataFile) throws IOException {
		File dir = dataFile.getAbsoluteFile().getParentFile();
		users = new HashMap<String, String[]>();
		news = new ArrayList<Map<String, String>>();
		subjects = new ArrayList<Map<String, String>>();
		topnews = new ArrayList<Map<String, String>>();
		threads = new ArrayList<Map<String, String>>();
		comments = new HashMap<String, List<Map<String, String>>>();
		replies = new HashMap<String, List<Map<String, String>>>();
		feedback = new ArrayList<String>();
		nextId = 100001;
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			switch (f[0]) {
			case "user":
				users.put(f[1], new String[] { f[2], f[3] });
				break;
			case "version":
				versionCode = f[1];
				versionUrl = f[2];
				break;
			case "apk":
				apk = Files.readAllBytes(file(dir, f[1]).toPath());
				break;
			case "png":
				png = Files.readAllBytes(file(dir, f[1]).toPath());
				break;
			case "news":
				news.add(row(f, "column", "id", "linkid", "title", "date", "author", "source", "views", "url", "content"));
				break;
			case "subject":
				Map<String, String> s = row(f, "id", "title", "date", "author", "views", "img", "members");
				s.put("replies", String.valueOf(s.get("members").split(",").length));
				s.put("linkid", "0");
				subjects.add(s);
				break;
			case "topnews":
				topnews.add(row(f, "id", "title", "img"));
				break;
			case "comment":
				list(comments, f[1]).add(row(f, "article", "id", "author", "date", "content"));
				break;
			case "thread":
				threads.add(row(f, "id", "fid", "hot", "title", "author", "date", "views", "author_avatar", "content"));
				break;
			case "reply":
				list(replies, f[1]).add(row(f, "tid", "id", "author", "date", "author_avatar", "content"));
				break;
			}
		}
		for (Map<String, String> n : news) {
			n.put("replies", String.valueOf(list(comments, n.get("id")).size()));
		}
		for (Map<String, String> t : threads) {
			t.put("replies", String.valueOf(list(replies, t.get("id")).size()));
		}
	}

	private static File file(File dir, String name) {
		File f = new File(name);
		return f.isAbsolute() ? f : new File(dir, name);
	}

	// Maps the fields after the record kind f[0] to the keys, in order.
	private static Map<String, String> row(String[] f, String... keys) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			r.put(keys[i], f[i + 1]);
		}
		return r;
	}

	private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> m, String key) {
		List<Map<String, String>> l = m.get(key);
		if (l == null) {
			l = new ArrayList<Map<String, String>>();
			m.put(key, l);
		}
		return l;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().toLowerCase();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
			if (path.endsWith(".png")) {
				send(ex, HttpURLConnection.HTTP_OK, "image/png", png);
				return;
			}
			if (path.equals(URI.create(versionUrl).getPath().toLowerCase())) {
				sendApk(ex);
				return;
			}
			String body;
			synchronized (PortalServer.class) {
				body = answer(path, host, q);
			}
			if (body == null) {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
				return;
			}
			String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>" + body + "</root>";
			send(ex, HttpURLConnection.HTTP_OK, "text/xml; charset=GBK", xml.getBytes("GBK"));
		} finally {
			ex.close();
		}
	}

	// The XML children for one request, or null for an unknown path.
	private static String answer(String path, String host, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (path) {
		case "/api/andriod":
		case "/api/andriod/":
			String child = String.valueOf(q.get("child"));
			if (child.equals("3542")) {
				rows(sb, page(column("1"), q.get("page"), 10), NEWS_ROW);
			} else if (child.equalsIgnoreCase("bottom_newspaper_Top")) {
				rows(sb, page(column("2"), q.get("page"), 10), NEWS_ROW);
			} else if (child.equalsIgnoreCase("bottom_newspaper_subject")) {
				rows(sb, page(subjects, q.get("page"), 10), NEWS_ROW);
			} else if (child.equalsIgnoreCase("bottom_newspaper_subject_group")) {
				for (Map<String, String> s : subjects) {
					if (s.get("id").equals(q.get("topicid"))) {
						for (String id : s.get("members").split(",")) {
							child(sb, findNews(id, false), NEWS_ROW);
						}
					}
				}
			}
			return sb.toString();
		case "/api/andriod/topnews.asp":
			rows(sb, topnews, "id", "title", "img");
			return sb.toString();
		case "/api/andriod/read2.asp":
			Map<String, String> n = findNews(q.get("id"), false);
			if (n != null) {
				child(sb, n, "id", "title", "date", "author", "source", "replies", "url", "content");
			}
			return sb.toString();
		case "/api/andriod/news_comment.asp":
			rows(sb, list(comments, String.valueOf(q.get("id"))), "id", "author", "date", "content");
			return sb.toString();
		case "/api/andriod/comment_handle.asp":
			return info(comment(q.get("uname"), q.get("pwd"), q.get("id"), q.get("t")));
		case "/api/andriod/comment_handle-test.asp":
			if (host.startsWith("feedback.example")) {
				if (blank(q.get("content"))) {
					return info(false);
				}
				feedback.add(q.get("content"));
				return info(true);
			}
			return info(comment(q.get("name"), q.get("password"), q.get("id"), q.get("content")));
		case "/android/version.xml":
			return "<child><versionCode>" + versionCode + "</versionCode><url>" + versionUrl + "</url></child>";
		case "/api_mobile2/threads_hot.php":
			List<Map<String, String>> hot = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : threads) {
				if (t.get("hot").equals("1")) {
					hot.add(t);
				}
			}
			rows(sb, page(hot, q.get("page"), 10), THREAD_ROW);
			return sb.toString();
		case "/api_mobile2/threads_new.php":
			rows(sb, page(threads, q.get("page"), 10), THREAD_ROW);
			return sb.toString();
		case "/api_mobile2/forumdisplay.php":
			List<Map<String, String>> board = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : threads) {
				if (t.get("fid").equals(q.get("fid"))) {
					board.add(t);
				}
			}
			rows(sb, page(board, q.get("page"), 10), THREAD_ROW);
			return sb.toString();
		case "/api_mobile2/viewthread.php":
			Map<String, String> t = findThread(q.get("tid"));
			if (t != null) {
				child(sb, t, "id", "fid", "title", "date", "replies", "views", "author", "author_avatar", "content");
			}
			return sb.toString();
		case "/api_mobile2/viewthread_post.php":
			rows(sb, page(list(replies, String.valueOf(q.get("tid"))), q.get("page"), 15), "id", "author", "date",
					"content", "author_avatar");
			return sb.toString();
		case "/api_mobile2/login.php":
			if (!login(q.get("username"), q.get("password"))) {
				return info(false);
			}
			return "<child><info>true</info><mail>" + users.get(q.get("username"))[1] + "</mail></child>";
		case "/api_mobile2/post.php":
			if ("newthread".equals(q.get("action"))) {
				return newThread(q);
			}
			return info(reply(q.get("username"), q.get("password"), q.get("tid"), q.get("message")));
		}
		return null;
	}

	private static String newThread(Map<String, String> q) {
		String message;
		if (!login(q.get("username"), q.get("password"))) {
			message = "用户名或密码错误";
		} else if (blank(q.get("subject")) || blank(q.get("message"))) {
			message = "标题和内容不能为空";
		} else {
			String id = String.valueOf(nextId++);
			threads.add(0, row(new String[] { "thread", id, q.get("fid"), "0", q.get("subject"), q.get("username"),
					now(), "0", "avatar/1.png", q.get("message") }, "id", "fid", "hot", "title", "author", "date",
					"views", "author_avatar", "content"));
			threads.get(0).put("replies", "0");
			return "<child><info>true</info><message>发帖成功</message><id>" + id + "</id></child>";
		}
		return "<child><info>false</info><message>" + message + "</message></child>";
	}

	private static boolean reply(String name, String password, String tid, String text) {
		if (findThread(tid) == null || !login(name, password) || blank(text)) {
			return false;
		}
		list(replies, tid).add(row(new String[] { "reply", tid, String.valueOf(nextId++), name, now(), "avatar/1.png",
				text }, "tid", "id", "author", "date", "author_avatar", "content"));
		findThread(tid).put("replies", String.valueOf(list(replies, tid).size()));
		return true;
	}

	// id is the article's linkid or its id.
	private static boolean comment(String name, String password, String id, String text) {
		Map<String, String> n = findNews(id, true);
		if (n == null || !login(name, password) || blank(text)) {
			return false;
		}
		list(comments, n.get("id")).add(0, row(new String[] { "comment", n.get("id"), String.valueOf(nextId++), name,
				now(), text }, "article", "id", "author", "date", "content"));
		n.put("replies", String.valueOf(list(comments, n.get("id")).size()));
		return true;
	}

	private static Map<String, String> findNews(String id, boolean byLinkid) {
		for (Map<String, String> n : news) {
			if (n.get("id").equals(id) || (byLinkid && !n.get("linkid").equals("0") && n.get("linkid").equals(id))) {
				return n;
			}
		}
		return null;
	}

	private static Map<String, String> findThread(String id) {
		for (Map<String, String> t : threads) {
			if (t.get("id").equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static List<Map<String, String>> column(String column) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : news) {
			if (n.get("column").equals(column)) {
				l.add(n);
			}
		}
		return l;
	}

	// Page "" or missing is page 1; a page beyond the end is empty.
	private static List<Map<String, String>> page(List<Map<String, String>> all, String page, int size) {
		int p = 1;
		try {
			p = Integer.parseInt(page);
		} catch (NumberFormatException e) {
		}
		int from = (p - 1) * size;
		if (from < 0 || from >= all.size()) {
			return new ArrayList<Map<String, String>>();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static void rows(StringBuilder sb, List<Map<String, String>> rows, String... keys) {
		for (Map<String, String> r : rows) {
			child(sb, r, keys);
		}
	}

	// Empty values are left out: such a row has no element for them.
	private static void child(StringBuilder sb, Map<String, String> r, String... keys) {
		sb.append("<child>");
		for (String k : keys) {
			String v = r.get(k);
			if (v != null && v.length() > 0) {
				sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
			}
		}
		sb.append("</child>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String info(boolean ok) {
		return "<child><info>" + ok + "</info></child>";
	}

	private static boolean login(String name, String password) {
		String[] u = users.get(name);
		return u != null && u[0].equals(password);
	}

	private static boolean blank(String s) {
		return s == null || s.replace('\u3000', ' ').trim().length() == 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Map<String, String> params(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	// The APK, whole or the byte range asked for ("Range: bytes=a-b" or "bytes=a-").
	private static void sendApk(HttpExchange ex) throws IOException {
		int code = HttpURLConnection.HTTP_OK;
		int from = 0;
		int to = apk.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0].trim());
			if (r[1].trim().length() > 0) {
				to = Math.min(to, Integer.parseInt(r[1].trim()));
			}
			code = HttpURLConnection.HTTP_PARTIAL;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, code, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, to + 1));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
		}
	}
}
