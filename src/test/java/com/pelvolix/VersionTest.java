/*
 * Tests the app's update flow against the portal stub: a version check from settings row 5 or on
 * the news screen's first load, the upgrade dialog, the download with its progress dialog into a
 * fixed file on external storage, and what follows. Expected file contents are the package bytes
 * the stub serves from beside its data file, and the saved file is deleted before and after each
 * test. Dialogs are found by title among all shown ones, and a new upgrade dialog is told from an
 * older one by identity.
 */
package com.pelvolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.pelvolix.activity.NewsActivity;
import com.pelvolix.activity.OptionActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

/** Version check, download and install, from the settings row and from the news screen. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	private static final File SAVED = new File("/mnt/sdcard/example--android7.apk");

	private byte[] served;
	private OptionActivity settings;

	@Before
	public void setUp() throws Exception {
		Host.portal();
		served = Files.readAllBytes(new File(new File(System.getProperty("portal.data")).getParentFile(),
				"portal/example--android7.apk").toPath());
		SAVED.delete();
		// Storage is mounted by default; one branch below removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void deleteSaved() {
		SAVED.delete();
	}

	/** The latest shown dialog with this title, or null. */
	private static AlertDialog dialog(String title) {
		AlertDialog found = null;
		// Later matches overwrite earlier ones, so the last shown wins; null if none matches.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
				found = (AlertDialog) shown;
			}
		}
		return found;
	}

	/** Waits for an upgrade dialog other than the one before. */
	private static AlertDialog upgrade(AlertDialog before) throws Exception {
		// Compared by identity, so a second dialog with the same title counts as new; null accepts
		// any.
		Host.until(() -> dialog("版本升级") != before);
		return dialog("版本升级");
	}

	private static void ok(AlertDialog upgrade) {
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps settings row 5 behind its checking dialog. */
	private ProgressDialog checkFromSettings() {
		settings = Robolectric.buildActivity(OptionActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.option_listView);
		// Row 5 starts the check, and its progress dialog must be the latest shown.
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
		ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本检测中...", shadowOf(checking).getMessage());
		return checking;
	}

	@Test
	public void settingsRowDownloadsTheNewVersionThenChecksThePackage() throws Exception {
		ProgressDialog checking = checkFromSettings();
		ok(upgrade(null));
		assertFalse(checking.isShowing());
		ProgressDialog progress = (ProgressDialog) dialog("下载进度");
		Host.toast("下载成功");
		// Max and progress both equal the served length, so the bar ends at the full file.
		assertEquals(served.length, progress.getMax());
		assertEquals(served.length, progress.getProgress());
		assertArrayEquals(served, Files.readAllBytes(SAVED.toPath()));
		// A package-check toast follows the download, and no activity is started from settings.
		assertTrue(ShadowToast.showedToast("安装包校验失败"));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void settingsVersionCheckBranches() throws Exception {
		// the server has the app's own version
		Host.portal("other-portal.txt");
		// Against other-portal.txt the server reports the app's own version, so only the
		// up-to-date toast shows.
		checkFromSettings();
		Host.toast("已经是最新版本了");
		assertNull(dialog("版本升级"));

		// no storage: nothing is downloaded
		Host.portal();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		checkFromSettings();
		ok(upgrade(null));
		Host.toast("SDK卡错误!!!");
		assertNull(dialog("下载进度"));

		// an older or partly downloaded file in the download folder is downloaded over
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SAVED.getParentFile().mkdirs();
		// Three bytes of old content must be replaced by the served package, not kept or appended
		// to.
		Files.write(SAVED.toPath(), "old".getBytes());
		checkFromSettings();
		ok(upgrade(dialog("版本升级")));
		Host.toast("下载成功");
		assertArrayEquals(served, Files.readAllBytes(SAVED.toPath()));
		assertTrue(ShadowToast.showedToast("安装包校验失败"));
		assertNull(shadowOf(settings).getNextStartedActivity());

		// the server goes away between the dialog and OK
		SAVED.delete();
		checkFromSettings();
		AlertDialog upgrade = upgrade(dialog("版本升级"));
		// Stopping the stub after the dialog shows and before OK makes the download itself fail.
		PortalServer.stop();
		ok(upgrade);
		Host.toast("下载失败");

		// the server can't be reached
		checkFromSettings();
		Host.toast("网络不给力");
	}

	@Test
	public void newsScreenChecksAfterItsFirstLoadAndStartsTheInstaller() throws Exception {
		// an older file in the download folder is not what the server offers
		SAVED.getParentFile().mkdirs();
		Files.write(SAVED.toPath(), "old".getBytes());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// The news screen checks on its own after its first load; here the download ends in an
		// ACTION_VIEW intent for the saved file with the package-archive type.
		ok(upgrade(null));
		ProgressDialog progress = (ProgressDialog) dialog("下载进度");
		Host.toast("下载成功");
		assertEquals(served.length, progress.getProgress());
		assertArrayEquals(served, Files.readAllBytes(SAVED.toPath()));
		Intent install = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(SAVED), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
