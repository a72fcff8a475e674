/*
 * Renders the more tab: a header with the user's avatar and name, and rows that each open another
 * screen. Views are bound in initViews and listeners in bindEvents, and the header is refreshed in
 * onResume from the user that StorageUtil has stored. Because the refresh runs on every resume,
 * changes made on other screens appear when the tab comes back to the foreground.
 */
package com.pribelio.ebag.parents.activity.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;

public class MoreFragment extends BaseFragment {
    private String TAG = this.getClass().getSimpleName();

    private RelativeLayout yun_coin_rl;

    private RelativeLayout my_setting_rl, option_guide_rl;
    private RelativeLayout mMybook_rl;

    private CircleImageView head_image;
    private TextView mTvName;

    @Override
    protected int getLayoutId() {
        return R.layout.more_fragment_layout;
    }

    @Override
    protected void initViews(View view) {
        // The coin row's view id is yun_coin_center, not a name ending in _rl, and the click
        // switch below matches on that id.
        yun_coin_rl = (RelativeLayout) view.findViewById(R.id.yun_coin_center);

        my_setting_rl = (RelativeLayout) view.findViewById(R.id.my_setting_rl);
        mMybook_rl = (RelativeLayout) view.findViewById(R.id.mybook_rl);
        head_image = (CircleImageView) view.findViewById(R.id.head_image);
        mTvName = (TextView) view.findViewById(R.id.name_text);
        option_guide_rl = (RelativeLayout) view.findViewById(R.id.option_guide_rl);
    }

    @Override
    protected void bindEvents() {
        // Each view gets its own listener instance, but all share one id switch, so adding a row
        // needs both a registration here and a case below.
        yun_coin_rl.setOnClickListener(new mOnClickListener());

        head_image.setOnClickListener(new mOnClickListener());
        my_setting_rl.setOnClickListener(new mOnClickListener());
        mMybook_rl.setOnClickListener(new mOnClickListener());
        option_guide_rl.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("更多");
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() returns null while the fragment is detached, and the guard then skips the
        // refresh instead of passing null to StorageUtil.
        if (getActivity()!= null) {
            UserEntity userEntity = StorageUtil.getInstance().getUserEntity(getActivity());

            if (userEntity != null) {
                String nickName = userEntity.getNickName();
                // The name falls back from nickname to login id. If both are empty, the text view
                // keeps whatever it already showed, such as a name set on an earlier resume.
                if (!TextUtils.isEmpty(nickName)) {
                    mTvName.setText(nickName);
                } else {
                    String loginId = userEntity.getLoginId();
                    if (!TextUtils.isEmpty(loginId)) {
                        mTvName.setText(loginId);
                    }
                }

                // The stored user is looked up again here. The avatar loads only for a non-empty
                // URL; otherwise the view keeps its current image.
                String headUrl = StorageUtil.getInstance().getUserEntity(getActivity()).getHeadUrl();
                if (!TextUtils.isEmpty(headUrl)) {
                    ImageLoadingUtil.loadingImg(head_image, headUrl);
                }
            }
        }
    }

    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Routes by view id. The header image, not the name text, opens MyInfoActivity, and
            // each case launches one screen through IntentUtils.
            switch (v.getId()) {
                case R.id.head_image: {
                    IntentUtils.start_activity(mContext, MyInfoActivity.class);
                }
                break;
                case R.id.mybook_rl: {
                    IntentUtils.start_activity(mContext, MyBookActivity.class);
                }
                break;
                case R.id.yun_coin_center: {
                    IntentUtils.start_activity(mContext, YunCoinCenterActivity.class);
                }
                break;
                case R.id.my_setting_rl: {
                    IntentUtils.start_activity(mContext, SettingActivity.class);
                }
                break;
                case R.id.option_guide_rl: {
                    IntentUtils.start_activity(mContext, OptionGuideActivity.class);
                }
                break;
            }
        }
    }
}
