package lib.base.payment;

/**
 * The end of a payment started by PaymentBaseActivity.launchPayment.
 */
public interface PaymentListener {

    /** 1 paid, 2 pending, 0 not paid (cancelled, refused or failed). */
    void onPaymentResult(int result);
}
