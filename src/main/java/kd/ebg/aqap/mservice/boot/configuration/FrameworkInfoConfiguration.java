/*
 * Listens for Spring context refresh events. On each one it loads the framework info through the
 * injected contributor, writes the fastjson form of that contributor to the distributed cache, and
 * then raises a static flag that other code can poll through isFinished.
 */
package kd.ebg.aqap.mservice.boot.configuration;

import com.alibaba.fastjson.JSON;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

import kd.ebg.aqap.common.framework.info.FrameworkInfoContributor;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.cache.CosmicCache;

/**
 * Once the context has started, loads the framework info, publishes it as JSON in the shared
 * cache and marks start-up as finished.
 */
@Component
public class FrameworkInfoConfiguration implements ApplicationListener<ContextRefreshedEvent> {

    private static final String BANK_FRAMEWORK_INFO_KEY = "eb_frameworkInfos";

    /**
     * Volatile, so a thread polling isFinished sees the write made on the event thread.
     */
    private static volatile boolean finished;

    private final FrameworkInfoContributor frameworkInfoContributor;

    public FrameworkInfoConfiguration(FrameworkInfoContributor frameworkInfoContributor) {
        this.frameworkInfoContributor = frameworkInfoContributor;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        frameworkInfoContributor.load();
        CosmicCache.put(BANK_FRAMEWORK_INFO_KEY, JSON.toJSONString(frameworkInfoContributor));
        // The flag is set only after the cache write, so true means the JSON is already cached. If
        // load or put throws, the flag stays false.
        finished = true;
    }

    public static boolean isFinished() {
        return finished;
    }
}
