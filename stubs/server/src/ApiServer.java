// Stand-in for the app's HTTP API (stubs/server): HTTPS on 127.0.0.1:443, form-encoded POSTs in,
// UTF-8 JSON out; also the SMS read-back path, a placeholder PNG for images and a WAV for audio.
import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

public class ApiServer {
	static final byte[] PNG = png(64, 64, 0xB0, 0xC4, 0xDE);
	static final byte[] WAV = wav(3);

	/** args: keystore (PKCS12, password changeit), data directory, [port]. */
	public static void main(String[] args) throws Exception {
		Api api = new Api(new File(args.length > 1 ? args[1] : "stubs/server/data"));
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "target/server.p12")) { ks.load(in, "changeit".toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ex -> {
			try { serve(api, ex); } catch (Throwable t) { t.printStackTrace(); send(ex, 500, "application/json;charset=UTF-8", Json.write(Json.o("success", false, "message", "服务器错误")).getBytes(StandardCharsets.UTF_8)); }
		});
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("api server listening on 127.0.0.1:" + port);
	}

	static void serve(Api api, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] raw = ex.getRequestBody().readAllBytes();
		if (path.endsWith(".png") || path.contains("/img/")) { send(ex, 200, "image/png", PNG); return; }
		if (path.endsWith(".wav")) { send(ex, 200, "audio/wav", WAV); return; }
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		String body = new String(raw, StandardCharsets.UTF_8);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct == null || ct.contains("urlencoded")) p.putAll(form(body));
		String name;
		if (path.startsWith("/stub/")) name = path.substring(1);
		else if (path.startsWith("/zsmm/api/")) name = path.substring(10);
		else if (path.startsWith("/app/api/")) name = path.substring(9);
		else { send(ex, 404, "application/json;charset=UTF-8", Json.write(Json.o("success", false, "message", "没有这个地址")).getBytes(StandardCharsets.UTF_8)); return; }
		if (name.endsWith(".htm")) name = name.substring(0, name.length() - 4);
		Object reply = api.call(name, p);
		String out = Json.write(reply);
		System.out.println(ex.getRequestMethod() + " " + path + " " + p + " -> " + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
		send(ex, 200, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			try {
				if (i < 0) m.put(URLDecoder.decode(pair, "UTF-8"), "");
				else m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			} catch (IllegalArgumentException | UnsupportedEncodingException e) { /* not a form pair */ }
		}
		return m;
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(b); }
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int r, int g, int b) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) { raw.write(0); for (int x = 0; x < w; x++) { raw.write(r); raw.write(g); raw.write(b); } }
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			chunk(o, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
		o.writeInt(data.length); o.write(t); o.write(data); o.writeInt((int) crc.getValue());
	}

	/** A mono 8 kHz 16-bit WAV of a soft 440 Hz tone. */
	static byte[] wav(int seconds) {
		int n = 8000 * seconds;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
		for (int i = 0; i < n; i++) b.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
		return b.array();
	}
}
