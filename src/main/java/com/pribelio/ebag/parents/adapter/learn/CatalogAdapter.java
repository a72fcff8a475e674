/*
 * Shows a book's table of contents as a flat list in which each Catalog's type sets its indent and
 * text size, so the levels read like a tree. getView reuses rows through a Holder stored in the
 * tag, then applies fresh layout params, a label built from serial number and title, and the page
 * number.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Catalog;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Catalog> clist;

    public CatalogAdapter(Context mContext, ArrayList<Catalog> clist) {
        this.mContext = mContext;
        this.clist = clist;
    }

    @Override
    public int getCount() {
        return clist == null ? 0 : clist.size();
    }

    @Override
    public Object getItem(int position) {
        return clist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.catalog_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (clist != null && clist.size() > 0) {
            // Row height comes from the layout_y_60 dimension, converted to pixels and truncated
            // to int.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) mContext.getResources().getDimension(R.dimen.layout_y_60));
            // Type 0 gets the deepest indent (180 px, 14 sp) and type 2 the shallowest (20 px, 18
            // sp); type 1 sits between at 100 px and 16 sp.
            if (clist.get(position).type == 0) {
                lp.leftMargin = 180;
                holder.catalog_text.setTextSize(14);
            } else if (clist.get(position).type == 1) {
                lp.leftMargin = 100;
                holder.catalog_text.setTextSize(16);
            } else if (clist.get(position).type == 2) {
                lp.leftMargin = 20;
                holder.catalog_text.setTextSize(18);
            }
            holder.catalog_text.setLayoutParams(lp);

            // Without a serial number only the title shows; with one, serial 3 and title Intro
            // become "3.Intro".
            if (TextUtils.isEmpty(clist.get(position).serialNo)){
                holder.catalog_text.setText(clist.get(position).title);
            }else{
                holder.catalog_text.setText(clist.get(position).serialNo + "." + clist.get(position).title);
            }
            // Appending "" turns the page value into text; if page is an int, passing it alone
            // would select the setText overload that takes a resource id.
            holder.page_text.setText(clist.get(position).page+"");
        }
        return convertView;
    }

    class Holder {
        TextView catalog_text, page_text;

        public Holder(View v) {
            catalog_text = (TextView) v.findViewById(R.id.catalog_text);
            page_text = (TextView) v.findViewById(R.id.page_text);
        }
    }
}
