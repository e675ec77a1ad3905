/*
 * Calls the app's RX API clients directly and blocks on each observable, against the stub server
 * that the rule starts. It checks where the base URLs point, a login with a wrong and with the
 * right password, and a signed notice add followed by a list that must contain it. Base URLs come
 * from the genshang.server system property, which tearDown clears after each test.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altara.genshang.apiservice.rx.RXApi;
import com.altara.genshang.apiservice.rx.RXApiConstants;
import com.altara.genshang.apiservice.rx.RXClientGenerator;
import com.altara.genshang.apiservice.rx.RXLoginAPIService;
import com.altara.genshang.bean.AccessToken;
import com.altara.genshang.bean.importantmessage.inform.NoticeEntity;
import com.altara.genshang.bean.importantmessage.inform.NoticeList;
import com.altara.genshang.utils.SignUtil;
import com.landavex.androidtoolbox.GetTimestamp;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/** The app's API client against the backend: login and a notice stored and listed back. */
public class ApiTest {
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    @After
    public void tearDown() {
        // Clearing the property keeps a later test from inheriting this server's base URL.
        System.clearProperty("genshang.server");
    }

    private AccessToken login(String password) {
        // The username is the phone with the "86-" prefix; the client id, secret and grant type
        // are the app's own constants.
        return RXLoginAPIService.getInstance().creatClient().doLogin(RXApiConstants.CLIENT_SECRET_VALUE,
                RXApiConstants.CLIENTID_VALUE, RXApiConstants.GRANT_TYPE_PAW_VALUE, "86-" + Stub.PHONE, password)
                .toBlocking().single();
    }

    @Test
    public void settingPointsTheBaseUrlsAtTheServerAndKeepsTheirPaths() {
        // While the property is set, both base URLs are built from it, each keeping its own path:
        // /openapi/ and /login/.
        assertEquals("http://127.0.0.1:" + backend.server.port() + "/openapi/", RXApiConstants.getBaseUrl());
        assertEquals("http://127.0.0.1:" + backend.server.port() + "/login/", RXApiConstants.getLoginBaseUrl());
        System.clearProperty("genshang.server");
        // Without the property, the base URL is an https address.
        assertTrue(RXApiConstants.getBaseUrl().startsWith("https://"));
    }

    @Test
    public void wrongPasswordGetsRetCode3() {
        // retCode 3 is what the server answers for a wrong password; 0 below means success.
        assertEquals(3, login("wrong").getRetCode());
    }

    @Test
    public void loggedInGuideSendsANoticeAndFindsItInTheList() throws Exception {
        AccessToken token = login(Stub.PASSWORD);
        assertEquals(0, token.getRetCode());
        assertFalse(token.getAccess_token().isEmpty());

        RXApi api = RXClientGenerator.getInstance().creatClient();
        // The access token and the timestamp are signed together, and the same ts and sign are
        // sent with both calls below.
        String ts = GetTimestamp.getTimestamp();
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token.getAccess_token());
        params.put("timestamp", ts);
        String sign = SignUtil.sign(params, "YOUR_SIGN_KEY");
        NoticeEntity notice = new NoticeEntity();
        notice.setTeamId("@TGS#1A0001");
        notice.setContent("明早八点大堂集合");
        assertEquals(0, api.addNotice(notice, token.getAccess_token(), "1.0", RXApiConstants.CLIENTID_VALUE, ts, sign)
                .toBlocking().single().getRetCode());

        // The list is fetched for the same team id the notice was added to, starting from 0.
        NoticeList list = api.getNoticeList("@TGS#1A0001", 0, token.getAccess_token(), "1.0",
                RXApiConstants.CLIENTID_VALUE, ts, sign).toBlocking().single();
        assertEquals(0, list.getRetCode());
        assertTrue(list.getNoticeList().stream().anyMatch(n -> "明早八点大堂集合".equals(n.getContent())));
    }
}
