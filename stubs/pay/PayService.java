package pay;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Alipay payment service the app pays orders with (AffirmIndent's AppPayKey and
 * AlipayAccount). No payment can be made here: every trade answers unpaid, unless a test's own call
 * has marked that trade paid with {@link #payForTest(String)}.
 */
public final class PayService {

    private static final Set<String> paid = new HashSet<String>();

    private PayService() {
    }

    /** For tests only: the payment of this trade succeeds. */
    public static synchronized void payForTest(String outTradeNo) {
        paid.add(outTradeNo);
    }

    /** Pays a trade; true when it is paid. */
    public static synchronized boolean pay(String outTradeNo, String totalFee) {
        // totalFee is ignored here, while a real Alipay payment charges that amount; only a trade
        // marked by payForTest comes back paid.
        return paid.contains(outTradeNo);
    }
}
