/*
 * RecyclerView adapter over a list of Article. refresh adopts a given list, and loadMore inserts a
 * page at its front. Each row shows the date, title, summary and an optional album image. bindView
 * stores the article in the row's tag, so the one click handler per holder always reports the
 * article bound most recently.
 */
package com.quaritor.teacher.activity.session;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Article;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.List;

public class PublicArticleAdapter extends RecyclerView.Adapter<PublicArticleAdapter.ArticleViewHolder> {
    /**
     * Can be null until refresh runs; getItemCount treats null as empty, but loadMore needs it
     * non-null.
     */
    private List<Article> articles;
    private ArticleItemListener listener;

    public PublicArticleAdapter(List<Article> articles) {
        this.articles = articles;
    }

    public void setListener(ArticleItemListener listener) {
        this.listener = listener;
    }


    public void refresh(List<Article> list) {
        // Keeps the caller's list instance, so later loadMore calls change that same list.
        this.articles = list;
        notifyDataSetChanged();
    }

    public void loadMore(List<Article> list) {
        // Inserting at index 0 keeps the new page's order; existing [C, D] plus [A, B] gives [A,
        // B, C, D].
        this.articles.addAll(0, list);
        // Signals a full data change, so every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        holder.bindView(articles.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return articles != null ? articles.size() : 0;
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, content;
        ImageView albumImage;

        public ArticleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_public_article, parent, false));
            title = (TextView) itemView.findViewById(R.id.item_public_article_title);
            date = (TextView) itemView.findViewById(R.id.item_public_article_date);
            content = (TextView) itemView.findViewById(R.id.item_public_article_content);
            albumImage = (ImageView) itemView.findViewById(R.id.item_public_article_album);

            // Created once per holder. The listener field is read at click time, so a listener set
            // later still receives the click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Article article = (Article) v.getTag();
                    if (listener != null) {
                        listener.onItemClick(article);
                    }
                }
            });
        }

        public void bindView(Article article) {
            date.setText(article.getDate());
            title.setText(article.title);
            content.setText(article.summary);
            // A null or empty album hides the image. The other branch sets VISIBLE explicitly
            // because a recycled holder may still be GONE from an earlier row.
            if (TextUtils.isEmpty(article.getAlbum())) {
                albumImage.setVisibility(View.GONE);
            } else {
                albumImage.setVisibility(View.VISIBLE);
                ImageUtils.showImage(albumImage.getContext(), article.getAlbum(), albumImage);
            }

            // Set on every bind so the click handler reads the article currently shown in this
            // row.
            itemView.setTag(article);
        }
    }

    public interface ArticleItemListener {
        void onItemClick(Article article);
    }
}
