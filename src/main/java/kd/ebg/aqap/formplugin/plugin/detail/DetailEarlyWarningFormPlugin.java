/*
 * Edits the phone numbers for detail alerts, stored as a phone_number property row in
 * aqap_object_properties whose object_id and object_name both equal OBJECTID. beforeBindData loads
 * the stored value into the form and sets the alert type to the SMS label. On alert_save each
 * semicolon-separated number is validated, then the old rows are deleted and one new row is saved.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.util.StringUtil;

/**
 * 手机号设置页面
 * 配置提醒参数： 手机号
 * 手机号支持多个，用分号隔开
 */

public class DetailEarlyWarningFormPlugin extends AbstractFormPlugin {



    /**
     * Used as both object_id and object_name to identify the setting rows.
     */
    private static final String OBJECTID = "detail_early_warning_setting";
    @Override
    public void beforeBindData(EventObject e){
        super.beforeBindData(e);
        String selectFields = "attr_key, attr_value";
        QFilter filter = QFilter.of("object_id=?  and object_name=?", OBJECTID, OBJECTID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_object_properties", selectFields, filter.toArray());
        Map<String, String> properties = new HashMap<>(16);
        for(DynamicObject d : dynamicObjects) {
            properties.put(d.getString("attr_key"), d.getString("attr_value"));
        }
        getModel().setValue("alert_type", ResManager.loadKDString("手机短信", "SJDX_0","ebg-aqap-formplugin"));
        getModel().setValue("phone_number", properties.get("phone_number"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("alert_save", formOperate.getOperateKey())
            ) {
            // Validation stops at the first bad number and reports its 1-based position; for
            // "13812345678;123" the second entry fails and the save is cancelled. A blank value
            // skips validation and is still saved.
            String phoneNumber = getModel().getValue("phone_number").toString();
            if(StringUtil.isNotNil(phoneNumber)) {
                String[] res = phoneNumber.split("\\;");
                for (int i = 0; i < res.length; i++) {
                    if (!isChinaPhoneLegal(res[i])) {
                        this.getView().showErrorNotification(String.format(ResManager.loadKDString("第%s个手机号不正确，请录入正确的手机号。", "DetailEarlyWarningFormPlugin_3","ebg-aqap-formplugin"), (i + 1)));
                        args.setCancel(true);
                        return;
                    }
                }
            }

            // Delete runs before save so only the newly saved phone_number row remains for this
            // setting.
            delete();
            save(phoneNumber);
        }
    }

    /**
     * Removes every row whose object_id and object_name equal OBJECTID.
     */
    void delete() {
        DeleteServiceHelper.delete("aqap_object_properties",
                new QFilter[] { new QFilter("object_id", "=", OBJECTID), new QFilter("object_name", "=", OBJECTID) });
    }
    /**
     * Builds one property row with the current tenant as custom_id and stores it through the save
     * operation.
     */
    void save(String phoneNumber) {
        String customID = RequestContext.get().getTenantId();

        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
        dataEntity.set("attr_key", "phone_number");
        dataEntity.set("attr_value", phoneNumber);
        dataEntity.set("object_id", OBJECTID);
        dataEntity.set("object_name", OBJECTID);
        dataEntity.set("custom_id", customID);

        DynamicObject[] dataEntities = new DynamicObject[] { dataEntity };
        SaveServiceHelper.saveOperate("aqap_object_properties", dataEntities, OperateOption.create());

    }

    /**
     * The pattern needs a listed three-digit prefix followed by exactly eight digits, so
     * "13812345678" passes while a 10-digit or "+86"-prefixed number fails. The pattern is
     * compiled on each call.
     */
    public static boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
        // 11 位中国大陆手机号，按号段前缀校验
        String regExp = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])|(18[0-9])|(19[8,9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
