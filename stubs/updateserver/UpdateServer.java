// Stand-in for the Madrid Card update server (can't be had here): a small HTTP server on 127.0.0.1
// that serves the files it is given, as UpdateDataTask and DownloadMultimediaToSdCardTask ask for them:
//   GET /downloads/database.sqlite.gz                          the gzipped database file given
//   GET /media/imagefilter?media_imagen_filter[image]=<id>     the file <id>.<any extension> in the images folder
// and 404 for anything else. It makes up no answers.
// Run: java -cp target/classes updateserver.UpdateServer PORT DATABASE.sqlite.gz IMAGES_DIR
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	public static final String DATABASE_PATH = "/downloads/database.sqlite.gz";
	public static final String IMAGE_PATH = "/media/imagefilter";
	public static final String IMAGE_PARAMETER = "media_imagen_filter[image]";

	private final int port;
	private final File databaseGz;
	private final File imagesDir;
	private HttpServer server;

	/** port 0 takes a free port. */
	public UpdateServer(int port, File databaseGz, File imagesDir) {
		this.port = port;
		this.databaseGz = databaseGz;
		this.imagesDir = imagesDir;
	}

	/** Starts serving on 127.0.0.1 and returns the port bound. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		File file = null;
		if ("GET".equals(exchange.getRequestMethod())) {
			String path = exchange.getRequestURI().getPath();
			if (DATABASE_PATH.equals(path) && exchange.getRequestURI().getQuery() == null) {
				file = databaseGz;
			} else if (IMAGE_PATH.equals(path)) {
				file = image(exchange.getRequestURI().getQuery());
			}
		}
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		}
		exchange.close();
	}

	/** The file of the image id the query names, or null. */
	private File image(String query) {
		if (query == null || !query.startsWith(IMAGE_PARAMETER + "=")) {
			return null;
		}
		String id = query.substring(IMAGE_PARAMETER.length() + 1);
		File[] files = id.matches("\\d+") ? imagesDir.listFiles((dir, name) -> name.startsWith(id + ".")) : null;
		return files != null && files.length > 0 ? files[0] : null;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: UpdateServer PORT DATABASE.sqlite.gz IMAGES_DIR");
			System.exit(2);
		}
		int bound = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).start();
		System.out.println("Update server on http://127.0.0.1:" + bound);
	}
}
