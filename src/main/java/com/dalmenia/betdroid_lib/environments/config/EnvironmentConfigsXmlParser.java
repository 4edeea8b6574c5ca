/*
 * Turns an XML document, from a resource or a stream, into a list of environment configs by
 * walking pull-parser events with two pieces of state: the config being filled and the group
 * currently open.
 */
package com.dalmenia.betdroid_lib.environments.config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the format saveCustomConfig writes:
 * EnvConfigs / EnvConfig / name, an optional extends (the parent's name), and one element per group
 * holding one element per item with the item's value as text.
 */
public class EnvironmentConfigsXmlParser {

    public List<EnvironmentConfigData> parse(Context context, int resId) throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            return parse(parser);
        } finally {
            // Released in finally, even when parsing throws.
            parser.close();
        }
    }

    public List<EnvironmentConfigData> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it; the caller's stream is closed here in
            // every case.
            parser.setInput(in, null);
            return parse(parser);
        } finally {
            in.close();
        }
    }

    private List<EnvironmentConfigData> parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<EnvironmentConfigData> res = new ArrayList<EnvironmentConfigData>();
        EnvironmentConfigData config = null;
        ConfigTemplates.ItemsGroup group = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                // Each EnvConfig starts a new config, added to the result at once; tags before the
                // first one are ignored.
                if (tag.equals("EnvConfig")) {
                    config = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);
                    res.add(config);
                } else if (config != null && group != null) {
                    // Inside a group, a known item tag takes its text as the value; unknown tags
                    // are skipped.
                    ConfigTemplates.AbstractItem item = group.getItem(tag);
                    if (item != null)
                        config.setValue(item, parser.nextText());
                } else if (config != null) {
                    // Outside a group, any tag other than name or extends is looked up as a group;
                    // an unknown one leaves group null, so its children are read as config-level
                    // tags.
                    if (tag.equals("name"))
                        config.setName(parser.nextText());
                    else if (tag.equals("extends"))
                        config.setExtendsConfig(parser.nextText());
                    else
                        group = config.tags.getGroup(tag);
                }
            } else if (eventType == XmlPullParser.END_TAG && group != null && parser.getName().equals(group.getTagName())) {
                // Only the end tag matching the open group's name closes it.
                group = null;
            }
            eventType = parser.next();
        }
        return res;
    }
}
