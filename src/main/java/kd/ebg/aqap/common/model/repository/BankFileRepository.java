/*
 * Looks up and removes stored bank files by primary key through the platform's data helpers.
 */
package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.egf.common.annotation.Service;

/**
 * Reads and deletes the stored bank files (entity aqap_bank_file).
 */
@Service
public class BankFileRepository {
    private static final String ENTITY = "aqap_bank_file";

    public BankFile findById(Long id) {
        // Only file_name and file_content are loaded, so only those two columns are copied into
        // the result.
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "file_name,file_content", new QFilter[]{new QFilter("id", "=", id)});
        if (row == null) {
            // When no row matches the id, null is returned rather than an empty BankFile.
            return null;
        }
        BankFile bankFile = new BankFile();
        bankFile.setFileName(row.getString("file_name"));
        bankFile.setFileContent(row.getString("file_content"));
        return bankFile;
    }

    public void deleteById(Long id) {
        // Deletes by the id filter alone, with no prior load or existence check.
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("id", "=", id)});
    }
}
