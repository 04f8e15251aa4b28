/*
 * Makes sure the form's key field holds Base64 text before any operation runs, encoding it in
 * place only when it is not already Base64.
 */
package kd.ebg.aqap.formplugin.plugin.cipher;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.egf.common.utils.BASE64Util;

//秘钥以Base64编码保存
public class CipherPlugin extends AbstractFormPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        String key = (String)this.getModel().getValue("key");
        boolean base64 = BASE64Util.isBase64(key);
        // A key that is already Base64 is left as it is, so it is never encoded twice.
        if(!base64){
            key = BASE64Util.encodeBase64(key);
            this.getModel().setValue("key",key);
        }
    }
}
