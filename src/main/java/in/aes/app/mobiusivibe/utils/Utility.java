package in.aes.app.mobiusivibe.utils;

import android.content.Context;

import in.aes.app.mobiusivibe.SpectrumActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class Utility {

	/**
	 * The address url, with its scheme and host replaced by the system property "server.url"
	 * when that is set (for example "http://127.0.0.1:8080").
	 */
	public static String serverAddress(String url) {
		String server = System.getProperty("server.url");
		return server == null ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", server);
	}

	/** Sends a GET for url followed by keys, at serverAddress, and returns the body's stream. */
	public static InputStream getData(String url, String... keys)
			throws URISyntaxException, ClientProtocolException, IOException {
		StringBuilder request = new StringBuilder(url);
		for (String key : keys) {
			request.append(key);
		}
		String target = serverAddress(request.toString());
		// Plain HTTP only: the platform's own org.apache.http classes break HttpClient's SSL
		// socket factory, and every address the app fetches through here is http.
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		HttpResponse response = HttpClients.custom().setConnectionManager(connections).build()
				.execute(new HttpGet(new URI(target)));
		return response.getEntity().getContent();
	}

	public static void showMyDialog(Context context, String message) {
		SpectrumActivity.showMyDialog(context, message);
	}
}
