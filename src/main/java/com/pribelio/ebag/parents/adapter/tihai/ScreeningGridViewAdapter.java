/*
 * Shows the conditions of one filter group as a grid of check boxes. A box is checked when its
 * condition's keyValue equals the value stored for this group in ScreeningActivity's static
 * selectMap. Each box also carries a tag that names the outer row and its own position, so one
 * shared checked-change listener can tell which box changed.
 */
package com.pribelio.ebag.parents.adapter.tihai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.tihai.ScreeningActivity;
import com.pribelio.ebag.parents.bean.Condition;

import java.util.ArrayList;

public class ScreeningGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Condition> clist;
    /**
     * Position of the outer filter row, written first in each check box tag.
     */
    private int adapterPosition;
    /**
     * Key into ScreeningActivity.selectMap for this grid's selected value.
     */
    private String group;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    public ScreeningGridViewAdapter(Context context, ArrayList<Condition> clist, CompoundButton.OnCheckedChangeListener mCheckedChangeListener, int adapterPosition, String group){
        this.context = context;
        this.clist = clist;
        this.mCheckedChangeListener = mCheckedChangeListener;
        this.adapterPosition = adapterPosition;
        this.group = group;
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
        Holder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.type_gridview_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if(clist != null){
            holder.text_cb.setText(clist.get(position).keyName);
            // The shared selectMap's value of this group is matched. Each condition needs a
            // non-null keyValue, because equals is called on it.
            if(ScreeningActivity.selectMap != null){
                // A group missing from the map yields null, which no keyValue equals, so the box
                // is unchecked.
                if(clist.get(position).keyValue.equals(ScreeningActivity.selectMap.get(group))){
                    holder.text_cb.setChecked(true);
                }else{
                    holder.text_cb.setChecked(false);
                }
            }else{
                // Without a map nothing is selected.
                holder.text_cb.setChecked(false);
            }
            // Example: outer row 2 and item 0 give the tag "2,0".
            holder.text_cb.setTag(adapterPosition+","+position);
            holder.text_cb.setOnCheckedChangeListener(mCheckedChangeListener);
        }
        return convertView;
    }

    /**
     * Holds the row's single check box.
     */
    public class Holder{
        public CheckBox text_cb;
        private Holder(View v){
            text_cb = (CheckBox)v.findViewById(R.id.text_cb);
        }
    }
}
