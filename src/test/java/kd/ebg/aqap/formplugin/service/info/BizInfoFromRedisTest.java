/*
 * Checks that BizInfoFromRedis returns the bank-version JSON published when a Spring context built
 * from the framework-info classes starts. The store and the tenant and user on the request context
 * are reset before the test.
 */
package kd.ebg.aqap.formplugin.service.info;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import kd.bos.context.RequestContext;
import kd.bos.db.Store;
import kd.ebg.aqap.common.framework.info.FrameworkInfoContributor;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.mservice.boot.configuration.FrameworkInfoConfiguration;

class BizInfoFromRedisTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        RequestContext.get().setTenantId("tenant1");
        RequestContext.get().setCurrUserId(1L);
    }

    @Test
    void getReturnsTheJsonStartUpPublished() {
        // Looked up before the context below exists; the test expects this instance to read what
        // that context's start-up publishes.
        BizInfoFromRedis store = SpringContextUtil.getBean(BizInfoFromRedis.class);
        // Store.reset() cleared the shared cache, so the start-up that publishes runs again here.
        try (AnnotationConfigApplicationContext ignored = new AnnotationConfigApplicationContext(
                FrameworkInfoContributor.class, FrameworkInfoConfiguration.class)) {
            // The try-with-resources block closes the context after the read, so the assertions
            // must stay inside it.
            JSONArray versions = JSONObject.parseObject(store.get()).getJSONArray("infoBankVersions");
            // Three versions with EBG_SIM first, matching the version list InfoServiceTest
            // expects.
            assertEquals(3, versions.size());
            assertEquals("EBG_SIM", versions.getJSONObject(0).getString("bankVersionID"));
        }
    }
}
