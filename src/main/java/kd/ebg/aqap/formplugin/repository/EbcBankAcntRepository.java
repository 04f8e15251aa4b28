/*
 * Looks up bank accounts by account number, by id, by a list of numbers, or by bank version id
 * together with tenant. It also tells whether any account exists for a bank version and currency,
 * or for a bank login. The existence checks return only a boolean through the query helper, while
 * the loaders return objects carrying the fields named in FIELDS.
 */
package kd.ebg.aqap.formplugin.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * Reads the bank accounts (entity aqap_bank_acnt).
 */
@Service
public class EbcBankAcntRepository {
    private static final String ENTITY = "aqap_bank_acnt";
    /**
     * One field list is shared by every loader, so each returned account object carries the same
     * properties.
     */
    private static final String FIELDS = "id,number,name,group,enable,bank_login,currency,custom_id";

    public boolean existAcntByBankVersonAndCurrency(String bankVersion, String currencyNumber) {
        return QueryServiceHelper.exists(ENTITY, new QFilter[]{
                new QFilter("group.number", "=", bankVersion), new QFilter("currency", "=", currencyNumber)});
    }

    public boolean exitsAcntByBankLogin(String bankLoginNumber) {
        return QueryServiceHelper.exists(ENTITY, new QFilter[]{new QFilter("bank_login", "=", bankLoginNumber)});
    }

    public DynamicObject getAcntByAccno(String accNo) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, new QFilter[]{new QFilter("number", "=", accNo)});
    }

    public DynamicObject getAcntByID(Long id) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * Filters group by its id here, while the existence check above goes through group.number.
     */
    public DynamicObject[] selectByBankVersionIdAndCustomId(Long bankVersionId, String customId) {
        return BusinessDataServiceHelper.load(ENTITY, FIELDS, new QFilter[]{
                new QFilter("group", "=", bankVersionId), new QFilter("custom_id", "=", customId)});
    }

    public DynamicObject[] getAcntByAccnoList(List<String> accNos) {
        DynamicObject[] acnts = BusinessDataServiceHelper.load(ENTITY, FIELDS, new QFilter[]{new QFilter("number", "in", accNos)});
        // A null result from the loader is replaced by an empty array, so callers can loop over
        // the result without a null check.
        return acnts == null ? new DynamicObject[0] : acnts;
    }
}
