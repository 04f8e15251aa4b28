/*
 * On save, validates a bank area code record and fills in derived fields. It stores the selected
 * group's number as bank_version and marks the record with is_from_sys "1" when the current tenant
 * is in BankAreaCodeListPlugin.TENANT_LIST. It then cancels the save with a tip when any of its
 * area keywords already appears on another area code of the same bank version.
 */
package kd.ebg.aqap.formplugin.plugin.area;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BankAreaCodeFormPlugin extends AbstractFormPlugin {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        BasedataEdit basedataEdit = this.getControl("group");
        // Read for every operation but used only on save; the group's number, not its id, becomes
        // bank_version.
        String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
        if (StringUtils.equals("save", operateKey)) {
            this.getModel().getDataEntity().set("bank_version", bankVersionID);
            String customId = RequestContext.get().getTenantId();
            if (BankAreaCodeListPlugin.TENANT_LIST.contains(customId)) {
                this.getModel().getDataEntity().set("is_from_sys", "1");
            }
            String country_area_code = basedataEdit.getModel().getDataEntity().getString("country_area_code");
            DynamicObjectCollection aqap_area_keyword = basedataEdit.getModel().getDataEntity().getDynamicObjectCollection("aqap_area_keyword");
            // Collects area_key_word from every keyword entry row, including duplicates.
            List<String> list = Lists.newArrayList();
            for (DynamicObject dynamicObject : aqap_area_keyword) {
                list.add(dynamicObject.getString("area_key_word"));
            }
            // Example: with version V, code X and keywords [K1, K2], a stored record of version V
            // with code Y whose keyword entries contain K1 blocks the save. Records with code X
            // are excluded, so resaving an area never conflicts with its own keywords.
            QFilter qFilter = QFilter.of("bank_version = ? and country_area_code != ? ", new Object[]{bankVersionID, country_area_code});
            qFilter.and(new QFilter("aqap_area_keyword.area_key_word", "in", list));
            boolean exists = QueryServiceHelper.exists("aqap_bank_area_code", qFilter.toArray());
            if (exists) {
                this.getView().showTipNotification(ResManager.loadKDString("录入的地区关键字在其他地区已录入，请检查。", "BankAreaCodeFormPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }
}
