/*
 * Robolectric tests that drive the 我的 tab of MainActivity and the screens it opens against the
 * backend from StandIn, checking both what each screen shows and what the backend ends up storing.
 * A test signs in by copying a backend user's fields into BaseSharePreference, opens screens with
 * the Screens helpers (open, to, started, text, closeAll and the screens list), and waits with
 * StandIn.waitUntil or StandIn.settle for the app's requests before it asserts. Calls the test
 * makes itself go through ask, which builds a urlencoded form and hands it to bytes, which sends
 * it through an HTTP proxy on the backend's port. Tests that need fresh data register their own
 * mobile number first, and tests that add tags, settings, collections or follows to seeded users
 * undo them in a finally block.
 */
package com.zalbero.dongmibangshou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvaro.activity.R;
import com.talvaro.activity.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends Screens {
    /**
     * Set anew before every test. Its port carries every request bytes makes, and user(mobile)
     * returns that user's stored fields as a map, or null for a mobile with no account; tests use
     * it both to sign in and to check what the app saved.
     */
    private Backend backend;

    /**
     * Runs before each test, so backend is ready before signIn, ask or any screen needs it.
     */
    @Before
    public void startStandIn() {
        backend = StandIn.backend();
    }

    /** writes what the sign-in screen writes for that user */
    private void signIn(String mobile) {
        // A mobile with no account makes user return null, and the first get below then throws, so
        // the number must be seeded or registered first.
        Map<String, String> user = backend.user(mobile);
        BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
        preference.saveStatus(user.get("status"));
        preference.saveUeserStatus(user.get("islock"));
        preference.saveUserId(user.get("uid"));
        preference.saveUsername(user.get("username"));
        // The chat user name gets the same username value as the plain user name.
        preference.savehxUsername(user.get("username"));
        preference.saveRealName(user.get("realName"));
        // The mobile comes from the argument, not from the backend map.
        preference.saveMobile(mobile);
    }

    /** a new account (password abc123, as RegisterActivity sends it: MD5) whose changes no other test sees */
    private void register(String mobile) throws IOException {
        // The request body is mobile=...&password=... built by ask.
        String registered = ask("login.register", "mobile", mobile, "password", "e9a5b934db6905019371cfe0d9a9ede8");
        // The whole answer is the failure message, so a refused registration shows the backend's
        // own reply; errno "0" is the success case.
        assertTrue(registered, registered.contains("\"errno\":\"0\""));
    }

    /** posts one backend call the way the app does (to set up or undo what a test needs); the answer */
    private String ask(String m, String... kv) throws IOException {
        // Arguments are key, value pairs; for example ("uid", "1006", "status", "1") builds
        // uid=1006&status=1. Only the values are URL-encoded, and with no pairs, as for
        // linkage.all, the form is empty but is still posted.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // An odd number of arguments makes kv[i + 1] run past the end of the array and throw.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The method name travels in the query string as m=, the pairs in the body, and the reply
        // bytes are decoded as UTF-8.
        return new String(bytes("/api.php?m=" + m, form.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /** what the stand-in serves at path (a GET), or its answer to the form */
    private byte[] bytes(String path, byte[] form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.service-host.example" + path).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port())));
        // A null form makes a plain GET, used to fetch the uploaded avatar file; any non-null
        // form, even an empty one, turns the request into a POST with a urlencoded body.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form);
            }
        }
        // For an error status getInputStream throws IOException, so a failing call fails the test
        // instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** the main screen on its 我的 tab, once my.basicInfo has come */
    private MainActivity meTab() {
        // The FLAG_MY extra starts the main screen on the 我的 tab.
        MainActivity main = open(MainActivity.class, to(MainActivity.class).putExtra("flag", MainActivity.FLAG_MY));
        // The phone field is filled only once the my.basicInfo answer has been applied, so
        // asserting before this wait would read empty fields.
        StandIn.waitUntil("my.basicInfo", () -> text(main, R.id.fragment_my_phone).length() > 0);
        return main;
    }

    /** taps a row of the 我的 tab and opens the screen it starts */
    private <T extends Activity> T fromMeTab(int row, Class<T> screen) {
        // The main screen stays open beneath the one started; open launches the screen from the
        // Intent that started returns for the click.
        MainActivity main = meTab();
        main.findViewById(row).performClick();
        return open(screen, started(main, screen));
    }

    /** a text of each of a list's rows */
    private static List<String> texts(ViewGroup list, int id) {
        // For a ListView only the rows currently laid out are children, so this reads those rows
        // and nothing past them.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** the texts of a tag view's tags or of the rows of a list of texts */
    private static List<String> labels(ViewGroup group) {
        // Unlike texts, each child itself must be a TextView, or the cast throws; for the tag
        // groups this reads each tag's own text, delete mark included.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static void waitForToast(String toast) {
        // Only the latest toast is compared, so the wait ends once this text is the newest one
        // shown; the same text is also the label given to waitUntil.
        StandIn.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** hands a screen's result back to the screen that started it */
    private static void giveBack(Activity from, Activity to, Intent request) {
        // Reads the result code and data that from set and delivers them to to as the answer to
        // request, which must be the Intent that started from, so to can match it to its request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    // ------------------------------------------------------------------ the me tab

    @Test
    public void meTabShowsTheUserAndSignedOutARowAsksToSignIn() {
        signIn("13800000001");
        MainActivity main = meTab();
        ViewGroup tabs = main.findViewById(R.id.main_tab_group);
        // Child 3 of the tab group is the fourth tab.
        assertEquals("我的", ((TextView) tabs.getChildAt(3)).getText().toString());
        assertEquals("张三", text(main, R.id.fragment_my_name));
        assertEquals("13800000001", text(main, R.id.fragment_my_phone));
        assertEquals("董事会办公室 - 董事会秘书", text(main, R.id.fragment_my_content));
        assertEquals("新能源 | 投资者关系", text(main, R.id.activity_my_personal_info_tab));
        main.findViewById(R.id.fragment_my_linear_follow_project).performClick();
        MyReleaseAllProjectActivity hub = open(MyReleaseAllProjectActivity.class, started(main, MyReleaseAllProjectActivity.class));
        // The follow row opens the hub on pager page 3.
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.viewPager)).getCurrentItem()); // 关注
        main.findViewById(R.id.fragment_my_linear_activity).performClick();
        // The activity row is only checked for its index extra, a string, and is never opened.
        assertEquals("4", started(main, MyReleaseAllProjectActivity.class).getStringExtra("index")); // 活动
        // Pending requests finish first, then the first opened controller, the signed-in main
        // screen, is paused, stopped and destroyed so a new main screen can start signed out.
        StandIn.settle();
        screens.remove(0).pause().stop().destroy();

        // A user id of "0" is what sign-out leaves behind (see the system settings test); the
        // other saved fields stay as signIn wrote them.
        BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");
        MainActivity signedOut = open(MainActivity.class, to(MainActivity.class).putExtra("flag", MainActivity.FLAG_MY));
        assertEquals("注册或登录董秘帮手", text(signedOut, R.id.fragment_my_name));
        // Signed out, the collect row shows a dialog instead of starting a screen, and its confirm
        // button leads to sign-in with the jumpFlag checked below.
        signedOut.findViewById(R.id.fragment_my_linear_collect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("为保障交易安全，该功能仅对注册并实名认证的用户开放，请您先注册或登录☺", ((TextView) dialog.findViewById(R.id.more_del_minfoact)).getText().toString());
        dialog.findViewById(R.id.btn_sure_minfoact).performClick();
        assertEquals("mianact", started(signedOut, RegisterLoginActivity.class).getStringExtra("jumpFlag"));
    }

    // ------------------------------------------------------------------ avatar, region, introduction

    @Test
    public void avatarIsUploadedAndShownRegionAndIntroductionAreSaved() throws IOException {
        // A fresh account, so the avatar, region and introduction saved here touch no seeded user.
        register("13900000031");
        signIn("13900000031");
        // The linkage.all answer is stored with saveCity before the screen opens, so the city
        // preference holds it when the region popup is shown below.
        BaseApplication.getInstance().getBaseSharePreference().saveCity(ask("linkage.all"));
        // Granted to the application before choosing a photo, as the cropped image is written to
        // external storage further down.
        shadowOf(BaseApplication.getInstance()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyPersonalInfoActivity info = fromMeTab(R.id.fragment_my_linear_head, MyPersonalInfoActivity.class);
        StandIn.waitUntil("my.basicInfo", () -> "13900000031".equals(text(info, R.id.person_info_tel)));

        info.findViewById(R.id.activity_my_personal_info_head).performClick();
        info.findViewById(R.id.activity_my_personal_info_phone_type).performClick();
        // Choosing the phone album starts an ACTION_PICK Intent, captured here as the request to
        // answer.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Picked image 7 in the media store; the next Intent the screen starts, the crop request,
        // must carry that same Uri.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // The crop answer carries a 250 by 250 bitmap in the data extra, which the screen then
        // saves and uploads.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload is done once the backend's avatar field becomes a path under /uploadfile/.
        StandIn.waitUntil("the avatar", () -> backend.user("13900000031").get("avatar").startsWith("/uploadfile/"));
        String avatar = backend.user("13900000031").get("avatar");
        File saved = new File(Environment.getExternalStorageDirectory(), "dongmibangshou/mavatar/okavatar.jpg");
        // The file the app wrote under external storage must match, byte for byte, what the
        // backend serves at the avatar path, fetched by a GET through bytes.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), bytes(avatar, null));
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.activity_my_personal_info_head)).getDrawable()).getBitmap();
        // The head view shows a bitmap 100 pixels wide although the crop was 250.
        assertEquals(100, shown.getWidth());
        StandIn.waitUntil("the saved portrait", () -> avatar.equals(BaseApplication.getInstance().getBaseSharePreference().readProtrai()));

        info.findViewById(R.id.activity_my_personal_info_city_relative).performClick();
        // The region chooser is a popup window whose content view holds the province and city
        // wheels.
        View place = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
        ((WheelView) place.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) place.findViewById(R.id.id_city)).setCurrentItem(1);
        // Province item 2 and city item 1 are set on the wheels before done; the test expects them
        // to read 浙江省 宁波市, both on screen and in the backend's regionStr.
        place.findViewById(R.id.place_complet).performClick();
        assertEquals("浙江省 宁波市", text(info, R.id.activity_my_personal_info_city));
        StandIn.waitUntil("the region", () -> "浙江省 宁波市".equals(backend.user("13900000031").get("regionStr")));
        info.findViewById(R.id.activity_my_personal_info_city_relative).performClick(); // opened again: the wheels start at 北京市 北京市
        shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.place_complet).performClick();
        assertEquals("北京市 北京市", text(info, R.id.activity_my_personal_info_city));
        StandIn.waitUntil("the region as shown", () -> "北京市 北京市".equals(backend.user("13900000031").get("regionStr")));

        info.findViewById(R.id.activity_my_pesonal_relative_synopsis).performClick();
        Intent toIntro = started(info, PersonalProfileActivity.class);
        PersonalProfileActivity intro = open(PersonalProfileActivity.class, toIntro);
        // The right title text is the save button; with the field empty it only toasts and the
        // screen stays open.
        intro.findViewById(R.id.title_lay_right_text).performClick();
        assertEquals("个人简介不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.activity_personal_profile_et)).setText("专注港股上市辅导。");
        intro.findViewById(R.id.title_lay_right_text).performClick();
        // The screen finishes only after the save, so isFinishing marks when the introduction has
        // been sent.
        StandIn.waitUntil("the introduction to be saved", intro::isFinishing);
        // The profile field on info is filled from this result, so it has to be handed back before
        // checking it.
        giveBack(intro, info, toIntro);
        assertEquals("专注港股上市辅导。", text(info, R.id.activity_my_personal_info_profile));
        assertEquals("专注港股上市辅导。", backend.user("13900000031").get("intro"));
    }

    // ------------------------------------------------------------------ WeChat

    /** what the WeChat app sends back to WXEntryActivity after the user allowed it */
    private static Intent wechatAnswer(String code) {
        // Builds the Intent WXEntryActivity receives when WeChat answers an authorisation: errCode
        // 0, the code the backend issued and the state string, plus the message extras. The
        // checksum extra is given the same content, sdkVersion and package values that the other
        // _mmessage extras carry.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdkVersion = 0x27000d00;
        return to(WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechat))
                .putExtra("_wxapi_command_type", 1);
    }

    @Test
    public void wechatIsBoundThenUnbound() throws IOException {
        // A fresh account, so binding and unbinding WeChat leave seeded users alone.
        register("13900000032");
        signIn("13900000032");
        MyPersonalInfoActivity info = fromMeTab(R.id.fragment_my_linear_head, MyPersonalInfoActivity.class);
        StandIn.waitUntil("my.basicInfo", () -> "13900000032".equals(text(info, R.id.person_info_tel)));
        info.findViewById(R.id.person_info_wechat).performClick();
        // With no WeChat package installed, tapping the row only toasts.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in the shadow package manager is enough for
        // the next tap to go to WeChat.
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(wechat);
        info.findViewById(R.id.person_info_wechat).performClick();
        Intent toWechat = shadowOf(info).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The started Intent goes to the WeChat package and carries a SendAuth request asking for
        // the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWechat.getExtras()).scope);
        // The backend issues a code tied to this openid; WXEntryActivity handles it as the answer
        // from WeChat and the account is bound.
        open(WXEntryActivity.class, wechatAnswer(backend.issueWechatCode("oStandinWxMe03")));
        waitForToast("绑定成功");
        // The nickname is read from the backend after binding, so the test does not fix its value.
        String nickname = backend.user("13900000032").get("wx_name");
        assertEquals("oStandinWxMe03", backend.user("13900000032").get("openid"));
        StandIn.waitUntil("the WeChat name", () -> nickname.equals(text(info, R.id.person_wechat_account)));

        info.findViewById(R.id.person_info_wechat).performClick();
        // The wechat row now opens the bind choices as a dialog fragment tagged
        // ItemsDialogFragment.
        StandIn.waitUntil("the choices", () -> info.getSupportFragmentManager().findFragmentByTag("ItemsDialogFragment") != null);
        // the screen turns while the choices are open: the empty copy the system restores is closed
        MyPersonalInfoActivity turned = (MyPersonalInfoActivity) screens.stream().filter(c -> c.get() == info)
                .findFirst().get().recreate().get();
        // The controller whose activity is info is found in screens and recreated, which gives a
        // new activity; the wait needs it to show the nickname again and to hold no
        // ItemsDialogFragment.
        StandIn.waitUntil("the turned screen", () -> nickname.equals(text(turned, R.id.person_wechat_account))
                && turned.getSupportFragmentManager().findFragmentByTag("ItemsDialogFragment") == null);
        turned.findViewById(R.id.person_info_wechat).performClick();
        StandIn.waitUntil("the choices", () -> turned.getSupportFragmentManager().findFragmentByTag("ItemsDialogFragment") != null);
        // The fragment's dialog is an AlertDialog with two items, unbind first and switch second,
        // so item 0 unbinds.
        AlertDialog choices = (AlertDialog) ((DialogFragment) turned.getSupportFragmentManager()
                .findFragmentByTag("ItemsDialogFragment")).getDialog();
        assertEquals(Arrays.asList("解绑微信", "切换微信"), Arrays.asList(
                choices.getListView().getAdapter().getItem(0).toString(), choices.getListView().getAdapter().getItem(1).toString()));
        shadowOf(choices).clickOnItem(0);
        waitForToast("解绑成功");
        // Unbinding empties both the account shown and the backend's openid.
        assertEquals("", text(turned, R.id.person_wechat_account));
        assertEquals("", backend.user("13900000032").get("openid"));
    }

    // ------------------------------------------------------------------ phone and password

    @Test
    public void phoneIsChangedWithTheCodeThenThePasswordAndTheNewSignInWorks() throws IOException {
        // A fresh account, since its mobile and password are both changed.
        register("13900000033");
        signIn("13900000033");
        // Kept to show that a changed phone keeps the same account.
        String uid = backend.user("13900000033").get("uid");
        MyPersonalInfoActivity info = fromMeTab(R.id.fragment_my_linear_head, MyPersonalInfoActivity.class);
        StandIn.waitUntil("my.basicInfo", () -> "13900000033".equals(text(info, R.id.person_info_tel)));

        info.findViewById(R.id.person_info_account).performClick();
        // The account row first shows a dialog that names the current mobile; its confirm button
        // starts AlterPhoneActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已绑定的登录手机号码为13900000033，如您已使用该手机号码进行过实名实职认证，修改绑定的手机号码后您需要重新进行实名实职认证。",
                ((TextView) dialog.findViewById(R.id.more_del_minfoact)).getText().toString());
        dialog.findViewById(R.id.btn_sure_minfoact).performClick();
        Intent toPhone = started(info, AlterPhoneActivity.class);
        AlterPhoneActivity phone = open(AlterPhoneActivity.class, toPhone);
        ((EditText) phone.findViewById(R.id.activity_alter_phone_phone)).setText("13900000034");
        phone.findViewById(R.id.activity_alter_phone_sendcode).performClick();
        // The code must be in the backend and also be the latest toast, so the wait ends only
        // after the screen has shown the sent code.
        StandIn.waitUntil("the code", () -> backend.lastCode("13900000034") != null
                && backend.lastCode("13900000034").equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code typed next is whichever of 111111 and 222222 differs from this one, so it
        // is wrong whatever was sent.
        String code = backend.lastCode("13900000034");
        ((EditText) phone.findViewById(R.id.activity_alter_phone_code)).setText(code.equals("111111") ? "222222" : "111111");
        phone.findViewById(R.id.activity_alter_phone_commit).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // The refused code leaves no account under the new mobile.
        assertNull(backend.user("13900000034"));

        ((EditText) phone.findViewById(R.id.activity_alter_phone_code)).setText(code);
        phone.findViewById(R.id.activity_alter_phone_commit).performClick();
        StandIn.waitUntil("the phone screen to close", phone::isFinishing);
        // The account keeps its uid under the new mobile, and the saved mobile is updated before
        // the result reaches info.
        assertEquals(uid, backend.user("13900000034").get("uid"));
        assertEquals("13900000034", BaseApplication.getInstance().getBaseSharePreference().readMobile());
        giveBack(phone, info, toPhone);
        assertEquals("13900000034", text(info, R.id.person_info_tel));

        info.findViewById(R.id.person_info_changepwd).performClick();
        AlterPasswordActivity password = open(AlterPasswordActivity.class, started(info, AlterPasswordActivity.class));
        ((EditText) password.findViewById(R.id.activity_alter_password_old)).setText("abc124");
        ((EditText) password.findViewById(R.id.activity_alter_password_new)).setText("newpass55");
        ((EditText) password.findViewById(R.id.activity_alter_password_renew)).setText("newpass55");
        // The old password abc124 is not the account's abc123; the refusal comes back as a toast
        // and the user stays signed in.
        password.findViewById(R.id.activity_alter_password_commit).performClick();
        waitForToast("原密码错误");
        assertEquals(uid, BaseApplication.getInstance().getBaseSharePreference().readUserId());

        // a confirmation that differs from the new password is refused, and nothing is sent
        String stored = backend.user("13900000034").get("password");
        ((EditText) password.findViewById(R.id.activity_alter_password_old)).setText("abc123");
        ((EditText) password.findViewById(R.id.activity_alter_password_renew)).setText("newpass56");
        // The confirmation newpass56 differs from the new newpass55.
        password.findViewById(R.id.activity_alter_password_commit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Pending requests end before the stored hash is compared, so an equal value afterwards
        // shows that no change was sent.
        StandIn.settle();
        assertEquals(stored, backend.user("13900000034").get("password"));

        // a new password that the sign-in would refuse is refused here too
        ((EditText) password.findViewById(R.id.activity_alter_password_new)).setText("abc12");
        ((EditText) password.findViewById(R.id.activity_alter_password_renew)).setText("abc12");
        // abc12 has five characters, one short of the 6 to 20 allowed.
        password.findViewById(R.id.activity_alter_password_commit).performClick();
        assertEquals("请输入6-20位数字或字母！", ShadowToast.getTextOfLatestToast());
        StandIn.settle();
        assertEquals(stored, backend.user("13900000034").get("password"));

        ((EditText) password.findViewById(R.id.activity_alter_password_new)).setText("newpass55");

        ((EditText) password.findViewById(R.id.activity_alter_password_renew)).setText("newpass55");
        // With old, new and confirmation all valid, the save starts MainActivity; the wait watches
        // for that Intent with peekNextStartedActivity before started takes it.
        password.findViewById(R.id.activity_alter_password_commit).performClick();
        StandIn.waitUntil("the main screen", () -> shadowOf(password).peekNextStartedActivity() != null);
        started(password, MainActivity.class);
        assertEquals(uid, BaseApplication.getInstance().getBaseSharePreference().readUserId());
        assertEquals("13900000034", BaseApplication.getInstance().getBaseSharePreference().readMobile());
        // After the change the preferences hold the new password, with uid and mobile unchanged.
        assertEquals("newpass55", BaseApplication.getInstance().getBaseSharePreference().readPassword());
    }

    // ------------------------------------------------------------------ tags

    @Test
    public void tagsAreAddedByHandAndFromAllTagsAndDeleted() throws IOException {
        // A seeded user, uid 1006 in the cleanup calls, so the finally block removes the tags
        // added here.
        signIn("13800000006");
        try {
            MainActivity main = meTab();
            assertEquals("法律服务 | 并购重组 | 投资者关系", text(main, R.id.activity_my_personal_info_tab));
            main.findViewById(R.id.fragment_my_relative_tab).performClick();
            UpdateTabActivity screen = open(UpdateTabActivity.class, started(main, UpdateTabActivity.class));
            ViewGroup mine = screen.findViewById(R.id.update_tab_select);
            ViewGroup all = screen.findViewById(R.id.update_tab_all);
            // Three of the user's tags and twelve in all tags once the screen's requests are done.
            StandIn.waitUntil("the tags", () -> mine.getChildCount() == 3 && all.getChildCount() == 12);

            screen.findViewById(R.id.update_tab_add).performClick();
            // An empty field is refused with a toast and nothing is added.
            assertEquals("标签不能为空！", ShadowToast.getTextOfLatestToast());
            ((EditText) screen.findViewById(R.id.update_tab_content)).setText("科创板");
            screen.findViewById(R.id.update_tab_add).performClick();
            // A new tag grows both groups by one, to 4 and 13, and the field is cleared.
            StandIn.waitUntil("the new tag", () -> mine.getChildCount() == 4 && all.getChildCount() == 13);
            assertEquals("", text(screen, R.id.update_tab_content));
            // The tag is found by its text, so the test does not depend on where 審 or any other
            // tag sits in all tags.
            all.getChildAt(labels(all).indexOf("审计")).performClick();
            StandIn.waitUntil("the tag from all tags", () -> mine.getChildCount() == 5);
            // Each of my tags reads its name, two spaces and ×, in the order added.
            assertEquals(Arrays.asList("法律服务  ×", "并购重组  ×", "投资者关系  ×", "科创板  ×", "审计  ×"), labels(mine));

            // Child 3 is 科创板; deleting it also takes it out of all tags, back to 12, and the
            // backend's tab field lists the rest joined by commas.
            mine.getChildAt(3).performClick();
            StandIn.waitUntil("the deletion", () -> mine.getChildCount() == 4 && all.getChildCount() == 12);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertEquals("法律服务,并购重组,投资者关系,审计", backend.user("13800000006").get("tab"));
        } finally {
            // Pending requests end first; then both tags are deleted whatever the test reached,
            // since a failure may leave either of them.
            StandIn.settle();
            for (String tag : new String[] {"科创板", "审计"}) {
                ask("my.del_tab", "uid", "1006", "tabname", tag);
            }
        }
    }

    // ------------------------------------------------------------------ privacy

    @Test
    public void privacySettingsAreSavedAndShownAgain() throws IOException {
        signIn("13800000006");
        try {
            MySetHideActivity screen = fromMeTab(R.id.fragment_my_linear_set_hide, MySetHideActivity.class);
            // settle lets the saved settings load; the seeded user starts with the name shown, no
            // call limit and all day.
            StandIn.settle();
            assertFalse(screen.findViewById(R.id.set_hide_name_iv).isSelected());
            assertEquals("不限制", text(screen, R.id.activity_my_set_hide_phone_nums));
            assertEquals("全天", text(screen, R.id.activity_my_set_hide_phone_time));

            screen.findViewById(R.id.set_hide_name_rl).performClick();
            screen.findViewById(R.id.set_hide_phone_nums_rl).performClick();
            PopupWindow nums = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
            ListView choices = nums.getContentView().findViewById(R.id.dialog_listview);
            // Row 8 of the count choices reads 3.
            assertEquals("3", ((TextView) choices.getAdapter().getView(8, null, choices)
                    .findViewById(R.id.dialog_listview_item_text)).getText().toString());
            // Clicking that row picks it and closes the popup.
            choices.performItemClick(null, 8, 8);
            assertFalse(nums.isShowing());
            screen.findViewById(R.id.set_hide_phone_time_rl).performClick();
            shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.activity_my_set_hide_time_pm).performClick();
            assertEquals("3", text(screen, R.id.activity_my_set_hide_phone_nums));
            assertEquals("下午", text(screen, R.id.activity_my_set_hide_phone_time));
            screen.findViewById(R.id.title_lay_right_text).performClick();
            StandIn.waitUntil("the settings to be saved", screen::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            Map<String, String> user = backend.user("13800000006");
            // The save stores isAllName 1, telNum 3 and telTime 2, so the afternoon choice is
            // stored as 2.
            assertEquals(Arrays.asList("1", "3", "2"), Arrays.asList(user.get("isAllName"), user.get("telNum"), user.get("telTime")));

            // A second screen opened afresh loads the settings back from my.setting.
            MySetHideActivity again = open(MySetHideActivity.class, to(MySetHideActivity.class));
            StandIn.waitUntil("my.setting", () -> "下午".equals(text(again, R.id.activity_my_set_hide_phone_time)));
            assertTrue(again.findViewById(R.id.set_hide_name_iv).isSelected());
            assertEquals("3", text(again, R.id.activity_my_set_hide_phone_nums));
        } finally {
            StandIn.settle();
            // Resets all three to 0 so other tests see the seeded defaults.
            ask("my.saveSetting", "uid", "1006", "isAllName", "0", "telNum", "0", "telTime", "0");
        }
    }

    // ------------------------------------------------------------------ system settings

    @Test
    public void systemSettingsShowVersionClearTheCacheOpenAboutAndSignOut() throws IOException {
        signIn("13800000004");
        // the size shown is the external cache's; the images are cached where the image loader keeps them
        Files.write(new File(BaseApplication.getInstance().getExternalCacheDir(), "standin-cached").toPath(), new byte[2048]);
        // An image is put straight into ImageLoader's disk cache, so clearing the cache can be
        // checked by the file going away.
        String url = "http://img.standin.example/img/cached.png";
        ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[512]), null);
        File image = ImageLoader.getInstance().getDiskCache().get(url);
        assertTrue(image.exists());
        MySetSystemActivity screen = fromMeTab(R.id.fragment_my_linear_set_system, MySetSystemActivity.class);
        assertEquals("董秘帮手  V1.0", text(screen, R.id.tv_version_syssettings));
        // The 2048 bytes written to the external cache show as 2048 / 1024 = 2.00KB.
        assertEquals("2.00KB", text(screen, R.id.activity_my_set_system_textviews_clear));

        screen.findViewById(R.id.activity_my_set_system_linear_about).performClick();
        AboutAcitvity about = open(AboutAcitvity.class, started(screen, AboutAcitvity.class));
        // The about screen shows the version without the app name.
        assertEquals("V1.0", text(about, R.id.activity_about_version));

        screen.findViewById(R.id.activity_my_set_system_linear_clear).performClick();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the cache shows an AlertDialog with the success message.
        assertEquals("清除缓存成功！", shadowOf(done).getMessage().toString());
        // The dialog closes after a delay; idling the main looper for one second runs that delayed
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(done.isShowing());
        assertEquals("0.00KB", text(screen, R.id.activity_my_set_system_textviews_clear));
        // The size drops to 0.00KB and the image in the loader's disk cache is gone too.
        assertFalse(image.exists());

        screen.findViewById(R.id.activity_my_set_system_exit).performClick();
        StandIn.waitUntil("the sign-in screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = started(screen, RegisterLoginActivity.class);
        // Signing out starts RegisterLoginActivity with NEW_TASK and CLEAR_TASK only, finishes
        // this screen, and leaves user id "0" and an empty mobile.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("0", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        assertEquals("", BaseApplication.getInstance().getBaseSharePreference().readMobile());
    }

    // ------------------------------------------------------------------ collections

    @Test
    public void collectedNewsAreListedByPageAndARowOpensTheNews() throws IOException {
        signIn("13800000004");
        // News 3 is collected for uid 1004 before the screen opens.
        ask("user.newsCollect", "uid", "1004", "did", "3", "status", "1");
        try {
            MyAllCollectActivity screen = fromMeTab(R.id.fragment_my_linear_collect, MyAllCollectActivity.class);
            ListView list = screen.findViewById(R.id.fragment_all_collect_collect_listview);
            List<String> titles = Arrays.asList("深交所互动易平台功能升级", "证监会发布上市公司信息披露管理办法修订稿");
            // Two collected news fit on the first page.
            StandIn.waitUntil("the collected news", () -> list.getChildCount() == 2);
            assertEquals(titles, texts(list, R.id.fragment_all_collect_information_item_title));
            PullToRefreshBase<?> pages = screen.findViewById(R.id.fragment_all_collect_collect);
            // Pulling up for the next page finds nothing: the toast says so and the list is
            // unchanged.
            StandIn.pull(pages, true);
            assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
            assertEquals(titles, texts(list, R.id.fragment_all_collect_information_item_title));

            // Row 1 opens inside the app with newsId 1, while row 0, news 3, opens its link with
            // ACTION_VIEW outside the app.
            list.getChildAt(1).findViewById(R.id.fragment_allcollect_information).performClick();
            assertEquals("1", started(screen, NewsDetailsLuyanActivity.class).getStringExtra("newsId"));
            list.getChildAt(0).findViewById(R.id.fragment_allcollect_information).performClick();
            Intent outside = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(Uri.parse("http://news.standin.example/articles/3.html"), outside.getData());

            // Every screen is closed, so the second user's collection screen starts fresh.
            closeAll();
            signIn("13800000001");
            ask("user.newsCollect", "uid", "1001", "did", "2", "status", "1");
            ListView next = fromMeTab(R.id.fragment_my_linear_collect, MyAllCollectActivity.class)
                    .findViewById(R.id.fragment_all_collect_collect_listview);
            StandIn.settle();
            // The second user sees only their own collected news.
            assertEquals(Arrays.asList("2023年上市公司董秘薪酬报告出炉"), texts(next, R.id.fragment_all_collect_information_item_title));
        } finally {
            StandIn.settle();
            // Status 0 undoes both collections, even after a failure.
            ask("user.newsCollect", "uid", "1004", "did", "3", "status", "0");
            ask("user.newsCollect", "uid", "1001", "did", "2", "status", "0");
        }
    }

    // ------------------------------------------------------------------ followed people

    @Test
    public void followedPeopleByCompanyTypeAndARowOpensTheProfile() throws IOException {
        signIn("13800000006");
        // User 1006 follows 1001 and 1004 before the screen opens.
        ask("user.focus", "uid", "1006", "uid2", "1001", "status", "1");
        ask("user.focus", "uid", "1006", "uid2", "1004", "status", "1");
        try {
            MyFollowPersonlActivity screen = fromMeTab(R.id.fragment_my_linear_follow_personl, MyFollowPersonlActivity.class);
            ListView list = screen.findViewById(R.id.activity_my_follow_personal_listview);
            // The screen opens on the company group, where one followed person is listed and
            // counted as 1人.
            StandIn.waitUntil("the companies' people", () -> texts(list, R.id.activity_my_follow_personal_item_name)
                    .equals(Arrays.asList("张三")));
            assertEquals("1人", text(screen, R.id.activity_my_follow_personl_nums));
            screen.findViewById(R.id.activity_my_follow_personl_finance).performClick();
            StandIn.waitUntil("the financial institutions' people", () -> texts(list, R.id.activity_my_follow_personal_item_name)
                    .equals(Arrays.asList("王先生")));
            list.getChildAt(0).findViewById(R.id.activity_my_personal_item_linear).performClick();
            // The row passes the followed person's uid, 1004, as the userId extra.
            assertEquals("1004", started(screen, PersonInfosActivity.class).getStringExtra("userId"));
            screen.findViewById(R.id.activity_my_follow_personl_service).performClick();
            // The service group has none of the two, so the list empties and the count reads 0人.
            StandIn.waitUntil("no service providers' people", () -> list.getChildCount() == 0);
            assertEquals("0人", text(screen, R.id.activity_my_follow_personl_nums));
        } finally {
            StandIn.settle();
            // Status 0 removes both follows, even after a failure.
            ask("user.focus", "uid", "1006", "uid2", "1001", "status", "0");
            ask("user.focus", "uid", "1006", "uid2", "1004", "status", "0");
        }
    }

    // ------------------------------------------------------------------ heat

    @Test
    public void heatHistoryPagesAndTheExplanationOpens() {
        signIn("13800000001");
        // Opened directly rather than from the 我的 tab.
        MyHeatActivity screen = open(MyHeatActivity.class, to(MyHeatActivity.class));
        ListView list = screen.findViewById(R.id.pl_listView_my_heat);
        // The first page holds 10 rows; each row is read as a TextView by labels.
        StandIn.waitUntil("page 1", () -> list.getChildCount() == 10);
        assertTrue(labels(list).get(0).endsWith(" 每日登录，热度+2"));
        StandIn.pull(screen.findViewById(R.id.scroll_my_heat), true);
        // Pulling the scroll view up loads the next page, adding 2 rows for 12 in all.
        StandIn.waitUntil("page 2", () -> list.getChildCount() == 12);
        assertTrue(labels(list).get(11).endsWith(" 完成实名实职认证，热度+10"));

        screen.findViewById(R.id.activity_my_heat_textview).performClick();
        WhatHeatActivity what = open(WhatHeatActivity.class, started(screen, WhatHeatActivity.class));
        // The explanation screen's title has two spaces between its characters.
        assertEquals("热  度", text(what, R.id.title_lay_title));
    }
}
