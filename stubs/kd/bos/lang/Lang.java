// Stand-in of the host platform: the current language (zh_CN unless the host sets another).
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US;

    private static Lang current = zh_CN;

    public static Lang get() {
        return current;
    }

    public static void set(Lang lang) {
        current = lang;
    }

    public String getLangTag() {
        return name();
    }
}
