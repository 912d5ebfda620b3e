package com.melraren.meeting.itype;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.MyConstant;
import com.melraren.meeting.utils.NetTool;
import com.melraren.meeting.utils.ProgressDlgUtil;
import com.melraren.meeting.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * A request callback for the app's server calls: the caller handles the reply in onSuccess; a
 * failed request gives the network or server error toast. Either way the progress dialog closes.
 */
public abstract class NetRequest extends StringCallback {

    public abstract void onSuccess(String response, int id);

    @Override
    public void onResponse(String response, int id) {
        ProgressDlgUtil.dismiss();
        onSuccess(response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ProgressDlgUtil.dismiss();
        ToastUtil.showToast(MainApplication.mContext, NetTool.isNetworkAvailable(MainApplication.mContext)
                ? MyConstant.ON_SERVER_ERROR : MyConstant.ON_NET_ERROR);
    }
}
