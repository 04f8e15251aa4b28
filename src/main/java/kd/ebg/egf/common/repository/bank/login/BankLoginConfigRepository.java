/*
 * Removes or looks up a bank login's config rows, always scoped by the login number and the tenant
 * id. Deleting clears every item of that login for the tenant in one call. The finder narrows
 * further to one config item and loads only its id.
 */
package kd.ebg.egf.common.repository.bank.login;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * Config values of bank logins, entity aqap_bank_login_config: one row per login, tenant and item.
 */
@Service
public class BankLoginConfigRepository {

    private static final String ENTITY = "aqap_bank_login_config";

    public void deleteByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("number", "=", bankLoginID), new QFilter("custom_id", "=", customID)});
    }

    public DynamicObject findByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String bankConfigID) {
        // Loads only the id, which is enough to tell whether the item exists or to address it for
        // an update.
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id", new QFilter[]{new QFilter("number", "=", bankLoginID),
                new QFilter("custom_id", "=", customID), new QFilter("bank_config_id", "=", bankConfigID)});
    }
}
