/*
 * Carries one payment record as five strings: transaction id, amount, gateway, payment date and
 * expiry date. The five-argument constructor is the only way to set them, since the class has
 * getters but no setters.
 */
package com.bm.yucasa.models;

/** One payment of the user, as the payment history screen lists it. */
public class PaymentHistory {
    private String transactionId;
    private String amount;
    private String gateWay;
    private String paymentDate;
    private String expiryDate;

    /**
     * Leaves every field null, and nothing in this class can fill them later.
     */
    public PaymentHistory() {
    }

    public PaymentHistory(String transactionId, String amount, String gateWay, String paymentDate, String expiryDate) {
        this.transactionId = transactionId;
        this.amount = amount;
        this.gateWay = gateWay;
        this.paymentDate = paymentDate;
        this.expiryDate = expiryDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getGateWay() {
        return gateWay;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
