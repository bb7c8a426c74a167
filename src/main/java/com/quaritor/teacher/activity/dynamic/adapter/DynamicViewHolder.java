package com.quaritor.teacher.activity.dynamic.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.quaritor.android.R;
import com.quaritor.android.common.sys.ScreenUtil;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.widget.MultiImageView;
import com.quaritor.core.adapter.BaseViewHolder;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;

/**
 * Dynamic项的View.
 */
public class DynamicViewHolder extends BaseViewHolder {

    DynamicListener listener;
    ImageView avatarImg;
    ImageView button_more;
    ImageView video_img;
    TextView userNameLabel;
    TextView dynamicType;
    TextView show_all;
    TextView contentLabel;
    TextView deleteBtn;
    TextView like_text;
    TextView timeLabel;

    MultiImageView photoLayout;

    View like_coment;
    View video_layout;
    View like_coment_line;

    Dynamic shown;

    public DynamicViewHolder(ViewGroup parent, DynamicListener listener) {
        super(parent, R.layout.dynamic_item);
        this.listener = listener;
        avatarImg = (ImageView) findViewById(R.id.item_dynamic_avatar);
        video_img = (ImageView) findViewById(R.id.video_img);
        video_layout = findViewById(R.id.video_layout);
        userNameLabel = (TextView) findViewById(R.id.item_dynamic_userName);
        dynamicType = (TextView) findViewById(R.id.item_dynamic_type);
        contentLabel = (TextView) findViewById(R.id.item_dynamic_comment);
        photoLayout = (MultiImageView) findViewById(R.id.item_dynamic_images);
        timeLabel = (TextView) findViewById(R.id.item_dynamic_time);
        deleteBtn = (TextView) findViewById(R.id.item_dynamic_delete);
        button_more = (ImageView) findViewById(R.id.button_more);
        like_text = (TextView) findViewById(R.id.like_text);
        like_coment = findViewById(R.id.like_coment);
        like_coment_line = findViewById(R.id.like_coment_line);
        show_all = (TextView) findViewById(R.id.show_all);
    }

    public void bindViewHolder(final DynamicViewHolder holder, final Dynamic dynamic) {
        ImageUtils.showAvatar(getContext(), dynamic.getAuthor().getAvatar(), holder.avatarImg);
        holder.userNameLabel.setText(dynamic.getAuthor().name);
        holder.contentLabel.setText(dynamic.comment);
        if (TextUtils.isEmpty(dynamic.comment)) {
            holder.contentLabel.setVisibility(View.GONE);
        } else {
            holder.contentLabel.setVisibility(View.VISIBLE);
        }
        if (dynamic.comment != null && dynamic.comment.length() > 200) {
            holder.show_all.setVisibility(View.VISIBLE);
            // A recycled row starts folded again; only the dynamic it showed keeps its unfolding.
            if (holder.shown != dynamic) {
                holder.contentLabel.getLayoutParams().height = ScreenUtil.dip2px(120);
                holder.show_all.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            holder.show_all.setVisibility(View.GONE);
            holder.contentLabel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.shown = dynamic;
        if ("video".equals(dynamic.struct_type)) {
            video_layout.setVisibility(View.VISIBLE);
            ImageUtils.showImage(getContext(), dynamic.video.thumb_url, video_img);
        } else if ("image".equals(dynamic.struct_type)) {
            video_layout.setVisibility(View.GONE);
        } else {
            video_layout.setVisibility(View.GONE);
        }
        video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showVideo(dynamic);
            }
        });
        holder.dynamicType.setText(dynamic.getType());
        like_coment.setVisibility(dynamic.likeList.size() > 0 ? View.VISIBLE : View.GONE);
        like_coment_line.setVisibility(dynamic.likeList.size() > 0 ? View.VISIBLE : View.GONE);
        holder.show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.contentLabel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.show_all.getLayoutParams().height = 0;
                listener.showAllContent();
            }
        });
        holder.like_text.setText(Joiner.on(",").join(Lists.newArrayList(Lists.transform(dynamic.likeList, new Function<User, String>() {
            @Override
            public String apply(User input) {
                return input.name;
            }
        }))));
        if (dynamic.getType().equals("动态")) {
            holder.dynamicType.setBackgroundColor(getContext().getResources().getColor(R.color.dynamic_type_dynamic));
        } else if (dynamic.getType().equals("通知")) {
            holder.dynamicType.setBackgroundColor(getContext().getResources().getColor(R.color.dynamic_type_note));
        } else if (dynamic.getType().equals("亲子")) {
            holder.dynamicType.setBackgroundColor(getContext().getResources().getColor(R.color.dynamic_type_homework));
        } else if (dynamic.getType().equals("食谱")) {
            holder.dynamicType.setBackgroundColor(getContext().getResources().getColor(R.color.dynamic_type_food));
        }
        photoLayout.setImages(dynamic.getThumbs());
        holder.contentLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onOnLongClick(dynamic);
                return true;
            }
        });

        if (dynamic.getAuthor().logicId == HttpCache.getInstance().getLoginUser().logicId ||
                dynamic.getAuthor().role.equals("parent")) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        if (dynamic.getImageUrls().size() == 0) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
        }

        photoLayout.setItemClickListener(new MultiImageView.MultiImageItemClickListener() {
            @Override
            public void OnItemClick(int position, ArrayList<String> assets, final Uri imageUri, final boolean isPlus) {
                if (!isPlus) {
                    UIHelper.showPreviewImage(getContext(),
                            dynamic.getImages(), position,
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
                listener.onOnLongClickImage(dynamic.id, dynamic.getImages().get(position).getImgKey(), dynamic.getImages().get(position).getImageUrl());
            }
        });

        if (dynamic.replyList.size() == 0) {
            getItemView().setPadding(getItemView().getPaddingLeft(), getItemView().getPaddingTop(), getItemView().getPaddingRight(), ScreenUtil.dip2px(11));
        } else {
            getItemView().setPadding(getItemView().getPaddingLeft(), getItemView().getPaddingTop(), getItemView().getPaddingRight(), 0);
        }

        timeLabel.setText(DateUtil.friendly_time(dynamic.getAuditTime()));

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(dynamic);
            }
        });

        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLogo(dynamic);
            }
        });
        button_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMore(v, dynamic);
            }
        });
    }

    public interface DynamicListener {
        void onClickLogo(Dynamic dynamic);

        void onDeleteClick(Dynamic dynamic);

        void showAllContent();

        void showVideo(Dynamic dynamic);

        void onOnLongClick(Dynamic dynamic);

        void onOnLongClickImage(int dyId, String imageKey, String imageUrl);

        void onMore(View v, Dynamic dynamic);
    }
}
