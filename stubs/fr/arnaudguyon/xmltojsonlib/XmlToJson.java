// Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib): converts an XML document to org.json with
// the usual mapping. The root element becomes the only key; attributes and child elements become
// keys of their element's object; repeated child elements become an array; the text of an
// element with attributes or children is under "content", and an element with text only becomes
// that string. All values stay strings.
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {

    private final JSONObject mJson;

    private XmlToJson(JSONObject json) {
        mJson = json;
    }

    /**
     * The converted document, or null when the XML could not be read.
     */
    public JSONObject toJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return mJson == null ? null : mJson.toString();
    }

    public static class Builder {
        private final String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(mXml));
                JSONObject root = new JSONObject();
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        root.put(name, readElement(parser));
                        break;
                    }
                    event = parser.next();
                }
                return new XmlToJson(root);
            } catch (XmlPullParserException | IOException | JSONException e) {
                return new XmlToJson(null);
            }
        }

        /**
         * Reads the element the parser is on, up to its end tag.
         */
        private static Object readElement(XmlPullParser parser)
                throws XmlPullParserException, IOException, JSONException {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    Object child = readElement(parser);
                    Object existing = object.opt(name);
                    if (existing == null) {
                        object.put(name, child);
                    } else if (existing instanceof JSONArray) {
                        ((JSONArray) existing).put(child);
                    } else {
                        JSONArray array = new JSONArray();
                        array.put(existing);
                        array.put(child);
                        object.put(name, array);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
            String content = text.toString().trim();
            if (object.length() == 0) {
                return content;
            }
            if (!content.isEmpty()) {
                object.put("content", content);
            }
            return object;
        }
    }
}
