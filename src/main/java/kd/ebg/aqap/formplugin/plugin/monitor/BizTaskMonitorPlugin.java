/*
 * Turns a business-task switch on or off from a list form. Before an operation runs, the operate
 * key "open" stores "true" and "shutdown" stores "false" under biz_task_switch through ParamUtil.
 * Any other key leaves the switch as it is.
 */
package kd.ebg.aqap.formplugin.plugin.monitor;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.ebg.egf.common.framework.frontProxy.ParamUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BizTaskMonitorPlugin extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();

        if (StringUtils.equals("open", formOperate.getOperateKey())) {
            //打开业务任务开关
            ParamUtil.setObjectPropValue("biz_task_switch", "true");
        } else if (StringUtils.equals("shutdown", formOperate.getOperateKey())) {
            //关闭业务任务开关
            ParamUtil.setObjectPropValue("biz_task_switch", "false");
        }
    }

}
