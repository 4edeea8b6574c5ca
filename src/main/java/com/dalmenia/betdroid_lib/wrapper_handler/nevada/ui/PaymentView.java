/*
 * Groups two enums: the cashier's transaction directions and the payment methods, each method
 * carrying a display title, the direction it serves and an icon drawable id.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import com.dalmenia.betdroid_lib.R;

/**
 * Payment options of the cashier screens.
 */
public class PaymentView {

    public enum TransactionType {
        Deposit,
        Withdrawal
    }

    public enum PaymentType {
        /**
         * PayPal's transaction type is Withdrawal, and it has its own icon.
         */
        PayPal("PayPal", TransactionType.Withdrawal, R.drawable.ic_payment_paypal);

        private final String title;
        private final TransactionType transactionType;
        private final int resoutceId;

        PaymentType(String title, TransactionType transactionType, int resoutceId) {
            this.title = title;
            this.transactionType = transactionType;
            this.resoutceId = resoutceId;
        }

        public String getTitle() {
            return title;
        }

        public TransactionType getTransactionType() {
            return transactionType;
        }

        public int getResoutceId() {
            return resoutceId;
        }
    }
}
