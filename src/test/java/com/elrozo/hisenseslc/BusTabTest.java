/*
 * Drives the bus tab's screens under Robolectric against the StandIn bus service. It covers route,
 * station and bus search in A01_TransitActivity, station lists in A02, station info in A04,
 * reminders through A07_Add and MessageService, and failures with StandIn stopped, serving trimmed
 * data or answering with a bad page. When the app starts another screen or service, the tests take
 * the recorded intent and build that component themselves. Data arrives on background threads, so
 * the tests wait with waitFor while the main looper runs.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.info.RouteStationSQL;
import com.example.service.MessageService;
import com.example.tools.FileTool;
import com.example.tools.RWDBtool;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BusData;
import standin.BusReplies;
import standin.StandIn;

/** The bus tab: route, station and bus search, a route's stations and buses, reminders. */
public class BusTabTest extends AppTestBase {

	/**
	 * Opens the main frame on tab 0 and takes the embedded activity that LocalActivityManager
	 * holds under "000"; in these tests chooseWhat 0 is route search, 1 station search and 2 bus
	 * search.
	 */
	private static A01_TransitActivity busTab(int chooseWhat) {
		return (A01_TransitActivity) openMain(0, chooseWhat).getLocalActivityManager().getActivity("000");
	}

	/**
	 * Types into the search box and presses search as a user would; the results arrive later.
	 */
	private static void search(final A01_TransitActivity tab, String text) {
		((EditText) tab.findViewById(R.id.editText1)).setText(text);
		tab.findViewById(R.id.search_btn).performClick();
	}

	private static ListView results(A01_TransitActivity tab) {
		return (ListView) tab.findViewById(R.id.listView1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a station of the list, as the user does, and waits for its arrivals. */
	private static View tapStation(A02_StationList1Activity a02, int group) throws Exception {
		final ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// Clicks the group's flat position, so ExpandableListView runs its own group-click
		// handling rather than a bare expandGroup.
		list.performItemClick(new View(a02), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		// The app shows a progress dialog while it fetches arrivals; waiting for it to close means
		// the child row holds the fetched data.
		waitFor(() -> list.isGroupExpanded(group) && !ShadowDialog.getLatestDialog().isShowing());
		// Builds the first child row fresh, with no recycled view.
		return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
	}

	/** Station info opened for a station with two routes, loaded. */
	private static ExpandableListView stationInfo(String stationId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A04_StationInfo1Activity.class);
		intent.putExtra("StationID", stationId);
		A04_StationInfo1Activity a04 = start(intent);
		final ExpandableListView list = (ExpandableListView) a04.findViewById(R.id.expandableListView1);
		// Both stations these tests use list exactly two routes.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		return list;
	}

	@Test
	public void routeSearchOpensTheStationListWithItsBuses() throws Exception {
		final A01_TransitActivity tab = busTab(0);
		search(tab, "1路");
		// the light theme draws typed text dark on the white layout
		assertTrue(Color.red(((EditText) tab.findViewById(R.id.editText1)).getCurrentTextColor()) < 0x80);
		// Exactly one route matches "1路".
		waitFor(() -> results(tab).getAdapter().getCount() == 1);
		results(tab).performItemClick(null, 0, 0);
		// The click's intent is only recorded, not launched; nextStarted reads it back.
		Intent next = nextStarted();
		assertEquals("1", next.getStringExtra("RouteID"));

		// routeOne starts its own A02 with the same RouteID rather than the recorded intent.
		A02_StationList1Activity a02 = routeOne();
		assertEquals("1路", ((TextView) a02.findViewById(R.id.route_id)).getText().toString());
		assertEquals("→汽车总站", ((Button) a02.findViewById(R.id.route_sreach_on_poi)).getText().toString());
		assertEquals("票价:1元", ((TextView) a02.findViewById(R.id.textView3)).getText().toString());
		final ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// bus 鲁P12345 stands at 柳园路口 (index 2), 鲁P12348 has just left 东昌湖 (index 3)
		waitFor(() -> text(list.getExpandableListAdapter().getGroupView(2, false, null, list), R.id.textView2).equals("1辆到站"));
		View row = list.getExpandableListAdapter().getGroupView(3, false, null, list);
		assertEquals("东昌湖", text(row, R.id.title_textView1));
		assertEquals("1辆离站", text(row, R.id.textView3));

		// the other direction lists the way back
		a02.findViewById(R.id.station_sreach_on_poi).performClick();
		// After switching direction, the first station is the former terminal, 汽车总站.
		waitFor(() -> text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.title_textView1).equals("汽车总站"));
	}

	@Test
	public void stationSearchOpensStationInfoWithTheNextBusesNearestFirst() throws Exception {
		final A01_TransitActivity tab = busTab(1);
		search(tab, "人民广场");
		waitFor(() -> results(tab).getAdapter().getCount() > 0);
		results(tab).performItemClick(null, 0, 0);
		Intent next = nextStarted();
		// The result passes the station by name, and A04 is built from that recorded intent.
		assertEquals("人民广场", next.getStringExtra("StationName"));

		A04_StationInfo1Activity a04 = start(next);
		final ExpandableListView list = (ExpandableListView) a04.findViewById(R.id.expandableListView1);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("1路", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.con_textView10));
		list.expandGroup(0);
		// Waiting on the first plate covers the arrivals that load after expanding; the nearest
		// bus, 鲁P12348, comes first.
		waitFor(() -> text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.con_textView2).equals("鲁P12348"));
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The second slot holds 鲁P12345; the texts below show 1 and 2 stations to go, nearest
		// first.
		assertEquals("鲁P12345", text(child, R.id.con_textView22));
		assertTrue(text(child, R.id.con_textView1).contains("还有1站"));
		assertTrue(text(child, R.id.con_textView21).contains("还有2站"));

		// the route from station info opens at this station
		child.findViewById(R.id.con_textView_map).performClick();
		A02_StationList1Activity a02 = start(nextStarted());
		final ExpandableListView stations = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// Group 4 of route 1 is 人民广场, so the list must open expanded there.
		waitFor(() -> stations.getExpandableListAdapter() != null && stations.isGroupExpanded(4));
	}

	@Test
	public void routeWithNoComingBusClearsTheRecycledRow() throws Exception {
		final ExpandableListView list = stationInfo("1001");
		// 1路's first-bus row, passed back below as convertView the way ListView recycles a row.
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("鲁P12347", text(row, R.id.con_textView2));
		// K10路 has no bus coming to 火车站: the recycled row keeps nothing of 1路's bus
		row = list.getExpandableListAdapter().getChildView(1, 0, true, row, list);
		assertEquals("无即将到达车辆！", text(row, R.id.con_textView1));
		// Both the plate and the second text must be emptied, or 1路's values would show through.
		assertEquals("", text(row, R.id.con_textView2));
		assertEquals("", text(row, R.id.con_textView3));
	}

	@Test
	public void routeTheServiceNoLongerListsClosesItsSpinner() throws Exception {
		// Station 1005 lists 1路 and 3路.
		final ExpandableListView list = stationInfo("1005");
		// 3路 is gone from the service meanwhile: its refresh answers []
		JsonObject data = busData();
		// Removing routes[1] takes 3路 out of the data; serve makes StandIn answer from a temporary
		// copy.
		data.getAsJsonArray("routes").remove(1);
		serve(data);
		// Expanding starts a refresh behind a progress dialog.
		list.expandGroup(1);
		// The dialog must be up first, so the wait below proves the empty answer closed it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The group stays listed under its name even though its refresh found nothing.
		assertEquals("3路", text(list.getExpandableListAdapter().getGroupView(1, true, null, list), R.id.con_textView10));
	}

	@Test
	public void busSearchShowsWhereTheBusIs() throws Exception {
		final A01_TransitActivity tab = busTab(2);
		search(tab, "鲁P12345");
		// The state text must name the stop where 鲁P12345 stands, 柳园路口.
		waitFor(() -> ((TextView) tab.findViewById(R.id.bus_state)).getText().toString().contains("停靠柳园路口"));
	}

	@Test
	public void tappedStationShowsArrivalsAndIsSavedAsFavourite() throws Exception {
		A02_StationList1Activity a02 = routeOne();
		// Group 4 is 人民广场, as the saved record below confirms.
		View child = tapStation(a02, 4);
		assertEquals("鲁P12348", text(child, R.id.con_textView2));
		// con_button2 saves the station as a favourite.
		child.findViewById(R.id.con_button2).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Favourites are stored in the FavouriteRouteStation1 table, one row per saved station.
		ArrayList<RouteStationSQL> saved = RWDBtool.readDB_RouteStationSQL(a02, "FavouriteRouteStation1");
		assertEquals(1, saved.size());
		assertEquals("人民广场", saved.get(0).getStationName());
		assertEquals("1005", saved.get(0).getStationID());
		// The route id comes back as the int 1, not the string "1".
		assertEquals(1, saved.get(0).getRouteID());
		// The stored name is the direction: 开往 followed by the terminal.
		assertEquals("开往汽车总站", saved.get(0).getName());
	}

	@Test
	public void longPressAfterAnExpandedStationOpensThatStation() throws Exception {
		A02_StationList1Activity a02 = routeOne();
		// Expanding station 1 inserts its detail row and shifts every later flat position by one.
		tapStation(a02, 1);
		ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
		// flat rows: station 0, station 1, its detail row, station 2
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		// Flat position 3 is therefore station 2, 柳园路口, not station 3.
		assertEquals("柳园路口", nextStarted().getStringExtra("StationName"));
	}

	@Test
	public void reminderPostsItsNotificationWithTheChosenSoundAndVibrationAndItsTapOpensItsRoute() throws Exception {
		A02_StationList1Activity a02 = routeOne();
		// con_button4 on the arrivals row opens A07_Add to set a reminder.
		tapStation(a02, 4).findViewById(R.id.con_button4).performClick();
		final A07_Add add = start(nextStarted());
		((Spinner) add.findViewById(R.id.spinner1)).setSelection(2); // 响铃+震动
		((Spinner) add.findViewById(R.id.spinner2)).setSelection(1); // 提前1站提醒
		// The spinner choice reaches the app through its listener on the looper; the wait lets it
		// be stored under isShockOP before button2 starts the service.
		waitFor(() -> add.getSharedPreferences("isShockOP", 0).getBoolean("isShockOP", false));
		add.findViewById(R.id.button2).performClick();
		// button2 starts MessageService, and the recorded intent carries the station and how many
		// stations ahead to alert.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("1005", service.getStringExtra("StationID"));
		assertEquals(1, service.getIntExtra("AdvanceNum", 0));

		// The service is built by hand from that intent, since Robolectric only records the start.
		Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		final NotificationManager nm = (NotificationManager) add.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service polls bus positions and posts one notification once a bus is one station
		// from 1005.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Ring-and-vibrate mode gives the notification a sound and vibrates for 5000 ms.
		assertNotNull(n.sound);
		assertTrue(shadowOf(n).getContentText().toString().contains("鲁P12348"));
		assertEquals(5000, shadowOf((Vibrator) add.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Tapping the notification opens route 1.
		assertEquals("1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("RouteID"));

		// a second reminder, for another route, opens that route
		service.putExtra("RouteID", "3").putExtra("StationID", "1010");
		// The second start fills slot 0 with the route-3 bus instead of adding a notification.
		Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().contains("鲁P33105"));
		assertEquals("3", shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("RouteID"));
	}

	/** The reminder the user sets on A07 for route 1 at 人民广场, one station ahead. */
	private static Intent reminder() throws Exception {
		// Takes the same user steps as the reminder test but leaves the alert mode at its default.
		tapStation(routeOne(), 4).findViewById(R.id.con_button4).performClick();
		A07_Add add = start(nextStarted());
		((Spinner) add.findViewById(R.id.spinner2)).setSelection(1);
		add.findViewById(R.id.button2).performClick();
		// Returns the recorded service intent without starting the service.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void laterReminderReplacesTheEarlierOneAndAnEndedOnePostsNothing() throws Exception {
		Intent first = reminder();
		// A copy of the first intent pointed at route 3, station 1010.
		Intent second = new Intent(first).putExtra("RouteID", "3").putExtra("StationID", "1010");
		MessageService service = Robolectric.buildService(MessageService.class, first).create().get();
		// after a kill the system starts it again with its reminder, not with a null intent
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(first, 0, 1));
		// A second start on the same instance switches the reminder to the new route.
		service.onStartCommand(second, 0, 2);
		waitFor(() -> notifications().size() > 0);
		// the system ends a reminder before its bus comes: the app goes on, and no alert follows
		Robolectric.buildService(MessageService.class, first).create().startCommand(0, 1).destroy();
		// 7 s of looper time lets any pending poll of the destroyed first service fire; none of
		// them may post.
		idleFor(7000);
		// Only the route-3 reminder's notification remains.
		assertEquals(1, notifications().size());
		assertTrue(shadowOf(notifications().get(0)).getContentText().toString().contains("鲁P33105"));
	}

	@Test
	public void reminderOutlastsAnErrorPage() throws Exception {
		Intent intent = reminder();
		// Counts Require_BusPosition calls so that only the first can be answered with an HTML
		// error page.
		final AtomicInteger polls = new AtomicInteger();
		standInReplies(new BusReplies(BusData.load()) {
			public String reply(String name, Map<String, String> q) {
				if (name.equals("Require_BusPosition") && polls.incrementAndGet() == 1) {
					return "<html><body>502 Bad Gateway</body></html>";
				}
				return super.reply(name, q);
			}
		});
		Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
		// The bad page must have been served before a notification counts.
		waitFor(() -> polls.get() > 0);
		// A notification still comes, so the service kept polling after the page it could not
		// read.
		waitFor(() -> notifications().size() == 1);
	}

	@Test
	public void runningReminderCanBeStopped() throws Exception {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class);
		List<ActivityManager.RunningServiceInfo> list = Collections.singletonList(running);
		// Reports MessageService as running, so A07 opens in its stop mode.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
		A07_Add add = Robolectric.buildActivity(A07_Add.class).setup().get();
		// While a reminder runs, the start button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.button2).getVisibility());
		// button1 asks for confirmation before the reminder is stopped.
		add.findViewById(R.id.button1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued work so the stop and the toast take place.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("已关闭到站提醒！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptySearchIsRefused() {
		A01_TransitActivity tab = busTab(1);
		// Input made only of spaces counts as empty, and nothing is started.
		search(tab, "  ");
		assertEquals("请输入站点名称", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void unknownRouteSaysThereAreNoBuses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
		// Route 99 is not in the data.
		intent.putExtra("RouteID", "99");
		start(intent);
		waitFor(() -> "暂无车辆！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serviceErrorsAreReportedAndTheStoredRouteIsShown() throws Exception {
		// Loads route 1 once while the service is up, so the offline read below has a stored copy.
		routeOne();
		// With StandIn stopped, every request fails.
		StandIn.stop();
		try {
			final A01_TransitActivity tab = busTab(1);
			search(tab, "人民广场");
			waitFor(() -> "网络出错了！".equals(ShadowToast.getTextOfLatestToast()));

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
			intent.putExtra("RouteID", "1");
			A02_StationList1Activity a02 = start(intent);
			final ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
			// Still eight stations, read from the stored copy.
			waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 8);
			assertEquals("网络出错了！读取本地数据", ShadowToast.getTextOfLatestToast());

			// a station's arrivals cannot be fetched either: said so, the stored route is not read again
			list.performItemClick(new View(a02), 4, 0);
			// Waits for the arrivals dialog to close after the failed fetch.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// An extra 500 ms lets a later toast appear; the last one must still be the plain
			// error, not the stored-data message.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals("网络出错了！", ShadowToast.getTextOfLatestToast());
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void unreadableStoredRouteSaysThereAreNoBuses() throws Exception {
		// Stores cut-off JSON under the name the stored route 1 is read from, so the offline read
		// meets data it cannot parse.
		FileTool.save(RuntimeEnvironment.getApplication(), "RouteStationList\\Route1", "[{\"RouteID\":");
		StandIn.stop();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
			intent.putExtra("RouteID", "1");
			start(intent);
			// Unreadable stored data is reported as no buses.
			waitFor(() -> "暂无车辆！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void routeOpenedAtAStationOfTheWayBackShowsThatDirection() throws Exception {
		// opened a few times: each time, not by luck, the labels follow the station's direction
		for (int i = 0; i < 4; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
			intent.putExtra("RouteID", "1");
			// 2005 is a station on the way back.
			intent.putExtra("StationID", "2005");
			A02_StationList1Activity a02 = start(intent);
			final ExpandableListView list = (ExpandableListView) a02.findViewById(R.id.ListView1);
			// Group 3 expands at that station, and the dialog closes once its arrivals are in.
			waitFor(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(3) && !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("人民广场", text(list.getExpandableListAdapter().getGroupView(3, true, null, list), R.id.title_textView1));
			assertEquals("鲁P22301", text(list.getExpandableListAdapter().getChildView(3, 0, true, null, list), R.id.con_textView2));
			// the way back has no winter timetable
			assertEquals(View.GONE, a02.findViewById(R.id.textView2).getVisibility());
		}
	}
}
