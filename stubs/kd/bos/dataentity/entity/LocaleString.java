// Stand-in of the host platform: a text per language, keyed by language tag ("zh_CN", "en_US").
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> {
    public LocaleString() {
    }

    public LocaleString(String value) {
        put(Lang.get().getLangTag(), value);
    }

    public void setLocaleValue_zh_CN(String value) {
        put(Lang.zh_CN.getLangTag(), value);
    }

    public void setLocaleValue_en(String value) {
        put(Lang.en_US.getLangTag(), value);
    }

    public String getLocaleValue() {
        String value = get(Lang.get().getLangTag());
        if (value == null || value.isEmpty()) {
            value = get(Lang.zh_CN.getLangTag());
        }
        return value != null || isEmpty() ? value : values().iterator().next();
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
