/*
 * Defines the building blocks of a config template: items identified by a tag, and groups that
 * register items and stamp each with a key combining both tag names.
 */
package com.dalmenia.betdroid_lib.environments.config;

import java.util.ArrayList;
import java.util.List;

public class ConfigTemplates {

    public static abstract class AbstractItem {
        private final String tagName;
        /**
         * Not final: null until the item is passed to ItemsGroup.item, its only writer.
         */
        private String key;

        protected AbstractItem(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }

        // "<group tag>.<item tag>", unique within the template.
        public String getKey() {
            return key;
        }
    }

    // A string value that is applied only while its enabled flag is on.
    public static class StringItemOptional extends AbstractItem {
        public StringItemOptional(String tagName) {
            super(tagName);
        }
    }

    public static class ItemsGroup {
        private final String tagName;
        private final List<AbstractItem> items = new ArrayList<AbstractItem>();

        public ItemsGroup(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Builds the key from this group's tag, e.g. GeoIpOverride and countryId give
         * GeoIpOverride.countryId, then records the item; returning the same typed object lets
         * subclasses register an item in a field initializer.
         */
        protected <T extends AbstractItem> T item(T item) {
            AbstractItem added = item;
            added.key = tagName + "." + added.getTagName();
            items.add(added);
            return item;
        }

        public String getTagName() {
            return tagName;
        }

        public List<AbstractItem> getItems() {
            return items;
        }

        /**
         * First item whose tag equals the name, or null; the XML parser relies on the null to skip
         * unknown tags.
         */
        public AbstractItem getItem(String tagName) {
            for (AbstractItem item : items) {
                if (item.getTagName().equals(tagName))
                    return item;
            }
            return null;
        }
    }
}
