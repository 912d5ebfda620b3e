/*
 * Serves as the home screen after login. On creation it marks the user as logged in, subscribes to
 * the event bus, connects the socket, wires each entry button, then fetches the init settings to
 * start the video SDK and fetches the profile. Profile data flows into the name label, the
 * SP_PERSONAL_CENTER preference and the legacy UserDetail, and an EVENTBUS_PERSONALINFO event
 * repeats that fetch. The scan button starts a two-step exchange through onActivityResult: a scan
 * result leads to ScanCodeLoginActivity, and that screen's answer is shown as a toast. The bus
 * registration made in onCreate is undone in onDestroy.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melraren.meeting.MainApplication;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.response.ResourceManageResponse;
import com.melraren.meeting.unit.UserDetail;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrefUtil;
import com.melraren.meeting.utils.SocketNetUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录后的首页：各功能入口；进入时初始化视频服务并取个人中心信息。
 */
public class MeetActivity extends Activity {
    /**
     * REQUEST_SCAN and REQUEST_SCAN_LOGIN must stay distinct, since onActivityResult tells the two
     * steps apart by these codes alone.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_SCAN_LOGIN = 2;
    /**
     * Set to the most recent instance in onCreate, so other classes can reach the home screen
     * through it.
     */
    public static MeetActivity instance;
    private TextView tvname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_meet);
        // Written on each creation, so this screen being reached is what records the logged-in
        // flag.
        PrefUtil.putBoolean(this, "SP_IS_USER_LOGIN", true);
        // The register here is paired with the unregister in onDestroy; without that pair the bus
        // would keep delivering to a destroyed screen.
        EventBus.getDefault().register(this);
        SocketNetUtil.connectToSocket();
        tvname = findViewById(R.id.start_tv_name);

        // One line per entry: its button in activity_meet and the screen it opens.
        entry(R.id.host_btn_hostmeeting, HostMeetingActivity.class);
        entry(R.id.start_btn_setting, SettingActivity.class);
        entry(R.id.detail_btn_mymeet, MyMeetActivity.class);
        // Reservations cannot use entry, because the resource id must be fetched before the screen
        // opens.
        findViewById(R.id.detail_btn_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReservations();
            }
        });
        entry(R.id.join_btn_join, JoinMeetingActivity.class);
        entry(R.id.join_btn_record, MeetRecordActivtity.class);
        entry(R.id.join_btn_notice, NoticeActivity.class);
        entry(R.id.personal_btn_info, PersonalInfoActivity.class);
        entry(R.id.personal_btn_resource, BoundCompanyActivity.class);
        entry(R.id.personal_btn_order, OrderManageActivity.class);
        entry(R.id.personal_btn_pmi, MyMeetingActivity.class);
        entry(R.id.detail_btn_plan, PlanMeetingActivity.class);
        findViewById(R.id.start_btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches a scanner through the ZXing SCAN intent action; its text returns in the
                // SCAN_RESULT extra, handled under REQUEST_SCAN.
                startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
            }
        });

        // Both requests start together and neither waits for the other; each writes its own
        // preference key when it succeeds.
        initApp();
        loadPersonalCenter();
    }

    /**
     * screen is final so the anonymous listener can capture it, and buttonId must exist in
     * activity_meet, or findViewById returns null and setOnClickListener fails.
     */
    private void entry(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(MeetActivity.this, screen);
            }
        });
    }

    /** The reservations of the user's resource: its id_str from resourceManage goes in as ID_STR. */
    private void openReservations() {
        NetUtil.resourceManage(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                ResourceManageResponse resp = new Gson().fromJson(response, ResourceManageResponse.class);
                // Only code 200 opens the screen; any other code shows the reply's msg and stays
                // here.
                if (resp.getCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ID_STR", resp.getRes().getId_str());
                    IntentUtil.startActivityWithExtra(MeetActivity.this, bundle, MeetReserveActivity.class);
                } else {
                    ToastUtil.showToast(MeetActivity.this, resp.getMsg());
                }
            }
        });
    }

    /** A scanned web login link goes to ScanCodeLoginActivity; its answer is shown. A cancelled scan does nothing. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result, or one with no data, is ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            Uri link = Uri.parse(data.getStringExtra("SCAN_RESULT"));
            // getQueryParameter works only on hierarchical URIs, so an opaque text such as one of
            // the form scheme:body gives null here instead of throwing. For example, text with the
            // query uuid=ab12&type=2 yields KEY ab12 and TYPE 2, while text with no uuid shows the
            // no-uuid toast.
            String uuid = link.isHierarchical() ? link.getQueryParameter("uuid") : null;
            if (TextUtils.isEmpty(uuid)) {
                ToastUtil.showToast(this, getString(R.string.scancode_no_uuid));
                return;
            }
            Intent intent = new Intent(this, ScanCodeLoginActivity.class);
            intent.putExtra("KEY", uuid);
            // type may be absent, in which case TYPE is passed as null.
            intent.putExtra("TYPE", link.getQueryParameter("type"));
            startActivityForResult(intent, REQUEST_SCAN_LOGIN);
        } else if (requestCode == REQUEST_SCAN_LOGIN) {
            String answer = data.getStringExtra("QRCODELOGIN");
            // Only the two known answers show a toast; any other value, or no extra, ends
            // silently.
            if ("LOGINSUCCESS".equals(answer)) {
                ToastUtil.showToast(this, getString(R.string.scancode_success));
            } else if ("LOGINFAILED".equals(answer)) {
                ToastUtil.showToast(this, getString(R.string.scancode_failed));
            }
        }
    }

    private void initApp() {
        NetUtil.init(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                AppInitResponse resp = new Gson().fromJson(response, AppInitResponse.class);
                if (resp.getCode() == 200) {
                    // The raw JSON is kept under SP_APPINIT before the SDK starts. A non-200 reply
                    // stores nothing and leaves the SDK uninitialized, with no message shown.
                    PrefUtil.putString(MeetActivity.this, "SP_APPINIT", response);
                    MainApplication.initVideoSDK(resp.getRes().getKey(), resp.getRes().getSecret(), resp.getRes().getDomain());
                }
            }
        });
    }

    /**
     * Runs on creation and on each EVENTBUS_PERSONALINFO event, so the name label and the stored
     * profile follow the latest saved profile.
     */
    private void loadPersonalCenter() {
        NetUtil.personalCenter(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                PersonalCenterResponse resp = new Gson().fromJson(response, PersonalCenterResponse.class);
                if (resp.getCode() == 200) {
                    // The whole reply is stored, not just res, so readers of SP_PERSONAL_CENTER
                    // must parse it again as PersonalCenterResponse.
                    PrefUtil.putString(MeetActivity.this, "SP_PERSONAL_CENTER", response);
                    tvname.setText(resp.getRes().getName());
                    // The legacy screens read the logged-in user from the legacy profile.
                    UserDetail user = UserDetail.getUser(MeetActivity.this);
                    user.setUserID(resp.getRes().getId());
                    user.setPmi(resp.getRes().getPmi());
                    user.setTrue_name(resp.getRes().getName());
                    // The token comes from the stored login, not from this reply, so the legacy
                    // profile carries both the profile fields and the login token.
                    user.setZoom_token(UserInfoManager.getLoginInfo(MeetActivity.this).getToken());
                    UserDetail.saveUser2(MeetActivity.this, user);
                } else {
                    ToastUtil.showToast(MeetActivity.this, resp.getMsg());
                }
            }
        });
    }

    /**
     * MAIN delivers the event on the UI thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        if ("EVENTBUS_PERSONALINFO".equals(event.getId())) {
            loadPersonalCenter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here, after super.onDestroy, balances the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
