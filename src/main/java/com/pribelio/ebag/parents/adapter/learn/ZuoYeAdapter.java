/*
 * Shows the title of each Zuoye in a my_task_item row and hides that row's collect button, reusing
 * recycled rows through a Holder kept in the view tag.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Zuoye;

import java.util.ArrayList;

public class ZuoYeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and may be null; getCount then reports zero rows, so getView is not asked
     * for any.
     */
    private ArrayList<Zuoye> zuoYelist;


    public void setZuoYelist(ArrayList<Zuoye> zuoYelist) {
        this.zuoYelist = zuoYelist;
    }

    public ZuoYeAdapter(Context mContext, ArrayList<Zuoye> zuoYelist) {
        this.mContext = mContext;
        this.zuoYelist = zuoYelist;
    }

    @Override
    public int getCount() {
        return zuoYelist == null ? 0 : zuoYelist.size();
    }

    @Override
    public Object getItem(int position) {
        return zuoYelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the list view's layout parameters are not applied to
            // the row's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_task_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (zuoYelist != null && zuoYelist.size() > 0) {
            holder.name_text.setText(zuoYelist.get(position).title);
            // Hidden on each bind; nothing in this adapter shows it again.
            holder.collect_btn.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder {
        TextView name_text;
        Button collect_btn;

        public Holder(View v) {
            name_text = (TextView) v.findViewById(R.id.task_name_text);
            collect_btn = (Button) v.findViewById(R.id.collect_btn);
        }
    }
}
