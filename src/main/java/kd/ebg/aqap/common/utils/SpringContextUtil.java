package kd.ebg.aqap.common.utils;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SpringContextUtil {

    private static AnnotationConfigApplicationContext context;

    public static <T> T getBean(Class<T> type) {
        return getContext().getBean(type);
    }

    private static synchronized AnnotationConfigApplicationContext getContext() {
        if (context == null) {
            AnnotationConfigApplicationContext newContext = new AnnotationConfigApplicationContext();
            newContext.scan("kd.ebg");
            // Set before refresh, so beans that look up other beans while the context starts
            // get this context and not a second one.
            context = newContext;
            newContext.refresh();
        }
        return context;
    }
}
