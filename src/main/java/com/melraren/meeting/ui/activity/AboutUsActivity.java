/*
 * Shows an about screen with the app's version name and two rows: one opens a bottom dialog
 * listing app stores found on the device, the other opens an agreement page in Html5Activity.
 * onCreate fills the version label, builds appInfos by matching a fixed package list against
 * installed packages, and then wires the click handlers. appInfos is the shared state:
 * getFilterInstallMarkets fills it, onClick checks its size, and showDialog hands it to
 * AppScoreAdapter and reads it back by position when an item is tapped, then calls launchAppDetail
 * to open a store details page.
 */
package com.melraren.meeting.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.adapter.AppScoreAdapter;
import com.melraren.meeting.bean.AppInfo;
import com.melraren.meeting.response.AppInitResponse;
import com.melraren.meeting.utils.CommonUtil;
import com.melraren.meeting.utils.IntentUtil;
import com.melraren.meeting.utils.PrintErrorLogUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.melraren.meeting.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so a single onClick serves the return button and both
 * rows, dispatching on view id.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

    private ImageButton ibaboutusreturn;
    private TextView tvaboutusversion;
    private RelativeLayout rlaboutus;
    private RelativeLayout rllicense;
    private Dialog mDialog;
    /**
     * Filled only by getFilterInstallMarkets during initData; onClick and the dialog read it, so
     * initData must run before any click is handled.
     */
    private List<AppInfo> appInfos;
    private AppScoreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initView();
        initData();
        // Must follow initView, since it sets listeners on the views initView looks up; run
        // earlier, those fields would still be null.
        handleUserInput();
        isApkInDebug(this);
    }

    private void initView() {
        ibaboutusreturn = (ImageButton) findViewById(R.id.ib_aboutus_return);
        tvaboutusversion = (TextView) findViewById(R.id.tv_aboutus_version);
        rlaboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rllicense = (RelativeLayout) findViewById(R.id.rl_license);
        String version = getVersion();
        // getVersion returns this exact literal on failure, so this comparison picks the fallback
        // string resource; the two literals must stay identical.
        if ("获取版本号失败！".equals(version)) {
            tvaboutusversion.setText(CommonUtil.getString(R.string.aboutus02) + CommonUtil.getString(R.string.aboutus04));
        } else {
            tvaboutusversion.setText(CommonUtil.getString(R.string.aboutus02) + version);
        }
    }

    private void handleUserInput() {
        ibaboutusreturn.setOnClickListener(this);
        rlaboutus.setOnClickListener(this);
        rllicense.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_aboutus_return:
                finish();
                break;
            case R.id.rl_aboutus:
                // An empty list means none of the listed store packages is installed, so a toast
                // is shown instead of an empty dialog.
                if (appInfos.size() == 0) {
                    ToastUtil.showToast(AboutUsActivity.this,CommonUtil.getString(R.string.aboutus05));
                }else{
                    showDialog();
                }
                break;
            case R.id.rl_license:
                // The agreement URL comes from the app-init data held by UserInfoManager and is
                // opened in Html5Activity under a title from string resources.
                AppInitResponse.ResBean bean = UserInfoManager.getAppInit(this);
                IntentUtil.startIntentActivity(this, CommonUtil.getString(R.string.aboutus07), bean.getAgreement_url(),
                        Html5Activity.class);
                break;
        }
    }

    //获取版本号
    public String getVersion() {
        // Returns versionName for this package; any exception is printed, logged to file and
        // turned into the failure literal that initView checks for.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;//版本号
        } catch (Exception e) {
            e.printStackTrace();
            PrintErrorLogUtil.saveCrashInfo2File(e);
            return "获取版本号失败！";
        }
    }
    //true: 是debug true.... false: 是release false.....
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the debuggable bit of the application flags: flags with FLAG_DEBUGGABLE set
            // give true, any other flags give false, and an exception also gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            return false;
        }
    }

    private void initData() {
        // Created here and cleared again inside getFilterInstallMarkets, which then adds one
        // AppInfo for each listed package found installed.
        appInfos = new ArrayList<>();
        ArrayList<String> pkgs = new ArrayList<>();
        pkgs.add("com.tencent.android.qqdownloader");
        pkgs.add("com.qihoo.appstore");
        pkgs.add("com.baidu.appsearch");
        pkgs.add("com.huawei.appmarket");
        pkgs.add("com.xiaomi.market");
        pkgs.add("com.wandoujia.phoenix2");
        pkgs.add("com.pp.assistant");
        // The order of pkgs fixes the order of entries in the dialog, because the matching loop
        // walks this list in its outer loop; what the screen uses afterwards is appInfos, not the
        // returned list.
        getFilterInstallMarkets(this, pkgs);
    }

    private void showDialog() {
        // A new Dialog and adapter are built on every tap, so nothing carries over from an earlier
        // showing.
        mDialog = new Dialog(this, R.style.list_dialog_theme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_appscore, null);
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new AppScoreAdapter(this, appInfos);

        mAdapter.setOnItemClickLitener(new AppScoreAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter was built on appInfos, so position indexes the same list; the tapped
                // entry's package name becomes the store that resolves the details intent.
                launchAppDetail("com.zznode.vbito", appInfos.get(position).getPackageName());
                mDialog.dismiss();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
        mDialog.setContentView(view);
        // lp is the window's own attribute object; the gravity and width set on it take effect
        // when the posted runnable passes it to setAttributes.
        final WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = CommonUtil.getScreenWidth(this);


        // 列表布局完成后再应用窗口参数
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getHeight() > CommonUtil.getScreenHeight(AboutUsActivity.this) / 3) {
                }
                mDialog.getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 返回手机上安装的应用市场包名列表
     *
     * @param context 上下文
     */
    public ArrayList<String> getInstallAppMarkets(Context context) {
        //初步筛选的地址
        ArrayList<String> pkgList = new ArrayList<>();
        // The result lists packages of activities answering ACTION_MAIN with CATEGORY_APP_MARKET
        // first, in query order, then the seed names not already found; e.g. if the query yields
        // com.huawei.appmarket and com.xiaomi.market, the result is those two followed by the
        // other five seed names.
        pkgList.add("com.qihoo.appstore");//360手机助手
        pkgList.add("com.baidu.appsearch");//百度手机助手
        pkgList.add("com.huawei.appmarket");//华为
        pkgList.add("com.wandoujia.phoenix2");//豌豆荚
        pkgList.add("com.pp.assistant");//pp手机助手
        pkgList.add("cn.ninegame.gamemanager");//九游

        /**
         * 返回结果
         */
        ArrayList<String> pkgs = new ArrayList<>();

        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MARKET);
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
            // With a null context or no matching activities, the seed list is never appended and
            // an empty list is returned.
            if (infos != null && infos.size() != 0) {
                int size = infos.size();
                String pkgName;
                ResolveInfo info;
                for (int i = 0; i < size; i++) {
                    // Reset for each item so that a failed lookup leaves it empty and the isEmpty
                    // check skips that entry.
                    pkgName = "";
                    //获取应用市场组件的包名
                    try {
                        info = infos.get(i);
                        ActivityInfo activityInfo = info.activityInfo;
                        pkgName = activityInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrintErrorLogUtil.saveCrashInfo2File(e);
                    }

                    if (!TextUtils.isEmpty(pkgName)) {
                        pkgs.add(pkgName);
                    }
                }
                //排重
                pkgList.removeAll(pkgs);
                pkgs.addAll(pkgList);
            }
        }

        return pkgs;
    }

    /**
     * 返回手机上安装的应用市场包名列表
     *
     * @param context 上下文
     * @param pkgs    过滤应用市场包名列表
     */
    public ArrayList<String> getFilterInstallMarkets(Context context, ArrayList<String> pkgs) {
        // Cleared first so that repeated calls replace the list rather than append to it.
        appInfos.clear();
        //最终结果
        ArrayList<String> appList = new ArrayList<>();
        // With a null context or a null or empty pkgs, both appInfos and the returned list stay
        // empty.
        if (context != null && pkgs != null && pkgs.size() != 0) {
            List<PackageInfo> installedPkgs = context.getPackageManager().getInstalledPackages(0);
            int li = installedPkgs.size();
            int lj = pkgs.size();
            // The outer loop runs over the wanted names and the inner one over installed packages,
            // and the break stops at the first match, so each wanted name adds at most one entry;
            // e.g. pkgs [a, b] with only b installed gives appInfos [b].
            for (int j = 0; j < lj; j++) {
                for (int i = 0; i < li; i++) {
                    String installPkg = "";
                    String checkPkg = pkgs.get(j);
                    PackageInfo packageInfo = installedPkgs.get(i);
                    try {
                        installPkg = packageInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrintErrorLogUtil.saveCrashInfo2File(e);
                    }

                    if (!TextUtils.isEmpty(installPkg) && installPkg.equals(checkPkg)) {
                        AppInfo appInfo = new AppInfo();
                        // Label and icon are loaded through this activity's PackageManager, not
                        // through the context argument.
                        appInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                        appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                        appInfo.setPackageName(packageInfo.packageName);
                        appInfo.setVersionCode(packageInfo.versionCode);
                        appInfo.setVersionName(packageInfo.versionName);
                        appInfos.add(appInfo);
                        appList.add(installPkg);
                        break;
                    }
                }
            }
        }
        return appList;
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // A null or empty app package means nothing is launched.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {// 跳转到指定的应用市场
                // Restricts resolution to the given store; without a package, any installed
                // handler of the market URI may open it.
                intent.setPackage(marketPkg);
            }
            //FLAG_ACTIVITY_NEW_TASK----系统会检查所需要启动的 Activity 的 taskAffinity 属性与当前 Task 是否相同，相同则将该 Activity 放入当前 Task；否则会创建一个新的 Task 存放所需启动的 Activity。
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // A failure such as no activity being able to handle the intent is logged here instead
            // of ending the screen.
            PrintErrorLogUtil.saveCrashInfo2File(e);
            e.printStackTrace();
        }
    }


}
