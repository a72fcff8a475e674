/*
 * Lists a parent's children, each row showing the nickname, an avatar loaded through
 * ImageLoadingUtil, and the account number after a fixed label. Rows are reused through a Holder
 * kept in the view tag, and setChildList swaps the backing list without notifying the view.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildAdapter extends BaseAdapter {
    private Context mContext;
    private List<Child> ChildList;

    /**
     * Only replaces the reference; the list keeps showing the old rows until notifyDataSetChanged
     * is called.
     */
    public void setChildList(ArrayList<Child> childList) {
        ChildList = childList;
    }

    public ChildAdapter(Context mContext, List<Child> childList) {
        this.mContext = mContext;
        ChildList = childList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing before data arrives.
        return ChildList == null ? 0 : ChildList.size();
    }

    @Override
    public Object getItem(int position) {
        return ChildList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mychild_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.names_text.setText(ChildList.get(position).getNickname());
        // The avatar load is issued on every bind, so a recycled row is given the current child's
        // image.
        ImageLoadingUtil.loadingImg(holder.head_images, ChildList.get(position).getHeadUrl());

        holder.ebagNoText.setText("书包号:"+ChildList.get(position).getUserAccount());

        return convertView;
    }

    /**
     * Holds the three views of a mychild_item row, looked up once when the row is inflated.
     */
    class Holder {
        CircleImageView head_images;
        TextView names_text,ebagNoText;

        private Holder(View v) {
            head_images = (CircleImageView) v.findViewById(R.id.head_images);
            names_text = (TextView) v.findViewById(R.id.names_text);
            ebagNoText=(TextView)v.findViewById(R.id.tv_ebagNo);
        }
    }

}
