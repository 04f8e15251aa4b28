/*
 * Tests the detail completion list plugin, which supplies its own list data provider. provider()
 * passes filters through setFilter and beforeCreateListDataProvider, and the returned provider
 * pages, sorts and counts sync records of the current tenant. Tree clicks narrow rows to a bank
 * version or an account, and export loads exactly the selected rows. download_from_bank sends
 * incomplete records to the simulated bank, whose requests collect in SimDetailImpl.REQUESTS,
 * cleared before each test. The language is reset to Chinese after each test because one test
 * switches it.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.banks.sim.detail.SimDetailImpl;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class DetailCompletionStatListPluginTest {
    private final ListView view = new ListView("aqap_detail_completion");
    private final DetailCompletionStatListPlugin plugin = new DetailCompletionStatListPlugin();
    /**
     * Fixed sync date, so the request the simulator records can be compared value for value.
     */
    private final Date syncDate = new Date(1700000000000L);

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        SimDetailImpl.REQUESTS.clear();
        plugin.setView(view);
    }

    @AfterEach
    void tearDown() {
        Lang.set(Lang.zh_CN);
    }

    /**
     * Saves a tenant1 record named 中国银行 with the shared sync date; the download test shows 1 as
     * the state sent to the bank and 2 as one that is not.
     */
    private DynamicObject record(String accNo, int isCompleted, String currency) {
        return save("aqap_detail_sync_record", "custom_id", "tenant1", "acc_no", accNo, "bank_name", "中国银行",
                "is_completed", isCompleted, "currency", currency, "sync_date", syncDate);
    }

    private ListDataProvider provider(QFilter... filters) {
        // The filter is handed over before the provider is created, and setFilter also changes a
        // provider made earlier, as filterPanelConditionsApply shows.
        plugin.setFilter(new SetFilterEvent(new ArrayList<>(List.of(filters))));
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(view.getControl("billlistap"));
        plugin.beforeCreateListDataProvider(args);
        return args.getListDataProvider();
    }

    private ListSelectedRow sel(DynamicObject record) {
        // Selection by primary key only, with no number or name.
        return new ListSelectedRow(record.getPkValue());
    }

    private List<String> ids(List<DynamicObject> rows) {
        return values(rows, "id");
    }

    @Test
    void rowsArePagedAndSortedWithTheirTotal() {
        List<DynamicObject> records = new ArrayList<>();
        // 65 records alternate is_completed 1 and 2; the record with 0 and tenant2's record are
        // left out, so the total stays 65.
        for (int i = 0; i < 65; i++) {
            records.add(record("6001", i % 2 + 1, "CNY"));
        }
        record("6001", 0, "CNY");
        save("aqap_detail_sync_record", "custom_id", "tenant2", "acc_no", "6001", "is_completed", 1);

        ListDataProvider provider = provider();
        // Default order follows insertion, so offset 40 with size 20 returns records 40 to 59.
        assertEquals(ids(records.subList(40, 60)), ids(provider.getData(40, 20)));
        assertEquals(65, provider.getRealCount());
        assertEquals("中国银行", provider.getData(0, 20).get(0).getString("bank_name"));

        ((BillList) view.getControl("billlistap")).getEntryState().setSortInfo("id desc");
        assertEquals(ids(records.subList(64, 65)), ids(provider().getData(0, 1)));

        // Records 1 and 0 get b and a; descending order lists 1 then 0, ahead of the rows with no
        // value.
        records.get(1).set("compensation_detail", "b");
        records.get(0).set("compensation_detail", "a");
        SaveServiceHelper.save(new DynamicObject[]{records.get(0), records.get(1)});
        ((BillList) view.getControl("billlistap")).getEntryState().setSortInfo("compensation_detail desc");
        assertEquals(ids(List.of(records.get(1), records.get(0))), ids(provider().getData(0, 2)));
    }

    @Test
    void filterPanelConditionsApply() {
        DynamicObject r1 = record("6001", 1, "CNY");
        DynamicObject r2 = record("6002", 2, "CNY");
        DynamicObject icbc = save("aqap_bank", "number", "ICBC");
        DynamicObject r3 = save("aqap_detail_sync_record", "custom_id", "tenant1", "acc_no", "7001", "is_completed", 1,
                "currency", "USD", "bank_version", icbc);

        // An in filter on 2 and 3 keeps only r2.
        ListDataProvider provider = provider(new QFilter("is_completed", "in", List.of("2", "3")));
        assertEquals(ids(List.of(r2)), ids(provider.getData(0, 20)));
        // Replacing the filter changes the next page of the already created provider.
        plugin.setFilter(new SetFilterEvent(new ArrayList<>(List.of(new QFilter("acc_no", "=", "6001")))));
        assertEquals(ids(List.of(r1)), ids(provider.getData(0, 20)));
        QFilter nested = new QFilter("acc_no", "!=", "6002").and(new QFilter("is_completed", "=", "1"));
        // acc_no not 6002 and completed 1 keeps r1 and r3.
        assertEquals(ids(List.of(r1, r3)), ids(provider(nested).getData(0, 20)));
        // the top-level bank_version.id is left to the tree selection, a nested one applies
        QFilter deeper = new QFilter("bank_version.id", "=", 0L).and(new QFilter("is_completed", "=", "1")
                .and(new QFilter("bank_version.id", "=", icbc.getPkValue())));
        assertEquals(ids(List.of(r3)), ids(provider(deeper).getData(0, 20)));
    }

    @Test
    void treeSelectionNarrowsToTheBankVersionOrTheAccount() {
        DynamicObject boc = save("aqap_bank", "number", "BOC", "bank_name", "Bank of China");
        DynamicObject icbc = save("aqap_bank", "number", "ICBC", "bank_name", "ICBC");
        save("aqap_bank_acnt", "number", "6001", "group", boc, "custom_id", "tenant1");
        DynamicObject a7001 = save("aqap_bank_acnt", "number", "7001", "group", icbc, "custom_id", "tenant1");
        DynamicObject r1 = record("6001", 1, "CNY");
        DynamicObject r3 = record("7001", 1, "CNY");
        TreeView tree = new TreeView("treeview");

        // A bank node keeps records whose account number belongs to that bank; 6001 is BOC's
        // account, so only r1 is kept.
        plugin.treeNodeClick(new TreeNodeEvent(tree, boc.getPkValue()));
        assertEquals(ids(List.of(r1)), ids(provider().getData(0, 20)));
        // An account node keeps only that account's records; in English the bank name comes from
        // the bank row, ICBC, not the stored 中国银行.
        plugin.treeNodeClick(new TreeNodeEvent(tree, a7001.getPkValue()));
        Lang.set(Lang.en_US);
        List<DynamicObject> rows = provider().getData(0, 20);
        assertEquals(ids(List.of(r3)), ids(rows));
        assertEquals("ICBC", rows.get(0).getString("bank_name"));
        // Node 0 clears the narrowing, and both records come back named by their banks.
        plugin.treeNodeClick(new TreeNodeEvent(tree, "0"));
        assertEquals(List.of("Bank of China", "ICBC"), values(provider().getData(0, 20), "bank_name"));
    }

    @Test
    void settingOpensTheDetailSettingForm() {
        operate(plugin, "setting");

        assertEquals("aqap_detail_setting", view.getShownForms().get(0).getFormId());
    }

    @Test
    void exportNeedsSelectedRowsAndLoadsExactlyThem() {
        DynamicObject r1 = record("6001", 1, "CNY");
        record("6002", 1, "CNY");
        DynamicObject r3 = record("6003", 1, "CNY");

        // With nothing selected on the view the export is cancelled with a tip.
        assertTrue(operate(plugin, "exportlistbyselectfields").isCancel());
        assertEquals(List.of("请选择要引出的数据。"), view.getTipNotifications());

        // The export reads the selection from the view, not from the operation's rows.
        view.setSelectedRows(new ListSelectedRowCollection(sel(r1), sel(r3)));
        assertFalse(operate(plugin, "exportlistbyselectfields").isCancel());
        // A provider built after the export holds just r1 and r3, and the list is refreshed once.
        assertEquals(ids(List.of(r1, r3)), ids(provider().getData(0, 20)));
        assertEquals(List.of("refresh"), view.getInvokedOperations());
    }

    @Test
    void downloadFromBankRequestsRecordsNotYetComplete() {
        save("aqap_bank_acnt", "number", "6001", "custom_id", "tenant1");
        DynamicObject known = record("6001", 1, "CNY");
        DynamicObject unknown = record("9999", 1, "CNY");
        DynamicObject done = record("6002", 2, "CNY");

        // Only the record with a known account and is_completed 1 reaches the bank; the tip counts
        // 3 selected, 2 succeeded and 1 failed, and the operation itself is cancelled.
        assertTrue(operate(plugin, "download_from_bank", sel(known), sel(unknown), sel(done)).isCancel());

        assertEquals(List.of("当前勾选记录3条，联机查询成功2条，联机查询失败1条。"), view.getTipNotifications());
        // The request holds tenant, account, the sync date as both start and end, currency, then
        // 0, 1, 20 and true as the simulator recorded them.
        assertEquals(List.of(List.of("tenant1", "6001", syncDate, syncDate, "CNY", 0, 1, 20, true)), SimDetailImpl.REQUESTS);
        assertEquals(List.of("refresh"), view.getInvokedOperations());
    }

    @Test
    void downloadOfElevenRowsAsksFirstAndMoreThan500AreRefused() {
        save("aqap_bank_acnt", "number", "6001", "custom_id", "tenant1");
        ListSelectedRow[] rows = new ListSelectedRow[11];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = sel(record("6001", 1, "CNY"));
        }

        // Eleven rows need a confirmation first; nothing is sent until Yes comes back on the
        // download_from_bank_id callback.
        operate(plugin, "download_from_bank", rows);
        assertEquals(1, view.getConfirms().size());
        assertTrue(SimDetailImpl.REQUESTS.isEmpty());
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, "download_from_bank_id", MessageBoxResult.Yes));
        assertEquals(11, SimDetailImpl.REQUESTS.size());
        assertEquals(List.of("已开始联机下载交易明细，请稍后查看。"), view.getSuccessNotifications());

        // 501 rows are refused before any lookup, so the request count stays 11; their pks need no
        // stored records.
        ListSelectedRow[] tooMany = new ListSelectedRow[501];
        for (int i = 0; i < tooMany.length; i++) {
            tooMany[i] = new ListSelectedRow((long) i + 1);
        }
        BeforeDoOperationEventArgs args = operate(plugin, "download_from_bank", tooMany);
        assertTrue(args.isCancel());
        assertEquals(List.of("操作失败，单次最多允许联机查询500条。"), view.getTipNotifications());
        assertEquals(11, SimDetailImpl.REQUESTS.size());
    }
}
