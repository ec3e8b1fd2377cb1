package com.fenvario.shaoxingnews.manager;

import com.fenvario.shaoxingnews.entity.CacheContent;

import java.util.List;

/**
 * Instance() returns the most recently constructed subclass, or null until one is built.
 */
public abstract class DatabaseManager {

    private static DatabaseManager ourInstance;

    public static DatabaseManager Instance() {
        return ourInstance;
    }

    protected DatabaseManager() {
        // Every new subclass object replaces the shared instance.
        ourInstance = this;
    }

    /**
     * 保存缓存内容
     *
     * @param cacheContent 缓存对象
     */
    public abstract void refreshCacheContent(CacheContent cacheContent);

    /**
     * 按key获取缓存内容
     *
     * @param key key
     * @return 缓存内容
     */
    public abstract List<CacheContent> findKeyCache(String key);

    /**
     * 按key清除缓存
     *
     * @param key key
     * @return 成功数目
     */
    public abstract int clearKeyCache(String key);

    /**
     * 清除所有缓存
     *
     * @return 成功数目
     */
    public abstract int clearAllCache();
}
