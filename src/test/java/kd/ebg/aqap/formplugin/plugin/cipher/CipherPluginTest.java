/*
 * Checks that save on the cipher form stores the typed key Base64 encoded in the model, that a
 * second save leaves the stored value unchanged, and that a newly typed key is encoded once again.
 */
package kd.ebg.aqap.formplugin.plugin.cipher;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class CipherPluginTest {

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
    }

    @Test
    void aPlainKeyIsSavedBase64EncodedOnce() {
        FormView view = new FormView("aqap_cipher");
        CipherPlugin plugin = new CipherPlugin();
        plugin.setView(view);
        view.getModel().setValue("key", "my secret key!");

        // Only the plugin's beforeDoOperation runs through Rows.operate, so the result is read
        // from the model, not the store.
        operate(plugin, "save");
        assertEquals("bXkgc2VjcmV0IGtleSE=", view.getModel().getValue("key"));
        operate(plugin, "save");
        assertEquals("bXkgc2VjcmV0IGtleSE=", view.getModel().getValue("key"));

        view.getModel().setValue("key", "abcd1234");
        operate(plugin, "save");
        assertEquals("YWJjZDEyMzQ=", view.getModel().getValue("key"));
    }
}
