// Stand-in of the host platform: a short example run of what the host does with one plugin.
package kd.bos.host;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.formplugin.plugin.detail.DetailEarlyWarningFormPlugin;

public class EarlyWarningExample {

    public static void main(String[] args) {
        RequestContext.get().setTenantId("tenant_demo");
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setUserName("demo");

        DetailEarlyWarningFormPlugin plugin = new DetailEarlyWarningFormPlugin();
        FormView view = open(plugin);
        view.getModel().setValue("phone_number", "13800000000;15912345678");
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("alert_save"), null));
        System.out.println("tips: " + view.getTipNotifications() + ", errors: " + view.getErrorNotifications());

        FormView again = open(new DetailEarlyWarningFormPlugin());
        System.out.println("alert_type shown: " + again.getModel().getValue("alert_type"));
        System.out.println("phone_number shown: " + again.getModel().getValue("phone_number"));
        for (DynamicObject row : BusinessDataServiceHelper.load("aqap_object_properties", "attr_key, attr_value",
                new QFilter[]{new QFilter("object_id", "=", "detail_early_warning_setting")})) {
            System.out.println("stored " + row.getString("attr_key") + " = " + row.getString("attr_value"));
        }
    }

    private static FormView open(DetailEarlyWarningFormPlugin plugin) {
        FormView view = new FormView("aqap_detail_early_warning");
        plugin.setView(view);
        plugin.beforeBindData(new EventObject(view));
        return view;
    }
}
