/*
 * Turns a Nav request into a screen change, either inside the SDK's fragment host or by jumping
 * out to another app or a browser. jumpTo checks in a fixed order. A non-empty URL wins and opens
 * the internal browser activity, an outside browser or a web fragment. Next comes an android_app
 * target, and only then the type code, which picks a fragment. Every in-app screen goes through
 * replaceFragment, which swaps the content of the frame_content container and optionally adds the
 * change to the back stack. The string codes below are the values that nav.getType() is matched
 * against.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.login.fragment.login.FastLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.PhoneLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.register.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.small.AddSmallFragment;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.pager.weal.fragment.KefuFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import com.bq4.sdk2.pager.weal.fragment.bindphone.PhoneFragment;
import com.bq4.sdk2.pager.weal.fragment.changepwd.ChangePswFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeDetailFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.BuyCoinFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.PayRecordFragment;
import com.bq4.sdk2.pager.weal.fragment.small.AddNumFragment;
import com.bq4.sdk2.pager.weal.fragment.small.ChangeNumFragment;
import com.google.gson.Gson;

/**
 * 页面导航 工具类
 */

public class NavigationUtils {
    /**
     * The switch in jumpTo compares these codes with String.equals. Any two codes used as case
     * labels there must differ, or the switch won't compile.
     */
    public static final String successCode = "SDK0000";// 进入登页

    public static final String phoneLoginCode = "SDK1000";// 手机号登陆
    public static final String userLoginCode = "SDK1001";// 账号登录页面
    public static final String fastLoginCode = "SDK1002";// 快速登录
    public static final String registerCode = "SDK1003";// 注册页面
    public static final String addSmallCode = "SDK1004";// 添加子非
    public static final String verifyCode = "3";// 密码输入  （实名认证）
    public static final String smallCode = "SDK1006";// 小号登录
    public static final String loginResultCode = "SDK1007";// 登录结果

    public static final String accountType = "account";  // 账号登录成功
    public static final String coinType = "coin";// 通货增减


    public static final String ballCode = "SDK2000";// 球球

    public static final String addNumCode = "SDK2001";// 回到添加子非
    public static final String verify2Code = "SDK2002";// 密码输入  (修改子非密码)

    public static final String phoneType = "11";// 手机认证
    public static final String changePswType = "12";// 修改密码
    public static final String payRecordType = "8";// 充值记录
    public static final String noticeType = "7";  // 公告
    public static final String explainType = "4";  // 说明
    public static final String noticeDetailCode = "SDK2003";// 公告详情
    public static final String buyCoinCode = "SDK2004";// 通货购买页面

    public static final String implDemandCode = "SDK2006";// 实现需求

    public static final String kefuType = "kefu";  // 客服
    /**
     * browserType and externalBrowserType take effect only when the Nav also carries a URL.
     * Without one, jumpTo falls through to the type switch, which has no case for them, so the
     * "功能升级中" toast is shown.
     */
    public static final String browserType = "998";// 内部H5
    public static final String externalBrowserType = "999";// 外部H5

    public static void jumpTo(FragmentActivity activity, Nav nav) {
        LogUtil.tag("NavUtils").debug("jumpTo: "+nav);
        // The URL check comes first, so a Nav that has both a URL and a code such as ballCode
        // opens a web page, never the ball fragment.
        if(!TextUtils.isEmpty(nav.getUrl())){// 先跳转h5
            // nav.getType() must be non-null here and in the later switch, because a String switch
            // on null throws NullPointerException.
            switch (nav.getType()) {
                case browserType:
                    Bq4BrowserActivity.start(activity,nav.getName(),nav.getUrl());
                    break;
                case externalBrowserType:
                    openUrlInBrowser(activity, nav);
                    break;
                default:
                    // Any other type that has a URL, including the login codes, loads that URL in
                    // KyzhWebFragment, using the Nav's own back-stack flag.
                    KyzhWebFragment webFragment = KyzhWebFragment.newInstance(nav);
                    replaceFragment(activity, webFragment, nav.getBack());
                    break;
            }
        }else if(!TextUtils.isEmpty(nav.getAndroid_app())){// 跳原生页面
            jumpToAndroidApp(activity, nav);
        }else {
            switch (nav.getType()) {
                case successCode:// 进入登测页面。
                    // first_login picks the opening screen: 1 gives phone login, 2 gives account
                    // login, and any other value gives fast login. Passing false keeps each of
                    // these transactions off the back stack.
                    switch (AppConfig.configData.getFirst_login()) {
                        case 1:
                            replaceFragment(activity, PhoneLoginFragment.newInstance(), false);
                            break;
                        case 2:
                            replaceFragment(activity, UserLoginFragment.newInstance(), false);
                            break;
                        default:
                            replaceFragment(activity, FastLoginFragment.newInstance(), false);
                            break;
                    }

                    // 检查登录状态，结果不做处理
                    LoginCheckHelper.checkLogin(activity, new LoginResultCallback() {
                        @Override
                        public void onLoginResult(boolean isSuccess) {
                        }
                    });
                    break;
                case phoneLoginCode:// 手机号登录页面
                    replaceFragment(activity, PhoneLoginFragment.newInstance(), false);
                    break;

                case userLoginCode:// 账号登录页面
                    replaceFragment(activity, UserLoginFragment.newInstance(), false);
                    break;
                case fastLoginCode:// 快速登录
                    replaceFragment(activity, FastLoginFragment.newInstance(), false);
                    break;
                case registerCode:// 注册页面
                    // The register and login-result screens are always pushed onto the back stack,
                    // while the login screens never are, whatever nav.getBack() holds.
                    replaceFragment(activity, RegisterFragment.newInstance(), true);
                    break;
                case addSmallCode:// 添加子非
                    replaceFragment(activity, AddSmallFragment.newInstance(), nav.getBack());
                    break;
                case verifyCode:// 密码输入  （实名认证）
                    // A failure while building VerifyFragment from this Nav, or during the
                    // transaction, is caught and reported only as a "出现异常" toast.
                    try {
                        replaceFragment(activity, VerifyFragment.newInstance(nav), nav.getBack());
                    }catch (Exception e){
                        ToastUtil.showMessage("出现异常");
                    }
                    break;
                case smallCode://  小号登录
                    replaceFragment(activity, SmallFragment.newInstance(), false);
                    break;
                case loginResultCode:// 子非登录成功
                    replaceFragment(activity, LoginResultFragment.newInstance(), true);
                    break;
                case ballCode:// 球球
                    try {
                        // Serialising getO() and parsing it back converts whatever payload object
                        // it holds into a UserBallBean. A payload whose shape doesn't fit ends in
                        // the catch and its toast.
                        String json = new Gson().toJson(nav.getO());
                        replaceFragment(activity, BallFragment.newInstance(new Gson().fromJson(json, UserBallBean.class)), nav.getBack());
                    }catch (Exception e){
                        ToastUtil.showMessage("出现异常");
                    }
                    break;
                case addNumCode:// 子非管理
                    replaceFragment(activity, AddNumFragment.newInstance(), nav.getBack());
                    break;
                case kefuType:// 客服中心
                    replaceFragment(activity, KefuFragment.newInstance(nav), nav.getBack());
                    break;
                case phoneType:// 手机绑定
                    replaceFragment(activity, PhoneFragment.newInstance(nav), nav.getBack());
                    break;
                case changePswType:// 修改密码
                    replaceFragment(activity, ChangePswFragment.newInstance(nav), nav.getBack());
                    break;
                case verify2Code:// 修改子非密码
                    replaceFragment(activity, ChangeNumFragment.newInstance(nav), nav.getBack());
                    break;
                case noticeDetailCode:// 公告详情
                    replaceFragment(activity, NoticeDetailFragment.newInstance(nav), nav.getBack());
                    break;
                case noticeType:// 公告
                    replaceFragment(activity, NoticeFragment.newInstance(nav), nav.getBack());
                    break;
                case payRecordType:// 充值记录
                    replaceFragment(activity, PayRecordFragment.newInstance(nav), nav.getBack());
                    break;
                case buyCoinCode:// 通货购买页面
                    replaceFragment(activity, BuyCoinFragment.newInstance(nav), nav.getBack());
                    break;
                // Unknown codes, and the browser types that arrive without a URL, end here with a
                // toast instead of a screen change.
                default:
                    ToastUtil.showMessage("功能升级中");
                    break;
            }
        }

    }

    public static void jumpToAndroidApp(FragmentActivity activity, Nav nav){
        Intent intent = new Intent();
        String mNavigation = nav.getAndroid_app();
        // android_app must look like "ActivityClass||type". For example, "a.B||2" starts a.B in
        // AppConfig.guidePackageName with the int extra type=2. If there is no "||", navs[1]
        // throws ArrayIndexOutOfBoundsException, and a non-numeric type throws
        // NumberFormatException; neither is caught here. The pipes are escaped because "|" alone
        // is alternation in a regex.
        String[] navs=mNavigation.split("\\|\\|");

        intent.setClassName(AppConfig.guidePackageName, navs[0]);
        int type = Integer.parseInt(navs[1]);
        intent.putExtra("type",type);
        PackageManager pm = activity.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
        // A null result means no installed activity matches this explicit component. In that case
        // the config's appdown URL is opened with ACTION_VIEW instead, and the toast covers the
        // case where nothing can view it.
        if (resolveInfo==null){
            Uri uri = Uri.parse(AppConfig.configData.getAppdown());
            Intent urlIntent =new Intent("android.intent.action.VIEW", uri);
            if (urlIntent.resolveActivity(activity.getPackageManager())!=null){
                activity.startActivity(urlIntent);
            }else {
                Toast.makeText(activity,"网址输入错误，请重新输入！",Toast.LENGTH_SHORT).show();
            }
        }else{
            // The launching activity's onActivityResult sees request code 1000 for this launch.
            activity.startActivityForResult(intent, 1000);
        }

    }
    /**
     * 外部打开网页
     */
    public static void openUrlInBrowser(FragmentActivity activity, Nav nav) {
        // jumpTo's call binds to this FragmentActivity overload as the more specific type. When
        // the blank intent resolves to no activity, the Nav's URL is opened with ACTION_VIEW, with
        // a toast when nothing can handle it.
        Intent intent = new Intent();
        String mNavigation = nav.getUrl();
        PackageManager pm = activity.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo==null){
            // Uri.parse doesn't validate its input, so an unusable URL shows up only through the
            // resolveActivity check below.
            Uri uri = Uri.parse(mNavigation);
            Intent urlIntent =new Intent("android.intent.action.VIEW", uri);
            if (urlIntent.resolveActivity(activity.getPackageManager())!=null){
                activity.startActivity(urlIntent);
            }else {
                Toast.makeText(activity,"网址输入错误，请重新输入！",Toast.LENGTH_SHORT).show();
            }
        }else {
            activity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * 外部打开网页
     */
    public static void openUrlInBrowser(Activity activity, Nav nav) {
        // Runs the same steps as the FragmentActivity overload, for callers that hold a plain
        // Activity.
        Intent intent = new Intent();
        String mNavigation = nav.getUrl();
        PackageManager pm = activity.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo==null){
            Uri uri = Uri.parse(mNavigation);
            Intent urlIntent =new Intent("android.intent.action.VIEW", uri);
            if (urlIntent.resolveActivity(activity.getPackageManager())!=null){
                activity.startActivity(urlIntent);
            }else {
                Toast.makeText(activity,"网址输入错误，请重新输入！",Toast.LENGTH_SHORT).show();
            }
        }else {
            activity.startActivityForResult(intent, 1000);
        }
    }

    public static void replaceFragment(FragmentActivity fragmentActivity, Fragment fragment, Boolean isAddBackStack) {
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // The activity's layout must contain the view that ResUtil.id("frame_content") resolves
        // to. replace() removes the fragments currently in that container before adding the new
        // one.
        transaction.replace(ResUtil.id("frame_content"), fragment);
        // The Boolean is unboxed here, so a null from nav.getBack() throws NullPointerException.
        // When it is true, Back undoes this replacement.
        if(isAddBackStack){
            transaction.addToBackStack(null);
        }
        // commit() runs the transaction asynchronously, and it throws IllegalStateException if it
        // is called after the activity has saved its state.
        transaction.commit();
    }


}
