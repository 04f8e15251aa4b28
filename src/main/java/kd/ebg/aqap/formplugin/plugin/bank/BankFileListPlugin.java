/*
 * Handles three toolbar operations on the bank-file list, all inside beforeDoOperation, after the
 * parent handler has run and only if it did not cancel. "show_content" opens a viewer tab for the
 * first selected row, passing its primary key as a string. "download_file" loads one file through
 * BankFileRepository and hands the browser a temporary URL. "delete_file" deletes each selected
 * record and writes one operation-log entry per row.
 */
package kd.ebg.aqap.formplugin.plugin.bank;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.log.api.OpLogAppInfo;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.aqap.common.model.repository.BankFileRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.utils.log.OperationLogUtil;

public class BankFileListPlugin extends EbcAddBankListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.isCancel()) {
            return;
        }

        // Only the show_content branch fills this map; it carries the row's key to the viewer form
        // under "file_primary_key".
        Map<String, Object> params = new HashMap<>(16);
        ListSelectedRowCollection rowCollections = args.getListSelectedData();
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("show_content", formOperate.getOperateKey())) {
            // Only the first selected row is shown, even when several are selected.
            ListSelectedRow listSelectedRow = rowCollections.get(0);
            Long primaryKeyValue = (Long) listSelectedRow.getPrimaryKeyValue();
            params.put("file_primary_key", String.valueOf(primaryKeyValue));
            // Cancelling stops the platform from running its own handling of this operation, since
            // the plugin opens the form itself.
            args.setCancel(true);
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("aqap_show_bank_file");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            //设置自定义参数
            showParameter.setCustomParams(params);
            //打开表单页面
            getView().showForm(showParameter);

        } else if (StringUtils.equals("download_file", formOperate.getOperateKey())) {
            // Rejects a multi-row selection before any lookup is done, so at most one file is
            // downloaded per click.
            if (rowCollections.size() > 1) {
                getView().showErrorNotification(ResManager.loadKDString("仅支持下载单个文件，请重新选择。", "BankFileListPlugin_1", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
            ListSelectedRow listSelectedRow = rowCollections.get(0);
            Long primaryKeyValue = (Long) listSelectedRow.getPrimaryKeyValue();


            BankFileRepository bankFileRepository = SpringContextUtil.getBean(BankFileRepository.class);
            if (primaryKeyValue != null) {

                BankFile bankFile = bankFileRepository.findById(primaryKeyValue);

                TempFileCache tfc = CacheFactory.getCommonCacheFactory().getTempFileCache();
                // The stored text content is turned into bytes with the platform default charset
                // and put in the temp file cache, with 120 as the expiry argument; the returned
                // URL is what the browser downloads.
                String url = tfc.saveAsUrl(bankFile.getFileName(), bankFile.getFileContent().getBytes(), 120);
                getView().download(url);
                // Unlike the other two branches, download does not cancel the operation.
                getView().invokeOperation("refresh");
            }
        } else if (StringUtils.equals("delete_file", formOperate.getOperateKey())) {
            BankFileRepository bankFileRepository = SpringContextUtil.getBean(BankFileRepository.class);

            for (ListSelectedRow listSelectedRow : rowCollections) {
                Long primaryKeyValue = (Long) listSelectedRow.getPrimaryKeyValue();

                // The record is read before it is deleted so that its file name is still available
                // for the log description.
                BankFile bankFile = bankFileRepository.findById(primaryKeyValue);
                bankFileRepository.deleteById(primaryKeyValue);

                MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("删除", "BankFileListPlugin_0", "ebg-aqap-formplugin");
                MultiLangEnumBridge descBridge = new MultiLangEnumBridge("用户:%1$s删除了银行文件:%2$s。", "BankFileListPlugin_2", "ebg-aqap-formplugin");

                OpLogAppInfo opLogAppInfo = OperationLogUtil.getOpLogAppInfo("aqap", getView().getEntityId(),
                        "delete", opNameBridge, descBridge, new String[]{RequestContext.get().getUserName(), bankFile.getFileName()});
                operateLog(opLogAppInfo);
            }
            // The success notice and the refresh come once, after every selected row has been
            // deleted.
            args.setCancel(true);
            getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "BankFileListPlugin_3", "ebg-aqap-formplugin"));
            getView().invokeOperation("refresh");
        }
    }

    /**
     * Wraps OperationLogUtil.recordInvoke so that each deleted row writes one log call.
     */
    private void operateLog(OpLogAppInfo opLogAppInfo) {
        OperationLogUtil.recordInvoke(opLogAppInfo);
    }
}
