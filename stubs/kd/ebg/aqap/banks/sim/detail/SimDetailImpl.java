// Stand-in of the bank side: a bank's online detail download cannot be had here; this one records each request.
package kd.ebg.aqap.banks.sim.detail;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimDetailImpl {

    /**
     * The arguments of each request, in order.
     */
    public static final List<List<Object>> REQUESTS = new CopyOnWriteArrayList<>();

    public static void detail(String customId, String accNo, Date startDate, Date endDate, String currency,
                              int flag, int pageNo, int pageSize, boolean online) {
        REQUESTS.add(Arrays.asList(customId, accNo, startDate, endDate, currency, flag, pageNo, pageSize, online));
    }
}
