/*
 * Maps each API interface to its implementation class and creates implementations by reflection,
 * with the option of building some ahead of time. preload fills a cache for the pay, login and
 * channel interfaces. getApiInstance hands out a cached object once, removing it, and otherwise
 * constructs a new one. Both paths hold the ApiLoader class lock, so preloading and lookups never
 * touch the cache at the same time.
 */
package com.alnovio.cooperation.content.api.impl;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.def.IApiWrapping;
import com.alnovio.cooperation.content.api.def.IChannelApi;
import com.alnovio.cooperation.content.api.def.IDeviceApi;
import com.alnovio.cooperation.content.api.def.ILoginApi;
import com.alnovio.cooperation.content.api.def.IPayApi;
import com.alnovio.cooperation.content.api.def.IReportApi;

import java.util.Map;

public class ApiLoader {

    private static final String TAG = "TTSDK: [ApiLoader]";

    /**
     * Only these three are built by preload; report and device implementations are always
     * constructed on demand.
     */
    private static final Class<? extends IApiWrapping>[] PRELOAD_CLASSES = new Class[]{
            IPayApi.class,
            ILoginApi.class,
            IChannelApi.class,
    };

    /**
     * Holds preloaded objects until their first lookup. ArrayMap is not thread-safe, so every
     * access here runs under the class lock.
     */
    private static final Map<Class<? extends IApiWrapping>, IApiWrapping> preloadInstances = new ArrayMap<>();

    /**
     * Registry from interface to implementation, filled by an instance initializer on an anonymous
     * ArrayMap subclass. A new API interface needs an entry here, or generateApiInstance throws.
     */
    private static final Map<Class<?>, Class<? extends IApiWrapping>> API_IMPL_MAPPING = new ArrayMap<Class<?>, Class<? extends IApiWrapping>>() {
        {
            put(IPayApi.class, PaymentManager.class);
            put(ILoginApi.class, LoginManager.class);
            put(IChannelApi.class, ChannelManager.class);
            put(IReportApi.class, ReportManager.class);
            put(IDeviceApi.class, DeviceManager.class);
        }
    };

    /**
     * Calling this again replaces any cached instances not yet claimed with new ones.
     */
    public static void preload() {
            synchronized (ApiLoader.class) {
                for (Class<? extends IApiWrapping> c : PRELOAD_CLASSES) {
                    IApiWrapping apiInstance = generateApiInstance(c);
                    preloadInstances.put(c, apiInstance);
                }
        }
    }

    @Nullable
    private static IApiWrapping getApiInstanceFromPreLoad(Class<? extends IApiWrapping> apiClass) {
        // Uses remove rather than get, so each preloaded object is returned at most once. Later
        // calls for the same interface get a new instance, which is why ApiFacade caches what it
        // receives.
        return preloadInstances.remove(apiClass);
    }

    private static IApiWrapping generateApiInstance(Class<? extends IApiWrapping> apiClass) {
        Class<?> implClass = API_IMPL_MAPPING.get(apiClass);
        if (implClass == null) {
            throw new RuntimeException("Api not register in API_IMPL_MAPPING");
        }
        IApiWrapping apiInstance = null;
        try {
            // Needs a no-argument constructor the loader can access. If reflection throws one of
            // the two caught exceptions, the trace is printed and null is returned.
            apiInstance = (IApiWrapping) implClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return apiInstance;
    }

    public static synchronized IApiWrapping getApiInstance(Class<? extends IApiWrapping> apiClass) {
        String className = apiClass.getSimpleName();
        IApiWrapping apiInstance = getApiInstanceFromPreLoad(apiClass);
        if (apiInstance == null) {
            Logger.d(TAG, "init " + className);
            apiInstance = generateApiInstance(apiClass);
        } else {
            Logger.d(TAG, className + " hit in preload.");
        }
        return apiInstance;
    }
}
