/*
 * Limits the bank currency list to rows whose bank version is enabled, and guards list operations
 * row by row. For a delete, it blocks currencies still used by bank accounts of that bank version
 * and logs the others. For a modify, it logs each row. Each row's bank version number is read
 * through a cached single-object query before these steps.
 */
package kd.ebg.aqap.formplugin.plugin.currency;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;
import kd.ebg.egf.common.utils.log.OperationLogUtil;

public class bankCurrencyListPlugin extends EBGBasePlugin {

    /**
     * Taken from the Spring context when the plugin is built; used only for the account-usage
     * check on delete.
     */
    private EbcBankAcntRepository ebcBankAcntRepository;

    public bankCurrencyListPlugin() {
        ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);

        List<QFilter> qFilters = e.getQFilters();
        // The same enabled-version condition is also added to the list data provider below.
        qFilters.add(new QFilter("bank_version.enable", "=", "1")); // 银行版本启用的才显示
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        BillList billList = (BillList) args.getSource();
        // Added before the parent call, so the filter is already in the query parameters when the
        // parent handles the event.
        billList.getQueryFilterParameter().getQFilters().add(new QFilter("bank_version.enable", "=", "1"));
        super.beforeCreateListDataProvider(args);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();

        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        // With no rows selected there is nothing to check or log.
        if (!CollectionUtil.isNotEmpty(listSelectedData)) {
            return;
        }
        // Every selected row is checked and logged.
        for (ListSelectedRow listSelectedRow : listSelectedData) {
            long id = (Long) listSelectedRow.getPrimaryKeyValue();

            QFilter filter = QFilter.of("id=?", id);
            // Reads the row's bank version number from aqap_bank_currency by primary key, through
            // a cached query.
            DynamicObject dynamicObject = QueryCacheUtil.getSingleDynamicObject("aqap_bank_currency", "bank_version.number", filter.toArray());
            String bankVersion = dynamicObject.getString("bank_version.number");
            // The row number is the ISO currency code; it is used in the account check and fills
            // the second placeholder of each log text.
            String number = listSelectedRow.getNumber();

            // Operations other than delete and modify pass through with no check and no log entry.
            if (StringUtils.equals("delete", formOperate.getOperateKey())) {
                // The loop goes on after a cancel, so later rows are still checked and may still
                // be logged.
                if (ebcBankAcntRepository.existAcntByBankVersonAndCurrency(bankVersion, number)) {// 存在关联银行账户的币种不能删除
                    this.getView().showTipNotification(MultiLang.getDeleteBankAcntTip(number));
                    // Cancelling stops the delete, and no log entry is written for this row.
                    args.setCancel(true);
                } else {
                    MultiLangEnumBridge descBridge = new MultiLangEnumBridge(
                            "银行版本：%1$s，删除ISO币种[%2$s]。", "bankCurrencyListPlugin_1", "ebg-aqap-formplugin");
                    OperationLogUtil.recordInvoke("aqap", formOperate, descBridge, new String[]{bankVersion, number});
                }
            } else if (StringUtils.equals("modify", formOperate.getOperateKey())) {
                MultiLangEnumBridge descBridge = new MultiLangEnumBridge(
                        "银行版本：%1$s，修改ISO币种[%2$s]。", "bankCurrencyListPlugin_2", "ebg-aqap-formplugin");
                OperationLogUtil.recordInvoke("aqap", formOperate, descBridge, new String[]{bankVersion, number});
            }
        }
    }
}
