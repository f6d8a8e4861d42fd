// Stand-in for OkGo 3: the cache modes that the callers use.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Like NO_CACHE here: no HTTP-header caching in the stand-in. */
    DEFAULT,
    NO_CACHE,
    /** Network first; when it fails, the stored copy is delivered through onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE,
    /** The stored copy when there is one, else the network. */
    IF_NONE_CACHE_REQUEST,
    /** The stored copy first (onCacheSuccess), then the network. */
    FIRST_CACHE_THEN_REQUEST
}
