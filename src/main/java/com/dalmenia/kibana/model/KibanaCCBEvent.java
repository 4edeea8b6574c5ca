/*
 * Wraps a single event name, set through CCBBuilder.eventName() and fixed into a new instance by
 * build(). If the setter is never called, the name is null.
 */
package com.dalmenia.kibana.model;

public class KibanaCCBEvent {

    private String eventName;

    private KibanaCCBEvent(CCBBuilder builder) {

        eventName = builder.eventName;


    }

    public static class CCBBuilder {


        private String eventName;


        public CCBBuilder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }


        public KibanaCCBEvent build() {
            return new KibanaCCBEvent(this);
        }


    }
}
