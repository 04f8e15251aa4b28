/*
 * Adjusts the object-property list opened from the bank business configuration list. The
 * operateKey custom parameter hides the export button in import mode and the import button in
 * export mode. Exported files get a localized name that ends with the current time.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.ebg.egf.common.utils.LocalDateUtil;

public class BusinessConfigListPlugin extends AbstractListPlugin {
    public static String ENTITY_NAME = "aqap_object_properties";

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {

        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // When no operateKey was passed, both buttons stay visible.
        String operateKey = (String) formShowParameter.getCustomParam("operateKey");
        if (StringUtils.equals("import_data", operateKey)) {
            getView().setVisible(false, "btn_export");
        } else if (StringUtils.equals("export_data", operateKey)) {
            getView().setVisible(false, "btn_import");
        }

        super.beforeCreateListDataProvider(args);
    }

    @Override
    public void beforeExportFile(BeforeExportFileEvent e) {
        super.beforeExportFile(e);

        // The yyyyMMddHHmmss pattern fills the %s placeholder with a 14-digit stamp from year down
        // to second, so exports made in different seconds get different names.
        String fileName = String.format(ResManager.loadKDString("引出数据_银企参数配置_%s" , "BusinessConfigListPlugin_0", "ebg-aqap-formplugin", new Object[0]),
                LocalDateUtil.formatDate(LocalDateTime.now(), "yyyyMMddHHmmss"));
        e.setFileName(fileName);
    }
}
