/*
 * Binds Reply records to rows showing the author, text and score, plus a quoted line for replies
 * that quote another author. Each row forwards taps and long presses to an optional
 * assessReplyAdapterListener, which the detail activity sets to score, answer or delete a reply.
 * Click handlers are attached once per inflated view. They read the current Reply from the tag of
 * the tapped view, which getView rewrites on every bind.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Reply;

import java.util.List;

public class assessReplyAdapter extends BaseAdapter {

    private List<Reply>   replyList;
    private Context               ctx;
    /**
     * May stay null; every handler checks it and then does nothing.
     */
    public assessReplyAdapterListener listener;

    public assessReplyAdapterListener     getListener() {
        return listener;
    }

    public void setListener(assessReplyAdapterListener listener) {
        this.listener = listener;
    }
    public assessReplyAdapter(Context context, List<Reply> replyList){
        this.ctx = context;
        this.replyList =replyList;
    }
    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Reply getItem(int i) {
        return replyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view ==null){
            view     = LayoutInflater.from(ctx).inflate(R.layout.assess_reply_item,null,false);
            holder = new ViewHolder();
            holder.replyToReply_linearLayout = view.findViewById(R.id.replyToReply_linearLayout);
            holder.replyToreply_content = (TextView) view.findViewById(R.id.replyToreply_content);
            holder.autho_name                   = (TextView) view.findViewById(R.id.autho_name);
            holder.content                   = (TextView) view.findViewById(R.id.item_assess_reply_content);
            holder.score                     = (TextView)view.findViewById(R.id.item_assess_reply_score);
            holder.replyLike                 = (ImageView)view.findViewById(R.id.item_assess_reply_like);

            view.setTag(holder);

            // Attached only when the row is first inflated. Recycled rows keep these handlers, so
            // they must look up the reply through the tag rather than capture it.
            holder.replyLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Reply item = (Reply)view.getTag();
                    if(listener!=null){
                        listener.addScore(item);
                    }
                }
            });

            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Reply item = (Reply)view.getTag();
                    if(listener!=null){
                        listener.addReply(item);
                    }

                }
            });

            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Reply item = (Reply)view.getTag();
                    if(listener!=null){
                        listener.longClick(item);
                    }
                    // Returning true consumes the long press, so the content's ordinary click
                    // handler does not also fire.
                    return true;
                }
            });

        }else{
            holder = (ViewHolder)view.getTag();
        }
        final Reply item =getItem(i);
        holder.content.setText(item.comment);
        holder.score.setText(""+item.score);
        // Refreshing both tags on each bind keeps a recycled row's handlers pointing at the reply
        // now shown, not the one the row was created for.
        holder.replyLike.setTag(item);
        holder.content.setTag(item);
        holder.autho_name.setText(item.getAuthor().name + " :");
        // A nonzero referAuthorID shows the quote line, for example "@name : short text".
        // Otherwise the line is hidden, which also clears a quote left on a recycled row.
        if(item.referAuthorID !=0){
            holder.replyToReply_linearLayout.setVisibility(View.VISIBLE);
            holder.replyToreply_content.setText("@"+item.referAuthorName+" : "+item.refer_short_text);
        }else{
            holder.replyToReply_linearLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder{
        View replyToReply_linearLayout;
        TextView replyToreply_content;
        TextView autho_name;
        TextView content;
        TextView score;
        ImageView replyLike;
    }

    /**
     * Callbacks for the three row gestures: tapping the score icon, tapping the text, and
     * long-pressing the text.
     */
    public  interface assessReplyAdapterListener{
        void addScore(Reply item);
        void addReply(Reply item);
        void longClick(Reply item);
    }
}
