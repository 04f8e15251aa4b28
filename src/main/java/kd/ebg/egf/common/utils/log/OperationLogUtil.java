/*
 * Turns an operation and a localized description template into an OpLogAppInfo and passes it to
 * LogServiceHelper.addLog. The FormOperate overload leaves the entity number and opName null, so
 * the operation key becomes the name shown in the log.
 */
package kd.ebg.egf.common.utils.log;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.operate.FormOperate;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.servicehelper.log.LogServiceHelper;

/**
 * Builds and records the platform's operation-log entries.
 */
public class OperationLogUtil {

    public static void recordInvoke(String appId, FormOperate formOperate, MultiLangEnumBridge desc, String[] args) {
        recordInvoke(getOpLogAppInfo(appId, null, formOperate.getOperateKey(), null, desc, args));
    }

    public static OpLogAppInfo getOpLogAppInfo(String appId, String entityNumber, String operateKey,
                                               MultiLangEnumBridge opName, MultiLangEnumBridge desc, String[] args) {
        OpLogAppInfo info = new OpLogAppInfo();
        info.setBizAppID(appId);
        info.setBizObjID(entityNumber);
        info.setOpName(opName == null ? operateKey : opName.loadKDString());
        // args fill the placeholders of the loaded text. For example, a text containing %s with
        // args {"a.txt"} gives that text with a.txt in place of %s; passing fewer args than
        // placeholders throws.
        info.setOpDescription(String.format(desc.loadKDString(), (Object[]) args));
        return info;
    }

    public static void recordInvoke(OpLogAppInfo info) {
        LogServiceHelper.addLog(info);
    }
}
