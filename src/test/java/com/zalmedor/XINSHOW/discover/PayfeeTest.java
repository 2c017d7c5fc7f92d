/*
 * Tests of party-dues payment: filling the form, creating an order, choosing a payment channel,
 * and reading payment records and the fee list. fees() counts paid-fee entries straight from
 * DiscoveryPayfeeManager, so a test can see that submitting added one. The WeChat path is followed
 * only until the pay request is built. The resulting record then shows as failed.
 */
package com.zalmedor.XINSHOW.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.DiscoveryPayfeeActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryPayfeeRecordActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.PayfeeActivity;
import com.zalmedor.XINSHOW.net.manager.DiscoveryPayfeeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PayfeeTest extends DiscoverTest {
    private static int fees() throws Exception {
        return new DiscoveryPayfeeManager().haspayfeeList("2", "0", "0").getList().size();
    }

    /**
     * Clicking a month row opens a dialog, and its yes button accepts the month the dialog shows
     * without changing it.
     */
    private static void pickMonth(DiscoveryPayfeeActivity pay, int row) {
        click(pay, row);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_btn).performClick();
    }

    @Test
    public void duesGoToAWechatOrderThatStaysUnpaid() throws Exception {
        MainActivity main = tab("13800000002", R.id.tab_find);
        click(main, R.id.dues_layout);
        DiscoveryPayfeeActivity pay = next(main, DiscoveryPayfeeActivity.class);
        // A non-empty branch name shows that the payer details have loaded.
        waitFor(() -> text(pay, R.id.tv_branch_name).length() > 0);
        assertEquals("机关第一党支部", text(pay, R.id.tv_branch_name));
        assertEquals("李华", text(pay, R.id.tv_payer_name));
        type(pay, R.id.tv_party_money, "120");
        pickMonth(pay, R.id.rl_begin_time);
        pickMonth(pay, R.id.rl_end_time);
        // The count is taken just before submitting so the wait can detect the new order.
        int before = fees();
        click(pay, R.id.pay_fee_btn);
        // waitFor's condition cannot throw checked exceptions, so the manager call is wrapped and
        // rethrown as unchecked.
        waitFor(() -> { try { return fees() > before; } catch (Exception e) { throw new RuntimeException(e); } });
        // The private mPayfeeid field, read by reflection, is set once the activity has received
        // the order id, before any channel is chosen.
        waitFor(() -> { try { return field(pay.getClass(), pay, "mPayfeeid") != null; } catch (Exception e) { throw new RuntimeException(e); } });
        Dialog choice = ShadowDialog.getLatestDialog();
        // The Alipay choice is refused with a toast pointing to WeChat, and the same dialog is
        // then used for the WeChat choice.
        assertTrue(choice.findViewById(R.id.zhifubao_layout).performClick());
        assertEquals("支付宝支付功能暂未开通，请使用微信支付", toast());
        assertTrue(choice.findViewById(R.id.weixin_layout).performClick());
        waitFor(() -> "正常调起支付".equals(toast()));
        // The private api object and its req field are read by reflection to inspect the PayReq
        // built for the WeChat SDK. Its packageValue must be the fixed Sign=WXPay value that the
        // SDK uses for app payments.
        Object api = field(pay.getClass(), pay, "api");
        PayReq req = field(api.getClass(), api, "req");
        assertEquals("Sign=WXPay", req.packageValue);
        click(pay, R.id.detils);
        DiscoveryPayfeeRecordActivity records = next(pay, DiscoveryPayfeeRecordActivity.class);
        ListView list = list(records, R.id.payfeerecordlist);
        waitRows(list, 1);
        // Row 0 is the order just made: 120, paid by WeChat, marked as failed.
        assertEquals("120", rowText(list, 0, R.id.payfee_total));
        assertEquals("微信支付", rowText(list, 0, R.id.payfee_type));
        assertEquals("支付失败", rowText(list, 0, R.id.payfee_status));
    }

    @Test
    public void duesNeedAnAmountAndBothMonths() throws Exception {
        login("13800000001", "123456");
        DiscoveryPayfeeActivity pay = start(DiscoveryPayfeeActivity.class);
        waitFor(() -> text(pay, R.id.tv_branch_name).length() > 0);
        // Validation checks the amount, then the begin month, then the end month, and each click
        // stops at the first one missing.
        click(pay, R.id.pay_fee_btn);
        assertEquals("请输入缴费金额", toast());
        type(pay, R.id.tv_party_money, "50");
        click(pay, R.id.pay_fee_btn);
        assertEquals("请选择开始时间", toast());
        pickMonth(pay, R.id.rl_begin_time);
        click(pay, R.id.pay_fee_btn);
        assertEquals("请选择结束时间", toast());
    }

    @Test
    public void recordsShowTypeAndOutcomePerRow() throws Exception {
        login("13800000001", "123456");
        ListView list = list(start(DiscoveryPayfeeRecordActivity.class), R.id.payfeerecordlist);
        waitRows(list, 1);
        // The order test shows new records at row 0, so the seeded record is read from the last
        // row.
        int last = rows(list) - 1;
        assertEquals("2026年党费", rowText(list, last, R.id.payfee_title));
        assertEquals("支付宝支付", rowText(list, last, R.id.payfee_type));
        assertEquals("支付成功", rowText(list, last, R.id.payfee_status));
    }

    @Test
    public void memberFeeListFillsFromTheFeeList() throws Exception {
        login("13800000001", "123456");
        ListView list = list(start(PayfeeActivity.class), R.id.payfeelist);
        waitRows(list, 1);
        assertEquals("2026年党费", rowText(list, rows(list) - 1, R.id.title));
    }
}
