/*
 * Drives the route map, the map point picker and the around tab with its POI search under
 * Robolectric. Some tests first edit the route data with busData() and serve() before opening a
 * screen. Most tests open the main screen, click through to a screen, read the intent it asked for
 * with nextStarted() and start it. They then poll with waitFor() until map content appears. What
 * is on the map is read back through MapProbe: shown annotations, polylines and their colours, and
 * taps on icons and callouts. Every route map built with a controller is taken through pause, stop
 * and destroy before its test returns.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.PointInfo;
import com.example.info.StaInfo;
import com.example.tools.DemoMapView;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapProbe;
import com.ellaza.map.PolylineOverlay;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The route map, the point picker and the around tab with its POI search. */
public class MapsTest extends AppTestBase {

	/**
	 * Keeps the shown annotations whose tag is 1000 or more. The tests use these as the route's
	 * stations in drawing order, so index 0 is the first stop.
	 */
	private static List<CustomAnnotation> stations(DemoMapView map) {
		List<CustomAnnotation> list = new ArrayList<CustomAnnotation>();
		for (CustomAnnotation a : MapProbe.shown(map.getMapRenderer())) {
			if (a.getTag() >= 1000) {
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * Counts the annotations whose subtitle ends with ":1路", the buses of the route opened by
	 * routeOne(). A null subtitle is skipped, so markers without one do not throw.
	 */
	private static int buses(DemoMapView map) {
		int n = 0;
		for (CustomAnnotation a : MapProbe.shown(map.getMapRenderer())) {
			if (a.getSubtitle() != null && a.getSubtitle().endsWith(":1路")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns the first shown annotation whose subtitle equals the text, or null when none matches
	 * yet. A null result lets waitFor() keep polling until the bus is drawn.
	 */
	private static CustomAnnotation bus(DemoMapView map, String subtitle) {
		for (CustomAnnotation a : MapProbe.shown(map.getMapRenderer())) {
			if (subtitle.equals(a.getSubtitle())) {
				return a;
			}
		}
		return null;
	}

	/** The route map the app asked for last, started; destroying it ends its refresh loop. */
	private static ActivityController<A03_MyMapActivity1> routeMap() {
		// nextStarted() must still hold the intent from the showmap click. setup() runs create,
		// start and resume.
		return Robolectric.buildActivity(A03_MyMapActivity1.class, nextStarted()).setup();
	}

	@Test
	public void routeMapDrawsStationsLineTrafficAndBusesAndOpensStationInfo() throws Exception {
		// openMain(0, 0) then routeOne() gives the station list of 1路. The clock is moved on a
		// second after showmap, before the map intent is read.
		openMain(0, 0);
		A02_StationList1Activity a02 = routeOne();
		a02.findViewById(R.id.showmap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ActivityController<A03_MyMapActivity1> c = routeMap();
		A03_MyMapActivity1 activity = c.get();
		final DemoMapView map = (DemoMapView) activity.findViewById(R.id.lineDemo);
		waitFor(() -> stations(map).size() == 8 && buses(map) == 4
				&& MapProbe.color(MapProbe.lines(map.getMapRenderer()).get(4)) == 0xfff23030);
		List<PolylineOverlay> lines = MapProbe.lines(map.getMapRenderer());
		// Seven polylines go with the eight stations, each with its own colour read through
		// MapProbe.color().
		assertEquals(7, lines.size());
		assertEquals(0xff50bf39, MapProbe.color(lines.get(0)));
		assertEquals(0xffff9f19, MapProbe.color(lines.get(2)));
		assertEquals("火车站", stations(map).get(0).getTitle());

		// Index 4 is the fifth station. Tapping its icon and then its callout asks for station
		// info with StationID 1005 and finishes the map.
		CustomAnnotation square = stations(map).get(4);
		assertEquals("人民广场", square.getTitle());
		MapProbe.tapIcon(map, square);
		MapProbe.tapCallout(map, square);
		shadowOf(Looper.getMainLooper()).idle();
		Intent info = nextStarted();
		assertEquals(A04_StationInfo1Activity.class.getName(), info.getComponent().getClassName());
		assertEquals("1005", info.getStringExtra("StationID"));
		assertTrue(activity.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void directionSwitchRedrawsTheOtherWay() throws Exception {
		openMain(0, 0);
		// Same way in as the first test: the 1路 station list, showmap, one second on the clock.
		routeOne().findViewById(R.id.showmap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ActivityController<A03_MyMapActivity1> c = routeMap();
		final DemoMapView map = (DemoMapView) c.get().findViewById(R.id.lineDemo);
		waitFor(() -> stations(map).size() == 8);
		// button2 switches direction. The first station changes from 火车站 to 汽车总站, while the counts
		// of stations and lines stay the same.
		c.get().findViewById(R.id.button2).performClick();
		waitFor(() -> stations(map).size() == 8 && stations(map).get(0).getTitle().equals("汽车总站"));
		assertEquals(7, MapProbe.lines(map.getMapRenderer()).size());
		c.pause().stop().destroy();
	}

	@Test
	public void oneWayRouteKeepsItsDirectionAndItsBusAfterTheDirectionTap() throws Exception {
		// the data with K10路's 聊城大学 direction only
		JsonObject data = busData();
		// The data is edited before serve(), so every request in this test gets it. Index 3 and
		// segment 1 pick K10路 and the direction that is dropped.
		data.getAsJsonArray("routes").get(3).getAsJsonObject().getAsJsonArray("segments").remove(1);
		serve(data);

		openMain(0, 0);
		// HowLong 1 turns timed refresh on. It is written after openMain() and before the station
		// list starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("perLong", 0).edit().putInt("HowLong", 1).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
		intent.putExtra("RouteID", "10");
		final A02_StationList1Activity a02 = start(intent);
		waitFor(() -> ((ExpandableListView) a02.findViewById(R.id.ListView1)).getExpandableListAdapter() != null);
		a02.findViewById(R.id.showmap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent mapIntent = nextStarted();
		// The one map intent is replayed on both map activities, so each is checked for the same
		// one-way behaviour.
		for (Class<? extends Activity> screen : Arrays.asList(A03_MyMapActivity1.class, A03_MyMapActivity.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, mapIntent).setup();
			final DemoMapView map = (DemoMapView) c.get().findViewById(R.id.lineDemo);
			waitFor(() -> bus(map, "鲁P10086:K10路") != null);
			final CustomAnnotation before = bus(map, "鲁P10086:K10路");
			c.get().findViewById(R.id.button2).performClick();
			// With one direction only, the tap hides button2.
			assertEquals(View.GONE, c.get().findViewById(R.id.button2).getVisibility());
			// the next refresh (5 s) draws the bus again
			waitFor(() -> bus(map, "鲁P10086:K10路") != null && bus(map, "鲁P10086:K10路") != before);
			// The last station is still 聊城大学, so the direction did not change.
			assertEquals("聊城大学", stations(map).get(stations(map).size() - 1).getTitle());
			// its refresh loop ends with it, and posts nothing into later tests
			c.pause().stop().destroy();
		}
	}

	@Test
	public void replyWithoutTrafficKeepsTheBusesAndSaysNothing() throws Exception {
		JsonObject data = busData();
		// An empty links array on the first segment of route 0 gives a 1路 reply with no traffic.
		data.getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("segments").get(0).getAsJsonObject().add("links", new JsonArray());
		serve(data);
		openMain(0, 0);
		routeOne().findViewById(R.id.showmap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ActivityController<A03_MyMapActivity1> c = routeMap();
		final DemoMapView map = (DemoMapView) c.get().findViewById(R.id.lineDemo);
		waitFor(() -> stations(map).size() == 8 && buses(map) == 4);
		// Half a second more lets any late handling of that reply run. The buses must still number
		// four, and no toast may be shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(4, buses(map));
		assertNull(ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}

	@Test
	public void routeMapWithRefreshOffSaysSo() throws Exception {
		openMain(0, 0);
		// HowLong 0 turns timed refresh off.
		RuntimeEnvironment.getApplication().getSharedPreferences("perLong", 0).edit().putInt("HowLong", 0).commit();
		A02_StationList1Activity a02 = routeOne();
		// the list says so once, after its first fetch, and stops refreshing
		waitFor(() -> "定时刷新未开启！请开启后重新选择线路".equals(ShadowToast.getTextOfLatestToast()));
		// The reset means the next wait can only pass on a toast raised by the map screen itself.
		ShadowToast.reset();
		a02.findViewById(R.id.showmap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		start(nextStarted());
		waitFor(() -> "定时刷新未开启！请开启后重新选择线路".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void zoomStopsAtItsLimits() throws Exception {
		// The picker is built without an intent and opens at zoom 5.
		B02_GetPoiMapActivity pick = Robolectric.buildActivity(B02_GetPoiMapActivity.class).setup().get();
		final DemoMapView map = (DemoMapView) pick.findViewById(R.id.lineDemo);
		waitFor(() -> map.getMapRenderer().getZoomLevel() == 5);
		ImageView in = (ImageView) pick.findViewById(R.id.btn_zoom_in);
		ImageView out = (ImageView) pick.findViewById(R.id.btn_zoom_out);
		// Nine taps from 5 would reach 14, but the level stops at 13 and zoom-in is disabled
		// there.
		for (int i = 0; i < 9; i++) {
			in.performClick();
		}
		assertEquals(13, map.getMapRenderer().getZoomLevel(), 0);
		assertFalse(in.isEnabled());
		// Fourteen taps from 13 would reach -1. The level stops at 0, zoom-out is disabled and
		// zoom-in is enabled again.
		for (int i = 0; i < 14; i++) {
			out.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, map.getMapRenderer().getZoomLevel(), 0);
		assertFalse(out.isEnabled());
		assertTrue(in.isEnabled());
	}

	@Test
	public void pointPickedOnTheMapComesBackToThePlanner() throws Exception {
		// openMain(1, 0) opens the 导乘 tab, whose activity is registered as "001".
		final M05_MainActivity main = openMain(1, 0);
		B01_RouteActivity route = (B01_RouteActivity) main.getLocalActivityManager().getActivity("001");
		route.findViewById(R.id.mapselect_btn).performClick();
		B02_GetPoiMapActivity pick = start(nextStarted());
		final DemoMapView map = (DemoMapView) pick.findViewById(R.id.lineDemo);
		waitFor(() -> map.getMapRenderer().getZoomLevel() == 5 && map.getWidth() > 0);
		// The world point under a tap 40 px right of and 30 px above the centre is taken first, so
		// the planner's position can be checked against it.
		Point world = map.toWorld(map.getWidth() / 2 + 40, map.getHeight() / 2 - 30);
		MapProbe.tap(map, map.getWidth() / 2 + 40, map.getHeight() / 2 - 30);
		shadowOf(Looper.getMainLooper()).idle();
		// The picker sets 2121 for a picked point. Handed back with request code 1234, it fills
		// the start field.
		assertEquals(2121, shadowOf(pick).getResultCode());

		route.onActivityResult(1234, 2121, shadowOf(pick).getResultIntent());
		assertEquals("地图上的点", ((EditText) route.findViewById(R.id.start_et)).getText().toString());
		// World units are degrees times 100000. For example, x 11598610 becomes 115.9861 in the
		// "lon,lat" string.
		assertEquals(world.x / 100000.0 + "," + world.y / 100000.0, route.m1.getPoiPosition());
	}

	/** The around tab, opened from the 导乘 tab once the host's location has reached the app. */
	private static C01_StartMapActivity aroundTab() throws Exception {
		// The location permission is granted before the main screen opens. The position is then
		// sent to the LocationManager of the planner activity "001".
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final M05_MainActivity main = openMain(1, 0);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(115.9861);
		here.setLatitude(36.4561);
		shadowOf((LocationManager) main.getLocalActivityManager().getActivity("001").getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		// Tab 2 is the around screen, registered as "0070", polled for until it exists.
		M05_MainActivity.ab.change(2);
		waitFor(() -> main.getLocalActivityManager().getActivity("0070") != null);
		return (C01_StartMapActivity) main.getLocalActivityManager().getActivity("0070");
	}

	@Test
	public void aroundTabListsWhatIsNearMyPositionNearestFirstAndCentresThePick() throws Exception {
		final C01_StartMapActivity around = aroundTab();
		final DemoMapView map = (DemoMapView) around.findViewById(R.id.lineDemo);
		// StaInfoList and ICInfoList are static lists on C01_StartMapActivity, so they are read
		// straight from the class.
		waitFor(() -> C01_StartMapActivity.StaInfoList.size() > 1 && MapProbe.shown(map.getMapRenderer()).size() > 5);
		// The map centres on the simulated longitude: 115.9861 × 100000 = 11598610.
		assertEquals(11598610, map.getMapRenderer().getWorldCenter().x);
		assertEquals("人民广场", C01_StartMapActivity.StaInfoList.get(0).getStationName());
		double last = 0;
		for (StaInfo sta : C01_StartMapActivity.StaInfoList) {
			// Distance is taken on a flat projection with longitude scaled by the cosine of the
			// latitude. Each station must be no nearer than the one before it, so the list runs
			// nearest first.
			double d = Math.hypot((sta.getLongitude() - 115.9861) * Math.cos(Math.toRadians(36.456)), sta.getLatitude() - 36.4561);
			assertTrue(d >= last);
			last = d;
		}
		assertTrue(C01_StartMapActivity.ICInfoList.size() > 0);

		around.findViewById(R.id.sta_btn).performClick();
		Intent listIntent = nextStarted();
		// The station button passes "sta" as what. The list numbers its rows from 1 in their
		// titles.
		assertEquals("sta", listIntent.getStringExtra("what"));
		C02_AroundListActivity list = start(listIntent);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		assertEquals("1.人民广场", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_title)).getText().toString());
		// Tapping row 1 returns code 203. Fed back with request code 2, it centres the around tab
		// on StaInfoList entry 1 and adds that station's marker as the last annotation.
		rows.getAdapter().getView(1, null, rows).performClick();
		assertEquals(203, shadowOf(list).getResultCode());

		around.onActivityResult(2, 203, shadowOf(list).getResultIntent());
		StaInfo picked = C01_StartMapActivity.StaInfoList.get(1);
		// The expected centre truncates longitude and latitude times 100000 to int.
		assertEquals(new Point((int) (picked.getLongitude() * 100000), (int) (picked.getLatitude() * 100000)),
				map.getMapRenderer().getWorldCenter());
		List<CustomAnnotation> shown = MapProbe.shown(map.getMapRenderer());
		assertEquals(picked.getStationName(), shown.get(shown.size() - 1).getTitle());
	}

	@Test
	public void poiSearchPagesForwardAndBackAndItsPickIsMarked() throws Exception {
		final C01_StartMapActivity around = aroundTab();
		final DemoMapView map = (DemoMapView) around.findViewById(R.id.lineDemo);
		waitFor(() -> map.getMapRenderer() != null);
		((EditText) around.findViewById(R.id.editText1)).setText("银行");
		// The typed text goes with the search intent, which is flagged as coming from the start
		// map.
		around.findViewById(R.id.search_btn).performClick();
		Intent searchIntent = nextStarted();
		assertTrue(searchIntent.getBooleanExtra("isStartMap", false));
		C03_MapAroundActivity search = start(searchIntent);
		final TextView page = (TextView) search.findViewById(R.id.page_info);
		final ListView rows = (ListView) search.findViewById(R.id.search_ls);
		// The 银行 results fill two pages, ten rows on the first and two on the second.
		waitFor(() -> page.getText().toString().equals("1/2"));
		assertEquals(10, rows.getAdapter().getCount());
		search.findViewById(R.id.nextPage).performClick();
		assertEquals("2/2", page.getText().toString());
		assertEquals(2, rows.getAdapter().getCount());
		// Next is disabled on the last page and previous on the first.
		assertFalse(search.findViewById(R.id.nextPage).isEnabled());
		search.findViewById(R.id.prevPage).performClick();
		assertEquals("1/2", page.getText().toString());
		assertFalse(search.findViewById(R.id.prevPage).isEnabled());

		// tv_all on row 0 returns code 200 with the PointInfo under "cc". Handed back with request
		// code 1, it fills mItems with the page's ten results and centres on the picked one.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_all).performClick();
		assertEquals(200, shadowOf(search).getResultCode());
		PointInfo poi = (PointInfo) shadowOf(search).getResultIntent().getExtras().get("cc");
		around.onActivityResult(1, 200, shadowOf(search).getResultIntent());
		assertEquals(10, C01_StartMapActivity.mItems.size());
		assertEquals(new Point(poi.getX(), poi.getY()), map.getMapRenderer().getWorldCenter());
	}

	@Test
	public void searchWithoutResultSaysSo() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), C03_MapAroundActivity.class);
		// itemm carries the search text. A query that matches nothing shows page 0/0 and the 无结果
		// toast.
		intent.putExtra("itemm", "火星基地");
		intent.putExtra("isStartMap", true);
		C03_MapAroundActivity search = start(intent);
		final TextView page = (TextView) search.findViewById(R.id.page_info);
		waitFor(() -> page.getText().toString().equals("0/0"));
		assertEquals("无结果", ShadowToast.getTextOfLatestToast());
	}
}
