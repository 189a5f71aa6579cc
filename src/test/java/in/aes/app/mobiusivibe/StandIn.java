package in.aes.app.mobiusivibe;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ContentServer;

/**
 * Starts the content server stand-in on 127.0.0.1 for each test, points server.url at it and runs
 * AsyncTasks inline, so that a screen's fetch is done when the screen is set up.
 */
class StandIn extends ExternalResource {

	private HttpServer server;

	@Override
	protected void before() throws Throwable {
		server = ContentServer.start(0, Paths.get("stubs/server/content.tsv"));
		System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Override
	protected void after() {
		stop();
		System.clearProperty("server.url");
	}

	/** The 240p address the stand-in hands out for the video id. */
	String videoFile(String id) {
		return System.getProperty("server.url") + "/files/" + id + "/240.mp4";
	}

	void stop() {
		server.stop(0);
	}
}
