/*
 * Loads one bank version by id, reading only its id, number and bank name.
 */
package kd.ebg.egf.common.repository.bank;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * 银行版本（aqap_bank）
 */
@Service
public class BankVersionRepository {

    public DynamicObject loadDynamicObjectByID(Long id) {
        // Filters on the primary key, so at most one row can match.
        return BusinessDataServiceHelper.loadSingle("aqap_bank", "id, number, bank_name", new QFilter[]{new QFilter("id", "=", id)});
    }
}
