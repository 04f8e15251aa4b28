/*
 * Restricts the group tree of the bank area code list to banks whose number is in
 * BankAreaCodeService's supported list, adding that filter after the template's own tree filter.
 */
package kd.ebg.aqap.formplugin.plugin.area;

import java.util.List;

import kd.bos.form.plugin.TemplateGroupBaseDataPlugin;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.framework.services.BankAreaCodeService;

public class BankAreaCodeTreePlugin extends TemplateGroupBaseDataPlugin {
    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        super.buildTreeListFilter(e);
        // 树中只显示支持的银行
        ITreeListView treeView = this.getTreeListView();
        // When there is no tree list view, no bank restriction is added and only the template's
        // filter applies.
        if(treeView!=null){
            List<String> bankList = BankAreaCodeService.getSupportBankList();
            ((TreeListModel) e.getSource()).getTreeFilter().add(new QFilter("number","in",bankList));
        }
    }
}
