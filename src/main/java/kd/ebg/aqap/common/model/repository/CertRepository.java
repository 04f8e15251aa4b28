package kd.ebg.aqap.common.model.repository;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * Certificates, entity aqap_bd_cert.
 */
@Service
public class CertRepository {

    public static final String ENTITY = "aqap_bd_cert";

    /**
     * Deletes the certificates uploaded for a bank login of a tenant.
     */
    public void delete(String bankLoginID, String customID) {
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("bank_login", "=", bankLoginID), new QFilter("custom_id", "=", customID)});
    }
}
