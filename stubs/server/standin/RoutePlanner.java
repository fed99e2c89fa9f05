// Stands in for the map vendor's transit planning server (bus/getBusBigCity.jsp): plans bus trips
// from orig to dest ("lon,lat") over the routes in BusData, direct rides or, where there is none,
// rides with one transfer, and answers in the XML that XMLHelper.getBusBigCity parses.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.BusData.Segment;
import standin.BusData.Station;

public class RoutePlanner {

	/** metres from orig or dest to a station where one may board or alight */
	private static final double NEAR = 1200;
	/** walking speed, metres per minute */
	private static final double WALK = 80;
	private static final int MINUTES_PER_STATION = 2;
	private static final int MINUTES_PER_TRANSFER = 5;
	private static final int MAX_PLANS = 5;

	static class Ride {
		Segment g;
		int board;
		int alight;

		Ride(Segment g, int board, int alight) {
			this.g = g;
			this.board = board;
			this.alight = alight;
		}
	}

	static class Plan {
		List<Ride> rides = new ArrayList<Ride>();
		/** walking metres: to the first station, between rides, from the last station */
		List<Double> walks = new ArrayList<Double>();
		double walk;
		double rideMetres;
		int time;
	}

	private final BusData d;
	private double[] orig;
	private double[] dest;

	private RoutePlanner(BusData d) {
		this.d = d;
	}

	public static String plan(BusData d, Map<String, String> q) {
		return new RoutePlanner(d).answer(q);
	}

	private String answer(Map<String, String> q) {
		orig = lonLat(q.get("orig"));
		dest = lonLat(q.get("dest"));
		String sort = q.get("sort") == null ? "subway" : q.get("sort");
		List<Plan> plans = orig == null || dest == null ? new ArrayList<Plan>() : find(sort);

		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		x.append("<result city=\"").append(esc(q.get("city"))).append("\" orig=\"").append(esc(q.get("orig")))
				.append("\" dest=\"").append(esc(q.get("dest"))).append("\">\n");
		x.append("<parameters>");
		for (String k : new String[] { "city", "orig", "dest", "all", "customer", "encode", "sort" }) {
			x.append('<').append(k).append('>').append(text(q.get(k))).append("</").append(k).append('>');
		}
		x.append("</parameters>\n");
		x.append("<bus count=\"").append(plans.size()).append("\" time=\"")
				.append(plans.isEmpty() ? 0 : plans.get(0).time).append(plans.isEmpty() ? "\"/>\n" : "\">\n");
		for (int i = 0; i < plans.size(); i++) {
			item(x, i + 1, plans.get(i));
		}
		if (!plans.isEmpty()) x.append("</bus>\n");
		double[] c = orig == null || dest == null ? new double[] { 0, 0 }
				: new double[] { (orig[0] + dest[0]) / 2, (orig[1] + dest[1]) / 2 };
		double span = orig == null || dest == null ? 0 : BusData.dist(orig[0], orig[1], dest[0], dest[1]);
		int width = BusReplies.toInt(q.get("width"), 1088);
		x.append("<mapinfo><center>").append(fmt(c[0])).append(',').append(fmt(c[1])).append("</center><scale>")
				.append(Math.max(1, Math.round(span / width))).append("</scale></mapinfo>\n");
		x.append("</result>\n");
		return x.toString();
	}

	private List<Plan> find(String sort) {
		List<Plan> plans = new ArrayList<Plan>();
		List<Segment> segs = new ArrayList<Segment>();
		for (BusData.Route r : d.routes) segs.addAll(r.segments);
		for (Segment g : segs) {
			for (int a = 0; a < g.stations.size(); a++) {
				if (!near(orig, d.station(g, a))) continue;
				for (int b = a + 1; b < g.stations.size(); b++) {
					if (near(dest, d.station(g, b))) plans.add(plan(new Ride(g, a, b)));
				}
			}
		}
		if (plans.isEmpty()) {
			for (Segment g : segs) {
				for (int a = 0; a < g.stations.size(); a++) {
					if (!near(orig, d.station(g, a))) continue;
					for (int k = a + 1; k < g.stations.size(); k++) {
						transfers(plans, segs, new Ride(g, a, k));
					}
				}
			}
		}
		Collections.sort(plans, order(sort));
		// the best plan of each combination of lines, at most MAX_PLANS
		List<Plan> best = new ArrayList<Plan>();
		Set<String> seen = new HashSet<String>();
		for (Plan p : plans) {
			if (best.size() < MAX_PLANS && seen.add(line(p))) best.add(p);
		}
		return best;
	}

	/** second rides from where the first one ends (same station id, or same name) to dest */
	private void transfers(List<Plan> plans, List<Segment> segs, Ride first) {
		Station at = d.station(first.g, first.alight);
		for (Segment g : segs) {
			if (g.route == first.g.route) continue;
			for (int m = 0; m < g.stations.size(); m++) {
				Station s = d.station(g, m);
				if (!s.StationID.equals(at.StationID) && !s.StationName.equals(at.StationName)) continue;
				for (int n = m + 1; n < g.stations.size(); n++) {
					if (near(dest, d.station(g, n))) plans.add(plan(first, new Ride(g, m, n)));
				}
			}
		}
	}

	private Plan plan(Ride... rides) {
		Plan p = new Plan();
		double[] from = orig;
		int minutes = 0;
		for (Ride r : rides) {
			p.rides.add(r);
			Station a = d.station(r.g, r.board);
			p.walks.add(BusData.dist(from[0], from[1], a.Longitude, a.Latitude));
			for (int i = r.board; i < r.alight; i++) {
				p.rideMetres += BusData.dist(d.station(r.g, i), d.station(r.g, i + 1));
			}
			minutes += MINUTES_PER_STATION * (r.alight - r.board);
			Station b = d.station(r.g, r.alight);
			from = new double[] { b.Longitude, b.Latitude };
		}
		p.walks.add(BusData.dist(from[0], from[1], dest[0], dest[1]));
		for (double w : p.walks) p.walk += w;
		p.time = (int) Math.ceil(minutes + p.walk / WALK + MINUTES_PER_TRANSFER * (rides.length - 1));
		return p;
	}

	private static Comparator<Plan> order(final String sort) {
		return new Comparator<Plan>() {
			public int compare(Plan a, Plan b) {
				if (sort.equals("nonstop") && a.rides.size() != b.rides.size()) return a.rides.size() - b.rides.size();
				if (sort.equals("shortWalk") && Math.round(a.walk) != Math.round(b.walk)) return Double.compare(a.walk, b.walk);
				return a.time - b.time;
			}
		};
	}

	private void item(StringBuilder x, int id, Plan p) {
		StringBuilder stations = new StringBuilder();
		StringBuilder walks = new StringBuilder();
		StringBuilder vehicles = new StringBuilder();
		StringBuilder pois = new StringBuilder();
		StringBuilder details = new StringBuilder();
		StringBuilder detail = new StringBuilder();
		double fare = 0;
		for (int i = 0; i < p.rides.size(); i++) {
			Ride r = p.rides.get(i);
			Station a = d.station(r.g, r.board), b = d.station(r.g, r.alight);
			double[] from = i == 0 ? orig : ll(d.station(p.rides.get(i - 1).g, p.rides.get(i - 1).alight));
			walk(walks, i, p.walks.get(i), from, ll(a), a.StationName);
			detail.append(walkText(p.walks.get(i), a.StationName)).append('，')
					.append(i == 0 ? "乘坐" : "换乘").append(r.g.route.RouteName).append("到").append(b.StationName).append('，');
			stations.append(i == 0 ? "(" : ":(");
			StringBuilder lls = new StringBuilder();
			for (int k = r.board; k <= r.alight; k++) {
				Station s = d.station(r.g, k);
				stations.append(k == r.board ? "" : ",").append('"').append(s.StationName).append(';')
						.append(pos(s)).append(';').append(s.StationID).append('"');
				lls.append(k == r.board ? "" : ";").append(pos(s));
			}
			stations.append(')');
			vehicles.append("<vehicle id=\"").append(i).append("\" time=\"")
					.append(MINUTES_PER_STATION * (r.alight - r.board)).append("\" waittime=\"").append(MINUTES_PER_TRANSFER)
					.append("\">").append(lls).append("</vehicle>");
			pois.append(point(a)).append(point(b));
			details.append("<linedetail id=\"").append(r.g.SegmentID).append("\" shortname=\"")
					.append(esc(r.g.route.RouteName)).append("\" type=\"1\"/>");
			fare += BusReplies.toDouble(r.g.RoutePrice);
		}
		int last = p.rides.size();
		Ride lr = p.rides.get(last - 1);
		walk(walks, last, p.walks.get(last), ll(d.station(lr.g, lr.alight)), dest, "终点");
		detail.append(walkText(p.walks.get(last), "终点"));

		double km = (p.rideMetres + p.walk) / 1000;
		double straight = BusData.dist(orig[0], orig[1], dest[0], dest[1]) / 1000;
		x.append("<item id=\"").append(id).append("\">");
		x.append("<busrate>").append(fmt(fare)).append("</busrate>");
		x.append("<time>").append(p.time).append("</time>");
		x.append("<distance>").append(String.format(java.util.Locale.US, "%.1f", km)).append("</distance>");
		x.append("<texiCost>").append(Math.round(7 + 1.5 * Math.max(0, straight - 3))).append("</texiCost>");
		x.append("<detail>").append(text(detail.toString())).append("</detail>");
		x.append("<line>").append(text(line(p))).append("</line>");
		x.append("<station>").append(text(stations.toString())).append("</station>");
		x.append("<walkroutes>").append(walks).append("</walkroutes>");
		x.append("<routelatlons>").append(vehicles).append("</routelatlons>");
		x.append("<pois>").append(pois).append("</pois>");
		x.append("<linedetails>").append(details).append("</linedetails>");
		x.append("</item>\n");
	}

	/** "1路(火车站-汽车总站):6路(开发区-北外环)", one per ride */
	private String line(Plan p) {
		StringBuilder s = new StringBuilder();
		for (Ride r : p.rides) {
			s.append(s.length() == 0 ? "" : ":").append(r.g.route.RouteName).append('(')
					.append(d.station(r.g, 0).StationName).append('-').append(r.g.SegmentName).append(')');
		}
		return s.toString();
	}

	private void walk(StringBuilder x, int id, double metres, double[] from, double[] to, String toName) {
		x.append("<walk id=\"").append(id).append("\" time=\"").append((int) Math.ceil(metres / WALK))
				.append("\" distance=\"").append(Math.round(metres)).append("\" desc=\"")
				.append(esc(walkText(metres, toName))).append("\" direction=\"").append(direction(from, to, metres))
				.append("\">").append(fmt(from[0])).append(',').append(fmt(from[1])).append(';').append(fmt(to[0]))
				.append(',').append(fmt(to[1])).append("</walk>");
	}

	private static String walkText(double metres, String toName) {
		return "步行" + Math.round(metres) + "米到" + toName;
	}

	private static String direction(double[] from, double[] to, double metres) {
		if (metres < 1) return "";
		double x = (to[0] - from[0]) * Math.cos(Math.toRadians(from[1])), y = to[1] - from[1];
		int sector = (int) Math.round(Math.toDegrees(Math.atan2(y, x)) / 45);
		return new String[] { "西", "西南", "南", "东南", "东", "东北", "北", "西北", "西" }[sector + 4];
	}

	private String point(Station s) {
		return "<point id=\"" + s.StationID + "\" name=\"" + esc(s.StationName) + "\">" + pos(s) + "</point>";
	}

	private boolean near(double[] p, Station s) {
		return BusData.dist(p[0], p[1], s.Longitude, s.Latitude) <= NEAR;
	}

	private static double[] ll(Station s) {
		return new double[] { s.Longitude, s.Latitude };
	}

	private static String pos(Station s) {
		return fmt(s.Longitude) + "," + fmt(s.Latitude);
	}

	private static String fmt(double v) {
		return new BigDecimal(v).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** "lon,lat" as two numbers, or null */
	private static double[] lonLat(String s) {
		try {
			String[] p = s.trim().split("[,;]");
			return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) };
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String esc(String s) {
		return text(s).replace("\"", "&quot;");
	}
}
