package com.quaritor.teacher.activity.dynamic.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.common.sys.ScreenUtil;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.ui.widget.MultiImageView;
import com.quaritor.core.adapter.BaseViewHolder;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;

public class DynamicReplyViewHolder extends BaseViewHolder {

    TextView comment = (TextView) findViewById(R.id.item_dynamic_reply_content);
    MultiImageView photoLayout = (MultiImageView) findViewById(R.id.item_dynamic_reply_photo);
    Button moreBtn = (Button) findViewById(R.id.item_dynamic_reply_more);

    private DynamicReplyListener listener;

    public DynamicReplyViewHolder(ViewGroup parent, DynamicReplyListener listener) {
        super(parent, R.layout.dynamic_reply_item);
        this.listener = listener;
    }

    public void bindViewHolder(final DynamicReplyViewHolder holder, final Reply reply, final Dynamic dynamic) {
        holder.comment.setText(reply.getContactComment());
        photoLayout.setImages(reply.getThumbs());
        if (reply.getThumbs().size() == 0) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
        }

        photoLayout.setItemClickListener(new MultiImageView.MultiImageItemClickListener() {
            @Override
            public void OnItemClick(int position, ArrayList<String> assets, final Uri imageUri, final boolean isPlus) {
                if (!isPlus) {
                    UIHelper.showPreviewImage(getContext(),
                            reply.getImages(), position,
                            dynamic.id);
                }
            }
        });

        photoLayout.setItemDeleteListener(new MultiImageView.MultiImageItemDeleteListener() {
            @Override
            public void OnItemDelete(int position) {
            }
        });

        photoLayout.setItemOnLongChickListener(new MultiImageView.MultiImageLongChickListener() {
            @Override
            public void OnLongClick(int position) {

            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onReplyClick(dynamic, reply);
            }
        });
        holder.comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onOnLongClick(reply, dynamic);
                return true;
            }
        });

        // 最后一条回复显示"更多"按钮并留出底部间距
        if (dynamic.replyList.indexOf(reply) == dynamic.replyList.size() - 1) {
            holder.moreBtn.setVisibility(dynamic.enableLoadMore() ? View.VISIBLE : View.GONE);
            getItemView().setPadding(getItemView().getPaddingLeft(), getItemView().getPaddingTop(), getItemView().getPaddingRight(), ScreenUtil.dip2px(11));
        } else {
            getItemView().setPadding(getItemView().getPaddingLeft(), getItemView().getPaddingTop(), getItemView().getPaddingRight(), 0);
            holder.moreBtn.setVisibility(View.GONE);
        }
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onMoreClick(dynamic);
            }
        });
    }

    public interface DynamicReplyListener {
        void onReplyClick(Dynamic dynamic, Reply reply);

        void onMoreClick(Dynamic dynamic);

        void onOnLongClick(Reply reply, Dynamic dynamic);
    }
}
