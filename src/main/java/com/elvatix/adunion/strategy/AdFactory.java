/*
 * Caches objects by key, building each by reflection through the named class's no-argument
 * constructor when its key has nothing stored; a key already stored returns its object and ignores
 * className.
 */
package com.elvatix.adunion.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 缓存的反射创建工厂：每个 key 只创建一个实例
 */
public class AdFactory<T> {

    private final Map<String, T> instances = new ConcurrentHashMap<>();

    protected T createInstance(String key, String className, Class<T> type) throws Exception {
        T instance = instances.get(key);
        if (instance == null) {
            instance = Class.forName(className).asSubclass(type).getDeclaredConstructor().newInstance();
            instances.put(key, instance);
        }
        return instance;
    }
}
