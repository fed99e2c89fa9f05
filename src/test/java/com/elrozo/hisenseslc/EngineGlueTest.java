/*
 * Tests Navi's licence check and the static DataCache API under Robolectric. navi() builds a Navi
 * whose listener copies its result and message into the two one-slot arrays, and each licence test
 * then asserts on those slots. The first licence test caches a refusal on external storage and
 * replays it after LicenceStandIn is stopped. The second removes network, device ID and storage
 * one after another. The cache test stores, expires, reloads and destroys entries in two scenes.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellaza.mapdal.DataCache;
import com.ellaza.mapdal.DataCacheEnvironment;
import com.ellaza.navi.app.AuthResultListener;
import com.ellaza.navi.app.Navi;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import standin.LicenceStandIn;

/** The engine glue's public calls: the licence check and the data cache. */
public class EngineGlueTest extends AppTestBase {

	/**
	 * Last message and result given to the listener. They start as null and false, and every check
	 * overwrites both, whichever Navi made it.
	 */
	private final String[] answer = new String[1];
	private final boolean[] granted = new boolean[1];

	/**
	 * Permission and device ID are set before Navi is built, and again on every call, so a device
	 * ID nulled by an earlier step does not carry over into a new Navi.
	 */
	private Navi navi() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		return new Navi(context, new AuthResultListener() {
			@Override
			public void onAuthResult(boolean ok, String msg) {
				granted[0] = ok;
				answer[0] = msg;
			}
		});
	}

	@Test
	public void licenceCheckIsRefusedAndTheRefusalCached() throws Exception {
		LicenceStandIn.start();
		try {
			navi().check("TEST-A1000", "map");
			// Only the first check is awaited; the cached re-check below is asserted straight
			// after the call, so the cached refusal must reach the listener before check returns.
			waitFor(() -> answer[0] != null);
			assertFalse(granted[0]);
			assertEquals("此激活码不存在", answer[0]);
			// The refusal is written to external storage under
			// Android/data/NaviSysCode/<package>/system.ora; a non-empty file shows it was stored.
			File cache = new File(Environment.getExternalStorageDirectory(),
					"Android/data/NaviSysCode/" + RuntimeEnvironment.getApplication().getPackageName() + "/system.ora");
			assertTrue(cache.length() > 0);

			// the same day the cached refusal answers without asking the server
			LicenceStandIn.stop();
			// Cleared so the next assertion can only pass on an answer produced by the re-check,
			// not the one left from the first check.
			answer[0] = null;
			navi().check("TEST-A1000", "map");
			assertEquals("此激活码不存在", answer[0]);
		} finally {
			// Stopped again here so a failed assertion leaves nothing running; on success this is
			// a second stop, which must be harmless.
			LicenceStandIn.stop();
		}
	}

	@Test
	public void licenceCheckExplainsWhatIsMissing() throws Exception {
		// One Navi serves all three checks, and each step removes one more prerequisite while the
		// earlier ones stay removed. So the SIM message beating the network message, and the
		// storage message beating both, fixes the order in which missing items are reported.
		Navi navi = navi();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		navi.check("OTHER-A1000", "map");
		assertEquals("没有可用网络，无法激活", answer[0]);

		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		navi.check("OTHER-A1000", "map");
		assertEquals("无法检测到SIM卡号，激活失败", answer[0]);

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		navi.check("OTHER-A1000", "map");
		assertEquals("没有检测到内存卡，无法启动设备", answer[0]);
		// No step grants the licence, so granted stays false throughout.
		assertFalse(granted[0]);
	}

	@Test
	public void dataCacheKeepsRemovesExpiresAndFindsItsScenesAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the cache reads the host's clock
		long now = ShadowSystem.currentTimeMillis() / 1000;
		DataCache.init(context);
		assertTrue(DataCache.put("tiles", "a", new byte[] { 1, 2, 3 }, now + 3600));
		assertTrue(DataCache.put("tiles", "b", new byte[] { 4 }, now + 3600));
		assertTrue(DataCache.put("tiles", "soon", new byte[] { 5 }, now + 60));
		assertTrue(DataCache.put("poi", "c", new byte[] { 6 }, now + 3600));
		assertArrayEquals(new byte[] { 5 }, DataCache.get("tiles", "soon"));
		// Advancing the clock 61 s puts "soon" one second past its expiry while "a" still has 3539
		// s left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertNull(DataCache.get("tiles", "soon"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, DataCache.get("tiles", "a"));
		// a put that fails keeps what was stored
		assertFalse(DataCache.put("tiles", "a", null, now + 3600));
		assertArrayEquals(new byte[] { 1, 2, 3 }, DataCache.get("tiles", "a"));
		assertTrue(DataCache.remove("tiles", "b"));
		assertNull(DataCache.get("tiles", "b"));

		// cleanup followed by init must reload "a" and "c" from disk, so entries outlive a
		// cleanup.
		DataCache.cleanup();
		DataCache.init(context);
		assertArrayEquals(new byte[] { 1, 2, 3 }, DataCache.get("tiles", "a"));
		assertArrayEquals(new byte[] { 6 }, DataCache.get("poi", "c"));

		// destroy with a scene name drops only that scene; "poi" survives until the no-argument
		// destroy.
		DataCache.destroy("tiles");
		assertNull(DataCache.get("tiles", "a"));
		assertArrayEquals(new byte[] { 6 }, DataCache.get("poi", "c"));
		DataCache.destroy();
		assertNull(DataCache.get("poi", "c"));

		// a cache root that cannot be listed holds no scenes
		File root = new File(DataCacheEnvironment.getCacheRoot());
		// The directory is moved aside and an empty plain file is created at its path, so init
		// finds a root that is a file, not a directory.
		assertTrue(root.renameTo(new File(root.getPath() + ".old")) && root.createNewFile());
		DataCache.init(context);
		assertNull(DataCache.get("tiles", "a"));
	}
}
