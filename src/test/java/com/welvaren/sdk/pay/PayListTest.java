/*
 * Checks the pay menu's data path and the trade list adapters without launching the game.
 * PayItem.parseList turns a JSON array into items, PayIcon.getPayGroup groups them into menu
 * entries that getPayIcon titles, and getGroupList returns the items of one group. The second test
 * builds rows through the adapters' getView and checks that a passed-in row is reused.
 */
package com.welvaren.sdk.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.sdk.base.entity.WelvarenTradeMoney;
import com.welvaren.sdk.base.entity.WelvarenTradeMoneyAdapter;
import com.welvaren.sdk.base.entity.WelvarenTradeWay;
import com.welvaren.sdk.base.entity.WelvarenTradeWayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayListTest {

    /**
     * Builds one pay item JSON whose name is "n" plus the type: item("28", "1") gives name n28,
     * display 1, open_type 1 and allow_money 10|50.
     */
    private static String item(String type, String display) {
        return "{\"pay_type\":\"" + type + "\",\"name\":\"n" + type + "\",\"display\":\"" + display
                + "\",\"open_type\":1,\"allow_money\":\"10|50\"}";
    }

    @Test
    public void payMenuIsBuiltFromTheList() {
        // 30 is hidden (display "0"), 81 has no display
        ArrayList<PayItem> list = PayItem.parseList("[" + item("29", "1") + "," + item("28", "1") + ","
                + item("52", "1") + "," + item("30", "0") + "," + item("41", "1") + "," + item("96", "1")
                + ",{\"pay_type\":\"81\"}]");
        ArrayList<String> menu = new ArrayList<String>();
        for (PayGroup group : PayIcon.getPayGroup(list)) {
            menu.add(group.name + " " + PayIcon.getPayIcon(group.name).title);
        }
        // The card group's name 283041 includes 30 although 30 is hidden, and 81, which has no
        // display, adds no entry.
        assertEquals(Arrays.asList("2952 支付宝", "283041 手机充值卡", "96 手游币兑换"), menu);
        ArrayList<PayItem> cards = PayIcon.getGroupList(list, PayIcon.GROUP_CARD_PHONE);
        // Unlike the group's name, its item list leaves out the hidden 30: only 28 and 41 are
        // returned, in list order.
        assertEquals(2, cards.size());
        assertEquals("n28 n41", cards.get(0).name + " " + cards.get(1).name);
        // The first item, type 29, has allow_money 10|50, which comes back split at "|" into 10
        // and 50.
        assertArrayEquals(new String[] {"10", "50"}, list.get(0).getMoneys("1"));
    }

    /**
     * Expects each row to be a ViewGroup whose first child is a TextView; any other layout makes
     * the casts throw.
     */
    private static String text(View row) {
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    @Test
    public void tradeAdaptersShowTheirRows() {
        Context ctx = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(ctx);
        WelvarenTradeMoney m1 = new WelvarenTradeMoney();
        m1.setAmount("100");
        WelvarenTradeMoney m2 = new WelvarenTradeMoney();
        m2.setAmount("300");
        WelvarenTradeMoneyAdapter money = new WelvarenTradeMoneyAdapter(ctx, Arrays.asList(m1, m2));
        View row = money.getView(0, null, parent);
        assertEquals("100", text(row));
        // Passing the first row back as convertView must return that same view, now bound to the
        // second amount.
        assertSame(row, money.getView(1, row, parent));
        assertEquals("300", text(row));

        WelvarenTradeWay way = new WelvarenTradeWay();
        way.setTradeWay("MyCard");
        // The trade-way adapter shows its text in the same row layout that text() reads.
        assertEquals("MyCard", text(new WelvarenTradeWayAdapter(ctx, Arrays.asList(way)).getView(0, null, parent)));
    }
}
