/*
 * Turns a platform record into an SDK initializer. The record's name picks a class name from a
 * fixed table, and the class is created by reflection through its no-argument constructor. The
 * instance is then cached under its class name, so later requests for the same platform get the
 * same object. Every failure is logged and turned into a null result, so callers must check for
 * null.
 */
package com.elvatix.adunion.initializer;

import com.elvatix.adunion.initializer.platform.ByteDanceInitializer;
import com.elvatix.adunion.initializer.platform.GdtSdkInitializer;
import com.elvatix.adunion.initializer.platform.MintegralInitializer;
import com.elvatix.adunion.initializer.platform.MobAdsInitializer;
import com.elvatix.adunion.business.initializer.sdk.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class InitializeFactory {

    /**
     * Keyed by the class-name strings that classNames holds as values. Those strings stay strongly
     * reachable through that static map, so these weak entries are not dropped while it holds
     * them.
     */
    private static Map<String, SdkInitializer> initializerCache = new WeakHashMap<>();

    private static Map<String, String> classNames = new HashMap<>();


    static {
        // Keys are PlatformData.name values. A name missing here gives a null class name, which
        // fails inside instantiate and makes createSdk return null.
        classNames.put("1", GdtSdkInitializer.class.getName());
        classNames.put("3", MintegralInitializer.class.getName());
        classNames.put("4", MobAdsInitializer.class.getName());
        classNames.put("5", ByteDanceInitializer.class.getName());
    }


    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        public static final InitializeFactory INSTANCE = new InitializeFactory();
    }

    private InitializeFactory() {
    }

    public static InitializeFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * A null record returns at once. Any exception from the lookup or reflection is logged, and
     * the null initializer is returned.
     */
    public SdkInitializer createSdk(PlatformData data) {
        if (null == data) {
            return null;
        }

        SdkInitializer initializer = null;
        try {
            initializer = loadSdk(classNames.get(data.name));
            LogUtils.debug("InitializeFactory", "InitializeSDK instantiate success");
        } catch (Exception e) {
            LogUtils.error("InitializeFactory", "InitializeSDK instantiate failed," + e.getMessage());
        }
        return initializer;
    }

    /**
     * 按类名取缓存的初始化器，没有则反射创建并缓存
     */
    private SdkInitializer loadSdk(String className) throws Exception {
        SdkInitializer initializer;
        // A null class name also takes this branch, because the cache lookup returns null for it.
        if (initializerCache.get(className) == null) {
            initializer = instantiate(className, SdkInitializer.class);
            initializerCache.put(className, initializer);
        } else {
            initializer = initializerCache.get(className);
        }
        return initializer;
    }


    /**
     * 反射创建实例
     *
     * @param className 类名
     * @param type      类型
     */
    protected SdkInitializer instantiate(final String className, Class<SdkInitializer> type) throws Exception {
        // Throws ClassNotFoundException when the class is absent and ClassCastException when it
        // does not implement SdkInitializer. Throws NoSuchMethodException when it has no
        // no-argument constructor. createSdk catches each of them.
        Constructor<? extends SdkInitializer> constructor = Class.forName(className)
                .asSubclass(type).getDeclaredConstructor();
        // Lets a non-public no-argument constructor be called as well.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }


}
