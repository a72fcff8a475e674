/*
 * Drives an expandable list with one group per class and one child per student in that class's
 * list. Group rows show the class name, with an arrow and text colour that follow the expanded
 * state; child rows show a student's name and head image. hideGroup marks one group position whose
 * row is drawn invisible while still taking up its space; mHideGroupPos starts at -1, which
 * matches no position.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Class;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;

public class ClassStudentAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<Class> classList;
    /**
     * -1 means no group is hidden; only one position can be hidden at a time.
     */
    private int mHideGroupPos = -1;
    private View.OnClickListener mOnClickListener;

    public void setClassList(ArrayList<Class> classList) {
        this.classList = classList;
    }

    public ClassStudentAdapter(Context mContext, ArrayList<Class> classList, View.OnClickListener mOnClickListener) {
        this.mContext = mContext;
        this.classList = classList;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return classList.get(groupPosition).getStuList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled child rows are reused as they are, but the two views are looked up again on
        // every bind because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
        TextView student = (TextView) convertView.findViewById(R.id.child_text);
        student.setText(classList.get(groupPosition).getStuList().get(childPosition).getName());
        ImageLoadingUtil.loadingImg(image, classList.get(groupPosition).getStuList().get(childPosition).getHeadImage());
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A class with a null student list reports zero children.
        return classList.get(groupPosition).getStuList() == null ? 0 : classList.get(groupPosition).getStuList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return classList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
        }
        ImageView arrow_img = (ImageView) convertView.findViewById(R.id.tubiao);
        TextView class_text = (TextView) convertView.findViewById(R.id.group_text);

        class_text.setText(classList.get(groupPosition).getName());

        // Expanded groups get the down arrow and title_bg text colour, collapsed ones the right
        // arrow and black.
        if (isExpanded) {
            arrow_img.setImageResource(R.drawable.icon_down);
            class_text.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        } else {
            arrow_img.setImageResource(R.drawable.icon_right);
            class_text.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Visibility is set in both branches because the view may be recycled from the hidden
        // group; INVISIBLE keeps the row's space, unlike GONE.
        if (mHideGroupPos == groupPosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Takes effect only when group views are next built; the adapter does not request a redraw
     * itself.
     */
    public void hideGroup(int groupPos) {
        this.mHideGroupPos = groupPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Student rows report themselves as not selectable.
        return false;
    }


}
