/*
 * Tests that the alert-message list plugin numbers rows within the loaded page and colours the
 * status cell by its value.
 */
package kd.ebg.aqap.formplugin.plugin.message;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.list.ListView;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class AqapAlertMessageListPluginTest {
    private final ListView view = new ListView("aqap_alert_message");
    private final AqapAlertMessageListPlugin plugin = new AqapAlertMessageListPlugin();

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
    }

    @Test
    void rowsAreNumberedWithinThePageAndStatusIsColoured() {
        // 23 rows alternate true and false status, so loadPage with 20 and 20 returns only the
        // last three, numbered 0 to 2 within the page. Rows 20 and 22 are true and get the green
        // style; row 21 is false and gets the red one.
        for (int i = 0; i < 23; i++) {
            save("aqap_alert_message", "message_status", i % 2 == 0);
        }

        assertEquals(List.of("0", "1", "2"), values(view.loadPage(plugin, 20, 20), "billno"));
        assertEquals(Map.of("message_status:0", "#1BA854", "message_status:1", "#FB2323", "message_status:2", "#1BA854"),
                view.getCellStyles());
    }
}
