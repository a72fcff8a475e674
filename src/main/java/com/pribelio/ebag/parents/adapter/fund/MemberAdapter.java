/*
 * Feeds an animated expandable list in which each group is a FundMenber showing its position name
 * and head count, and its children are the entries of that member's FundMemberVoList. Group and
 * child rows both inflate item_fundmember_layout and ignore the passed view, so each call builds a
 * fresh row. Child rows differ only in an indented, vertically centred name and a fixed label, and
 * they carry their entry as the view tag for click handling.
 */
package com.pribelio.ebag.parents.adapter.fund;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.FundMemberVoList;
import com.pribelio.ebag.parents.bean.FundMenber;
import com.pribelio.ebag.parents.widget.AnimatedExpandableListView;

import java.util.List;

public class MemberAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context mContext;
    private List<FundMenber> mList;
    public MemberAdapter(Context context, List<FundMenber> list){
       this.mContext = context;
       this.mList = list;
    }
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View conView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_fundmember_layout, null);
        FundMemberVoList fundMember = mList.get(groupPosition).getFundMemberVoList().get(childPosition);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_ps = (TextView) view.findViewById(R.id.tv_ps);
        // -2 is WRAP_CONTENT; the 20 px left margin indents child names relative to group names,
        // which keep the layout's own params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2,-2);
        lp.leftMargin = 20;
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_name.setLayoutParams(lp);
        tv_name.setText(fundMember.getName());
        tv_ps.setText("查看介绍");
        // The entry goes in the tag so a child click handler can read it from the clicked view.
        view.setTag(fundMember);
        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A group whose sublist is null counts as having no children, so no child view is
        // requested for it.
        return mList.get(groupPosition).getFundMemberVoList() == null ?
                0 : mList.get(groupPosition).getFundMemberVoList().size();
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // An empty list yields null instead of indexing into it.
        return mList.size()>0 ? mList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getFundMemberVoList().size()>0 ?
                mList.get(groupPosition).getFundMemberVoList().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        View v = View.inflate(mContext, R.layout.item_fundmember_layout, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_ps = (TextView) v.findViewById(R.id.tv_ps);
        ImageView iv_arrows = (ImageView) v.findViewById(R.id.iv_arrows);
        FundMenber fundMember = mList.get(groupPosition);
        tv_name.setText(fundMember.getPositionName());
        // The second label shows the member count followed by a fixed suffix.
        tv_ps.setText(fundMember.getCount()+"人");
        // The arrow image follows the expanded state and is set anew every time the group row is
        // built.
        if (isExpanded){
            iv_arrows.setImageResource(R.drawable.icon_isexpanded);
        }else {
            iv_arrows.setImageResource(R.drawable.icon_noexpanded);
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
