/*
 * Returns the form tips as localized text: each method loads its text through ResManager by a
 * resource id in the ebg-aqap-formplugin project, with the given Chinese text as the default.
 */
package kd.ebg.aqap.formplugin.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLang {

    public static String getSelectBankTip() {
        return ResManager.loadKDString("请先在左侧树中选择银行。", "MultiLang_1", "ebg-aqap-formplugin");
    }

    /**
     * The value fills the single %s of the loaded pattern; a null value prints as "null".
     */
    public static String getDeleteBankAcntTip(String number) {
        return String.format(ResManager.loadKDString("%s已被银行账号使用，不能删除。", "MultiLang_2", "ebg-aqap-formplugin"), number);
    }

    public static String getCheckLinkErrorTip(String bankLogin) {
        return String.format(ResManager.loadKDString("前置机%s测试连接失败。", "MultiLang_3", "ebg-aqap-formplugin"), bankLogin);
    }

    public static String getCBSBankTip() {
        return ResManager.loadKDString("仅CBS银行可使用此功能。", "MultiLang_4", "ebg-aqap-formplugin");
    }

    public static String getAddNewRepeatTip() {
        return ResManager.loadKDString("该银行版本已有业务配置，不能重复新增。", "MultiLang_5", "ebg-aqap-formplugin");
    }
}
