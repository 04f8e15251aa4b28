/*
 * Wraps java.util.logging behind one shared instance, from which getLogger creates a new wrapper
 * named after the given class.
 */
package kd.ebg.egf.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EBGLogger {

    private static final EBGLogger INSTANCE = new EBGLogger(Logger.getLogger(EBGLogger.class.getName()));

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(Logger.getLogger(clazz.getName()));
    }

    public void info(String format, Object... args) {
        // A Throwable given as the last argument is attached to the log record, and it still fills
        // a {} slot if one is left.
        Throwable thrown = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            // Each argument fills the next {} in order. Extra arguments are dropped, and unfilled
            // placeholders stay as literal text, so "a {} b {}" with arguments 1 and 2 gives "a 1
            // b 2".
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(arg);
            from = at + 2;
        }
        // Appends the text after the last filled slot, including any {} left unfilled.
        sb.append(format.substring(from));
        logger.log(Level.INFO, sb.toString(), thrown);
    }

    public void monitorFeature(String featureCode, String entityId, String operateKey, String className) {
        logger.info("feature " + featureCode + " entity " + entityId + " operate " + operateKey + " class " + className);
    }

    public void monitorInfo(String message) {
        logger.info(message);
    }

    public void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }
}
