/*
 * Lists question items (ShiTi), each row showing the topic rendered from HTML, the stored analysis
 * text and two buttons. The analysis button is enabled only when an analysis exists. It shares the
 * constructor's listener with the delete button, and the tags set in getView hand that listener
 * the analysis text view, its row position and the question id.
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

public class CuoTiAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShiTi> shiTiList;
    private View.OnClickListener mOnClickListener;

    public CuoTiAdapter(Context mContext, ArrayList<ShiTi> shiTiList, View.OnClickListener mOnClickListener) {
        this.mContext = mContext;
        this.shiTiList = shiTiList;
        this.mOnClickListener = mOnClickListener;
    }

    public void addItem(ShiTi st) {
        // The constructor keeps the caller's list by reference, so addItem and clearAll change
        // that same list; the view still has to be notified afterwards.
        this.shiTiList.add(st);
    }

    public void clearAll() {
        this.shiTiList.clear();
    }

    public void setSlist(ArrayList<ShiTi> slist) {
        this.shiTiList = slist;
    }

    @Override
    public int getCount() {
        return shiTiList == null ? 10 : shiTiList.size();
    }

    @Override
    public Object getItem(int position) {
        return shiTiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tihai_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (shiTiList != null) {
            // Html.fromHtml turns the topic's markup into styled text.
            holder.topic_text.setText(Html.fromHtml(shiTiList.get(position).topic));
            // A missing analysis may arrive as the literal text "null", so it is treated like an
            // empty one: the button is relabelled, disabled and given the gray background.
            if (TextUtils.isEmpty(shiTiList.get(position).parsing) || shiTiList.get(position).parsing.equals("null")) {
                holder.parsing_text.setText("");
                holder.check_parsing_btn.setText("暂无解析");
                holder.check_parsing_btn.setEnabled(false);
                holder.check_parsing_btn.setBackgroundResource(R.drawable.gray_selector);
            } else {
                holder.parsing_text.setText(shiTiList.get(position).parsing);
                holder.check_parsing_btn.setText("查看解析");
                holder.check_parsing_btn.setEnabled(true);
                holder.check_parsing_btn.setBackgroundResource(R.drawable.login_selector);
            }
            // The text view carries its row position and the analysis button carries the text
            // view, so one click reaches both.
            holder.parsing_text.setTag(position);
            holder.check_parsing_btn.setTag(holder.parsing_text);
            holder.check_parsing_btn.setOnClickListener(mOnClickListener);
            // The delete button carries the question id, so the shared listener gets the id from
            // the clicked view; the two buttons are told apart only by that view.
            holder.collect_btn.setTag(shiTiList.get(position).id);
            holder.collect_btn.setText("删除");
            holder.collect_btn.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    class Holder {
        TextView topic_text, parsing_text;
        Button check_parsing_btn, collect_btn;

        public Holder(View v) {
            topic_text = (TextView) v.findViewById(R.id.topic_text);
            parsing_text = (TextView) v.findViewById(R.id.parsing_text);
            check_parsing_btn = (Button) v.findViewById(R.id.check_parsing_btn);
            collect_btn = (Button) v.findViewById(R.id.collect_btn);
        }
    }


}
