/*
 * Purchase screen with three payment-method radio buttons and a pay button. Because the radio
 * buttons are wired one by one rather than through a group, a shared listener keeps exactly one of
 * them checked by unchecking the other two whenever one becomes checked.
 */
package com.pribelio.ebag.parents.activity.library;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

public class BuyBookActivity extends BaseActivity {


    private RadioButton alipay_rb;
    private RadioButton weixin_rb;
    private RadioButton unionpay_rb;
    private Button pay_btn;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.buy_book_layout;
    }

    @Override
    protected void initViews() {
        alipay_rb = (RadioButton) findViewById(R.id.alipay_rb);
        weixin_rb = (RadioButton) findViewById(R.id.weixin_rb);
        unionpay_rb = (RadioButton) findViewById(R.id.unionpay_rb);
        pay_btn = (Button) findViewById(R.id.pay_btn);

    }

    @Override
    protected void bindEvents() {
        alipay_rb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        weixin_rb.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        unionpay_rb.setOnCheckedChangeListener(new mOnCheckedChangeListener());

    }

    @Override
    protected void initDatas() {
        setTitle("购买书本");
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * One instance per radio button; it acts only when a button turns checked. The unchecks it
     * issues come back into this method with isChecked false and are ignored, so the calls do not
     * loop.
     */
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.alipay_rb:
                    if (isChecked) {
                        // Re-checking the button that just turned on causes no further change
                        // event, since its state is already true.
                        alipay_rb.setChecked(true);
                        weixin_rb.setChecked(false);
                        unionpay_rb.setChecked(false);
                    }
                    break;
                case R.id.weixin_rb:
                    if (isChecked) {
                        alipay_rb.setChecked(false);
                        weixin_rb.setChecked(true);
                        unionpay_rb.setChecked(false);
                    }
                    break;
                case R.id.unionpay_rb:
                    if (isChecked) {
                        alipay_rb.setChecked(false);
                        weixin_rb.setChecked(false);
                        unionpay_rb.setChecked(true);
                    }
                    break;
            }
        }
    }
}
