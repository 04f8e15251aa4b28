/*
 * Runs the area code list: it shows the editing toolbar items only to tenants in TENANT_LIST, and
 * it blocks creating a record until a bank group other than the root is focused in the tree.
 */
package kd.ebg.aqap.formplugin.plugin.area;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;

public class BankAreaCodeListPlugin extends EbcAddBankListPlugin {
    /**
     * Tenant ids that may edit area codes. BankAreaCodeFormPlugin also reads this list to set
     * is_from_sys on save, and the list is a public mutable static shared by all instances.
     */
    public static List<String> TENANT_LIST = Lists.newArrayList("tenant_devfi_dev");

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String tenantID = RequestContext.get().getTenantId();
        boolean isVisible = TENANT_LIST.contains(tenantID);
        // On every data binding, all nine toolbar items are hidden for tenants outside TENANT_LIST
        // and shown for tenants in it.
        this.getView().setVisible(isVisible,
                "tblnew",
                "tblupd",
                "tblsubmit",
                "tblaudit",
                "tbldisable",
                "baritemap1",
                "tbldel",
                "tblnamehistory",
                "baritemap"
        );
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // A cancellation already made by the base class stands, and no further check runs.
        if (args.isCancel()) {
            return;
        }
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // The operation key is matched ignoring case here, unlike in the account list.
        if (StringUtils.equalsIgnoreCase( "new", operateKey)) {
            TreeView treeView = this.getView().getControl("treeview");
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String bankVersionname = focusNode == null ? null : (String) focusNode.get("text");
            // Same rule as the account list: "new" is blocked while no node or the localized root
            // "全部" node is focused.
            if (focusNode == null || ResManager.loadKDString("全部", "UseMappingListPlugin_0", "ebg-aqap-formplugin", new Object[0]).equalsIgnoreCase(bankVersionname)) {
                this.getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }
        }
    }
}
