/*
 * Edits the seed account's profile through the profile screen and each picker it launches, then
 * checks what the server saved. Name, description and email are typed, and sex comes from a bottom
 * sheet. The area comes from three chained pickers, the company from a list returned as an
 * activity result, and the avatar from a PNG written to the app's pictures folder, then picked,
 * cropped and uploaded. For each result-returning picker, the start intent is peeked first and its
 * result is fed back by hand with receiveResult. restoreProfile writes the fixed profile back
 * after every test, and the second test checks the empty-name and bad-email errors.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.utils.UserInfoManager;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The profile screen of the seed account, opened from the home screen. */
public class PersonalInfoTest extends AppTest {
    // A 2x2 PNG for the pictures folder.
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGMwn/AfiBggFAAulgcZ6Mz0DQAAAABJRU5ErkJggg==";

    @After
    public void restoreProfile() {
        // Restores name, sex 1, an empty description and email, and the area ids that the first
        // test expects to show as 北京市 北京市 朝阳区.
        TestServer.post("/v2/user/update_info", "token", TestServer.login(SEED, PWD), "name", "演示用户", "sex", "1",
                "describe", "", "email", "", "province_id", "110000", "city_id", "110100", "town_id", "110105");
    }

    /**
     * Clicks the row whose whole text equals name, after waiting for the list to fill; every child
     * is cast to TextView, and the test fails if no laid-out row matches.
     */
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

    @Test
    public void editProfileAreaCompanyAndAvatar() throws Exception {
        MeetActivity home = home(SEED);
        PersonalInfoActivity info = open(home, R.id.personal_btn_info, PersonalInfoActivity.class);
        assertEquals("个人信息", text(info, R.id.tv_title));
        assertEquals("演示用户", text(info, R.id.et_name));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("北京市 北京市 朝阳区", text(info, R.id.tv_position));
        assertEquals("演示科技有限公司", text(info, R.id.tv_company));
        assertEquals("产品部", text(info, R.id.tv_job));

        type(info, R.id.et_name, "张晓");
        type(info, R.id.et_detail, "做会议的人");
        type(info, R.id.et_email, "zx@example.com");
        click(info, R.id.ll_sex);
        // idle(0) runs the pending main-thread work so the sex sheet dialog exists.
        idle(0);
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recylerView);
        // Three entries; the one at index 2 is 女, which the server saves as sex 2.
        assertEquals(3, sheet.getChildCount());
        sheet.getChildAt(2).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Area: province -> city -> county, back through EVENTBUS_AREA.
        ProvinceActivity province = open(info, R.id.ll_position, ProvinceActivity.class);
        pickRow(province, "广东省");
        CityActivity city = follow(CityActivity.class);
        pickRow(city, "深圳市");
        CountyActivity county = follow(CountyActivity.class);
        pickRow(county, "南山区");
        assertTrue(county.isFinishing() && city.isFinishing() && province.isFinishing());
        assertEquals("广东省 深圳市 南山区", text(info, R.id.tv_position));

        // Company: the list comes back with the one picked.
        click(info, R.id.ll_company);
        // The intent is peeked before following the picker so its result can be delivered to this
        // request.
        Intent companyIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        CompanySelectActivity company = follow(CompanySelectActivity.class);
        assertEquals("演示科技有限公司", text(company, R.id.tv_select));
        ListView companies = company.findViewById(R.id.personal_ssb_list);
        // Two companies load from the server, and position 0 is 示例集团.
        TestServer.waitFor(() -> companies.getAdapter().getCount() == 2);
        companies.performItemClick(null, 0, 0);
        assertTrue(company.isFinishing());
        // Passes the company picker's own result code and intent back to the profile screen.
        shadowOf(info).receiveResult(companyIntent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        assertEquals("示例集团", text(info, R.id.tv_company));

        // Avatar: a picture of the pictures folder, cropped, uploaded.
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        // The picker needs storage read permission before the avatar tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.iv_avater);
        Intent pickIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = follow(MultiImageSelectorActivity.class);
        ((ListView) picker.findViewById(me.nereo.multi_image_selector.R.id.mis_list)).performItemClick(null, 0, 0);
        // The pick result goes back as RESULT_OK, and that makes the profile screen start the crop
        // screen peeked next.
        shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent cropIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        UCropActivity crop = follow(UCropActivity.class);
        ViewGroup cropRoot = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) cropRoot.getChildAt(1)).getChildAt(1).performClick(); // OK
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        // No toast means the upload raised no error message.
        assertNull(toast());

        click(info, R.id.btn_ok);
        // Saving is asynchronous; the screen finishes once the server has answered.
        TestServer.waitFor(info::isFinishing);
        assertEquals("保存成功", toast());
        // The home screen reloads the profile (EVENTBUS_PERSONALINFO).
        TestServer.waitFor(() -> "张晓".equals(text(home, R.id.start_tv_name)));
        PersonalCenterResponse.ResBean saved = UserInfoManager.getPersonalInfo(app);
        assertEquals("张晓", saved.getName());
        assertEquals("2", saved.getSex());
        assertEquals("做会议的人", saved.getDescribe());
        assertEquals("zx@example.com", saved.getEmail());
        // 440305 is the id stored for 南山区, the county picked above.
        assertEquals("440305", saved.getTown().getId());
        assertEquals("南山区", saved.getTown().getName());
        // The avatar is served from the test server's uploads path.
        assertTrue(saved.getHeadimgurl(), saved.getHeadimgurl().startsWith(TestServer.URL + "/uploads/"));
        try (InputStream in = new URL(saved.getHeadimgurl()).openStream()) {
            // 0xFF is the first byte of a JPEG, so the crop output was uploaded rather than the
            // source PNG.
            assertEquals(0xFF, in.read()); // a JPEG
        }
    }

    @Test
    public void emptyNameAndBadEmail() {
        PersonalInfoActivity info = open(home(SEED), R.id.personal_btn_info, PersonalInfoActivity.class);
        // A single space is rejected like an empty name.
        type(info, R.id.et_name, " ");
        assertEquals("请输入姓名", tap(info, R.id.btn_ok));

        type(info, R.id.et_name, "张晓");
        type(info, R.id.et_email, "zx.example.com");
        // A missing @ fails the email check, and the screen stays open.
        tap(info, R.id.btn_ok, "邮箱格式不正确");
        assertFalse(info.isFinishing());
    }
}
