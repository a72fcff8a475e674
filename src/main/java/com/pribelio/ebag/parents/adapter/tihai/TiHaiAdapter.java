/*
 * Lists questions with their HTML content, an analysis panel and action buttons. The list starts
 * empty and is filled through addItem, through setSlist, or through the live list returned by
 * getList. The adapter never calls notifyDataSetChanged itself, so callers do it after a change.
 * getView binds each row and gives every button the one click listener from the constructor, with
 * a tag on each button that tells the listener what to act on.
 */
package com.pribelio.ebag.parents.adapter.tihai;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.util.AsynImageGetter;

import java.util.ArrayList;

public class TiHaiAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<Question> slist;
    private View.OnClickListener mOnClickListener;
    public TiHaiAdapter(Context mContext, View.OnClickListener mOnClickListener){
        this.mContext = mContext;
        this.slist = new ArrayList<Question>();
        this.mOnClickListener = mOnClickListener;
    }
    public void addItem(Question st){
        this.slist.add(st);
    }
    public void clearAll(){
        this.slist.clear();
    }
    /**
     * Replaces the backing list by reference; a null list gives zero rows.
     */
    public void setSlist(ArrayList<Question> slist){
        this.slist = slist;
    }
    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    public ArrayList<Question> getList(){
        return slist;
    }
    @Override
    public int getCount() {
        return slist == null ? 0 : slist.size();
    }

    @Override
    public Object getItem(int position) {
        return slist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tihai_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if(slist != null){
            // AsynImageGetter loads the images inside the HTML and receives the target TextView
            // and the raw content.
            holder.topic_text.setText(Html.fromHtml(slist.get(position).getContent(), new AsynImageGetter(holder.topic_text, slist.get(position).getContent()), null));
            String isFavorite = slist.get(position).getIsFavorite();
            String parsing = slist.get(position).getAnalytical();
            // A null or empty analysis shows the placeholder 暂无解析 (no analysis).
            if(TextUtils.isEmpty(parsing)){
                holder.parsing_text.setText("暂无解析");
            }else{
                holder.parsing_text.setText(Html.fromHtml(parsing));
            }
            // Only the exact value "N" means not favourited and offers 收藏 (favourite). Any other
            // value, null included, offers 取消收藏 (remove favourite).
            if("N".equals(isFavorite)){
                holder.collect_btn.setText("收藏");
            }else{
                holder.collect_btn.setText("取消收藏");
            }
            // A reused row shows its analysis closed.
            holder.layout_parsing.setVisibility(View.GONE);
            // Tagging the button with the analysis layout lets the listener show or hide this
            // row's panel directly.
            holder.check_parsing_btn.setText("查看解析");
            holder.check_parsing_btn.setTag(holder.layout_parsing);
            holder.check_parsing_btn.setOnClickListener(mOnClickListener);
            // The collect button carries the row position as an Integer and the correct button
            // carries the question id through Integer.valueOf, so the listener can tell which
            // question to act on.
            holder.collect_btn.setTag(position);
            holder.collect_btn.setOnClickListener(mOnClickListener);
            holder.correct_btn.setTag(Integer.valueOf(slist.get(position).getId()));
            holder.correct_btn.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    class Holder {
        TextView topic_text;
        TextView parsing_text;
        Button check_parsing_btn;
        Button collect_btn;
        Button correct_btn;
        Button add_zuoye_btn;
        Button add_shijuan_btn;
        RelativeLayout layout_parsing;

        public Holder(View v){
            topic_text = (TextView)v.findViewById(R.id.topic_text);
            parsing_text = (TextView)v.findViewById(R.id.parsing_text);
            check_parsing_btn = (Button)v.findViewById(R.id.check_parsing_btn);
            collect_btn = (Button)v.findViewById(R.id.collect_btn);
            layout_parsing = (RelativeLayout)v.findViewById(R.id.layout_parsing);
            correct_btn = (Button)v.findViewById(R.id.correct_btn);
        }
    }
}
