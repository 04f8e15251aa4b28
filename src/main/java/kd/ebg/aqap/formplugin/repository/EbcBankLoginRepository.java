package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * Bank logins (前置机), entity aqap_bank_login.
 */
@Service
public class EbcBankLoginRepository {

    public static final String ENTITY = "aqap_bank_login";

    /**
     * The bank login with that number, with the fields its callers read and save, or null.
     */
    public DynamicObject getBankLoginByBankLoginID(String bankLoginID) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id, enable, config_type", new QFilter[]{new QFilter("number", "=", bankLoginID)});
    }
}
