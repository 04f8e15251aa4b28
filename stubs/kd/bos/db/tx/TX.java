// Stand-in of the host platform: transactions on the store's one connection (a nested requiresNew joins the outer one).
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
