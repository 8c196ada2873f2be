/*
 * Reads a compiled XML resource laid out as a property list into nested HashMap, ArrayList and
 * String values, using a pull parser. parsePlist finds top-level array or dict elements and hands
 * each one to parseArray or parseDict. Those two recurse into each other for nested containers and
 * return positioned on their own end tag. Parse and read errors are printed and whatever was
 * collected so far is returned, and the parser is closed in the finally block.
 */
package com.alritro.machao.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

	public static Map parsePlist(Context context, int plistId) {
		XmlResourceParser rp = context.getResources().getXml(plistId);
		Map plistMap = new HashMap();
		try {
			while (true) {
				rp.next();
				if (rp.getEventType() == XmlResourceParser.END_DOCUMENT) {
					break;
				}
				if (rp.getEventType() == XmlResourceParser.START_TAG) {
					if (rp.getName().equalsIgnoreCase("array")) {
						// Results are stored under a null key, so a later top-level container
						// replaces an earlier one.
						plistMap.put(null, parseArray(rp));
					} else if (rp.getName().equalsIgnoreCase("dict")) {
						plistMap.put(null, parseDict(rp));
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			rp.close();
		}
		return plistMap;
	}

	private static Map parseDict(XmlPullParser parser) throws IOException, XmlPullParserException {
		String key = null;
		Map map = new HashMap();
		// Loops until this dict's own end tag, found by its depth: a nested parse returns
		// positioned on the nested end tag.
		int depth = parser.getDepth();
		while (parser.getEventType() != XmlResourceParser.END_TAG
				|| parser.getDepth() > depth) {
			parser.next();
			if (parser.getEventType() == XmlResourceParser.START_TAG) {
				if (parser.getName().equalsIgnoreCase("array")) {
					map.put(key, parseArray(parser));
				} else if (parser.getName().equalsIgnoreCase("dict")) {
					map.put(key, parseDict(parser));
				} else if (parser.getName().equalsIgnoreCase("key")) {
					parser.next();
					key = parser.getText();
					parser.next();
				} else {
					// Any other element stores its text. For an empty element, the next event is
					// already its end tag, so getText gives null and no further advance is made.
					parser.next();
					map.put(key, parser.getText());
					if (parser.getEventType() != XmlResourceParser.END_TAG) {
						parser.next();
					}
				}
			}
		}
		return map;
	}

	private static List parseArray(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		List list = new ArrayList();
		int depth = parser.getDepth();
		while (parser.getEventType() != XmlResourceParser.END_TAG
				|| parser.getDepth() > depth) {
			parser.next();
			if (parser.getEventType() == XmlResourceParser.START_TAG) {
				if (parser.getName().equalsIgnoreCase("array")) {
					list.add(parseArray(parser));
				} else if (parser.getName().equalsIgnoreCase("dict")) {
					list.add(parseDict(parser));
				} else {
					parser.next();
					list.add(parser.getText());
					if (parser.getEventType() != XmlResourceParser.END_TAG) {
						parser.next();
					}
				}
			}
		}
		return list;
	}


}
