/*
 * Stand-in for the content server, which cannot be had: a small HTTP server on 127.0.0.1
 * (a free port) that serves the sample book under stubs/contentserver/oneswing as one zip,
 * its entries relative to external storage (oneswing/<book>/...) as Downloader unzips them.
 * It answers GET and ranged GET (Downloader's retry) for that zip's name, 404 for anything else.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

	private final HttpServer mServer;
	private final byte[] mZip;

	/**
	 * @param aRoot folder holding oneswing/<book>/...
	 * @param aZipName the name the zip is served under (the first line of assets/cataloglist.txt)
	 */
	public ContentServer(File aRoot, final String aZipName) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addTree(zip, new File(aRoot, "oneswing"), "oneswing/");
		}
		mZip = bytes.toByteArray();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange aExchange) throws IOException {
				if (!aExchange.getRequestURI().getPath().equals("/" + aZipName)) {
					aExchange.sendResponseHeaders(404, -1);
					aExchange.close();
					return;
				}
				int from = 0;
				int to = mZip.length - 1;
				String range = aExchange.getRequestHeaders().getFirst("Range");
				if (range != null && range.startsWith("bytes=")) {
					String[] fromTo = range.substring(6).split("-");
					from = Integer.parseInt(fromTo[0]);
					to = Math.min(to, Integer.parseInt(fromTo[1]));
					aExchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + mZip.length);
				}
				aExchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
				try (OutputStream out = aExchange.getResponseBody()) {
					out.write(mZip, from, to - from + 1);
				}
			}
		});
		mServer.start();
	}

	private static void addTree(ZipOutputStream aZip, File aDir, String aPrefix) throws IOException {
		File[] files = aDir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addTree(aZip, f, aPrefix + f.getName() + "/");
			} else {
				aZip.putNextEntry(new ZipEntry(aPrefix + f.getName()));
				aZip.write(Files.readAllBytes(f.toPath()));
				aZip.closeEntry();
			}
		}
	}

	/** the server setting for AppData.setServer: Downloader appends the file name */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}
}
