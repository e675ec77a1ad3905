/*
 * Builds Retrofit clients for the RXApi interface, using Gson for bodies and RxJava for call
 * results, and reuses one client per base URL. The no-argument creatClient uses the default base
 * URL. The package-level one takes any URL, so other services in this package share the same
 * cache.
 */
package com.altara.genshang.apiservice.rx;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API client on RXApiConstants.getBaseUrl(); one client is kept per base URL.
 */
public class RXClientGenerator {

    private static final RXClientGenerator instance = new RXClientGenerator();

    private final Map<String, RXApi> clients = new HashMap<>();

    public static RXClientGenerator getInstance() {
        return instance;
    }

    public RXApi creatClient() {
        return creatClient(RXApiConstants.getBaseUrl());
    }

    /**
     * Synchronized because the map is a plain HashMap, and two threads asking for a new URL at
     * once would both build a client and race on the put. A URL built before gets its cached
     * client back as is.
     */
    synchronized RXApi creatClient(String url) {
        RXApi client = clients.get(url);
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(RXApi.class);
            clients.put(url, client);
        }
        return client;
    }
}
