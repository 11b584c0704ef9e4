// Stand-in for the practice portal (portal-host.example and the hosts stubs/hosts maps to
// 127.0.0.1). It serves each doctor's pages from stubs/portal/data/<doctor id>/<page>.xml
// (iNewIcon.aspx: <page>.<icon kind>.xml; an ...MLang.aspx page without its own file gets the
// plain page), the files under stubs/portal/data/UserImages and data/vi (YouTube thumbnails),
// keeps the mails posted to iSendMail.aspx and the iPushRegistration.aspx posts, and answers 200
// on any other path (the reachability checks).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortalServer {

	public static final int PORT = 80;

	/** The data directory; the build runs from the project's base dir. */
	private static final File DATA = new File(System.getProperty("portal.data", "stubs/portal/data"));

	private static final List<Map<String, String>> OUTBOX = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> REGISTRATIONS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static HttpServer sServer;
	private static ExecutorService sPool;

	private PortalServer() {
	}

	/** Listens on 127.0.0.1:80; the outbox and registrations start empty. Does nothing if running. */
	public static synchronized void start() throws IOException {
		if (sServer != null) {
			return;
		}
		if (!DATA.isDirectory()) {
			throw new FileNotFoundException("No portal data at " + DATA.getAbsolutePath());
		}
		OUTBOX.clear();
		REGISTRATIONS.clear();
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		sServer.createContext("/", PortalServer::handle);
		sPool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal");
			t.setDaemon(true);
			return t;
		});
		sServer.setExecutor(sPool);
		sServer.start();
	}

	public static synchronized void stop() {
		if (sServer == null) {
			return;
		}
		sServer.stop(0);
		sPool.shutdownNow();
		sServer = null;
	}

	public static synchronized boolean isRunning() {
		return sServer != null;
	}

	/** The mails accepted by iSendMail.aspx, oldest first: one map of form fields per mail. */
	public static List<Map<String, String>> outbox() {
		return OUTBOX;
	}

	/** The iPushRegistration.aspx posts, oldest first: one map of form fields per post. */
	public static List<Map<String, String>> registrations() {
		return REGISTRATIONS;
	}

	/** Runs the portal on its own until the process is ended. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Portal stand-in on http://127.0.0.1:" + PORT + "/ serving " + DATA.getAbsolutePath());
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String page = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			Charset charset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
			params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), charset), charset));

			if (page.equals("iSendMail.aspx")) {
				boolean ok = !params.getOrDefault("toemail", "").isEmpty()
						&& !(params.getOrDefault("fromemail", "") + params.getOrDefault("fromname", "")).isEmpty();
				if (ok) {
					OUTBOX.add(params);
				}
				send(ex, 200, "text/plain", ok ? "1" : "0");
			} else if (page.equals("iPushRegistration.aspx")) {
				REGISTRATIONS.add(params);
				send(ex, 200, "text/plain", "1");
			} else if (page.equals("iCheckPassword.aspx") && params.containsKey("UserName")) {
				send(ex, 200, "text/plain", checkPassword(params) ? "1" : "0");
			} else if (page.endsWith(".aspx")) {
				sendFile(ex, DATA, pageFile(page, params));
			} else if (path.contains("/UserImages/")) {
				sendFile(ex, new File(DATA, "UserImages"), new File(DATA, path.substring(path.indexOf("/UserImages/") + 1)));
			} else if (path.startsWith("/vi/")) {
				sendFile(ex, new File(DATA, "vi"), new File(DATA, path.substring(1)));
			} else {
				send(ex, 200, "text/plain", "");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** The data file of a page for the doctor in `id` (`dr` for iNewIcon.aspx), or null. */
	private static File pageFile(String page, Map<String, String> params) {
		boolean icon = page.equals("iNewIcon.aspx");
		String doctor = params.get(icon ? "dr" : "id");
		String kind = icon ? params.get("id") : "";
		if (doctor == null || !doctor.matches("\\d+") || kind == null || !kind.matches("\\d*")) {
			return null;
		}
		String suffix = icon ? "." + kind + ".xml" : ".xml";
		File file = new File(DATA, doctor + "/" + page + suffix);
		if (!file.isFile() && page.endsWith("MLang.aspx")) {
			file = new File(DATA, doctor + "/" + page.replace("MLang.aspx", ".aspx") + suffix);
		}
		return file;
	}

	/** Compares UserName and Password with the doctor's patient-area login in its data. */
	private static boolean checkPassword(Map<String, String> params) throws IOException {
		File file = pageFile("iCheckPassword.aspx", params);
		if (file == null || !file.isFile()) {
			return false;
		}
		String xml = Files.readString(file.toPath());
		return params.get("UserName").equals(attribute(xml, "UserName"))
				&& params.getOrDefault("Password", "").equals(attribute(xml, "Password"));
	}

	private static String attribute(String xml, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static Map<String, String> parse(String form, Charset charset) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			if (!name.isEmpty()) {
				map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return map;
	}

	/** The charset a form body names, else ISO-8859-1 (what the app's HttpClient forms use). */
	private static Charset charsetOf(String contentType) {
		Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(contentType == null ? "" : contentType);
		return m.find() && Charset.isSupported(m.group(1)) ? Charset.forName(m.group(1)) : StandardCharsets.ISO_8859_1;
	}

	/** Sends the file, or 404 when there is none or it lies outside root. */
	private static void sendFile(HttpExchange ex, File root, File file) throws IOException {
		boolean inside = file != null && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!inside || !file.isFile()) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".xml") ? "text/xml; charset=utf-8"
				: name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".mp4") ? "video/mp4"
				: "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
