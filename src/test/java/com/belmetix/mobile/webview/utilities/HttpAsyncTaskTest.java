/*
 * Checks that HttpAsyncTask sends GET or POST with the given header to a loopback HTTP server and
 * passes the status to onPostExecute, and that a refused connection gives 0. Each test gets a
 * fresh server on a free port, which logs method and header.
 */
package com.belmetix.mobile.webview.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskTest {

	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private HttpServer server;

	private String url;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Belmetix"));
			// Distinct codes per method show which request type was sent; -1 means no response
			// body.
			exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 204 : 201, -1);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private int run(boolean isGet) throws Exception {
		// An array lets the anonymous delegate store the code; it stays -1 if onPostExecute never
		// runs.
		int[] result = {-1};
		new HttpAsyncTask(new HttpAsyncTask.HttpAsyncTaskDelegate() {
			public void onPreExecute() {
			}

			public void onCancelled() {
			}

			public void onPostExecute(int code) {
				result[0] = code;
			}
		}).execute(url, isGet, Collections.singletonMap("X-Belmetix", "sdk")).get(20, TimeUnit.SECONDS);
		// Robolectric runs the posted onPostExecute only when the main looper is idled, so
		// result[0] is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void getAndPostDeliverTheStatusCode() throws Exception {
		assertEquals(204, run(true));
		assertEquals(201, run(false));
		assertEquals(List.of("GET sdk", "POST sdk"), requests);
	}

	@Test
	public void refusedConnectionDeliversZero() throws Exception {
		// With the server stopped its port refuses connections.
		server.stop(0);
		assertEquals(0, run(true));
	}
}
