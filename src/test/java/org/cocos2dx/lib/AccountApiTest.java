/*
 * Exercises AccountApi and UserSession login flows against the local SdkServer, with each call
 * handing its result to an Answer. The test blocks on that Answer with await() and reads value on
 * success or error on failure. The helpers register a user or run one-key login and return the
 * resulting LoginBean.Data, so later steps can compare uids and tokens across calls. Server-side
 * accounts persist within a test, so registration has to come before the password, uid and token
 * checks that rely on it.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.init.KyzhLib;
import com.google.gson.JsonObject;

import org.junit.Test;
import stub.server.SdkServer;
import org.robolectric.shadows.ShadowLog;

public class AccountApiTest extends SdkTestBase {

    /**
     * Registers an account and blocks until the server answers, then returns value without looking
     * at error, so callers must pass a name not yet taken.
     */
    private LoginBean.Data register(String user, String password) {
        Answer<LoginBean.Data> reg = new Answer<>();
        AccountApi.register(user, password, reg);
        return reg.await().value;
    }

    /**
     * Runs one-key login for a phone number and returns the login data, whose register flag tells
     * whether this call created the account.
     */
    private LoginBean.Data oneKey(String phone) {
        Answer<LoginBean.Data> login = new Answer<>();
        AccountApi.oneKeyLogin(phone, login);
        return login.await().value;
    }

    @Test
    public void registerThenLoginByPassword() {
        LoginBean.Data reg = register("player1", "secret");
        Answer<LoginBean.Data> login = new Answer<>();
        AccountApi.loginByPassword("player1", "secret", login);
        // The uid from password login must match the one issued at registration, and a non-empty
        // token must come back, so login returns the same account with a session token.
        assertEquals(reg.getUid(), login.await().value.getUid());
        assertFalse(login.value.getToken().isEmpty());

        // A wrong password and a second registration of a taken name must both fail, each
        // delivering the server's message in error rather than a value.
        Answer<LoginBean.Data> wrong = new Answer<>();
        AccountApi.loginByPassword("player1", "nope", wrong);
        assertEquals("用户名或密码错误", wrong.await().error);
        Answer<LoginBean.Data> taken = new Answer<>();
        AccountApi.register("player1", "other", taken);
        assertEquals("用户名已存在", taken.await().error);
    }

    @Test
    public void loginByUid() {
        String uid = register("player2", "secret").getUid();
        Answer<LoginBean.Data> direct = new Answer<>();
        UserSession.loginByUid(uid, direct);
        assertEquals("player2", direct.await().value.getUser_name());

        Answer<LoginBean.Data> fromPlatform = new Answer<>();
        // handleLoginResult gets request code 941, the code guideInstallPlatform starts the
        // platform with, plus result code 100 and the uid as an extra. It must resolve the login
        // to that same uid.
        UserSession.handleLoginResult(null, 941, 100, new Intent().putExtra("uid", uid), fromPlatform);
        assertEquals(uid, fromPlatform.await().value.getUid());
        Answer<LoginBean.Data> unknown = new Answer<>();
        // A uid the server never issued yields the unknown-user message.
        AccountApi.loginByUid("99999", unknown);
        assertEquals("用户不存在", unknown.await().error);
    }

    @Test
    public void oneKeyLoginRegistersNewNumbersAndReportsIt() {
        // Logs are cleared first because the assertions count entries per tag, and leftover
        // entries would break the expected count of one.
        ShadowLog.clear();
        LoginBean.Data first = oneKey("13800000001");
        // A number never seen before creates an account, reported once under GameReportHelper and
        // once under TurboAgent. BaiduAction stays silent because baiduInited is not yet set.
        assertTrue(first.register);
        assertEquals(1, ShadowLog.getLogsForTag("GameReportHelper").size());
        assertEquals(1, ShadowLog.getLogsForTag("TurboAgent").size());
        assertTrue(ShadowLog.getLogsForTag("BaiduAction").isEmpty());

        // Repeating the same number logs into the existing account, so register is false and the
        // uid is unchanged.
        LoginBean.Data again = oneKey("13800000001");
        assertFalse(again.register);
        assertEquals(first.getUid(), again.getUid());

        // Once baiduInited is switched on, the next new number is also reported under BaiduAction,
        // giving exactly one entry there.
        KyzhLib.baiduInited = true;
        assertTrue(oneKey("13800000002").register);
        assertEquals(1, ShadowLog.getLogsForTag("BaiduAction").size());
    }

    @Test
    public void mobileByToken() {
        Answer<String> mobile = new Answer<>();
        // issueMobileToken registers a token for a number on the server, and getMobileByToken must
        // map it back. A token the server never issued yields the one-key failure message.
        AccountApi.getMobileByToken(server.issueMobileToken("13800000003"), mobile);
        assertEquals("13800000003", mobile.await().value);
        Answer<String> unknown = new Answer<>();
        AccountApi.getMobileByToken("made-up", unknown);
        assertEquals("一键登录失败", unknown.await().error);
    }

    @Test
    public void phoneCodeLoginRegistersThenLogsIn() {
        String phone = "13800000004";
        // Two rounds use the same phone: the first code login creates the account (register true)
        // and the second finds it (register false). Each round sends a new code and logs in with
        // that send's session id and the server's last code.
        for (boolean isNew : new boolean[]{true, false}) {
            Answer<String> sent = new Answer<>();
            WealApi.sendCode(phone, "1", sent);
            String sessionid = sent.await().value;
            Answer<LoginBean.Data> login = new Answer<>();
            AccountApi.loginByPhoneCode(phone, server.lastCode(phone), sessionid, login);
            assertEquals(isNew, login.await().value.register);
        }
        Answer<String> sent = new Answer<>();
        WealApi.sendCode(phone, "1", sent);
        String sessionid = sent.await().value;
        Answer<LoginBean.Data> wrong = new Answer<>();
        // Picks a code sure to differ from the real one: 111111 if the server's last code is
        // 000000, otherwise 000000. The login must therefore fail with the wrong-code message.
        AccountApi.loginByPhoneCode(phone, "000000".equals(server.lastCode(phone)) ? "111111" : "000000",
                sessionid, wrong);
        assertEquals("验证码错误", wrong.await().error);
    }

    @Test
    public void tokenChecksHandOnTheServersAnswer() {
        // checkToken and queryLoginState take the token from AppConfig.token, so a registered
        // user's token is stored there first, and both report code 1 for it.
        AppConfig.token = register("player3", "secret").getToken();
        Answer<JsonObject> check = new Answer<>();
        AccountApi.checkToken(check);
        assertEquals(1, check.await().value.get("code").getAsInt());
        Answer<Code> state = new Answer<>();
        AccountApi.queryLoginState(state);
        assertEquals(1, state.await().value.getCode());

        // With an unknown token, checkToken still delivers the server's JSON as a value with code
        // 0. queryLoginState likewise delivers a Code carrying the expired-login message rather
        // than an error.
        AppConfig.token = "unknown";
        Answer<JsonObject> badCheck = new Answer<>();
        AccountApi.checkToken(badCheck);
        assertEquals(0, badCheck.await().value.get("code").getAsInt());
        Answer<Code> badState = new Answer<>();
        AccountApi.queryLoginState(badState);
        assertEquals("登录已失效", badState.await().value.getMessage());

        Answer<String> member = new Answer<>();
        AccountApi.getMemberId(member);
        assertEquals(AppConfig.memberId, member.await().value);
    }

    @Test
    public void failedRequestsAnswerNetworkError() {
        // Stopping the server makes every request fail, so each of the six calls must report the
        // network-error message.
        server.stop();
        Answer<LoginBean.Data> uid = new Answer<>();
        AccountApi.loginByUid("10001", uid);
        Answer<String> mobile = new Answer<>();
        AccountApi.getMobileByToken("t", mobile);
        Answer<LoginBean.Data> oneKey = new Answer<>();
        AccountApi.oneKeyLogin("13800000005", oneKey);
        Answer<LoginBean.Data> password = new Answer<>();
        AccountApi.loginByPassword("u", "p", password);
        Answer<JsonObject> check = new Answer<>();
        AccountApi.checkToken(check);
        Answer<Code> state = new Answer<>();
        AccountApi.queryLoginState(state);
        for (Answer<?> answer : new Answer<?>[]{uid, mobile, oneKey, password, check, state}) {
            assertEquals("网络错误", answer.await().error);
        }
        // A newly started server is assigned so the shared server field refers to a running
        // instance again.
        server = SdkServer.start();
    }
}
