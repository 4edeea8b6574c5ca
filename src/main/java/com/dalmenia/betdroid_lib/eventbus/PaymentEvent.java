package com.dalmenia.betdroid_lib.eventbus;

/**
 * Posted on the app's bus to bring the payment screen back to its options.
 */
public class PaymentEvent {
}
