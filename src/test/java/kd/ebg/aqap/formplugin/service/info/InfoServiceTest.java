/*
 * Checks InfoService against one fixed data set of three bank versions and two banks. It covers
 * lookups of versions, banks and config items, display names for stored config values, validation
 * of submitted values, and refusal to answer before start-up has finished. Each test first resets
 * the store and sets the tenant and user on the request context. EarlyCaller records the exception
 * its constructor meets when it calls InfoService during context start-up, and the last test reads
 * that record.
 */
package kd.ebg.aqap.formplugin.service.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.Store;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.exception.EBBizException;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.pojo.received.DtoConfigInfo;
import kd.ebg.aqap.mservice.boot.configuration.FrameworkInfoConfiguration;
import kd.ebg.egf.common.annotation.Component;

class InfoServiceTest {

    /**
     * A bean that asks InfoService while the context is still starting, as any bean may.
     */
    @Component
    static class EarlyCaller {
        /**
         * Static so the test can read it after the container has built the bean. It stays null if
         * the early call did not throw.
         */
        static RuntimeException failure;

        EarlyCaller() {
            try {
                // getBankAll is expected to throw here because start-up is unfinished. Catching it
                // lets the bean still be created instead of the exception escaping the
                // constructor.
                SpringContextUtil.getBean(InfoService.class).getBankAll();
            } catch (RuntimeException e) {
                failure = e;
            }
        }
    }

    /**
     * Fetched when JUnit builds the test instance, which happens before setUp runs.
     */
    private final InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
        RequestContext.get().setTenantId("tenant1");
        RequestContext.get().setCurrUserId(1L);
    }

    @Test
    void listsWhatTheDataFileHolds() {
        // The list is compared element by element, so version order is checked too.
        assertEquals(List.of("EBG_SIM", "ABC", "ABC_URL"), infoService.getBankVersionInfoList().stream()
                .map(BankVersionInfo::getBankVersionID).collect(Collectors.toList()));
        assertEquals("模拟银行", infoService.getBankVersionInfo().getJSONArray("bankVersions")
                .getJSONObject(0).getString("bankVersionName"));
        assertEquals(2, infoService.getBanksInfo().getJSONArray("banks").size());
        assertEquals(List.of("农业银行", "农行"), infoService.getBanksInfo().getJSONArray("banks").getJSONObject(1)
                .getJSONArray("bankNameKeyWords"));
        assertEquals(2, infoService.getBankAll().size());
        // Map equality ignores order, so only the pairs themselves are checked.
        assertEquals(Map.of("SIM", "模拟银行", "ABC", "中国农业银行"), infoService.getBankNamePairs());
        assertEquals("access_mode", infoService.getSystemConfig().getConfigItems().get(0).getKey());
        assertEquals("common_business", infoService.getCommonBusinessConfig().get(0).getPropertyConfigID());
        assertEquals("bank_business_config", infoService.getBusinessName());
        // Lower-case abc finds ABC, so the version lookup ignores case. The next line shows an
        // unknown version gives an empty string, not null.
        assertEquals("bank_business_config", infoService.getBusinessName("abc"));
        assertEquals("", infoService.getBusinessName("NONE"));
    }

    @Test
    void answersPerBankVersion() {
        // keys keeps item order, so these lists also fix the order of the config items.
        assertEquals(List.of("pay_channel", "notify_emails", "bank_flag"), keys(infoService.getBankBusinessConfig("ABC")));
        assertEquals(List.of("acnt_type"), keys(infoService.getBankAcntConfig("ABC")));
        assertEquals(4, infoService.getBankConfig("ABC").getConfigItems().size());
        assertEquals("acnt_type", infoService.getBankAcntAddtionOpts("ABC").get(0).getKey());
        assertEquals(13, infoService.getLoginConfig("ABC").getJSONArray("loginConfigs").size());
        assertEquals(9, infoService.getBankLoginInfoList("EBG_SIM").size());
        assertEquals("sign_cert", infoService.getBankLoginUploadConfig("ABC").get(0).getBankConfigId());
        // The version check ignores case as well: ebg_sim matches EBG_SIM.
        assertTrue(infoService.containsBankVersion("ebg_sim"));
        assertFalse(infoService.containsBankVersion("NONE"));
        // Config keys match ignoring case too: NOTIFY_EMAILS finds notify_emails.
        assertEquals("notify_emails", infoService.getBankBusinessConfig("ABC", "NOTIFY_EMAILS").getKey());
        assertEquals("acnt_type", infoService.getBankAcntConfig("ABC", "acnt_type").getKey());
        assertEquals("receipt_download", infoService.getCommonBusinessConfig("receipt_download").getKey());
        // Source-name lookups turn a stored option value into its display name, for example
        // pay_channel 2 into 网银.
        assertEquals("网银", infoService.getBankBusinessConfigSourceName("ABC", "pay_channel", "2"));
        assertEquals("基本账户", infoService.getBankAcntConfigSourceName("ABC", "acnt_type", "1"));
        assertEquals("HTTPS", infoService.getBankLoginConfigSourceName("ABC", "exchangeProtocol", "https"));
        assertEquals("是", infoService.getCommonBusinessConfigSourceName("receipt_download", "true"));
        // A value with no matching option, 9 here, comes back unchanged rather than as null or an
        // error.
        assertEquals("9", infoService.getBankBusinessConfigSourceName("ABC", "pay_channel", "9"));
    }

    @Test
    void checkConfigNormalisesAndRejects() {
        // The line breaks between entries are replaced by semicolons in the passed object itself,
        // so a, b and c on three lines become a;b;c.
        DtoConfigInfo info = config("notify_emails", "a\nb\nc");
        infoService.checkConfig(info);
        assertEquals("a;b;c", info.getValue());
        // Four bad inputs: four addresses where three passed, a pay_channel value with no option,
        // a bank_flag of ABC, and a key the ABC version does not define. Each must fail with the
        // same message.
        for (DtoConfigInfo bad : List.of(config("notify_emails", "a;b;c;d"), config("pay_channel", "9"),
                config("bank_flag", "ABC"), config("unknown", "1"))) {
            assertEquals("配置无效", assertThrows(EBBizException.class, () -> infoService.checkConfig(bad)).getMessage());
        }
    }

    @Test
    void failsUntilStartUpHasFinished() {
        // EarlyCaller ran while the context was starting, so its stored failure carries the
        // not-finished message. By the time the test runs, start-up is done and the same call
        // returns both banks.
        assertEquals("应用启动还未完成，请稍后再试。", EarlyCaller.failure.getMessage());
        assertTrue(FrameworkInfoConfiguration.isFinished());
        assertEquals(2, infoService.getBankAll().size());
    }

    /**
     * Keeps the items' order, which the list assertions rely on.
     */
    private static List<String> keys(PropertyConfigInfo config) {
        return config.getConfigItems().stream().map(PropertyConfigItemInfo::getKey).collect(Collectors.toList());
    }

    /**
     * Builds a submitted value for the ABC version under bank_business_config, the business name
     * getBusinessName gives for ABC.
     */
    private static DtoConfigInfo config(String key, String value) {
        DtoConfigInfo info = new DtoConfigInfo();
        info.setPropertyConfigID("ABC");
        info.setPropertyName("bank_business_config");
        info.setAttrKey(key);
        info.setValue(value);
        return info;
    }
}
