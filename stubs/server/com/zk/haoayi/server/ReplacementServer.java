package com.zk.haoayi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Replacement of the app's own backend (the real server can't be had). It listens over TLS on this
 * machine (localhost in stubs/hosts), port 8080, for the /client envelope (form fields functionId and
 * params, a JSON string; the reply is a JSON object whose "Result" is a string) and the multipart
 * uploads, and on port 443 for the stored files the app shows without a port. Its certificate is
 * the build's target/stub-tls.p12 (made by keytool for the names in stubs/hosts), which the JVM
 * takes as its key and trust store. All data lives in the in-memory {@link Store}, seeded from
 * stubs/server/seed.json.
 */
public class ReplacementServer {

	public interface Function {
		JSONObject call(JSONObject params) throws Exception;
	}

	public interface Upload {
		JSONObject call(Multipart form) throws Exception;
	}

	private static ReplacementServer instance;

	public final Store store = new Store();
	private final Map<String, Function> functions = new HashMap<String, Function>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	/** functions answered with HTTP 500, as a failing server answers them; set only by a test's own call */
	public final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

	private ReplacementServer() {
		AccountFunctions.register(this);
		WalletFunctions.register(this);
		SettingsFunctions.register(this);
		PackageFunctions.register(this);
		DispatchFunctions.register(this);
		RecruitmentFunctions.register(this);
		WaiterFunctions.register(this);
	}

	/** Starts the server once per JVM and answers it. */
	public static synchronized ReplacementServer start() throws Exception {
		if (instance == null) {
			ReplacementServer server = new ReplacementServer();
			server.store.reset();
			// this machine, as the hosts file names it
			InetAddress local = InetAddress.getByName("localhost");
			for (int port : new int[] { 8080, 443 }) {
				HttpsServer https = HttpsServer.create(new InetSocketAddress(local, port), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
				https.createContext("/", server::handle);
				https.setExecutor(Executors.newCachedThreadPool());
				https.start();
			}
			instance = server;
		}
		return instance;
	}

	public void function(String functionId, Function function) {
		functions.put(functionId, function);
	}

	public void upload(String path, Upload upload) {
		uploads.put(path, upload);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if ("/client".equals(path)) {
				Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
				Function function = functions.get(form.get("functionId"));
				String params = form.get("params");
				JSONObject reply;
				if (failing.contains(form.get("functionId"))) {
					send(exchange, 500, "text/plain", new byte[0]);
					return;
				}
				if (function == null) {
					reply = Store.result("1");
				} else {
					synchronized (store) {
						reply = function.call(new JSONObject(params == null ? "{}" : params));
					}
				}
				send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (uploads.containsKey(path)) {
				Multipart form = new Multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
				JSONObject reply;
				synchronized (store) {
					reply = uploads.get(path).call(form);
				}
				send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] file;
				synchronized (store) {
					file = store.files.get(path.substring(1));
				}
				if (file == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, path.endsWith(".html") ? "text/html;charset=UTF-8" : "image/jpeg", file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int l;
		while ((l = in.read(buf)) != -1) {
			bos.write(buf, 0, l);
		}
		return bos.toByteArray();
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
