/*
 * Hands out the client for the login base URL through RXClientGenerator, so that client is built
 * once and cached there with the others.
 */
package com.altara.genshang.apiservice.rx;

/**
 * The login client (doLogin) on RXApiConstants.getLoginBaseUrl().
 */
public class RXLoginAPIService {

    private static final RXLoginAPIService instance = new RXLoginAPIService();

    public static RXLoginAPIService getInstance() {
        return instance;
    }

    public RXApi creatClient() {
        return RXClientGenerator.getInstance().creatClient(RXApiConstants.getLoginBaseUrl());
    }
}
