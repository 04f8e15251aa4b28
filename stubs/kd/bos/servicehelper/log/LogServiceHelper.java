// Stand-in of the host platform: the operation log, kept in memory so a run can read it back.
package kd.bos.servicehelper.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.log.api.OpLogAppInfo;

public class LogServiceHelper {
    private static final List<OpLogAppInfo> LOGS = new CopyOnWriteArrayList<>();

    public static void addLog(OpLogAppInfo info) {
        LOGS.add(info);
    }

    public static List<OpLogAppInfo> getLogs() {
        return LOGS;
    }
}
