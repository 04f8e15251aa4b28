// Stand-in of the host platform: unique increasing ids.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong NEXT = new AtomicLong(100000L);

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }

    public static String genStringId() {
        return String.valueOf(genLongId());
    }
}
