package com.altara.genshang.apiservice.rx;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The login client (doLogin) on RXApiConstants.getLoginBaseUrl(), built again when that URL changes.
 */
public class RXLoginAPIService {

    private static final RXLoginAPIService instance = new RXLoginAPIService();

    private String baseUrl;
    private RXApi client;

    public static RXLoginAPIService getInstance() {
        return instance;
    }

    public synchronized RXApi creatClient() {
        String url = RXApiConstants.getLoginBaseUrl();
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
