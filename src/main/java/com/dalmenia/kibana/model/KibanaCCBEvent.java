package com.dalmenia.kibana.model;

public class KibanaCCBEvent {

    private String eventName;

    private KibanaCCBEvent(CCBBuilder builder) {

        eventName = builder.getEventName(builder);


    }

    public static class CCBBuilder {


        private String eventName;


        public CCBBuilder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        private static String getEventName(CCBBuilder builder) {
            return builder.eventName;
        }


        public KibanaCCBEvent build() {
            return new KibanaCCBEvent(this);
        }


    }
}
