/*
 * Stands in for the more-apps content server that Content.URL names, which can't be had.
 * It answers https /announces/2/what_is_new (whatever the version asked) with the given folder
 * zipped as Content reads it: application/zip, command.json (version, method) at the top,
 * one folder per entry. The zip is built from the folder at each request.
 *
 *     java -Djavax.net.ssl.keyStore=KEYSTORE -Djavax.net.ssl.keyStorePassword=PASSWORD \
 *         stubs/ContentServer.java FOLDER [PORT]
 *
 * KEYSTORE holds the key and certificate for the server's name (the build makes one for the
 * tests); PORT is 443 unless given. Point the content server's name at 127.0.0.1 with the JVM
 * setting -Djdk.net.hosts.file=src/test/resources/hosts. Prints one line once it listens.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;

public class ContentServer {

	public static void main(String[] args) throws Exception {
		final File folder = new File(args[0]);
		final int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/announces/2/what_is_new", exchange -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			add(zip, folder, "");
			zip.close();
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, bytes.size());
			OutputStream out = exchange.getResponseBody();
			bytes.writeTo(out);
			out.close();
		});
		server.start();
		System.out.println("Serving " + folder + " on port " + port);
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws java.io.IOException {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
				zip.closeEntry();
				add(zip, file, prefix + file.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
	}
}
