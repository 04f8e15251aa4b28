/*
 * Keeps the rows of aqap_bank_login_rel that tie an exclusive login number to a master login
 * number under a config type, along with a custom id. Each lookup returns one row that holds only
 * id and exclusive_number, so a caller can learn which exclusive login already points at a master.
 * save inserts a new row without looking for an existing one, so replacing a login's relations
 * means calling deleteByExclusiveNumber first, which removes every row of that exclusive login.
 */
package kd.ebg.egf.common.repository.bank.login;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * Relations of an exclusive bank login to its masters, entity aqap_bank_login_rel: one row per
 * exclusive login, master and business (config) type.
 */
@Service
public class BankLoginRelRepository {

    private static final String ENTITY = "aqap_bank_login_rel";

    public DynamicObject findByMasterNumber(String masterNumber) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id, exclusive_number", new QFilter[]{new QFilter("master_number", "=", masterNumber)});
    }

    public DynamicObject findByConfigTypeAndMasterNumber(String configType, String masterNumber) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id, exclusive_number", new QFilter[]{new QFilter("config_type", "=", configType),
                new QFilter("master_number", "=", masterNumber)});
    }

    public void deleteByExclusiveNumber(String exclusiveNumber) {
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("exclusive_number", "=", exclusiveNumber)});
    }

    public void save(String exclusiveNumber, String masterNumber, String configType, String customID) {
        DynamicObject rel = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        rel.set("exclusive_number", exclusiveNumber);
        rel.set("master_number", masterNumber);
        rel.set("config_type", configType);
        rel.set("custom_id", customID);
        SaveServiceHelper.save(new DynamicObject[]{rel});
    }
}
