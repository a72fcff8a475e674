/*
 * Lists circle members. Each row shows a member's nickname and a head image loaded from the
 * member's head URL through ImageLoadingUtil. Rows are recycled through a Holder kept in the
 * view's tag, so the view lookups happen once per inflated row and later binds only set values.
 */
package com.pribelio.ebag.parents.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<UserEntity> mlist;

    public MemberAdapter(Context context, ArrayList<UserEntity> mlist){
        mContext = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // With no member list the count is 0.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.member_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // The name and head image are set on every bind, so a recycled row does not keep the
        // previous member's name; position must be within the list.
        holder.member_text.setText(mlist.get(position).getNickName());
        ImageLoadingUtil.loadingImg(holder.member_head_img, mlist.get(position).getHeadUrl());
        return convertView;
    }

    /**
     * Holds the head image, name and phone views found in the member_item layout.
     */
    class Holder {
        ImageView member_head_img;
        TextView member_text, phone_text;

        private Holder(View view){
            member_head_img = (ImageView) view.findViewById(R.id.member_head_img);
            member_text = (TextView) view.findViewById(R.id.member_text);
            phone_text = (TextView) view.findViewById(R.id.phone_text);
        }
    }
}
