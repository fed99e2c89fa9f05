// Stands in for the bus company's database behind the bus service: routes, stations, buses on
// the road, IC-card and bike points, news, lost goods, feedback, the app version, the legal
// notice and the taxi user agreement, all read from one file (stubs/server/busdata.json, or the
// system property standin.data).
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusData {

	public static class Pos {
		public double Longitude;
		public double Latitude;

		public Pos() {
		}

		public Pos(double lon, double lat) {
			Longitude = lon;
			Latitude = lat;
		}
	}

	public static class Station {
		public String StationID;
		public String StationName;
		public String StationMemo;
		public double Longitude;
		public double Latitude;
	}

	public static class Link {
		public int level;
		/** shape points between a station and the next, [lon, lat] in degrees */
		public double[][] shape;
	}

	public static class Segment {
		public int SegmentID;
		public String SegmentName;
		public String FirtLastShiftInfo;
		public String FirtLastShiftInfo2;
		public String RoutePrice;
		public List<String> stations;
		public List<Link> links;
		transient Route route;
	}

	public static class Route {
		public int RouteID;
		public String RouteName;
		public List<Segment> segments;
	}

	public static class Bus {
		public String BusID;
		public String BusName;
		public int RouteID;
		public int SegmentID;
		/** index of the station the bus stops at, or has just left */
		public int StaIndex;
		public boolean Stopped;
		public int BusType;
	}

	public static class IcPoint {
		public String ICPosName;
		public String Address;
		public Pos ICPosition;
	}

	public static class CyclePoint {
		public String HireCycleName;
		public String Address;
		public Pos HireCyclePosition;
	}

	public static class Version {
		public String EditionNum;
		public String EditionExp;
		public String UrlStr;
	}

	public List<Station> stations;
	public List<Route> routes;
	public List<Bus> buses;
	public List<IcPoint> ic;
	public List<CyclePoint> cycles;
	public List<Map<String, String>> news;
	public List<Map<String, String>> lost;
	public List<Map<String, String>> feedback;
	public Version version;
	public String legal;
	public String agreement;

	private transient Map<String, Station> byId;

	public static BusData load() {
		String path = System.getProperty("standin.data", "stubs/server/busdata.json");
		try {
			Reader in = new InputStreamReader(new FileInputStream(new File(path)), "UTF-8");
			BusData d = new Gson().fromJson(in, BusData.class);
			in.close();
			d.byId = new HashMap<String, Station>();
			for (Station s : d.stations) {
				d.byId.put(s.StationID, s);
			}
			for (Route r : d.routes) {
				for (Segment g : r.segments) {
					g.route = r;
				}
			}
			return d;
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + new File(path).getAbsolutePath(), e);
		}
	}

	public Station station(String id) {
		return byId.get(id);
	}

	public Station station(Segment g, int i) {
		return byId.get(g.stations.get(i));
	}

	public Route route(String id) {
		for (Route r : routes) {
			if (String.valueOf(r.RouteID).equals(id)) {
				return r;
			}
		}
		return null;
	}

	public Segment segment(String routeId, String segmentId) {
		Route r = route(routeId);
		if (r != null) {
			for (Segment g : r.segments) {
				if (String.valueOf(g.SegmentID).equals(segmentId)) {
					return g;
				}
			}
		}
		return null;
	}

	public List<Bus> busesOn(Segment g) {
		List<Bus> list = new ArrayList<Bus>();
		for (Bus b : buses) {
			if (b.RouteID == g.route.RouteID && b.SegmentID == g.SegmentID) {
				list.add(b);
			}
		}
		return list;
	}

	/** the way from station i to station i+1: the station, its shape points, the next station */
	public List<double[]> linkPath(Segment g, int i) {
		List<double[]> path = new ArrayList<double[]>();
		Station a = station(g, i);
		path.add(new double[] { a.Longitude, a.Latitude });
		if (i < g.links.size() && g.links.get(i).shape != null) {
			for (double[] p : g.links.get(i).shape) {
				path.add(p);
			}
		}
		if (i + 1 < g.stations.size()) {
			Station b = station(g, i + 1);
			path.add(new double[] { b.Longitude, b.Latitude });
		}
		return path;
	}

	/** metres between two points, equirectangular approximation */
	public static double dist(double lon1, double lat1, double lon2, double lat2) {
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	public static double dist(Station a, Station b) {
		return dist(a.Longitude, a.Latitude, b.Longitude, b.Latitude);
	}
}
