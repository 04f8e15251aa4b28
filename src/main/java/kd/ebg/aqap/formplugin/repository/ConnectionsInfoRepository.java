/*
 * Answers two queries on the connection presets. One tells whether any preset belongs to a given
 * bank version. The other loads a single preset by id with its address fields for both the main
 * channel and the file channel.
 */
package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.annotation.Service;

/**
 * Bank connection presets, entity aqap_connections_info.
 */
@Service
public class ConnectionsInfoRepository {

    private static final String ENTITY = "aqap_connections_info";

    public boolean exitsByGroupNumber(String bankVersion) {
        // Matches on the number of the linked group, not on its id.
        return QueryServiceHelper.exists(ENTITY, new QFilter[]{new QFilter("group.number", "=", bankVersion)});
    }

    public DynamicObject getById(Long id) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id, ip, port, uri, protocol, file_port, file_ip, file_uri", new QFilter[]{new QFilter("id", "=", id)});
    }
}
