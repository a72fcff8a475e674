/*
 * Binds ShiTi question items into tihai_shiti_item rows, with the topic rendered as HTML, a button
 * for the parsing text and a button that adds the item to, or removes it from, a selection. Both
 * buttons share one click listener supplied by the caller, and each row passes that listener what
 * it needs through view tags. The flag chosen at construction picks the wording of the selection
 * button. selectList, which callers read or replace through the getter and setter, decides which
 * wording each row gets when it is bound.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ShiTi;

import java.util.ArrayList;

public class TihaiShitiAdapter extends BaseAdapter {
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * Held by reference: addItem, clearAll and setSlist change what the rows show, but the list
     * only redraws once the caller calls notifyDataSetChanged.
     */
    private ArrayList<ShiTi> slist;
    /**
     * Checked with contains on every bind, so membership follows ShiTi's equals, and an item found
     * here gets the remove wording and a grey background.
     */
    private ArrayList<ShiTi> selectList;
    private String flag;


    public ArrayList<ShiTi> getSelectList() {
        return selectList;
    }

    public void setSelectList(ArrayList<ShiTi> selectList) {
        this.selectList = selectList;
    }

    public TihaiShitiAdapter(Context mContext, View.OnClickListener mOnClickListener, String flag) {
        this.mContext = mContext;
        this.mOnClickListener = mOnClickListener;
        this.flag = flag;
        slist = new ArrayList<>();
        selectList = new ArrayList<>();
    }

    public void addItem(ShiTi st) {
        slist.add(st);
    }

    public void clearAll() {
        slist.clear();
    }

    public void setSlist(ArrayList<ShiTi> slist) {
        this.slist = slist;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tihai_shiti_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (slist.size() > 0) {
            holder.topic_text.setText(Html.fromHtml(slist.get(position).topic));
            // Parsing counts as present only when it is non-empty and is not the literal text
            // "null". Otherwise the text is cleared and the button is disabled, so a click cannot
            // reach the listener for that row.
            if (!TextUtils.isEmpty(slist.get(position).parsing) && !slist.get(position).parsing.equals("null")) {
                holder.parsing_text.setText(slist.get(position).parsing);
                holder.check_parsing_btn.setText("查看解析");
                holder.check_parsing_btn.setEnabled(true);
                holder.check_parsing_btn.setBackgroundResource(R.drawable.login_selector);
            } else {
                holder.parsing_text.setText("");
                holder.check_parsing_btn.setText("暂无解析");
                holder.check_parsing_btn.setEnabled(false);
                holder.check_parsing_btn.setBackgroundResource(R.drawable.gray_selector);
            }
            // The parsing button carries the parsing TextView, which in turn carries the row
            // position, so the listener can reach both the view to fill and the item index from
            // the clicked button alone.
            holder.parsing_text.setTag(position);
            holder.check_parsing_btn.setTag(holder.parsing_text);
            holder.check_parsing_btn.setOnClickListener(mOnClickListener);
            holder.add_task_btn.setTag(position);
            holder.add_task_btn.setOnClickListener(mOnClickListener);
            // Rows are recycled, so each branch sets both text and background. With a flag other
            // than these two, the button keeps whatever it showed for its previous row.
            if (flag.equals("zuoye")) {
                if (selectList.contains(slist.get(position))) {
                    holder.add_task_btn.setText("移出作业");
                    holder.add_task_btn.setBackgroundResource(R.drawable.gray_selector);
                } else {
                    holder.add_task_btn.setText("加入作业");
                    holder.add_task_btn.setBackgroundResource(R.drawable.login_selector);
                }
            } else if (flag.equals("shijuan")) {
                if (selectList.contains(slist.get(position))) {
                    holder.add_task_btn.setText("移出试卷");
                    holder.add_task_btn.setBackgroundResource(R.drawable.gray_selector);
                } else {
                    holder.add_task_btn.setText("加入试卷");
                    holder.add_task_btn.setBackgroundResource(R.drawable.login_selector);
                }
            }
        }
        return convertView;
    }

    class Holder {
        TextView topic_text;
        TextView parsing_text;
        Button check_parsing_btn;
        Button add_task_btn;

        public Holder(View v) {
            topic_text = (TextView) v.findViewById(R.id.topic_text);
            parsing_text = (TextView) v.findViewById(R.id.parsing_text);
            check_parsing_btn = (Button) v.findViewById(R.id.check_parsing_btn);
            add_task_btn = (Button) v.findViewById(R.id.add_task_btn);
        }
    }
}
