/*
 * Drives the custom operations of BankFileListPlugin on two aqap_bank_file rows, a.txt and b.txt.
 * show_content opens a display page, download_file puts one file's content into the temp file
 * cache, and delete_file removes the selected rows and logs each removal. The assertions expect
 * show_content and delete_file to report cancel even though their effects still take place.
 */
package kd.ebg.aqap.formplugin.plugin.bank;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.row;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class BankFileListPluginTest {
    private final ListView view = new ListView("aqap_bank_file");
    private final BankFileListPlugin plugin = new BankFileListPlugin();
    private DynamicObject f1;
    private DynamicObject f2;

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
        f1 = save("aqap_bank_file", "file_name", "a.txt", "file_content", "alpha");
        f2 = save("aqap_bank_file", "file_name", "b.txt", "file_content", "beta");
    }

    @Test
    void showContentOpensTheFileInANewTab() {
        // The pk goes to the page as a String in the file_primary_key custom param, and the page
        // opens as a main new tab.
        assertTrue(operate(plugin, "show_content", row(f1)).isCancel());

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("aqap_show_bank_file", shown.getFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals(String.valueOf(f1.getPkValue()), shown.getCustomParam("file_primary_key"));
    }

    @Test
    void downloadFileDownloadsTheContentOfOneFile() {
        // view.getDownloads holds the temp-cache key, and the bytes stored under it are b.txt's
        // content.
        operate(plugin, "download_file", row(f2));

        assertEquals("beta", new String(CacheFactory.getCommonCacheFactory().getTempFileCache().get(view.getDownloads().get(0))));
        // Selecting two rows cancels with one error and adds no second download.
        assertTrue(operate(plugin, "download_file", row(f1), row(f2)).isCancel());
        assertEquals(List.of("仅支持下载单个文件，请重新选择。"), view.getErrorNotifications());
        assertEquals(1, view.getDownloads().size());
    }

    @Test
    void deleteFileDeletesAndLogsEveryFile() {
        // Both selected rows are deleted. The log gets one entry per file, in selection order,
        // naming the current user tester and the file name, and the batch ends with a single
        // success message.
        assertTrue(operate(plugin, "delete_file", row(f1), row(f2)).isCancel());

        assertTrue(QueryServiceHelper.query("aqap_bank_file", "id", null).isEmpty());
        assertEquals(List.of("用户:tester删除了银行文件:a.txt。", "用户:tester删除了银行文件:b.txt。"),
                LogServiceHelper.getLogs().stream().map(OpLogAppInfo::getOpDescription).toList());
        assertEquals(List.of("删除成功。"), view.getSuccessNotifications());
    }
}
