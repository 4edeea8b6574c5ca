/*
 * Stand-in for the player-metrics SDK's Constants (the SDK is not served by any registry): the event names of
 * the sports product offering that the app sends.
 */
package com.gvc.playermetrics.android.sdk.utils;

public class Constants {

    public static class PRODUCT_OFFERINGS {

        public static class SPORTS {

            public enum EVENTS {
                INIT, OPEN, LOG_IN, BROWSE, BET_SLIP, BET_CONFIRM, PLACED_BET, CLICKED, REGISTRATION, DEPOSIT,
                SESSION_CLOSE_BALANCE, UPDATE_STATE, UNREGISTER
            }
        }
    }
}
