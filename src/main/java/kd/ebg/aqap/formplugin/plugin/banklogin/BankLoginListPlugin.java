/*
 * Backs the front-end-machine (bank login) list page by narrowing what the list shows and by
 * guarding or taking over its toolbar operations. setFilter limits rows to enabled records of the
 * current tenant or of the JDY, YKJ and PRO custom_id prefixes. It can also narrow to a bank
 * version passed in the page's custom params; a page-cache flag makes that happen once. The same
 * filter call decides whether toolbar item baritemap1 is visible, from either that param or the
 * tree's focused node. beforeDoOperation needs a bank chosen for new records and runs soft deletes
 * in a new transaction. It also tests connections through TestConnect and opens related bill
 * pages, using the tree's focused node throughout.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import com.google.common.collect.Maps;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.model.testnet.Response;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.net.TestConnect;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRelRepository;

/**
 * beforeF7Select has an empty body, so registering this class as an F7 listener changes nothing.
 */
public class BankLoginListPlugin extends EbcAddBankListPlugin implements BeforeF7SelectListener {

    /**
     * Used only to create a blank config object when a login has no stored port row.
     */
    private static final String ENTITY_KEY = "aqap_bank_login_config";

    /**
     * The five repositories are taken from the Spring context when the plugin instance is built,
     * and the operation handlers below use them.
     */
    private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    private EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);
    private BankLoginConfigRepository bankLoginConfigRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
    private BankLoginRelRepository bankLoginRelRepository = SpringContextUtil.getBean(BankLoginRelRepository.class);
    private CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // Set when the bank-version filter comes from the custom params; then the tree-node
        // visibility check at the end is skipped.
        boolean flag = false;
        // The cache value "isFromBankList" marks that the param filter has already been applied,
        // so later setFilter calls on this page no longer add it.
        String isFromBankList = getView().getPageCache().get("isFromPage");
        // The param filter is added only when params exist, no filter has been added yet, and it
        // was not applied before.
        if (!CollectionUtils.isEmpty(paramMap) && e.getQFilters().size() == 0 && !Objects.equals(isFromBankList, "isFromBankList")) {
            Long bankVersionId = (Long) paramMap.get("bankVersionId");
            if (bankVersionId != null) {
                e.getQFilters().add(new QFilter("group", "=", bankVersionId));
                getView().getPageCache().put("isFromPage", "isFromBankList");
                flag = true;
                // baritemap1 is shown only for the group id 1715068818406500000 and hidden for any
                // other value.
                if (bankVersionId == 1715068818406500000L) {
                    getView().setVisible(true, "baritemap1");
                } else {
                    getView().setVisible(false, "baritemap1");
                }
            }
        }
        // From here on filters apply on every call: only enabled rows are listed.
        e.getQFilters().add(new QFilter("enable", "=", "1"));
        //只显示当前租户及JDY、YKJ、PRO开头的数据
        QFilter isJdy = new QFilter("custom_id", "like", "JDY%");
        QFilter isYkj = new QFilter("custom_id", "like", "YKJ%");
        QFilter isPro = new QFilter("custom_id", "like", "PRO%");
        // Builds custom_id = tenant OR like JDY% OR like YKJ% OR like PRO%; for tenant "T1", rows
        // with custom_id "T1" or "JDY01" pass and "ABC01" does not.
        e.getQFilters().add(new QFilter("custom_id", "=", RequestContext.get().getTenantId()).or(isJdy).or(isYkj).or(isPro));
        // Without a param-driven bank, visibility follows the tree: hidden when no node is
        // focused, shown only when the focused node's id string is "1715068818406500000".
        if (!flag) {
            //仅在指定银行节点下显示baritemap1
            TreeView treeView = this.getView().getControl("treeview");
            if (treeView != null) {
                Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
                if (focusNode == null) {
                    getView().setVisible(false, "baritemap1");
                } else {
                    String text = (String) focusNode.get("id");
                    if ("1715068818406500000".equals(text)) {
                        getView().setVisible(true, "baritemap1");
                    } else {
                        getView().setVisible(false, "baritemap1");
                    }
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.isCancel()) {
            return;
        }
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("new", formOperate.getOperateKey())) {
            //判断上面下拉树是否选择银行了
            TreeView treeView = this.getView().getControl("treeview");
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String text = focusNode == null ? null : (String) focusNode.get("text");
            // No focused node or the root node text 全部 means no bank is chosen, and a new record
            // needs a specific bank.
            if (focusNode == null || ResManager.loadKDString("全部", "BankLoginListPlugin_0", "ebg-aqap-formplugin").equalsIgnoreCase(text)) {
                getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }
        } else if (StringUtils.equals("logic_delete", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                listSelectedRowCollection.forEach(selectedRow -> {
                    String bankLogin = selectedRow.getNumber();
                    //不能删除有银行账户关联的前置机
                    if (ebcBankAcntRepository.exitsAcntByBankLogin(bankLogin)) {
                        getView().showTipNotification(MultiLang.getDeleteBankAcntTip(bankLogin));
                        args.setCancel(true);
                        return;
                    }
                    //不能删除与专属前置机被关联的前置机
                    DynamicObject bankLoginRel = bankLoginRelRepository.findByMasterNumber(bankLogin);
                    if (bankLoginRel != null) {
                        String exclusive_number = bankLoginRel.getString("exclusive_number");
                        getView().showTipNotification(
                                String.format(ResManager.loadKDString("删除前置机%s。", "BankLoginListPlugin_9", "ebg-aqap-formplugin"), bankLogin)
                                        + String.format(ResManager.loadKDString("失败，当前前置机被专属前置机%s。", "BankLoginListPlugin_10", "ebg-aqap-formplugin"), exclusive_number)
                                        + String.format(ResManager.loadKDString("所关联，请先到%s的前置机配置页【所属主前置机编号】选择其他主前置机，取消关联关系。", "BankLoginListPlugin_11", "ebg-aqap-formplugin"), exclusive_number));
                        args.setCancel(true);
                        return;
                    }

                    //软删除数据库中的前置机配置
                    DynamicObject dynamicObject = ebcBankLoginRepository.getBankLoginByBankLoginID(bankLogin);
                    // Only a record that exists and is still enabled ("1") is disabled; a missing
                    // or already disabled one takes the error branch below.
                    if (dynamicObject != null && "1".equalsIgnoreCase(dynamicObject.getString("enable"))) {
                        dynamicObject.set("enable", "0");
                        // The save and the three deletes run in one new transaction; any exception
                        // marks it for rollback and is rethrown as a service exception, and close
                        // in finally ends the transaction while any error from close itself is
                        // swallowed.
                        TXHandle h = TX.requiresNew();
                        try {
                            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                            // Removes the tenant's config values, any relation rows where this
                            // login is the exclusive number, and the tenant's certificates for
                            // this login.
                            bankLoginConfigRepository.deleteByBankLoginIDAndCustomID(bankLogin, RequestContext.get().getTenantId());
                            bankLoginRelRepository.deleteByExclusiveNumber(bankLogin);
                            certRepository.delete(bankLogin, RequestContext.get().getTenantId());
                        } catch (Exception ex) {
                            h.markRollback();
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("前置机删除出现异常", "BankLoginListPlugin_15", "ebg-aqap-formplugin"), ex);
                        } finally {
                            try {
                                h.close();
                            } catch (Throwable throwable) {
                            }
                        }
                    } else {
                        getView().showErrorNotification(String.format(ResManager.loadKDString("删除前置机%s失败，当前数据不存在。", "BankLoginListPlugin_12", "ebg-aqap-formplugin"), bankLogin));
                        args.setCancel(true);
                        return;
                    }
                });
                // Refresh runs once after all rows, whether or not some were refused.
                getView().invokeOperation("refresh");
            }
        } else if (StringUtils.equals("test_telnet", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                // The tenant id is read once and used for every config lookup and for the
                // connection test.
                final String customID = RequestContext.get().getTenantId();
                listSelectedRowCollection.forEach(selectedRow -> {
                    String bankLogin = selectedRow.getNumber();
                    // Each of the five config values for the login is looked up by its key; any of
                    // them may be null when not configured.
                    DynamicObject ip = bankLoginConfigRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "ip");
                    DynamicObject port = bankLoginConfigRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "exchangePort");
                    DynamicObject fpPort = bankLoginConfigRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "frontProxy_Port");
                    DynamicObject fpIP = bankLoginConfigRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "front_proxy_ip");
                    DynamicObject signPort = bankLoginConfigRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "signPort");
                    //模拟环境直接连接成功
                    if (bankLogin.contains("EBG_SIM")) {
                        getView().showSuccessNotification(String.format(ResManager.loadKDString("%s测试连接成功。", "BankLoginListPlugin_14", "ebg-aqap-formplugin"), bankLogin));
                        return;
                    }
                    // A usable IP value is required; without it only a tip is shown and nothing is
                    // tested.
                    if (ip == null || StringUtil.isNullOrEmpty(ip.getString("bank_config_value"))) {
                        getView().showTipNotification(String.format(ResManager.loadKDString("测试连接失败，%s未配置IP。", "BankLoginListPlugin_13", "ebg-aqap-formplugin"), bankLogin));
                        return;
                    }
                    try {
                        //解决未成功将ip和port分开的问题
                        if (port == null || StringUtil.isNullOrEmpty(port.getString("bank_config_value"))) {
                            URL url = new URL(ip.getString("bank_config_value"));
                            int p = url.getPort();
                            if (p == -1) {
                                p = url.getDefaultPort();
                            }
                            if (port == null) {
                                port = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
                            }
                            port.set("bank_config_value", String.valueOf(p));
                            ip.set("bank_config_value", url.getHost());
                        }
                        HashMap<String, Integer> portMap = new HashMap<>(4);
                        HashMap<String, String> ipMap = new HashMap<>(2);
                        List<String> errMsgList = new ArrayList<>(4);
                        String errMsgFormat = ResManager.loadKDString("测试连接失败，%s配置有误。", "BankLoginListPlugin_21", "ebg-aqap-formplugin");
                        //校验端口配置是否合法
                        if (fpPort != null) {
                            String value = fpPort.getString("bank_config_value");
                            // checkLegal accepts only integers 0 to 65535, so invalid text is
                            // collected as a label instead of failing in parseInt.
                            if (!checkLegal(value)){
                                errMsgList.add(ResManager.loadKDString("金蝶代理服务端口号", "BankLoginFormPlugin_39", "ebg-aqap-formplugin"));
                            } else {
                                portMap.put("frontProxy_Port", Integer.parseInt(value));
                            }
                            if (fpIP != null) {
                                ipMap.put("front_proxy_ip",fpIP.getString("bank_config_value"));
                            }
                        }
                        if (signPort != null){
                            String value = signPort.getString("bank_config_value");
                            if (!checkLegal(value)){
                                errMsgList.add(ResManager.loadKDString("签名端口号", "BankLoginFormPlugin_38", "ebg-aqap-formplugin"));
                            } else {
                                portMap.put("signPort", Integer.parseInt(value));
                            }
                        }
                        // Every invalid port is reported in one message, with the labels joined by
                        // "、", and the test is skipped.
                        if (!errMsgList.isEmpty()) {
                            getView().showErrorNotification(String.format(errMsgFormat, String.join("、", errMsgList)));
                            return;
                        }
                        TestConnect testConnect = TestConnect.getInstance();
                        // Only ports that passed checkLegal are in portMap; the main port is read
                        // with getInt from the stored or URL-derived value.
                        Response response = testConnect.test(customID, bankLogin, ip.getString("bank_config_value"), port.getInt("bank_config_value"), portMap, ipMap);
                        if (response.isSuccess()) {
                            getView().showSuccessNotification(String.format(ResManager.loadKDString("%s测试连接成功。", "BankLoginListPlugin_14", "ebg-aqap-formplugin"), bankLogin));
                        } else {
                            String errMsg = response.getErrMsg();
                            getView().showErrorNotification(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getView().showTipNotification(MultiLang.getCheckLinkErrorTip(bankLogin));
                    }
                });
            }
        } else if (StringUtils.equals("open_same_banktab", formOperate.getOperateKey())) {
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            Map<String, Object> paramMap = formShowParameter.getCustomParams();
            //判断上面下拉树是否选择银行了
            TreeView treeView = this.getView().getControl("treeview");
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String text = focusNode == null ? null : (String) focusNode.get("text");
            // With no node or the root node focused, the id comes from the bankVersionId param the
            // page was opened with; otherwise it is the focused node's id. It is passed on as a
            // string.
            String bankVersionIdString = null;
            // Uses equals here, while the "new" branch compares the root text with
            // equalsIgnoreCase.
            if (focusNode == null || ResManager.loadKDString("全部", "BankLoginListPlugin_0", "ebg-aqap-formplugin").equals(text)) {
                if (CollectionUtils.isEmpty(paramMap) || !paramMap.containsKey("bankVersionId")) {
                    getView().showTipNotification(MultiLang.getSelectBankTip());
                    args.setCancel(true);
                    return;
                }

                // The param holds a Long, while a tree node id is already a String, so both paths
                // end as a string.
                Long bankVersionId = (Long) paramMap.get("bankVersionId");
                bankVersionIdString = bankVersionId.toString();
            } else {
                bankVersionIdString = (String) focusNode.get("id");
            }

            Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
            customParams.put("bankVersionId", bankVersionIdString);
            // Opens aqap_bank_same_word_bill in a new main tab, passing the id under
            // "bankVersionId".
            showListPage("aqap_bank_same_word_bill", customParams);
        } else if (StringUtils.equals("open_cbs_banktab", formOperate.getOperateKey())) {
            //判断上面下拉树是否选择银行了
            TreeView treeView = this.getView().getControl("treeview");
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String text = focusNode == null ? null : (String) focusNode.get("text");
            // The CBS page needs a specific bank node, and only the node with id
            // "1715068818406500000" is accepted.
            if (focusNode == null || ResManager.loadKDString("全部", "BankLoginListPlugin_0", "ebg-aqap-formplugin").equals(text)) {
                getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }
            String id = (String) focusNode.get("id");
            if (!"1715068818406500000".equals(id)) {
                getView().showTipNotification(MultiLang.getCBSBankTip());
                args.setCancel(true);
                return;
            }
            ListShowParameter parameter = new ListShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setBillFormId("aqap_bank_cbs_word_bill");
            getView().showForm(parameter);
        }
    }

    /**
     * Custom params are attached only when the map is non-empty; the form always opens in a new
     * main tab.
     */
    public void showListPage(String formId, Map<String, Object> customParams) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        if (!CollectionUtils.isEmpty(customParams)) {
            //设置自定义参数
            showParameter.setCustomParams(customParams);
        }
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        //打开表单页面
        getView().showForm(showParameter);
    }

    /**
     * Adds nothing to the parent's filter-container setup.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
    }

    /**
     * Returns true for a decimal integer from 0 to 65535: "8080" passes, "70000" and "-1" fail,
     * and "abc", "" or null throw NumberFormatException in parseInt and return false.
     */
    public boolean checkLegal(String port) {
        try {
            int v = Integer.parseInt(port);
            return v >= 0 && v <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
