package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melraren.meeting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A29: the placeholder page shows the title it is given; its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class InDevelopmentActivityTest {

    @Test
    public void showsItsTitle() {
        Intent intent = new Intent(LegacyUser.context(), InDevelopmentActivity.class).putExtra("indev_title", "会议直播");
        InDevelopmentActivity a = Robolectric.buildActivity(InDevelopmentActivity.class, intent).setup().get();
        assertEquals("会议直播", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        a.findViewById(R.id.ib_return).performClick();
        assertTrue(a.isFinishing());
    }
}
