/*
 * Lists circle topics, each row showing the author's nickname, content and avatar, up to four
 * images, and a nested list of the topic's replies. Reply-icon taps come to this adapter's onClick
 * and go on to the callback's showDiscussDialog. The delete icon carries the topic id in its tag
 * and uses the click listener given from outside. The same callback is handed to every row's
 * CircleReplyAdapter, so one object serves both the topic and reply levels. setTopics only swaps
 * the list, so the caller must notify for rows to change.
 */
package com.pribelio.ebag.parents.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Reply;
import com.pribelio.ebag.parents.bean.Topic;
import com.pribelio.ebag.parents.custom.MyListView;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;

public class CircleTopicAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<Topic> topics;//空间话题
    /**
     * Kept for the whole list and passed on to each nested reply adapter.
     */
    private CallBackListener listener;//回调接口
    private View.OnClickListener mClickListener;

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    public CircleTopicAdapter(Context mContext, ArrayList<Topic> topics,
                              CallBackListener listener, View.OnClickListener mClickListener) {
        this.mContext = mContext;
        this.topics = topics;
        this.listener = listener;
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        // With no topic list the count is 0.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_topic_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Every row's reply icon points at this adapter, so rows are told apart only through the
        // view passed on to showDiscussDialog.
        holder.reply_img.setOnClickListener(this);
        // A new reply adapter is built on every bind, so even a recycled row's nested list shows
        // the current topic's replies.
        holder.replyList.setAdapter(new CircleReplyAdapter(mContext, topics.get(position).replys,listener));
        holder.name_text.setText(topics.get(position).user.getNickName());
        holder.content_text.setText(topics.get(position).user.getContent());
        ImageLoadingUtil.loadingImg(holder.head_img, topics.get(position).user.getPhotoUrl());
        // The tag is the topic id rather than the position, so the outside listener can identify
        // the topic from the tapped view alone.
        holder.delete_but.setTag(topics.get(position).id);
        holder.delete_but.setOnClickListener(mClickListener);
        // All image slots and their container are hidden first because a recycled row may still
        // show images from an earlier topic. The container reappears only when at least one image
        // loads: e.g. with two URLs, slots 0 and 1 show and slots 2 and 3 stay hidden, and with
        // none the container stays gone.
        holder.img_layout.setVisibility(View.GONE);
        for (ImageView image : holder.images) {
            image.setVisibility(View.GONE);
        }
        // Each of the first four image URLs goes into the image view with the same index, and the
        // holder has exactly four of them.
        if(topics.get(position).user.getImgList()!=null && topics.get(position).user.getImgList().size()>0){
            for(int i=0; i<topics.get(position).user.getImgList().size() && i<holder.images.length;i++){
                ImageLoadingUtil.loadingImg(holder.images[i], topics.get(position).user.getImgList().get(i));
                holder.images[i].setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the reply icon's id is handled; a click from any other view does nothing.
        switch (v.getId()){
            case R.id.reply_img://回复
                listener.showDiscussDialog(v);
                break;
        }
    }

    /**
     * 空间话题界面
     */
    public interface CallBackListener {
        void showDiscussDialog(View view);//弹出对话框

        void getReplyByTrendId(Object trendId);//根据动态id获取回复列表

        void saveReply(Reply reply);//保存回复

        void handReply(Reply reply);//回复回复

        void getViewPosition(int position);//用来获取当前点击的item的位置

        void flush();//刷新界面
    }

    /**
     * Looks up the row's views once, when the row is inflated, so later binds reuse them through
     * the view's tag.
     */
    class Holder{
        TextView name_text, content_text;
        ImageView head_img, reply_img, delete_but;
        LinearLayout img_layout;
        ImageView images[];
        MyListView replyList;

        public Holder(View v){
            name_text = (TextView) v.findViewById(R.id.name_text);
            content_text = (TextView) v.findViewById(R.id.content_text);
            head_img = (ImageView) v.findViewById(R.id.head_img);
            reply_img = (ImageView) v.findViewById(R.id.reply_img);
            delete_but = (ImageView) v.findViewById(R.id.delete_text);
            img_layout = (LinearLayout) v.findViewById(R.id.img_layout);

            // Four slots, and getView stops at images.length, so this array size caps the images
            // shown per topic.
            images = new ImageView[4];
            images[0] = (ImageView) v.findViewById(R.id.posts_img1);
            images[1] = (ImageView) v.findViewById(R.id.posts_img2);
            images[2] = (ImageView) v.findViewById(R.id.posts_img3);
            images[3] = (ImageView) v.findViewById(R.id.posts_img4);

            replyList = (MyListView) v.findViewById(R.id.reply_list);
        }
    }
}
