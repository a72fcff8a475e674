/*
 * Binds a list of Question objects to rows. Each row shows HTML content, an analysis that a button
 * can reveal, and an add/remove button. That button's label depends on mType and on whether the
 * question is in mSelectList. getView only reads mSelectList to choose each row's label and
 * background and never changes it, so callers own selection changes and must rebind to show them.
 * Taps on the add/remove button go to the listener given to the constructor, and the button's tag
 * carries the row position. The list passed in is stored by reference.
 */
package com.pribelio.ebag.parents.adapter;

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
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.util.AsynImageGetter;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends BaseAdapter {

    private Context mContext;
    private List<Question> mList;
    private View.OnClickListener mOnClickListener;
    private ArrayList<Question> mSelectList;
    private int mType;// 1、试卷 其他、作业

    /**
     * Returns the same list that getView checks, so edits made through it show up on the next
     * rebind.
     */
    public ArrayList<Question> getSelectList() {
        return mSelectList;
    }

    public void setSelectList(ArrayList<Question> selectList) {
        this.mSelectList = selectList;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged before any row
     * changes.
     */
    public void setList(List<Question> list) {
        this.mList = list;
    }

    public BankAdapter(Context context, List<Question> list, View.OnClickListener onClickListener, int type) {
        this.mContext = context;
        this.mList = list;
        // Starts empty, so every row shows the add label until questions are put into the
        // selection.
        this.mSelectList = new ArrayList<>();
        this.mOnClickListener = onClickListener;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;
    private Question mQuestion;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvParsing = (TextView) convertView.findViewById(R.id.tv_parsing);
            holder.btnParsing = (Button) convertView.findViewById(R.id.btn_parsing);
            holder.btnAddTask = (Button) convertView.findViewById(R.id.btn_add_task);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled row may still show the analysis opened for
        // another question, so an opened analysis also closes again when its row scrolls away and
        // back.
        holder.tvParsing.setVisibility(View.GONE);

        mQuestion = mList.get(position);
        // The analysis button appears only when there is analysis text, so rows without analysis
        // never offer it.
        if (TextUtils.isEmpty(mQuestion.getAnalytical())) {
            holder.btnParsing.setVisibility(View.GONE);
        } else {
            holder.btnParsing.setVisibility(View.VISIBLE);
        }

        String content = mQuestion.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Html.fromHtml asks the image getter for a drawable for each img tag in the content;
            // empty content clears the text so a recycled row does not keep the previous
            // question's text.
            holder.tvContent.setText(Html.fromHtml(content, new AsynImageGetter(holder.tvContent, content), null));
        } else {
            holder.tvContent.setText("");
        }

        // the listener keeps this row's holder and question, not the shared fields
        final ViewHolder viewHolder = holder;
        final Question question = mQuestion;
        holder.btnParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(question.getAnalytical())) {
                    viewHolder.tvParsing.setVisibility(View.VISIBLE);
                    viewHolder.tvParsing.setText(Html.fromHtml(question.getAnalytical(), new AsynImageGetter(viewHolder.tvParsing, question.getAnalytical()), null));
                }
            }
        });

        // The position tag lets the one shared listener tell which row's button was tapped, e.g.
        // the third row's button carries 2.
        holder.btnAddTask.setTag(position);
        holder.btnAddTask.setOnClickListener(mOnClickListener);

        // Membership uses List.contains, so it depends on Question.equals; selected rows get the
        // gray background and the remove label, the others the add label and the login background.
        if (mSelectList.contains(mQuestion)) {
            if (mType == 1) {
                holder.btnAddTask.setText("移出试卷");
            } else {
                holder.btnAddTask.setText("移出作业");
            }

            holder.btnAddTask.setBackgroundResource(R.drawable.gray_selector);
        } else {
            if (mType == 1) {
                holder.btnAddTask.setText("加入试卷");
            } else {
                holder.btnAddTask.setText("加入作业");
            }
            holder.btnAddTask.setBackgroundResource(R.drawable.login_selector);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvParsing;
        Button btnParsing, btnAddTask;
    }

}
