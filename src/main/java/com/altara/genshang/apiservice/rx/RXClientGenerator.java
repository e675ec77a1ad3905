package com.altara.genshang.apiservice.rx;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API client on RXApiConstants.getBaseUrl(), built again when that URL changes.
 */
public class RXClientGenerator {

    private static final RXClientGenerator instance = new RXClientGenerator();

    private String baseUrl;
    private RXApi client;

    public static RXClientGenerator getInstance() {
        return instance;
    }

    public synchronized RXApi creatClient() {
        String url = RXApiConstants.getBaseUrl();
        if (client == null || !url.equals(baseUrl)) {
            client = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(RXApi.class);
            baseUrl = url;
        }
        return client;
    }
}
