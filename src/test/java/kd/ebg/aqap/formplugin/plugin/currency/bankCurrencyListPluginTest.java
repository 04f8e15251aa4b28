/*
 * Tests the ISO currency list plugin. The list shows only currencies whose bank version is
 * enabled, and delete is cancelled with a tip when an account of that bank uses the currency.
 * Delete and modify each write an operation log, under the aqap app, that names the bank version
 * and the currency.
 */
package kd.ebg.aqap.formplugin.plugin.currency;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.row;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class bankCurrencyListPluginTest {
    private final ListView view = new ListView("aqap_bank_currency");
    private final bankCurrencyListPlugin plugin = new bankCurrencyListPlugin();
    private DynamicObject abc;

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
        abc = save("aqap_bank", "number", "ABC", "enable", "1");
    }

    @Test
    void listsOnlyCurrenciesOfEnabledBankVersions() {
        DynamicObject off = save("aqap_bank", "number", "OFF", "enable", "0");
        save("aqap_bank_currency", "number", "USD", "bank_version", abc);
        save("aqap_bank_currency", "number", "EUR", "bank_version", off);

        // EUR belongs to the disabled OFF bank and is left out of the page.
        assertEquals(List.of("USD"), values(view.loadPage(plugin, 0, 20), "number"));
    }

    @Test
    void deleteOfACurrencyAnAccountUsesIsCancelled() {
        DynamicObject usd = save("aqap_bank_currency", "number", "USD", "bank_version", abc);
        // The account refers to the currency by its code USD, not by a link to the currency row.
        save("aqap_bank_acnt", "number", "A1", "group", abc, "enable", "1", "currency", "USD");

        assertTrue(operate(plugin, "delete", row(usd)).isCancel());

        assertEquals(List.of(MultiLang.getDeleteBankAcntTip("USD")), view.getTipNotifications());
        // A refused delete writes no log.
        assertTrue(LogServiceHelper.getLogs().isEmpty());

        DynamicObject eur = save("aqap_bank_currency", "number", "EUR", "bank_version", abc);
        // Selecting the unused EUR together with USD still cancels the whole delete and adds one
        // more tip.
        assertTrue(operate(plugin, "delete", row(eur), row(usd)).isCancel());
        assertEquals(2, view.getTipNotifications().size());
    }

    @Test
    void deleteAndModifyAreLogged() {
        DynamicObject eur = save("aqap_bank_currency", "number", "EUR", "bank_version", abc);
        save("aqap_bank_acnt", "number", "A1", "group", abc, "enable", "1", "currency", "USD");
        // EUR is used only by an account of another bank, BOC, so EUR under ABC is still free to
        // delete; the usage check looks at accounts of the currency's own bank version.
        save("aqap_bank_acnt", "number", "B1", "group", save("aqap_bank", "number", "BOC"), "currency", "EUR");

        assertFalse(operate(plugin, "delete", row(eur)).isCancel());
        assertFalse(operate(plugin, "modify", row(eur)).isCancel());

        // One log entry per operation, in call order.
        assertEquals(List.of("银行版本：ABC，删除ISO币种[EUR]。", "银行版本：ABC，修改ISO币种[EUR]。"),
                LogServiceHelper.getLogs().stream().map(log -> log.getOpDescription()).toList());
        assertEquals("aqap", LogServiceHelper.getLogs().get(0).getBizAppID());
    }
}
