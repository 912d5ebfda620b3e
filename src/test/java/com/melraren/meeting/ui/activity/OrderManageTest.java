/*
 * Checks the orders screen against the seed account's orders on the test server, plus the reload
 * and retry paths of its list. rows flattens each order row into one string that includes the
 * status colour in hex. The footer, a plain TextView, is flattened to its text, so whole rows and
 * the end marker can be compared directly. The h2000dp qualifier gives a tall screen so more rows
 * are laid out as children for rows to read.
 */
package com.melraren.meeting.ui.activity;

import static org.junit.Assert.*;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraren.meeting.R;
import com.melraren.meeting.TestServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The seed account's orders. */
@Config(qualifiers = "h2000dp")
public class OrderManageTest extends AppTest {

    /** Each row as "order number|status|status colour|line left|line right|..."; the footer as its text. */
    private static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only the footer is a bare TextView; order rows are layouts.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
                continue;
            }
            TextView status = row.findViewById(R.id.tv_status);
            StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.tv_orderid)).getText() + "|" + status.getText()
                    + "|" + Integer.toHexString(status.getCurrentTextColor()));
            LinearLayout lines = row.findViewById(R.id.ll_content);
            // Each ll_content child is one order line, with a left and a right text.
            for (int j = 0; j < lines.getChildCount(); j++) {
                s.append('|').append(((TextView) lines.getChildAt(j).findViewById(R.id.tv_order_left)).getText())
                        .append('|').append(((TextView) lines.getChildAt(j).findViewById(R.id.tv_order_right)).getText());
            }
            rows.add(s.toString());
        }
        return rows;
    }

    @Test
    public void listsOrdersAndRefreshes() {
        OrderManageActivity orders = open(home(SEED), R.id.personal_btn_order, OrderManageActivity.class);
        RecyclerView rv = orders.findViewById(R.id.recylerView);
        // The footer's 已全部加载 marks the end of loading, so the snapshot below holds every row.
        TestServer.waitFor(() -> rows(rv).contains("已全部加载"));
        List<String> shown = rows(rv);
        assertTrue(shown.toString(), shown.contains("订单号: 20240101000001|已支付|ffff7e37|云会议室（50方）  ¥100.00/月|x12  ¥1200.00"));
        assertTrue(shown.toString(), shown.contains("订单号: 20240601000002|未支付|ff3790ff|云会议室（50方）  ¥100.00/月|x3  ¥300.00"));
        assertEquals("已全部加载", shown.get(shown.size() - 1));

        // Pull to refresh (the widget calls its listener once the spinner has settled): page 1 is
        // loaded again and replaces the rows, so a stale row shows its data again, nothing twice.
        ((TextView) rv.getChildAt(0).findViewById(R.id.tv_status)).setText("");
        SwipeRefreshLayout refresh = orders.findViewById(R.id.refresh);
        pullDown(refresh);
        // Equality with the snapshot needs the blanked status back and no row repeated.
        TestServer.waitFor(() -> rows(rv).equals(shown));
        // One second more lets a late reload or a lingering spinner show up.
        idle(1000);
        assertFalse(refresh.isRefreshing());
        assertEquals(shown, rows(rv));
    }

    @Test
    public void retriesAFailedPage() {
        // The new phone is registered as a fresh user, so its only orders are the ones made below.
        String phone = newPhone(); // a user with a page of orders and one more: each bind adds one
        register(phone, PWD);
        logIn(phone);
        // 21 bind and unbind rounds with DEMO01 give 21 orders, one more than a page.
        for (int i = 0; i <= 20; i++) {
            TestServer.post("/v2/company/bind", "token", token, "type", "0", "code", "DEMO01");
            TestServer.post("/v2/resource/unbind", "token", token);
        }
        // Started directly with no intent, using the login from logIn rather than the seed
        // account.
        retriesAFailedPage(start(OrderManageActivity.class, null).findViewById(R.id.recylerView), phone);
    }
}
