/*
 * Parses XML with JDOM and turns it into the app's model objects. Documents come either from a URL
 * or from text that FileTool reads for a given file name, with external entity resolution switched
 * off. getMapBarPos turns a counted list of lonlat elements into positions. getBusBigCity walks a
 * route-result document into a result tree of parameters, bus items and map info. The loaders
 * print any parse error and return null, while the converters assume a non-null document whose
 * expected child elements are present.
 */
package com.example.tools;

import android.content.Context;
import android.util.Log;

import com.example.info.PointInfo;
import com.example.info.Position;
import com.example.info.tubar.MapBarPos;
import com.example.info.tubar.bus;
import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.mapinfo;
import com.example.info.tubar.parameters;
import com.example.info.tubar.point;
import com.example.info.tubar.result;
import com.example.info.tubar.vehicle;
import com.example.info.tubar.walk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Every member is static and no state is kept between calls.
 */
public class XMLHelper {

    // 取得XML文档(远程)
    public static Document getDocument(String str) {
        // url stays null if the string is malformed; the exception is only printed.
        URL url = null;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        SAXBuilder builder = new SAXBuilder();
        // 不解析外部实体
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // doc is returned as null whenever building fails, so callers must check it before
        // converting.
        Document doc = null;
        try {
            Log.v("json", "1");
            doc = builder.build(url);
            Log.v("json", "2");
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v("json", "3");
        return doc;
    }
    
    // 取得XML文档
    public static Document getDocument1(Context con, String filename) {
        SAXBuilder builder = new SAXBuilder();
        // 不解析外部实体
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            Log.v("json", "1");
            // The file content is read fully into a string first, so the parser works on in-memory
            // text rather than a stream.
            Reader in = new StringReader(FileTool.read(con, filename));
            doc = builder.build(in);
            Log.v("json", "2");

            Log.v("json", "in");
            // The reader is closed only on the success path.
            in.close();
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v("json", "3");
        return doc;
    }
    
    /**
     * Each position's text is followed by ";", so two positions give "a;b;" with a trailing
     * separator, and an empty list leaves nothing after "latlon=".
     */
    public static String getMapBarPosUrl(ArrayList<Position> pos){
        StringBuilder url = new StringBuilder("http://203.0.113.10:8885/decode/get84to02.jsp?latlon=");
        for (Position position : pos) {
            url.append(position.getPosStr()).append(";");
        }
        return url.toString();
    }
    
    /**
     * The caller passes already joined position text, and the same trailing ";" is added.
     */
    public static String getMapBarPosUrl(String str){
        return "http://203.0.113.10:8885/decode/get84to02.jsp?latlon=" + str + ";";
    }
    
    public static String docTOStr(Document doc) throws IOException {

        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8"); // 设置xml文件的字符为UTF-8
        XMLOutputter xmlout = new XMLOutputter(format);
        // The document is written to an in-memory buffer and then returned as one string.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        xmlout.output(doc, bo);
        return bo.toString();
    }
    
    public static MapBarPos getMapBarPos(Document doc) {
        MapBarPos mbp = new MapBarPos();
        Element root = doc.getRootElement();
        Element item = root.getChild("item");
        // The count attribute drives the loop, so a missing or non-numeric count throws
        // NumberFormatException, and a count larger than the number of lonlat children makes
        // get(j) throw.
        mbp.setCount(Integer.parseInt(item.getAttributeValue("count")));
        List<Position> poss = new ArrayList<Position>();
        List<String> possStr = new ArrayList<String>();
        for (int j = 0; j < mbp.getCount(); j++) {
            Element po = (Element) item.getChildren("lonlat").get(j);
            String s =  po.getText().trim();
            possStr.add(s);
            // Text "116.3,39.9" gives ss[0] "116.3" and ss[1] "39.9", and possStr keeps the raw
            // trimmed text in the same order as poss.
            String[] ss = s.split(",");
            Position p = new Position(ss[0], ss[1]);
            p.setId(Integer.parseInt(po.getAttributeValue("id")));
            poss.add(p);
        }
        mbp.setLonlat(poss);
        mbp.setLonlatStrings(possStr);
        return mbp;
    }

    /**
     * Builds a result from a bus route document, reading root attributes, then parameters, bus
     * items and mapinfo in that order. Bus and mapinfo elements must exist once parameters does.
     */
    public static result getBusBigCity(Document doc) {
        Log.v("json", "in");
        int i;
        int j;
        int k;
        result res = new result();

        Element root = doc.getRootElement();
        res.setCity(root.getAttributeValue("city"));
        res.setOrig(root.getAttributeValue("orig"));
        res.setDest(root.getAttributeValue("dest"));

        Element par = root.getChild("parameters");
        // Without a parameters element the partly filled result is discarded and null is returned,
        // which callers can use as a no-data signal.
        if (par == null)
            return null;
        Log.v("json", String.valueOf(par.getChildText("city")));
        Element bu = root.getChild("bus");
        Element map = root.getChild("mapinfo");

        // parameters//////////////////////////////
        parameters p = new parameters();
        res.setParameters(p);
        res.getParameters().setCity(par.getChildText("city"));
        res.getParameters().setOrig(par.getChildText("orig"));
        res.getParameters().setDest(par.getChildText("dest"));
        res.getParameters().setAll(par.getChildText("all"));
        res.getParameters().setCustomer(par.getChildText("customer"));
        res.getParameters().setEncode(par.getChildText("encode"));
        res.getParameters().setSort(par.getChildText("sort"));

        // bus////////////////////////////
        bus b = new bus();
        res.setBus(b);
        // Count and time are kept as raw attribute strings, not parsed to numbers.
        res.getBus().setCount(bu.getAttributeValue("count"));
        res.getBus().setTime(bu.getAttributeValue("time"));

        List<item> items = new ArrayList();

        // item////////
        for (i = 0; i < bu.getChildren("item").size(); i++) {
            Element e = (Element) bu.getChildren("item").get(i);
            item It = new item();
            It.setId(e.getAttributeValue("id"));
            It.setBusrate(e.getChildText("busrate"));
            It.setTime(e.getChildText("time"));
            It.setDistance(e.getChildText("distance"));
            It.setTexiCost(e.getChildText("texiCost"));
            It.setDetail(e.getChildText("detail"));
            It.setLine(e.getChildText("line"));
            // For example, ("A","B"):("C","D") loses its parentheses, splits on ":" into "A","B"
            // and "C","D", then each part splits on "," between quotes and has its quotes
            // stripped, giving [A, B] and [C, D].
            String[] s = e.getChildText("station").trim().replace("(", "")
                    .replace(")", "").split(":");
            ArrayList<String[]> ss = new ArrayList<String[]>();
            for (j = 0; j < s.length; j++) {
                ss.add(s[j].split("\",\""));
                for (k = 0; k < ss.get(j).length; k++) {
                    ss.get(j)[k] = ss.get(j)[k].trim().replace("\"", "");
                }
            }
            It.setStation(ss);

            // walkroutes//////
            List<walk> w = new ArrayList<walk>();
            // Each walk element must sit inside a walkroutes child, or getChild returns null and
            // the loop fails.
            for (j = 0; j < e.getChild("walkroutes").getChildren("walk").size(); j++) {
                Element ee = (Element) e.getChild("walkroutes").getChildren(
                        "walk").get(j);
                walk ww = new walk();
                ww.setId(ee.getAttributeValue("id"));
                ww.setTime(ee.getAttributeValue("time"));
                ww.setDistance(ee.getAttributeValue("distance"));
                ww.setDesc(ee.getAttributeValue("desc"));
                ww.setDirection(ee.getAttributeValue("direction"));
                // Text "1,2;3,4" becomes two positions (1,2) and (3,4), and a pair without a comma
                // throws ArrayIndexOutOfBoundsException.
                String[] string = ee.getText().split(";");
                ArrayList<Position> con = new ArrayList<Position>();
                for (String str : string) {
                    con.add(new Position(str.split(",")[0], str.split(",")[1]));
                }
                ww.setCon(con);
                w.add(ww);
            }
            It.setWalkroutes((ArrayList<walk>) w);

            // routelatlons////
            List<vehicle> v = new ArrayList<vehicle>();
            // Vehicle segments use the same semicolon and comma coordinate format as walks, plus a
            // waittime attribute.
            for (j = 0; j < e.getChild("routelatlons").getChildren("vehicle")
                    .size(); j++) {
                Element ee = (Element) e.getChild("routelatlons").getChildren(
                        "vehicle").get(j);
                vehicle vv = new vehicle();
                vv.setId(ee.getAttributeValue("id"));
                vv.setTime(ee.getAttributeValue("time"));
                vv.setWaittime(ee.getAttributeValue("waittime"));
                ArrayList<Position> con = new ArrayList<Position>();
                String[] string = ee.getText().split(";");
                for (String str : string) {
                    con.add(new Position(str.split(",")[0], str.split(",")[1]));
                }
                vv.setCon(con);
                v.add(vv);
            }
            It.setRoutelatlons((ArrayList<vehicle>) v);

            // pois////////////////////
            List<point> pp = new ArrayList<point>();
            for (j = 0; j < e.getChild("pois").getChildren("point").size(); j++) {
                Element ee = (Element) e.getChild("pois").getChildren("point")
                        .get(j);
                point ppp = new point();
                ppp.setId(ee.getAttributeValue("id"));
                ppp.setName(ee.getAttributeValue("name"));
                ArrayList<PointInfo> con = new ArrayList<PointInfo>();
                String[] string = ee.getText().split(";");
                for (String str : string) {
                    // Every coordinate of a point becomes a PointInfo carrying the point's name
                    // and an empty last field.
                    con.add(new PointInfo(str.split(",")[0], str.split(",")[1],
                            ppp.getName(), ""));
                }
                ppp.setCon(con);
                pp.add(ppp);
            }
            It.setPois((ArrayList<point>) pp);

            // linedetails///
            List<linedetail> l = new ArrayList<linedetail>();
            // Only the id, shortname and type attributes of each line detail are read; the element
            // text is ignored.
            for (j = 0; j < e.getChild("linedetails").getChildren("linedetail")
                    .size(); j++) {
                Element ee = (Element) e.getChild("linedetails").getChildren(
                        "linedetail").get(j);
                linedetail ll = new linedetail();
                ll.setId(ee.getAttributeValue("id"));
                ll.setShortname(ee.getAttributeValue("shortname"));
                ll.setType(ee.getAttributeValue("type"));
                l.add(ll);
            }
            It.setLinedetails((ArrayList<linedetail>) l);

            items.add(It);
        }
        // The cast holds because items was created as an ArrayList.
        res.getBus().setItems((ArrayList<item>) items);

        // mapinfo//////////////////////////////
        mapinfo m = new mapinfo();
        res.setMapinfo(m);
        // Center and scale are stored as text, and a missing mapinfo element makes these calls
        // throw.
        res.getMapinfo().setCenter(map.getChildText("center"));
        res.getMapinfo().setScale(map.getChildText("scale"));

        Log.v("json", "out");
        return res;
    }
}
