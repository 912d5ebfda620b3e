package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** A21: the profile screen of the seed account, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    // A 2x2 PNG for the pictures folder.
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGMwn/AfiBggFAAulgcZ6Mz0DQAAAABJRU5ErkJggg==";
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    /** Stores the seed account's login reply as the app does and returns its token. */
    static String loginSeed(Application app) {
        TestServer.start();
        String login = TestServer.post("/v2/user/login", "phone", "13800000000", "password", "123456");
        PrefUtil.putString(app, "SP_USER_LOGIN", login);
        return TestServer.json(login).getAsJsonObject().getAsJsonObject("res").get("token").getAsString();
    }

    @Before
    public void setUp() {
        token = loginSeed(app);
    }

    @After
    public void restoreProfile() {
        TestServer.post("/v2/user/update_info", "token", token, "name", "演示用户", "sex", "1", "describe", "", "email", "",
                "province_id", "110000", "city_id", "110100", "town_id", "110105");
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until no request is running and its answer has been handled. */
    static void quiet() {
        TestServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickRow(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.recylerView);
        TestServer.waitFor(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView row = (TextView) rv.getChildAt(i);
            if (name.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        fail(name + " not listed");
    }

    /** The home screen, once it has stored the profile. */
    static MeetActivity home(Application app) {
        MeetActivity home = Robolectric.buildActivity(MeetActivity.class).setup().get();
        TestServer.waitFor(() -> UserInfoManager.getPersonalInfo(app) != null);
        return home;
    }

    @Test
    public void editProfileAreaCompanyAndAvatar() throws Exception {
        MeetActivity home = home(app);
        home.findViewById(R.id.personal_btn_info).performClick();
        PersonalInfoActivity info = next(home, PersonalInfoActivity.class);
        assertEquals("个人信息", text(info, R.id.tv_title));
        assertEquals("演示用户", text(info, R.id.et_name));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("北京市 北京市 朝阳区", text(info, R.id.tv_position));
        assertEquals("演示科技有限公司", text(info, R.id.tv_company));
        assertEquals("产品部", text(info, R.id.tv_job));

        ((EditText) info.findViewById(R.id.et_name)).setText("张晓");
        ((EditText) info.findViewById(R.id.et_detail)).setText("做会议的人");
        ((EditText) info.findViewById(R.id.et_email)).setText("zx@example.com");
        info.findViewById(R.id.ll_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recylerView);
        assertEquals(3, sheet.getChildCount());
        sheet.getChildAt(2).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Area: province -> city -> county, back through EVENTBUS_AREA.
        info.findViewById(R.id.ll_position).performClick();
        ProvinceActivity province = next(info, ProvinceActivity.class);
        pickRow(province, "广东省");
        CityActivity city = next(province, CityActivity.class);
        pickRow(city, "深圳市");
        CountyActivity county = next(city, CountyActivity.class);
        pickRow(county, "南山区");
        assertTrue(county.isFinishing() && city.isFinishing() && province.isFinishing());
        assertEquals("广东省 深圳市 南山区", text(info, R.id.tv_position));

        // Company: the list comes back with the one picked.
        info.findViewById(R.id.ll_company).performClick();
        Intent companyIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        CompanySelectActivity company = next(info, CompanySelectActivity.class);
        assertEquals("演示科技有限公司", text(company, R.id.tv_select));
        ListView companies = company.findViewById(R.id.personal_ssb_list);
        TestServer.waitFor(() -> companies.getAdapter().getCount() == 2);
        companies.performItemClick(null, 0, 0);
        assertTrue(company.isFinishing());
        shadowOf(info).receiveResult(companyIntent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        assertEquals("示例集团", text(info, R.id.tv_company));

        // Avatar: a picture of the pictures folder, cropped, uploaded.
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.iv_avater).performClick();
        Intent pickIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = next(info, MultiImageSelectorActivity.class);
        ((ListView) picker.findViewById(me.nereo.multi_image_selector.R.id.mis_list)).performItemClick(null, 0, 0);
        shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent cropIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        UCropActivity crop = next(info, UCropActivity.class);
        ViewGroup cropRoot = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) cropRoot.getChildAt(1)).getChildAt(1).performClick(); // OK
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        quiet();
        assertNull(ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The home screen reloads the profile (EVENTBUS_PERSONALINFO).
        TestServer.waitFor(() -> "张晓".equals(text(home, R.id.start_tv_name)));
        PersonalCenterResponse.ResBean saved = UserInfoManager.getPersonalInfo(app);
        assertEquals("张晓", saved.getName());
        assertEquals("2", saved.getSex());
        assertEquals("做会议的人", saved.getDescribe());
        assertEquals("zx@example.com", saved.getEmail());
        assertEquals("440305", saved.getTown().getId());
        assertEquals("南山区", saved.getTown().getName());
        assertTrue(saved.getHeadimgurl(), saved.getHeadimgurl().startsWith(TestServer.URL + "/uploads/"));
        try (InputStream in = new URL(saved.getHeadimgurl()).openStream()) {
            assertEquals(0xFF, in.read()); // a JPEG
        }
    }

    @Test
    public void emptyNameAndBadEmail() {
        PrefUtil.putString(app, "SP_PERSONAL_CENTER", TestServer.post("/v2/user/personal_center", "token", token));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        EditText name = info.findViewById(R.id.et_name);
        name.setText(" ");
        info.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        name.setText("张晓");
        ((EditText) info.findViewById(R.id.et_email)).setText("zx.example.com");
        info.findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
    }
}
