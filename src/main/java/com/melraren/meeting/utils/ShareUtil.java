/*
 * Starts an ACTION_SENDTO activity with an empty smsto: or mailto: address, so the user picks the
 * recipient in the app that opens.
 */
package com.melraren.meeting.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hands a text to the SMS or e-mail app. */
public class ShareUtil {

    public static void sendSms(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // Messaging apps read the sms_body extra as the message text.
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }
}
