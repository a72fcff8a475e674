/*
 * Fills list rows for crowdfunding projects, one row per CrowFund in the list given to the
 * constructor. getView reuses a row through the Holder kept in the view's tag. It then rebuilds
 * the nested list of supporters, works out the percentage funded for the progress bar and its
 * text, and fills the other labels. Every row's like button carries its CrowFund as a tag and
 * shares the one click listener from the constructor, so that listener learns from the tag which
 * project was tapped.
 */
package com.pribelio.ebag.parents.adapter.fund;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.CrowFund;
import com.pribelio.ebag.parents.bean.CrowSupportUser;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.custom.SpringProgressView;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CrowFundAdapter extends BaseAdapter {

    /**
     * Shared by the like button of every row; the clicked button it receives has the row's
     * CrowFund as its tag.
     */
    private View.OnClickListener clickListener;
    private Context mContext;
    /**
     * The caller's list, kept by reference; getCount reads its size on each call, so changes show
     * once the adapter is notified.
     */
    private List<CrowFund> mList;
    public CrowFundAdapter(Context context, List<CrowFund> list,
                           View.OnClickListener listener){
        this.mContext = context;
        this.mList = list;
        clickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View conView, ViewGroup viewGroup) {
        Holder holder;
        // A null convertView means a new row: inflate it and attach a Holder so later reuse skips
        // the findViewById lookups.
        if (conView == null){
            conView = View.inflate(mContext, R.layout.item_crow_fund_layout, null);
            holder = new Holder(conView);
            conView.setTag(holder);
        }else {
            holder = (Holder) conView.getTag();
        }
        CrowFund cf = mList.get(i);
        // An empty image URL falls back to default_image set directly, which also replaces any
        // picture left from the project this recycled row showed before.
        if (!TextUtils.isEmpty(cf.getImage())){
            ImageLoadingUtil.loadingImg(holder.iv_crow, cf.getImage(), R.drawable.default_image);
        }else {
            holder.iv_crow.setImageResource(R.drawable.default_image);
        }
        List<CrowSupportUser> list = cf.getCrowdfundingUserList();
        // -1 is MATCH_PARENT for both sizes; this one params object is applied to every supporter
        // row, each with a 5 px top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-1);
        lp.topMargin = 5;
        // Recycled rows still hold the supporter views of their previous project, so those are
        // removed before the current supporters are added.
        holder.layout_support.removeAllViews();
        for (int j=0; j<list.size(); j++){
            CrowSupportUser csu = list.get(j);
            View sView = View.inflate(mContext, R.layout.item_crow_fund_support, null);
            sView.setLayoutParams(lp);
            CircleImageView iv = (CircleImageView) sView.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) sView.findViewById(R.id.tv_name);
            TextView tv_count = (TextView) sView.findViewById(R.id.tv_count);
            ImageLoadingUtil.loadingImg(iv, csu.getHeadUrl(), R.drawable.default_image);
            tv_name.setText(csu.getNickname());
            tv_count.setText("支持"+csu.getAmount()+" ¥");
            holder.layout_support.addView(sView);
        }

        holder.tv_title.setText(cf.getProjectName());
        holder.tv_count.setText("¥ "+cf.getSum());
        // Locale.US keeps the decimal separator a period, which Float.valueOf needs when the
        // formatted text is read back below; at most two fraction digits are kept.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        // Percentage funded: a sum of 37 against an amount of 120 gives 37f / 120 * 100 = 30.8333,
        // formatted as "30.83", which drives both the bar (max 100) and the progress text.
        float integer = (float)cf.getSum() /cf.getAmount() *100;
        String res = nf.format(integer);
        holder.progressBar.setMaxCount(100);
        holder.progressBar.setCurrentCount(Float.valueOf(res));
        holder.tv_schedule.setText("当前进度:"+res+"%");
        // Only the first ten characters of the expiry string are shown.
        holder.tv_so_far.setText("截至日期:"+cf.getExpireDate().substring(0,10));
        holder.tv_sum.setText("总金额:"+cf.getAmount());
        holder.tv_introduce.setText(cf.getIntro());
        // The row's project goes in the like button's tag so the shared listener knows which one
        // was tapped.
        holder.btn_like.setTag(cf);

        holder.btn_like.setOnClickListener(clickListener);
        return conView;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private class Holder {
        ImageView iv_state, iv_crow;
        TextView tv_title, tv_count, tv_schedule, tv_so_far, tv_sum, tv_introduce;
        Button btn_like, btn_share;
        SpringProgressView progressBar;
        LinearLayout layout_support;

        private Holder(View v){
            iv_state = (ImageView) v.findViewById(R.id.iv_state);
            iv_crow = (ImageView) v.findViewById(R.id.iv_crow_img);
            tv_title = (TextView) v.findViewById(R.id.tv_crow_title);
            tv_count = (TextView) v.findViewById(R.id.tv_finish_count);
            tv_schedule = (TextView) v.findViewById(R.id.tv_current_schedule);
            tv_so_far = (TextView) v.findViewById(R.id.tv_so_far);
            tv_sum = (TextView) v.findViewById(R.id.tv_sum);
            tv_introduce = (TextView) v.findViewById(R.id.tv_introduce);
            btn_like = (Button) v.findViewById(R.id.btn_like);
            btn_share = (Button) v.findViewById(R.id.btn_share);
            progressBar = (SpringProgressView) v.findViewById(R.id.progress);
            layout_support = (LinearLayout) v.findViewById(R.id.support_layout);
        }
    }

}
