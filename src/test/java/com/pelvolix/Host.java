package com.pelvolix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import portalstub.PortalServer;

/** What the tests share: the portal stub server and waiting for the app's worker threads. */
public final class Host {

	/** Starts the portal stub server on its own data (stubs/portal-data.txt), fresh. */
	public static void portal() throws Exception {
		PortalServer.start(new File(System.getProperty("portal.data")));
	}

	/** Starts the portal stub server on a test data file of src/test/resources. */
	public static void portal(String testData) throws Exception {
		PortalServer.start(new File(Host.class.getResource("/" + testData).toURI()));
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// counted, not timed: the sandbox's clock stands still while the looper idles
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until a toast with this text shows. */
	public static void toast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The text of the view with this id in the list's row at this position. */
	public static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A text as the app escapes it into a javascript: call: ASCII letters, digits and spaces stay, the rest is \\uXXXX. */
	public static String js(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			escaped.append((Character.isLetterOrDigit(c) || c == ' ') && c < 128 ? "" + c : String.format("\\u%04x", (int) c));
		}
		return escaped.toString();
	}

	/** The app's "session" settings. */
	public static SharedPreferences session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	/** The text that the share stand-in reported back, still waiting in the main looper's queue. */
	public static Object sharedText() {
		Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.obj instanceof Map) {
				return ((Map<?, ?>) m.obj).get("text");
			}
		}
		return null;
	}

	/** Keeps every URL the app's WebViews load, the javascript: calls included (the host keeps only the last). */
	@Implements(WebView.class)
	public static class Scripts extends ShadowWebView {
		public static final List<String> loaded = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}
	}
}
