package com.melraren.meeting.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.melraren.meeting.MainApplication;
import com.melraren.meeting.R;
import com.melraren.meeting.bean.ShareContentBean;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Helpers shared by the screens: captcha images, invitation text, repeat labels, dialog and picker looks. */
public class ProjectUtil {
    /** The labels of the repeat codes "0" to "4" (once, daily, weekly, monthly, every two weeks). */
    private static final int[] LOOP_LABELS = {R.string.newmeet19, R.string.newmeet20, R.string.newmeet21,
            R.string.newmeet22, R.string.newmeet25};

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The meeting invitation, one line per detail; empty details are left out. */
    public static String getShareContent(ShareContentBean bean) {
        StringBuilder sb = new StringBuilder(MainApplication.mContext.getString(R.string.core_share_invite, bean.getName()));
        appendLine(sb, R.string.core_share_title, bean.getTitle());
        appendLine(sb, R.string.core_share_time, bean.getTime());
        appendLine(sb, R.string.core_share_number, bean.getMeetingNo());
        appendLine(sb, R.string.core_share_password, bean.getMeetingPwd());
        appendLine(sb, R.string.core_share_tel, bean.getTelNo());
        appendLine(sb, R.string.core_share_h323, bean.getH323_ip());
        appendLine(sb, R.string.core_share_sip, bean.getSip());
        appendLine(sb, R.string.core_share_link, bean.getJoinUrl());
        return sb.toString();
    }

    private static void appendLine(StringBuilder sb, int labelId, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append('\n').append(CommonUtil.getString(labelId)).append(value);
        }
    }

    /** The label of a repeat code; an unknown code reads as "once". */
    public static String loopCastById(String loop) {
        int i = Arrays.asList("0", "1", "2", "3", "4").indexOf(loop);
        return CommonUtil.getString(LOOP_LABELS[Math.max(i, 0)]);
    }

    /** Makes a shown dialog 7/8 of the screen wide. */
    public static void setDialogWindowAttr(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels / 8 * 7;
        dialog.getWindow().setAttributes(lp);
    }

    /** Colours the selection lines of a number picker. */
    public static void setNumberPickerDividerColor(NumberPicker picker, Context context) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(ContextCompat.getColor(context, R.color.core_picker_divider)));
        } catch (Exception e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
        }
    }
}
