/*
 * Feeds a plist string to XmlParser.parsePlist through a Context whose resources hand out a pull
 * parser over that string. It then checks the nested maps and lists the parser builds.
 */
package com.alritro.machao.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /**
     * The document mixes a nested dict, an array that holds a nested array, and integer and real
     * values.
     */
    private static final String PLIST = "<plist><dict>"
            + "<key>name</key><string>茶</string>"
            + "<key>spec</key><dict><key>weight</key><integer>250</integer></dict>"
            + "<key>tags</key><array><string>绿茶</string><array><real>9.9</real></array><string>新</string></array>"
            + "<key>price</key><real>9.9</real>"
            + "</dict></plist>";

    @Test
    public void plistBecomesNestedMapsAndListsOfStrings() throws Exception {
        // The id 1 is never looked up; the wrapped resources answer getXml with the same parser
        // for any id.
        Map root = XmlParser.parsePlist(servingXml(PLIST), 1);
        // The top dict sits under the null key of the returned map.
        Map dict = (Map) root.get(null);

        assertEquals("茶", dict.get("name"));
        // Numbers come back as their text, so integer 250 is read as "250".
        assertEquals("250", ((Map) dict.get("spec")).get("weight"));
        List tags = (List) dict.get("tags");
        assertEquals(3, tags.size());
        // The inner array appears as a list at index 1 of the tags list.
        assertEquals("9.9", ((List) tags.get(1)).get(0));
        assertEquals("新", tags.get(2));
        assertEquals("9.9", dict.get("price"));
    }

    private static Context servingXml(String xml) throws Exception {
        final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // A proxy lets the plain pull parser act as an XmlResourceParser. close returns null
        // without reaching the parser, which has no close method, and every other call is
        // forwarded to the parser.
        final XmlResourceParser rp = (XmlResourceParser) Proxy.newProxyInstance(XmlParserTest.class.getClassLoader(),
                new Class[]{XmlResourceParser.class}, (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(parser, args));
        final Context app = RuntimeEnvironment.getApplication();
        final Resources res = app.getResources();
        // Only getResources is overridden; the replacement Resources reuse the application's
        // assets, metrics and configuration.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public XmlResourceParser getXml(int id) {
                        return rp;
                    }
                };
            }
        };
    }
}
