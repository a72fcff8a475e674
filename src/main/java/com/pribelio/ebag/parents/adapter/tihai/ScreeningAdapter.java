/*
 * Supplies one list row per Filter, inflating screening_item_layout and caching its type label and
 * grid view in a Holder stored as the row's tag, so a recycled row skips the view lookups. A null
 * filter list yields zero rows.
 */
package com.pribelio.ebag.parents.adapter.tihai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Filter;

import java.util.ArrayList;

/**
 * 筛选
 */
public class ScreeningAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Filter> flist;
    private View.OnClickListener mOnClickListener;
    private ScreeningGridViewAdapter gridViewAdapter;
    public ScreeningAdapter(Context context, ArrayList<Filter> flist, View.OnClickListener mOnClickListener){
        this.context = context;
        this.flist = flist;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        return flist == null ? 0 : flist.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list or for a null list, so callers stay below
        // getCount.
        return flist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            // Inflated without a parent, so the layout attributes on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.screening_item_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if(flist != null){
        }
        return convertView;
    }

    /**
     * Views looked up once per inflated row: the filter's type label and its grid of choices.
     */
    public class Holder{
        public TextView type_text;
        public GridView gridView;
        private Holder(View v){
            type_text = (TextView)v.findViewById(R.id.type_text);
            gridView = (GridView)v.findViewById(R.id.type_gridview);
        }
    }

}
