package kd.ebg.aqap.formplugin.plugin.baseplugin;

import java.util.EventObject;

import org.apache.commons.lang3.math.NumberUtils;

import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Base of the list plugins whose left tree holds bank versions and their accounts: the selected node is kept in the
 * page cache as "selectedBankId" or "selectedAcntId".
 */
public class EBGBasePlugin extends AbstractListPlugin implements TreeNodeClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TreeView treeView = getView().getControl("treeview");
        if (treeView != null) {
            treeView.addTreeNodeClickListener(this);
        }
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        // A bank-version node selects the bank version, an account node the account, the root neither.
        String id = String.valueOf(evt.getNodeId());
        QFilter[] byId = {new QFilter("id", "=", NumberUtils.toLong(id))};
        getPageCache().put("selectedBankId", QueryServiceHelper.exists("aqap_bank", byId) ? id : null);
        getPageCache().put("selectedAcntId", QueryServiceHelper.exists("aqap_bank_acnt", byId) ? id : null);
    }

    @Override
    public void treeNodeDoubleClick(TreeNodeEvent evt) {
    }
}
