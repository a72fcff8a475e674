package com.pribelio.ebag.parents.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** The WeChat pay result (M2): nothing here pays, so the screen stays unpaid unless a test hands it a paid answer. */
public class WXPayEntryActivityTest extends AppTest {

	/** The screen as WeChat starts it, with its result in the extras. */
	private static WXPayEntryActivity open() {
		Intent intent = new Intent(app(), WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	private static BaseResp resp(int errCode) {
		BaseResp r = new BaseResp();
		r.errCode = errCode;
		return r;
	}

	/** The order the pay was started for, as FundActivity stores it. */
	private static void order(String no) {
		CloudBagApplication.getInstance().setWxTradeNo(no);
	}

	@Test
	public void unpaidOutcomes() throws Exception {
		loggedInParent("13900001303", "家长寅");
		WXPayEntryActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_state).getVisibility());
		assertEquals("正在确认支付结果...", ((TextView) a.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tv).getVisibility());
		assertFalse(a.isFinishing());

		// WeChat's "paid" is checked with the server, which holds the order unpaid
		order("CF-unpaid-1303");
		a.onResp(resp(0));
		waitFor(a::isFinishing);
		assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.tv).getVisibility());

		WXPayEntryActivity cancelled = open();
		cancelled.onResp(resp(-2));
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void paidOrderShowsSuccess() throws Exception {
		loggedInParent("13900001304", "家长卯");
		portal().markPaid("CF-paid-1304");
		order("CF-paid-1304");
		WXPayEntryActivity a = open();
		a.onResp(resp(0));
		waitFor(() -> a.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_state).getVisibility());
		assertFalse(a.isFinishing());
	}
}
