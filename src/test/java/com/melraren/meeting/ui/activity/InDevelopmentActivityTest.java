package com.melraren.meeting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melraren.meeting.R;

import org.junit.Test;

/** The placeholder page shows the title it is given; its back button closes it. */
public class InDevelopmentActivityTest extends AppTest {

    @Test
    public void showsItsTitle() {
        InDevelopmentActivity a = start(InDevelopmentActivity.class,
                new Intent(app, InDevelopmentActivity.class).putExtra("indev_title", "会议直播"));
        assertEquals("会议直播", text(a, R.id.tv_title));
        click(a, R.id.ib_return);
        assertTrue(a.isFinishing());
    }
}
