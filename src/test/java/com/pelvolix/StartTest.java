package com.pelvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelvolix.activity.MainActivity;
import com.pelvolix.activity.NewsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashWritesFirstRunDefaultsThenOpensNews() {
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = splash.get();
		SharedPreferences session = main.getSharedPreferences("session", 0);
		assertEquals("1", session.getString("version", ""));
		assertFalse(session.getBoolean("isLogin", true));
		assertEquals(1, session.getInt("fontSize", 0));
		assertEquals(4000, main.findViewById(R.id.img_welcome).getAnimation().getDuration());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		splash.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// later starts keep what the user changed
		session.edit().putInt("fontSize", 3).commit();
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(3, session.getInt("fontSize", 0));
	}
}
