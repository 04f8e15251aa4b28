/*
 * Each constant holds a module code, an order number, and Chinese default texts for its name and
 * scope. The getters localize these texts using resource ids built from the order number. The
 * static lookups find a constant by its code, ignoring case.
 */
package kd.ebg.egf.common.license;

import kd.bos.dataentity.resource.ResManager;

/**
 * Licence modules: code, name, business scope and display order.
 */
public enum EbgLicenseModuleEnum {
    PAY("EBG_PAY", 1, "付款", "企业付款、代发工资、费用报销"),
    BALANCE("EBG_BALANCE", 2, "余额", "账户余额查询"),
    DETAIL("EBG_DETAIL", 3, "交易明细", "交易明细查询与补全"),
    BR("EBG_BR", 4, "电子回单", "电子回单下载"),
    NOTE("EBG_NOTE", 5, "票据", "电子票据业务"),
    CCY_PAY("EBG_CCY_PAY", 6, "跨境支付", "跨境付款");

    private final String moduleCode;
    private final int sort;
    private final String name;
    private final String businessScope;

    EbgLicenseModuleEnum(String moduleCode, int sort, String name, String businessScope) {
        this.moduleCode = moduleCode;
        this.sort = sort;
        this.name = name;
        this.businessScope = businessScope;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public int getSort() {
        return sort;
    }

    public String getModuleName() {
        // The resource id is EbgLicenseModuleEnum_ plus sort, so PAY uses EbgLicenseModuleEnum_1
        // and CCY_PAY uses EbgLicenseModuleEnum_6.
        return ResManager.loadKDString(name, "EbgLicenseModuleEnum_" + sort, "ebg-aqap-formplugin");
    }

    public String getBusinessScope() {
        // Scope ids are offset by 10 so they stay apart from the name ids: PAY uses
        // EbgLicenseModuleEnum_11 and CCY_PAY uses EbgLicenseModuleEnum_16.
        return ResManager.loadKDString(businessScope, "EbgLicenseModuleEnum_" + (sort + 10), "ebg-aqap-formplugin");
    }

    public static String getModuleNameWithModuleCode(String moduleCode) {
        EbgLicenseModuleEnum module = of(moduleCode);
        // An unknown code yields an empty string rather than null.
        return module == null ? "" : module.getModuleName();
    }

    public static String getBusinessScopeWithModuleCode(String moduleCode) {
        EbgLicenseModuleEnum module = of(moduleCode);
        return module == null ? "" : module.getBusinessScope();
    }

    private static EbgLicenseModuleEnum of(String moduleCode) {
        for (EbgLicenseModuleEnum module : values()) {
            // The match ignores case, so "ebg_pay" finds PAY. A null code matches no constant, and
            // the lookup returns null.
            if (module.moduleCode.equalsIgnoreCase(moduleCode)) {
                return module;
            }
        }
        return null;
    }
}
