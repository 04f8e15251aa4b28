package kd.ebg.aqap.formplugin.plugin.banklogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.repository.bank.login.BankLoginRelRepository;

/**
 * Base of the bank login (前置机) form: the bank version, the dynamic config fields built from its
 * login config items, the exclusive relations and the uploaded certificates.
 */
public class BankLoginFromParentPlugin extends AbstractFormPlugin {

    private static final String BANK_VERSION_KEY = "bankVersion";

    protected EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    protected BankLoginRelRepository bankLoginRelRepository = SpringContextUtil.getBean(BankLoginRelRepository.class);
    protected EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);
    protected InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    /**
     * The bank version number, also before the model exists: from the stored login when the show
     * parameter carries its pk, else from the bank (aqap_bank id "bankVersionId") the list
     * passed for a new login. Kept in the page cache.
     */
    protected String getBankVersion() {
        String bankVersion = getPageCache().get(BANK_VERSION_KEY);
        if (bankVersion == null) {
            FormShowParameter parameter = getView().getFormShowParameter();
            Object pkId = ((BaseShowParameter) parameter).getPkId();
            if (pkId != null) {
                bankVersion = BusinessDataServiceHelper.loadSingle(EbcBankLoginRepository.ENTITY, "group",
                        new QFilter[]{new QFilter("id", "=", Long.valueOf(pkId.toString()))}).getString("group.number");
            } else {
                Object bankId = parameter.getCustomParam("bankVersionId");
                bankVersion = BusinessDataServiceHelper.loadSingle("aqap_bank", "number",
                        new QFilter[]{new QFilter("id", "=", Long.valueOf(bankId.toString()))}).getString("number");
            }
            getPageCache().put(BANK_VERSION_KEY, bankVersion);
        }
        return bankVersion;
    }

    protected List<BankLoginInfo> getBankLoginInfoList(String bankVersion) {
        return infoService.getBankLoginInfoList(bankVersion);
    }

    /**
     * The next free sequence n of the numbers "<bankVersion>-<n>".
     */
    protected String getMaxVersionValue(String bankVersion) {
        int max = 0;
        for (DynamicObject row : QueryServiceHelper.query(EbcBankLoginRepository.ENTITY, "number",
                new QFilter[]{new QFilter("number", "like", bankVersion + "-%")})) {
            String suffix = row.getString("number").substring(bankVersion.length() + 1);
            if (StringUtil.isNumber(suffix)) {
                max = Math.max(max, Integer.parseInt(suffix));
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * The CMB OPA cloud type field is shown only for that bank.
     */
    protected void showCmbOpaCloudType(String bankVersion) {
        getView().setVisible(bankVersion.toUpperCase(Locale.ENGLISH).startsWith("CMB_OPA"), "cmb_opa_cloud_type");
    }

    /**
     * Business type and master number are shown only for an exclusive login. A config item is
     * hidden when its template says so or its "field=value" rule does not hold; the page-cache
     * entry "hidd_<configId>" records it.
     */
    protected void setFieldShowOrHide() {
        getView().setVisible("true".equals(getExclusive()), "business_type", "master_number");
        List<BankLoginInfo> infos = getBankLoginInfoList(getBankVersion());
        if (infos == null) {
            return;
        }
        for (BankLoginInfo info : infos) {
            boolean hidden = info.isHidden();
            String rule = info.getShowByFieldAndVal();
            if (!hidden && StringUtil.isNotNil(rule)) {
                String[] fieldAndValue = rule.split("=", 2);
                hidden = !fieldAndValue[fieldAndValue.length - 1].equals(String.valueOf((Object) getModel().getValue(fieldAndValue[0])));
            }
            getView().setVisible(!hidden, info.getBankConfigId().toLowerCase(Locale.ENGLISH));
            getPageCache().put("hidd_" + info.getBankConfigId(), String.valueOf(hidden));
        }
    }

    /**
     * One property per config item: a date for date items, a white-list reference for ip and
     * front_proxy_ip (already on the entity), text for the others.
     */
    protected void registDynamicProps(MainEntityType type) {
        List<BankLoginInfo> infos = getBankLoginInfoList(getBankVersion());
        if (infos == null) {
            return;
        }
        for (BankLoginInfo info : infos) {
            if (type.hasProperty(info.getBankConfigId())) {
                continue;
            }
            boolean isDate = ConfigInputType.DATE.getInputType().equals(info.getInputType())
                    || ConfigInputType.DATE8.getInputType().equals(info.getInputType());
            type.addProperty(info.getBankConfigId(), isDate ? "date" : "text", null);
        }
    }

    protected String getExclusive() {
        return getModel().getValue("exclusive");
    }

    /**
     * Logins that may be masters: this bank version's enabled, not exclusive logins of this
     * tenant, other than this one.
     */
    protected List<String> getCanSelectBankLoginIDs() {
        String number = getModel().getValue("number");
        List<String> ids = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(EbcBankLoginRepository.ENTITY, "number, config_type", new QFilter[]{
                new QFilter("group.number", "=", getBankVersion()), new QFilter("custom_id", "=", RequestContext.get().getTenantId()),
                new QFilter("enable", "=", "1")})) {
            if (!"1".equals(row.getString("config_type")) && !row.getString("number").equals(number)) {
                ids.add(row.getString("number"));
            }
        }
        return ids;
    }

    protected String getPwdCacheKey(String bankConfigId) {
        return "pwd_" + bankConfigId;
    }

    protected FlexPanelAp createFlexPanelAp(String type) {
        FlexPanelAp panel = new FlexPanelAp();
        panel.setKey("panel_" + type);
        return panel;
    }

    /**
     * One field per item (key: lower-case config id), plus a button "btn_<id>" per upload item.
     * The page-cache key of each password item is put here, before any data is loaded.
     */
    protected void addFieldsetPanelApItems(FlexPanelAp panel, List<BankLoginInfo> infos) {
        for (BankLoginInfo info : infos) {
            String key = info.getBankConfigId().toLowerCase(Locale.ENGLISH);
            panel.getItems().add(new FieldEdit(key));
            if (ConfigInputType.UPLOAD.getInputType().equals(info.getInputType())) {
                Button button = new Button();
                button.setKey("btn_" + key);
                panel.getItems().add(button);
            } else if (ConfigInputType.PASSWORD.getInputType().equals(info.getInputType())
                    && getPageCache().get(getPwdCacheKey(info.getBankConfigId())) == null) {
                getPageCache().put(getPwdCacheKey(info.getBankConfigId()), "");
            }
        }
    }

    /**
     * True when another login already has this number.
     */
    protected boolean isAddBankLoginRepeat() {
        DynamicObject data = getModel().getDataEntity();
        Object pk = data.getPkValue();
        return QueryServiceHelper.exists(EbcBankLoginRepository.ENTITY, new QFilter[]{new QFilter("number", "=", data.getString("number")),
                new QFilter("id", "<>", pk == null ? 0L : pk)});
    }

    protected void deleteBankLogin(String bankLogin, String configType) {
        DeleteServiceHelper.delete("aqap_bank_login_config", new QFilter[]{new QFilter("number", "=", bankLogin),
                new QFilter("config_type", "=", configType), new QFilter("custom_id", "=", RequestContext.get().getTenantId())});
        bankLoginRelRepository.deleteByExclusiveNumber(bankLogin);
    }

    /**
     * Rewrites the relations of this exclusive login: one per master in master_number.
     */
    protected void savebankLoginRel(String bankLogin) {
        bankLoginRelRepository.deleteByExclusiveNumber(bankLogin);
        String businessType = getModel().getValue("business_type");
        String masterNumber = getModel().getValue("master_number");
        for (String master : masterNumber.split(",")) {
            if (StringUtil.isNotNil(master)) {
                bankLoginRelRepository.save(bankLogin, master, businessType, RequestContext.get().getTenantId());
            }
        }
    }

    /**
     * This login's certificates of this tenant, keyed by upload config id.
     */
    protected Map<String, DynamicObject> getCerDataMap() {
        Map<String, DynamicObject> cerMap = new HashMap<>(4);
        String fields = "id, bank_login, bank_version, bank_config_id, custom_id, file_name, content, upload_value";
        for (DynamicObject cer : BusinessDataServiceHelper.load(CertRepository.ENTITY, fields, new QFilter[]{
                new QFilter("bank_login", "=", getModel().getValue("number")), new QFilter("custom_id", "=", RequestContext.get().getTenantId())})) {
            cerMap.put(cer.getString("bank_config_id"), cer);
        }
        return cerMap;
    }

    protected void updateCer(DynamicObject cer, BankLoginInfo uploadInfo, String bankVersion, String bankLogin, String customID,
            CertInfo certInfo, String uploadValue) {
        cer.set("bank_login", bankLogin);
        cer.set("bank_version", bankVersion);
        cer.set("bank_config_id", uploadInfo.getBankConfigId());
        cer.set("custom_id", customID);
        cer.set("file_name", certInfo.getFileName());
        cer.set("content", certInfo.getContent());
        cer.set("upload_value", uploadValue);
        SaveServiceHelper.save(new DynamicObject[]{cer});
    }

    protected void addCer(BankLoginInfo uploadInfo, String bankVersion, String bankLogin, String customID, CertInfo certInfo, String uploadValue) {
        updateCer(BusinessDataServiceHelper.newDynamicObject(CertRepository.ENTITY), uploadInfo, bankVersion, bankLogin, customID, certInfo, uploadValue);
    }
}
