/*
 * Runs the app's launch path once under Robolectric and prints what the main screen shows instead
 * of asserting on it. The portal stub is started first so the screens fetch from it. The splash's
 * started intent is handed to a freshly built NewsActivity, whose action bar title, tab labels and
 * news rows are then printed.
 */
package com.pelvolix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.pelvolix.activity.MainActivity;
import com.pelvolix.activity.NewsActivity;
import com.pelvolix.entity.EntityNew;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the host's part only. Starts the portal stub server, the launcher activity as Android does,
 * lets the splash run, starts what it opens and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Host.portal();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Five seconds of looper time lets the splash's delayed start run; before that, no next
		// activity has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(main).getNextStartedActivity();
		final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
		ActionBar bar = news.getSupportActionBar();
		System.out.println("== " + bar.getTitle());
		for (int i = 0; i < bar.getTabCount(); i++) {
			TextView tab = (TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.textView);
			System.out.println("tab " + (i + 1) + ": " + tab.getText());
		}
		final ListView list = (ListView) news.findViewById(R.id.pull_list);
		// The list is filled from worker threads, so this waits for more than two rows; only
		// EntityNew rows are printed below.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof EntityNew) {
				System.out.println("  " + ((EntityNew) row).getTitle() + "  " + ((EntityNew) row).getDate());
			}
		}
	}
}
