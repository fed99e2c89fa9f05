/*
 * Covers the 导乘 tab: filling the start and end by typed search, history, favourite points, QR code
 * or current location, swapping them, planning trips, sorting and saving plans, and opening a
 * plan's map. plannerTab() opens the main screen on tab 1 and returns the planner activity "001".
 * Results from other screens go back by calling its onActivityResult() with the code that screen
 * set. QR input is a real code made with ZXing, drawn into an NV21 preview frame and passed to the
 * capture screen's camera callback. planFor() skips the tab and starts the plan list directly,
 * with fixed names and positions given as "lon,lat".
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tools.DemoMapView;
import com.example.tools.RWDBtool;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapProbe;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 导乘 tab: setting the start and the end, the plans, saving them and their map. */
public class PlannerTest extends AppTestBase {

	private static B01_RouteActivity plannerTab() {
		// Tab 1 of the main screen is the planner, registered as "001".
		return (B01_RouteActivity) openMain(1, 0).getLocalActivityManager().getActivity("001");
	}

	private static EditText startField(B01_RouteActivity route) {
		return (EditText) route.findViewById(R.id.start_et);
	}

	private static EditText endField(B01_RouteActivity route) {
		return (EditText) route.findViewById(R.id.end_et);
	}

	/** Picks the first station C03 finds for the typed text and hands it back to the planner. */
	private static void resolveTyped(B01_RouteActivity route, int requestCode) throws Exception {
		// With text typed in a field, search_btn starts C03 to look it up, and row 0's tv_all
		// returns code 200.
		route.findViewById(R.id.search_btn).performClick();
		C03_MapAroundActivity search = start(nextStarted());
		final ListView rows = (ListView) search.findViewById(R.id.search_ls);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_all).performClick();
		assertEquals(200, shadowOf(search).getResultCode());
		// The request code picks the field that gets the result. The tests use 1 for the start and
		// 2 for the end.
		route.onActivityResult(requestCode, 200, shadowOf(search).getResultIntent());
	}

	private static ExpandableListView plans(B04_RoutePlanActivity plan) {
		return (ExpandableListView) plan.findViewById(R.id.expandableListView1);
	}

	private static String planName(B04_RoutePlanActivity plan, int group) {
		ExpandableListView list = plans(plan);
		return ((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)
				.findViewById(R.id.plan_route_name)).getText().toString();
	}

	private static String step(B04_RoutePlanActivity plan, int group, int child) {
		ExpandableListView list = plans(plan);
		return ((TextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
				.findViewById(R.id.textView1)).getText().toString();
	}

	private static B04_RoutePlanActivity planFor(String orig, String dest) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), B04_RoutePlanActivity.class);
		// The names are fixed, so a saved plan is titled from 火车站 to 目的地.
		intent.putExtra("StartPoiName", "火车站");
		intent.putExtra("StartPoiPosition", orig);
		intent.putExtra("StopPoiName", "目的地");
		intent.putExtra("StopPoiPosition", dest);
		return start(intent);
	}

	@Test
	public void typedPlacesPlanATripWithATransfer() throws Exception {
		B01_RouteActivity route = plannerTab();
		startField(route).setText("火车站");
		resolveTyped(route, 1);
		assertEquals("火车站", startField(route).getText().toString());
		endField(route).setText("北外环");
		resolveTyped(route, 2);

		// button1 asks for the station chosen as the start, 1001.
		route.findViewById(R.id.button1).performClick();
		assertEquals("1001", nextStarted().getStringExtra("StationID"));

		route.findViewById(R.id.search_btn).performClick();
		final B04_RoutePlanActivity plan = start(nextStarted());
		waitFor(() -> plans(plan).getExpandableListAdapter() != null);
		// The first plan transfers from 1路 to 6路. Child 1 boards 1路, child 2 is the boarding note
		// and child 3 the transfer.
		assertEquals("1路→6路", planName(plan, 0));
		assertTrue(step(plan, 0, 1).startsWith("乘坐1路"));
		assertEquals("在此站乘车", step(plan, 0, 2));
		assertTrue(step(plan, 0, 3).startsWith("换乘6路"));
		// The search saved both resolved places to HistoryPos.
		assertEquals(2, RWDBtool.readDB_name(route, "HistoryPos").size());
	}

	@Test
	public void historyAndFavouritePointsSetTheEndsAndSwapSwapsThem() throws Exception {
		// Two history rows and one favourite point are written before the tab opens. key2 holds
		// the "lon,lat" position.
		for (String[] place : new String[][] { { "人民广场", "115.986,36.4562" }, { "火车站", "115.956,36.442" } }) {
			ContentValues cv = new ContentValues();
			cv.put("name", place[0]);
			cv.put("key2", place[1]);
			cv.put("key1", 1);
			cv.put("key4", "");
			RWDBtool.writeInDB(RuntimeEnvironment.getApplication(), "HistoryPos", cv);
		}
		ContentValues fav = new ContentValues();
		fav.put("name", "北外环");
		fav.put("key2", "116.01,36.477");
		fav.put("key4", "北外环路");
		RWDBtool.writeInDB(RuntimeEnvironment.getApplication(), "poi", fav);

		B01_RouteActivity route = plannerTab();
		// The focused field decides which end a history or favourite pick fills.
		startField(route).requestFocus();
		ListView history = (ListView) route.findViewById(R.id.myListView1);
		// Row 0 is 火车站, the second row written.
		assertEquals("火车站", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.textView1)).getText().toString());
		history.performItemClick(null, 0, 0);
		assertEquals("火车站", startField(route).getText().toString());

		endField(route).requestFocus();
		route.findViewById(R.id.storeselect_btn).performClick();
		B03_FavoritesPoiActivity favorites = start(nextStarted());
		ListView list = (ListView) favorites.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).performClick();
		// The favourites screen returns code 2120, handed back with request code 1213.
		assertEquals(2120, shadowOf(favorites).getResultCode());
		route.onActivityResult(1213, 2120, shadowOf(favorites).getResultIntent());
		assertEquals("北外环", endField(route).getText().toString());

		// Swap exchanges names and positions, so the plan goes from the favourite's 116.01,36.477
		// to the history's 115.956,36.442.
		route.findViewById(R.id.switch_btn).performClick();
		assertEquals("北外环", startField(route).getText().toString());
		route.findViewById(R.id.search_btn).performClick();
		Intent plan = nextStarted();
		assertEquals("116.01,36.477", plan.getStringExtra("StartPoiPosition"));
		assertEquals("115.956,36.442", plan.getStringExtra("StopPoiPosition"));
	}

	@Test
	public void qrCodeFillsTheStartAndMyLocationTheEnd() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		B01_RouteActivity route = plannerTab();
		// SQUARE carries a StationID, so the start is marked as a station as well as named and
		// placed.
		scan(route, R.id.imageView1, SQUARE);
		assertEquals("人民广场", startField(route).getText().toString());
		assertEquals("115.986,36.4562", route.m1.getPoiPosition());
		assertTrue(route.m1.isStation());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.0101);
		here.setLatitude(36.4771);
		shadowOf((LocationManager) route.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// the fix reaches the app before the user taps 我的位置
		shadowOf(Looper.getMainLooper()).idle();
		// imageView2 opens the end's chooser. Its 我的位置 button fills the end with the last position
		// in the same "lon,lat" form.
		route.findViewById(R.id.imageView2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.mylocation_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的位置", endField(route).getText().toString());
		assertEquals("116.0101,36.4771", route.m2.getPoiPosition());
	}

	/**
	 * Coordinates are degrees times 100000: X 11598600 is 115.986 and Y 3645620 is 36.4562.
	 */
	private static final String SQUARE = "{\"X\":11598600,\"Y\":3645620,\"Name\":\"人民广场\",\"Address\":\"东昌路\",\"Type\":1,\"StationID\":\"1005\"}";

	/** Scans the point's QR code from the icon's chooser; the result comes back under the planner's request code. */
	private static void scan(B01_RouteActivity route, int icon, String json) throws Exception {
		// The chooser's erweima_btn starts the capture screen for a result. Its intent and request
		// code are taken from the shadow.
		route.findViewById(icon).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.erweima_btn).performClick();
		IntentForResult asked = shadowOf(route).getNextStartedActivityForResult();
		A08_CaptureActivity capture = start(asked.intent);
		// The capture screen's private camera field is read by reflection to get its preview size,
		// so the frame fits what it decodes.
		Field f = A08_CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One frame through the preview callback is decoded, and the capture screen finishes with
		// code 200.
		shadowOf(camera).invokePreviewCallback(frame(json, size.width, size.height));
		assertEquals(200, shadowOf(capture).getResultCode());
		// The same request code goes back, so the field belonging to the tapped icon is filled.
		route.onActivityResult(asked.requestCode, 200, shadowOf(capture).getResultIntent());
	}

	@Test
	public void qrCodeFromTheEndsChooserFillsTheEndAndKeepsTheStart() throws Exception {
		B01_RouteActivity route = plannerTab();
		scan(route, R.id.imageView1, SQUARE);
		// X 11601000 and Y 3647700 give 116.01,36.477. The second scan must leave the start
		// untouched.
		scan(route, R.id.imageView2, "{\"X\":11601000,\"Y\":3647700,\"Name\":\"北外环\",\"Address\":\"北外环路\",\"Type\":0}");
		assertEquals("人民广场", startField(route).getText().toString());
		assertEquals("北外环", endField(route).getText().toString());
		assertEquals("116.01,36.477", route.m2.getPoiPosition());
	}

	/** A camera preview frame (NV21) showing the text as a QR code. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is height - 20 pixels square, which leaves 10 pixels above and below it.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height - 20, height - 20,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
		// width*height*3/2 bytes. For 640x480 that is 460800.
		byte[] data = new byte[width * height * 3 / 2];
		// Luma 255 is white and chroma 128 carries no colour, so the frame starts blank white.
		java.util.Arrays.fill(data, (byte) 255);
		java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Dark modules become luma 0, shifted down 10 rows and centred across. For a
					// 640-wide frame and a 460-wide code, that is 90 pixels from the left.
					data[(y + 10) * width + x + (width - qr.getWidth()) / 2] = 0;
				}
			}
		}
		return data;
	}

	@Test
	public void emptyStartIsRefused() {
		B01_RouteActivity route = plannerTab();
		// With no start set, search is refused with a toast.
		route.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入正确的起点", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theThreeSortsOrderThePlansTheirOwnWay() throws Exception {
		// The default order puts 1路 first. bt3 puts K10路 first, and bt2 brings 1路 back ahead of
		// K10路.
		final B04_RoutePlanActivity plan = planFor("115.9550,36.4410", "115.9855,36.4598");
		waitFor(() -> plans(plan).getExpandableListAdapter() != null && planName(plan, 0).equals("1路"));
		plan.findViewById(R.id.bt3).performClick();
		waitFor(() -> planName(plan, 0).equals("K10路"));
		plan.findViewById(R.id.bt2).performClick();
		waitFor(() -> planName(plan, 0).equals("1路"));
		assertEquals("K10路", planName(plan, 1));
	}

	@Test
	public void noPlanLeavesTheListEmpty() throws Exception {
		// A destination at 116.1,36.6 yields no plan. The adapter is still set, with zero groups.
		final B04_RoutePlanActivity plan = planFor("115.9550,36.4410", "116.1,36.6");
		waitFor(() -> plans(plan).getExpandableListAdapter() != null);
		assertEquals(0, plans(plan).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void savedPlanReopensFromFavouritesExpandedAndIsDeleted() throws Exception {
		final B04_RoutePlanActivity plan = planFor("115.9550,36.4410", "115.9870,36.4580");
		waitFor(() -> plans(plan).getExpandableListAdapter() != null);
		ExpandableListView list = plans(plan);
		// button2 on the last child of plan 1 saves that plan.
		int last = list.getExpandableListAdapter().getChildrenCount(1) - 1;
		list.getExpandableListAdapter().getChildView(1, last, true, null, list).findViewById(R.id.button2).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		D04_FavoritesActivity favorites = org.robolectric.Robolectric.buildActivity(D04_FavoritesActivity.class).setup().get();
		ListView saved = (ListView) favorites.findViewById(R.id.listview);
		View row = saved.getAdapter().getView(0, null, saved);
		// The favourites row is titled from the StartPoiName and StopPoiName that planFor() sends.
		assertEquals("从火车站到目的地", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		row.performClick();
		final B04_RoutePlanActivity reopened = start(nextStarted());
		// The reopened list expands group 1, the plan that was saved.
		waitFor(() -> plans(reopened).getExpandableListAdapter() != null && plans(reopened).isGroupExpanded(1));
		assertEquals("K10路", planName(reopened, 1));

		row.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, RWDBtool.readDB_PoutePlanSQL(favorites, "route_plan").size());
	}

	@Test
	public void planMapMarksTheStationsAndOpensOne() throws Exception {
		final B04_RoutePlanActivity plan = planFor("115.9550,36.4410", "115.9870,36.4580");
		waitFor(() -> plans(plan).getExpandableListAdapter() != null);
		ExpandableListView list = plans(plan);
		int last = list.getExpandableListAdapter().getChildrenCount(0) - 1;
		// button1 on the last child of plan 0 opens its map after a second on the clock.
		list.getExpandableListAdapter().getChildView(0, last, true, null, list).findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		B05_DrawMapMapActivity map = start(nextStarted());
		final DemoMapView view = (DemoMapView) map.findViewById(R.id.lineDemo);
		// Seven annotations: five stations, then 起点 and 终点 at indices 5 and 6, with three
		// polylines.
		waitFor(() -> MapProbe.shown(view.getMapRenderer()).size() == 7);
		List<CustomAnnotation> shown = MapProbe.shown(view.getMapRenderer());
		assertEquals("火车站", shown.get(0).getTitle());
		assertEquals("起点", shown.get(5).getTitle());
		assertEquals("终点", shown.get(6).getTitle());
		assertEquals(3, MapProbe.lines(view.getMapRenderer()).size());

		// Annotation 4 is a station. Tapping its icon and then its callout asks for station 1005.
		MapProbe.tapIcon(view, shown.get(4));
		MapProbe.tapCallout(view, shown.get(4));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1005", nextStarted().getStringExtra("StationID"));
	}
}
