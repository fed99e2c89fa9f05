package com.elrozo.hisenseslc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BusReplies;
import standin.StandIn;

/**
 * Shared setup: the bus service stand-in is up and LocalUrl points at it, external storage is
 * mounted, and hostFix() lets M05_MainActivity host its tab activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void setUpHost() throws Exception {
		// reset runs before each test, so changes from serve() or standInReplies() end here.
		StandIn.start();
		StandIn.reset();
		// Mounted storage makes FileTool.ExistSDCard() return true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		hostFix();
	}

	/** Turns off the SDK-sandbox activity check that Robolectric's package manager cannot answer. */
	public static void hostFix() throws Exception {
		// Wraps the real flags so every other flag keeps its value; only this check is forced off.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		// FEATURE_FLAGS is private and static: setAccessible first, then set with a null target.
		f.setAccessible(true);
		f.set(null, flags);
	}

	/**
	 * Runs the main looper, its clock kept near real time, until the condition holds: the app's
	 * work runs on its own threads and its delays are the looper's.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 10 s limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Advancing the looper 20 ms for each 20 ms slept keeps its clock near the wall clock,
			// so posted delays and background threads line up.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper, its clock kept near real time, for about ms milliseconds. */
	public static void idleFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Until the next test's reset, the stand-in answers through these replies. */
	public static void standInReplies(BusReplies replies) throws Exception {
		Field f = StandIn.class.getDeclaredField("replies");
		f.setAccessible(true);
		// replies is static, so every request after this gets the new replies.
		f.set(null, replies);
	}

	/** The main frame as M02 opens it, on the tab openWhat names. */
	public static M05_MainActivity openMain(int openWhat, int chooseWhat) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), M05_MainActivity.class);
		intent.putExtra("openWhat", openWhat);
		intent.putExtra("ChooseWhat", chooseWhat);
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(M05_MainActivity.class, intent).setup().get();
	}

	/** The activity the app asked the host to start last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The intent must name its component; without one, getComponent() is null and this throws.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The stand-in's data, to be changed and then served with serve(). */
	public static JsonObject busData() throws Exception {
		// The path is relative to the directory the tests run in.
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/busdata.json")), "UTF-8")).getAsJsonObject();
	}

	/** The stand-in answers from this data until the next test's reset. */
	public static void serve(JsonObject data) throws Exception {
		File file = File.createTempFile("busdata", ".json");
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		System.setProperty("standin.data", file.getPath());
		StandIn.reset();
		// The property is set only around this reset, so the next test's reset serves the default
		// data again.
		System.clearProperty("standin.data");
	}

	/** Route 1's station list, loaded. */
	public static A02_StationList1Activity routeOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
		intent.putExtra("RouteID", "1");
		final A02_StationList1Activity a02 = start(intent);
		final ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// Loaded means route 1's 8 stations in StandIn's data are listed.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 8);
		return a02;
	}
}
