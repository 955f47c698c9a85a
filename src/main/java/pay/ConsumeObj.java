package pay;

import com.android.billingclient.api.Purchase;

/**
 * A purchase waiting for its consume result, with the flow that asked for the consume.
 */
public class ConsumeObj {
    public Purchase purchase;
    public String fname;

    public ConsumeObj(Purchase purchase, String fname) {
        this.purchase = purchase;
        this.fname = fname;
    }
}
