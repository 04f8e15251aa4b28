/*
 * Tests that the task-monitor list plugin keeps its switch as a single property row per tenant.
 */
package kd.ebg.aqap.formplugin.plugin.monitor;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class BizTaskMonitorPluginTest {

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
    }

    @Test
    void openAndShutdownStoreTheSwitchInOneRow() {
        BizTaskMonitorPlugin plugin = new BizTaskMonitorPlugin();
        plugin.setView(new ListView("aqap_biz_task_monitor"));
        // Each step is checked right after it runs. open writes true, and shutdown overwrites it
        // with false in the same row rather than adding one. refresh leaves false as it is, and
        // custom_id stays tenant1 throughout.
        for (String[] step : new String[][]{{"open", "true"}, {"shutdown", "false"}, {"refresh", "false"}}) {
            operate(plugin, step[0]);
            assertEquals(List.of("biz_task_switch " + step[1] + " tenant1"), QueryServiceHelper
                    .query("aqap_object_properties", "attr_key,attr_value,custom_id", null).stream()
                    .map(r -> r.getString("attr_key") + " " + r.getString("attr_value") + " " + r.getString("custom_id"))
                    .toList());
        }
    }
}
