/*
 * Tests NoticeAndWealApi calls, NoticeApi and WealApi, against the local server as a logged-in
 * user, whose token the login helper stores in AppConfig.token. Phone operations follow two steps:
 * sendCode returns a session id, then the code the server generated is read back with
 * server.lastCode. That code and session id are then passed to bind, verify or change-password.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.NoticeBean;
import com.bq4.sdk2.beans.NoticeInfoBean;
import com.bq4.sdk2.beans.UserBallBean;

import org.junit.Test;

public class NoticeAndWealApiTest extends SdkTestBase {

    /**
     * Registers a new user and stores its token in AppConfig.token, where the notice and weal
     * calls read it.
     */
    private void login(String user, String password) {
        Answer<LoginBean.Data> reg = new Answer<>();
        AccountApi.register(user, password, reg);
        AppConfig.token = reg.await().value.getToken();
    }

    private String sendCode(String phone, String type) {
        Answer<String> sent = new Answer<>();
        WealApi.sendCode(phone, type, sent);
        return sent.await().value;
    }

    /**
     * Sends a type "1" code to the new phone and binds it, passing oldPhone as the current number.
     * It returns the awaited answer so callers can check either value or error.
     */
    private Answer<String> bind(String oldPhone, String phone) {
        String sessionid = sendCode(phone, "1");
        Answer<String> bound = new Answer<>();
        WealApi.bindPhone(oldPhone, phone, server.lastCode(phone), sessionid, bound);
        return bound.await();
    }

    @Test
    public void noticesPageAndInfo() {
        login("reader", "secret");
        // Eleven notices are added, and the test expects page 2 to hold one item, namely notice 1.
        // That means ten per page with the earliest-added notice last.
        for (int i = 1; i <= 11; i++) {
            server.addNotice("notice " + i, "content " + i);
        }
        Answer<NoticeBean> page2 = new Answer<>();
        NoticeApi.getNotices(2, page2);
        assertEquals(1, page2.await().value.getData().size());
        String id = page2.value.getData().get(0).getId();

        Answer<NoticeInfoBean.Data> info = new Answer<>();
        NoticeApi.getNoticeInfo(id, info);
        assertEquals("notice 1", info.await().value.getTitle());
        assertEquals("content 1", info.value.getContent());
        Answer<NoticeInfoBean.Data> unknown = new Answer<>();
        // An id with no notice yields the not-found message in error.
        NoticeApi.getNoticeInfo("404", unknown);
        assertEquals("公告不存在", unknown.await().error);
    }

    @Test
    public void unknownTokenOnNoticesLogsOut() {
        // With an unknown token, each notice call leads to a logout, and the test waits until
        // logouts reaches 1 and then 2. The final assertion requires both answers' counts to stay
        // zero.
        AppConfig.token = "unknown";
        Answer<NoticeBean> notices = new Answer<>();
        NoticeApi.getNotices(1, notices);
        waitFor(() -> logouts == 1);
        Answer<NoticeInfoBean.Data> info = new Answer<>();
        NoticeApi.getNoticeInfo("1", info);
        waitFor(() -> logouts == 2);
        assertEquals(0, notices.count + info.count);
    }

    @Test
    public void bindVerifyAndChangePassword() {
        login("owner", "old-secret");
        // With no phone bound, binding with an empty old phone succeeds. A second bind with an
        // empty old phone then fails with the wrong-original-phone message.
        assertEquals("绑定成功", bind("", "13900000001").value);
        assertEquals("原手机号不正确", bind("", "13900000002").error);

        // A type "2" code is verified on the current phone. Binding with that number as old phone
        // then moves the account to the new one, which phoneOf confirms.
        String sessionid = sendCode("13900000001", "2");
        Answer<String> verified = new Answer<>();
        WealApi.verifyPhone("13900000001", server.lastCode("13900000001"), sessionid, verified);
        assertEquals("验证成功", verified.await().value);
        assertEquals("绑定成功", bind("13900000001", "13900000002").value);
        assertEquals("13900000002", server.phoneOf("owner"));

        // A wrong code fails with the wrong-code message, while the same session id with the real
        // code succeeds. Afterwards the old password is rejected and only the new one logs in.
        sessionid = sendCode("13900000002", "2");
        Answer<String> wrongCode = new Answer<>();
        WealApi.changePassword("13900000002", "x", sessionid, "new-secret", wrongCode);
        assertEquals("验证码错误", wrongCode.await().error);
        Answer<String> changed = new Answer<>();
        WealApi.changePassword("13900000002", server.lastCode("13900000002"), sessionid, "new-secret", changed);
        assertEquals("修改成功", changed.await().value);

        Answer<LoginBean.Data> oldLogin = new Answer<>();
        AccountApi.loginByPassword("owner", "old-secret", oldLogin);
        assertEquals("用户名或密码错误", oldLogin.await().error);
        Answer<LoginBean.Data> newLogin = new Answer<>();
        AccountApi.loginByPassword("owner", "new-secret", newLogin);
        assertEquals("owner", newLogin.await().value.getUser_name());
    }

    @Test
    public void userBall() {
        login("baller", "secret");
        Answer<UserBallBean> ball = new Answer<>();
        // getUserBall takes the token as an argument, and a newly registered user's coin comes
        // back as the string "0".
        WealApi.getUserBall(AppConfig.token, ball);
        assertEquals("baller", ball.await().value.getUser().getUser_name());
        assertEquals("0", ball.value.getUser().getCoin());
    }
}
