/*
 * Lets the user view and edit their profile: it fills the form from the cached profile and saves
 * it to the server with NetUtil.updateUserInfo. Sex is picked from a bottom sheet and the company
 * from CompanySelectActivity's result. The region comes back from ProvinceActivity as an EventBus
 * "EVENTBUS_AREA" event, which refreshes the region text and the three region ids that are sent on
 * save. For the avatar, the user picks an image, crops it and uploads it; the upload stores the
 * returned visit URL in mAvatar, which submit() then sends. Whether the screen was opened with an
 * "entrance" extra decides its title, whether it offers return or skip, and how the back key
 * behaves.
 */
package com.melraren.meeting.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.R;
import com.melraren.meeting.adapter.BottomSheetDialogAdapter;
import com.melraren.meeting.bean.AreaBean;
import com.melraren.meeting.bean.EventItemBean;
import com.melraren.meeting.itype.BottomSheetDialogOnItemClickListener;
import com.melraren.meeting.itype.NetRequest;
import com.melraren.meeting.response.PersonalCenterResponse;
import com.melraren.meeting.response.PersonalInfoResponse;
import com.melraren.meeting.response.UploadAvaterResponse;
import com.melraren.meeting.ui.dialog.ResourceManageDialog;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.CropUtil;
import com.melraren.meeting.utils.GlideUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.NetUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ProjectUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener, BottomSheetDialogOnItemClickListener {

    /**
     * The three request codes tell apart, in onActivityResult, the image picker, the crop step and
     * the company picker.
     */
    private final static int REQUEST_IMAGE = 0;//请求码
    private final static int REQUEST_CROP = 1;//请求码(裁剪)
    private final static int REQUEST_COMPANY = 2;//请求码(公司)
    private ImageButton ibreturn;//返回
    private TextView tvskip;//跳过或关闭
    private TextView tvtitle;//TOP栏标题
    private ImageView ivavater;//头像
    private ImageView ivavateredit;//头像编辑
    private EditText etname;//姓名
    private TextView tvsex;//性别
    private EditText etdetail;//一句话介绍
    private EditText etposition;//行业及岗位
    private LinearLayout llsex;
    private LinearLayout llposition;
    private TextView tvposition;//地区
    private LinearLayout llcompany;
    private EditText etcompany;//公司
    private TextView tvcompany;//公司
    private TextView tvjob;//职位
    private EditText etemail;//邮箱
    private Button btnok;//确认按钮

    /**
     * Holds the picker's selection; only the first path is used, because the picker is opened in
     * single-select mode.
     */
    private ArrayList<String> imgPathList;//图片路径
    private BottomSheetDialog mDialog;
    private RecyclerView recylerView;
    private BottomSheetDialogAdapter adapter;
    /**
     * Reused for each bottom sheet: it is cleared and refilled with the sex options before each
     * showing.
     */
    private List<Object> mList = new ArrayList<>();
    private String imageUrl;
    /**
     * Null when the intent has no extras; "improve" turns the screen into the skippable first-fill
     * mode.
     */
    private String mEntrance;
    /**
     * The province, city and county ids start from the cached profile and are replaced by an
     * EVENTBUS_AREA event; submit() sends these ids, not the region text.
     */
    private String mProvinceId;
    private String mCityId;
    private String mCountyId;
    /**
     * Set only after a successful avatar upload; it makes the return button and the back key post
     * EVENTBUS_PERSONALINFO, so other screens can reload the profile.
     */
    private boolean avatarIsChanged = false;
    /**
     * Empty until an upload succeeds, then the server's visit URL of the new avatar; submit()
     * sends it as-is.
     */
    private String mAvatar="";
    /**
     * Set from the COMPANY_ID extra returned by CompanySelectActivity.
     */
    private String mCompanyId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);

        // Must be registered before any EVENTBUS_AREA event arrives from ProvinceActivity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // initView must run first, because handleUserInput attaches listeners to the views it
        // looks up.
        initView();//初始化
        handleUserInput();//处理用户输入
    }

    /**
     * 初始化
     */
    private void initView() {
        ibreturn = findViewById(R.id.ib_return);
        tvtitle = findViewById(R.id.tv_title);
        tvskip = findViewById(R.id.tv_skip);
        ivavater = findViewById(R.id.iv_avater);
        ivavateredit = findViewById(R.id.iv_avater_edit);
        etname = findViewById(R.id.et_name);
        tvsex = findViewById(R.id.tv_sex);
        llsex = findViewById(R.id.ll_sex);
        etdetail = findViewById(R.id.et_detail);
        etposition = findViewById(R.id.et_position);
        llposition = findViewById(R.id.ll_position);
        tvposition = findViewById(R.id.tv_position);
        llcompany = findViewById(R.id.ll_company);
        etcompany = findViewById(R.id.et_company);
        tvcompany = findViewById(R.id.tv_company);
        tvjob = findViewById(R.id.tv_job);
        etemail = findViewById(R.id.et_email);
        btnok = findViewById(R.id.btn_ok);

        //解析intent的Bundle数据
        Bundle bundle = getIntent().getExtras();
        // Without extras, or with an entrance other than "improve", the return button and normal
        // title are shown; with "improve", the skip text and the alternative title are shown
        // instead.
        if (bundle == null) {
            ibreturn.setVisibility(View.VISIBLE);
            tvtitle.setText(CommonUtil.getString(R.string.personalinfo));
        } else {
            mEntrance = bundle.getString("entrance");
            if ("improve".equals(mEntrance)) {
                tvskip.setVisibility(View.VISIBLE);
                tvtitle.setText(CommonUtil.getString(R.string.personalinfo1));
            } else {
                ibreturn.setVisibility(View.VISIBLE);
                tvtitle.setText(CommonUtil.getString(R.string.personalinfo));
            }
        }

        //设置头像、名称、性别
        PersonalCenterResponse.ResBean bean = UserInfoManager.getPersonalInfo(this);
        // With no cached profile, every field stays empty and the region ids stay null.
        if (bean != null) {
            mProvinceId = bean.getProvinces().getId();
            mCityId = bean.getCity().getId();
            mCountyId = bean.getTown().getId();
            // The empty-string prefix turns the URL into a String before GlideUtil loads it into
            // the avatar view.
            GlideUtil.setUserInfoAvatar("" + bean.getHeadimgurl(), ivavater);
            etname.setText(bean.getName());
            // Maps the stored sex code to its label: "0" to personalinfo11, "1" to personalinfo12,
            // "2" to personalinfo13; any other value leaves the label unset.
            if ("0".equals(bean.getSex())) {
                tvsex.setText(CommonUtil.getString(R.string.personalinfo11));
            } else if ("1".equals(bean.getSex())) {
                tvsex.setText(CommonUtil.getString(R.string.personalinfo12));
            } else if ("2".equals(bean.getSex())) {
                tvsex.setText(CommonUtil.getString(R.string.personalinfo13));
            }
            etdetail.setText(bean.getDescribe());
            String province = bean.getProvinces().getName();
            String city = bean.getCity().getName();
            String town = bean.getTown().getName();
            // Shown if at least one part is non-empty, e.g. province "A", city "B" and an empty
            // town give "A B ".
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(town)) {
                tvposition.setText(province + " " + city + " " + town);
            }
            tvcompany.setText(bean.getCompany_information());
            // An empty section falls back to the aboutus04 string.
            tvjob.setText(TextUtils.isEmpty(bean.getSection()) ? CommonUtil.getString(R.string.aboutus04) : bean.getSection());
            etemail.setText(bean.getEmail());
        }


    }

    /**
     * 处理用户输入
     */
    private void handleUserInput() {
        ibreturn.setOnClickListener(this);
        tvskip.setOnClickListener(this);
        ivavater.setOnClickListener(this);
        ivavateredit.setOnClickListener(this);
        llsex.setOnClickListener(this);
        btnok.setOnClickListener(this);
        llposition.setOnClickListener(this);
        llcompany.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.ib_return:
                // Only a successful avatar upload triggers the refresh event before closing.
                if (avatarIsChanged) {
                    EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                }
                finish();
                break;
            case R.id.tv_skip:
                closeOrNot();
                break;
            case R.id.iv_avater:
            case R.id.iv_avater_edit:
                checkUserPermission();
                break;
            case R.id.ll_sex:
                // Refilling here means the sheet always shows the current R.array.sex entries, and
                // onBottomItemClick writes the chosen one into tvsex.
                mList.clear();
                mList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                showBottomSheetDialog(mList);
                break;
            case R.id.ll_position:
                IntentUtil.startActivity(this, ProvinceActivity.class);
                break;
            case R.id.ll_company:
                Intent intent = new Intent(this, CompanySelectActivity.class);
                // Passes the company text currently shown so the picker can start from it; the
                // answer returns in onActivityResult under REQUEST_COMPANY.
                intent.putExtra("COMPANY", tvcompany.getText().toString().trim());
                startActivityForResult(intent, REQUEST_COMPANY);
                break;
        }
    }

    /**
     * 关闭或者不关闭的对话框
     */
    private void closeOrNot() {
        // Yes closes the screen without saving; No only dismisses the dialog.
        ResourceManageDialog dialog = new ResourceManageDialog(this, CommonUtil.getString(R.string.dialog12), false);
        dialog.setYesOnclickListener(new ResourceManageDialog.onYesOnclickListener() {
            public void onYesClick() {
                dialog.dismiss();
                PersonalInfoActivity.this.finish();
            }
        });
        dialog.setNoOnclickListener(new ResourceManageDialog.onNoOnclickListener() {
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Called after show(), once the dialog's window exists.
        ProjectUtil.setDialogWindowAttr(dialog);
    }

    /**
     * 保存个人信息
     */
    private void submit() {
        String name = etname.getText().toString().trim();
        String sex = tvsex.getText().toString().trim();
        String sexId;
        // Reverses the label mapping by comparing text: personalinfo13 gives "2", personalinfo12
        // gives "1", and anything else, including personalinfo11 or an empty label, gives "0".
        if (CommonUtil.getString(R.string.personalinfo13).equals(sex)) {
            sexId = "2";
        } else if (CommonUtil.getString(R.string.personalinfo12).equals(sex)) {
            sexId = "1";
        } else {
            sexId = "0";
        }

        String detail = etdetail.getText().toString().trim();
        String company = tvcompany.getText().toString().trim();
        String job = tvjob.getText().toString().trim();
        String email = etemail.getText().toString().trim();


        // A name is required: an empty trimmed name only shows a toast and sends nothing.
        if ("".equals(name)) {
            ToastUtil.showToast(this, CommonUtil.getString(R.string.personalinfo02));
        } else {
            ProgressDlgUtil.show(this, CommonUtil.getString(R.string.submitting));
            try {
                // Sends mAvatar (empty unless a new avatar was uploaded), the edited fields and
                // the three region ids.
                NetUtil.updateUserInfo(mAvatar, name, sexId, detail, mProvinceId, mCityId, mCountyId, email, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int id) {
                        final PersonalInfoResponse resp = new Gson().fromJson(response, PersonalInfoResponse.class);
                        // A code of 200 means saved: the screen shows the returned message, tells
                        // listeners to refresh and closes; any other code shows the server's msg
                        // and stays open.
                        if (resp.getCode() == 200) {
                            ToastUtil.showToast(PersonalInfoActivity.this, resp.getRes());
                            EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
                            finish();

                        } else {
                            ToastUtil.showToast(PersonalInfoActivity.this, resp.getMsg());
                        }

                    }


                });
            } catch (Exception e) {
                // Failures thrown while starting the request are logged to file, the progress
                // dialog is closed and a server-error toast is shown.
                e.printStackTrace();
                PrintErrorLogUtil.saveCrashInfo2File(e);
                ProgressDlgUtil.dismiss();
                ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
            }
        }
    }

    private void checkUserPermission() {
        // From API 23 storage access is granted at run time; when it is missing, this call only
        // requests it with code 0 and does not open the picker.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                openImagSelector();
            }
        } else {
            openImagSelector();
        }
    }

    private void openImagSelector() {
        Intent intent = new Intent(PersonalInfoActivity.this, MultiImageSelectorActivity.class);
        // Lets the picker offer the camera as well as the gallery.
        intent.putExtra("show_camera", true);
        // 单选模式
        int selectedMode = 0;
        // Mode 0 is the picker's single-select mode.
        intent.putExtra("select_count_mode", selectedMode);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so data is read only when RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE: {
                    // The picked path goes on to cropping only if the file exists; the cropped
                    // result returns under REQUEST_CROP.
                    imgPathList = data.getStringArrayListExtra("select_result");
                    String imgPath = imgPathList.get(0);
                    File file = new File(imgPath);
                    if (file.exists()) {
                        //裁剪
                        CropUtil.crop(this, Uri.fromFile(file), REQUEST_CROP);
                    }
                    break;
                }
                case REQUEST_CROP: {
                    // UCrop puts the cropped file's Uri in the result; its path is kept in
                    // imageUrl for the upload and for deletion in onDestroy.
                    Uri uri = UCrop.getOutput(data);
                    if (uri != null) {
                        imageUrl = uri.getPath();
                        uploadAvatar();
                    }
                    break;
                }
                case REQUEST_COMPANY: {
                    // Both the id and the displayed name are replaced with the picker's result.
                    mCompanyId = data.getStringExtra("COMPANY_ID");
                    String company_name = data.getStringExtra("COMPANY_NAME");
                    tvcompany.setText(company_name);
                    break;
                }
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        try {
            // Network or server failures show a toast, picked according to whether a network
            // connection is available.
            NetUtil.appUploadImg(imageUrl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!NetTool.isNetworkAvailable(MainApplication.mContext)) {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_NET_ERROR);
                    } else {
                        ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    final UploadAvaterResponse resp = new Gson().fromJson(response, UploadAvaterResponse.class);
                    // For this upload, success is code 0 (unlike 200 for the profile save); only
                    // then is the local crop shown and the visit URL kept for submit().
                    if (resp.getCode() == 0) {
                        Glide.with(MainApplication.getContext()).load(imageUrl).into(ivavater);
                        avatarIsChanged = true;
                        mAvatar=resp.getModel().getVisitUrl();

                    } else {
                        ToastUtil.showToast(PersonalInfoActivity.this, resp.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            ToastUtil.showToast(MainApplication.mContext, MyConstant.ON_SERVER_ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when no entrance extra was given; otherwise it stays open
        // and leaves closing to the return button or the skip dialog.
        if (TextUtils.isEmpty(mEntrance)) {
            super.onBackPressed();
        }
        // Posted whether or not the screen closes, and every time back is pressed after an upload.
        if (avatarIsChanged) {
            EventBus.getDefault().post(new EventItemBean("EVENTBUS_PERSONALINFO"));
        }
    }

    /**
     * 显示BottomSheetDialog
     */
    private void showBottomSheetDialog(List<Object> mList) {
        // A new dialog and adapter are built on each call; mDialog keeps the latest so the item
        // click can dismiss it.
        mDialog = new BottomSheetDialog(PersonalInfoActivity.this);
        View view = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.bottom_sheet_dialog, null);
        recylerView = view.findViewById(R.id.recylerView);
        recylerView.setItemAnimator(new DefaultItemAnimator());
        recylerView.setLayoutManager(new LinearLayoutManager(PersonalInfoActivity.this));
        adapter = new BottomSheetDialogAdapter(PersonalInfoActivity.this, this);
        recylerView.setAdapter(adapter);
        mDialog.setContentView(view);
        mDialog.show();
        // The data is set after show(), so the list fills in the already visible sheet.
        adapter.setDatas(mList);
    }

    /**
     * BottomSheetDialog的Item点击事件
     */
    @Override
    public void onBottomItemClick(Object obj) {
        // Closes the sheet first; only String items are taken as the sex label.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (obj instanceof String) {
            tvsex.setText(obj.toString());
        }
    }

    /**
     * EventBus接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItemBean event) {
        // Reacts only to area events; the region text and the ids sent by submit() are updated
        // together.
        if (event.getId().equals("EVENTBUS_AREA")) {
            AreaBean bean = (AreaBean) event.getContent();
            tvposition.setText(bean.getProvinceName() + " " + bean.getCityName() + " " + bean.getCountyName());
            mProvinceId = bean.getProvinceId();
            mCityId = bean.getCityId();
            mCountyId = bean.getCountyId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the cropped file, whose path was saved in imageUrl, once the screen is
        // destroyed.
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageUrl);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        // Matches the register call in onCreate; the progress dialog is also dismissed in case a
        // save was still running.
        EventBus.getDefault().unregister(this);
        ProgressDlgUtil.dismiss();
    }
}
