/*
 * Shows one Dynamic with its replies, loaded by the "momentId" extra through
 * DynamicPersenter.getOneDynamic. The author's avatar opens the author's page; the more button
 * offers like, reply and score; a reply can be answered, deleted or copied. A ReDynamic event
 * (a reply was posted, a like changed) loads the Dynamic again. Deleting it closes the screen.
 */
package com.quaritor.teacher.activity.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.common.dialog.PointDialog;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.Share;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.event.ReDynamic;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicAdapter;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicReplyViewHolder;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicViewHolder;
import com.quaritor.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

/**
 * Implements every DynamicView callback, but the list, share, post and image callbacks do nothing
 * here; only the single-Dynamic callbacks act.
 */
public class OneDynamicActivity extends JMvpActivity<DynamicPersenter> implements DynamicView {

    /**
     * Request code passed with each reply screen opened from this activity, whether it answers the
     * Dynamic or one of its replies.
     */
    private final int REPLY_REQUEST = 1024;

    /**
     * Read once from the intent (0 when the extra is missing) and reused by every reload.
     */
    private int momentId;
    private ListView listView;
    /**
     * Holds at most one Dynamic, because getOneDynamic replaces its data with a singleton list
     * each time.
     */
    private DynamicAdapter adapter;

    @Override
    protected DynamicPersenter createPresenter() {
        return new DynamicPersenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_dynamic);
        setTitle("动态详情");

        momentId = getIntent().getIntExtra("momentId", 0);
        listView = findView(R.id.one_dynamic_list);
        adapter = new DynamicAdapter(this);
        adapter.setDynamicListener(dynamicListener);
        adapter.setReplyListener(replyListener);
        listView.setAdapter(adapter);

        // Registered here and unregistered in onDestroy, so ReDynamic events reach the screen for
        // its whole life, including while the first load is running.
        EventBus.getDefault().register(this);
        getPresenter().getOneDynamic(momentId);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops any later ReDynamic from starting a load for
        // a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread even when it was posted from another
     * thread, so the reload and the list update start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReCreate(ReDynamic message) {
        // The event this screen posts after deleting the Dynamic needs no reload here.
        if (isFinishing()) {
            return;
        }
        // Fetches the whole Dynamic again, replies included, instead of patching the adapter's
        // data.
        getPresenter().getOneDynamic(momentId);
    }

    @Override
    public void getOneDynamic(Dynamic dynamic) {
        // Switches from the loading page to the list before filling it, so the first result
        // becomes visible.
        showContentPage();
        // Replaces whatever was shown, so a reload after a like or reply never adds a second copy.
        adapter.refreshData(Collections.singletonList(dynamic));
    }

    @Override
    public void DynamicLoad(List<Dynamic> dynamics) {
    }

    @Override
    public void DynamicRefresh(List<Dynamic> dynamics) {
    }

    @Override
    public void ReplyLoad(Dynamic dynamic, List<Reply> replies) {
        // Hands the adapter only the Dynamic; the separate replies list is not read here.
        adapter.loadReply(dynamic);
    }

    @Override
    public void DynamicAddScore(Dynamic dynamic) {
        // No reload follows a score, unlike a like; processData runs on the data the adapter
        // already holds.
        UIHelper.ToastMessage(getContext(), "加分成功");
        adapter.processData();
    }

    @Override
    public void ReplyAddScore(Reply reply) {
        adapter.processData();
    }

    @Override
    public void DynamicDelete(Dynamic dynamic) {
        // finish() comes before the post so that isFinishing() is already true when this screen's
        // own subscriber gets the event; other subscribers still receive it.
        finish();
        EventBus.getDefault().post(new ReDynamic());
    }

    @Override
    public void ReplyDelete(Reply reply) {
        adapter.processData();
    }

    @Override
    public void AddLike(CommonId id) {
        // The like is not applied locally: the ReDynamic post makes this screen and any other
        // subscriber reload, which brings the new like state.
        EventBus.getDefault().post(new ReDynamic());
    }

    @Override
    public void onGetUrl(Share share, String url) {
    }

    @Override
    public void PostFinish() {
    }

    @Override
    public void onSuccessDeleteImage(Void aVoid) {
    }

    private void copy(String text) {
        // Uses android.text.ClipboardManager, whose setText puts the text on the clipboard as
        // plain text.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        UIHelper.ToastMessage(getContext(), "复制成功，可以发给朋友们了.");
    }

    private DynamicViewHolder.DynamicListener dynamicListener = new DynamicViewHolder.DynamicListener() {
        @Override
        public void onClickLogo(Dynamic dynamic) {
            // Tapping an avatar opens a page only when the author is someone other than the
            // logged-in user; one's own avatar does nothing.
            if (dynamic.getAuthor().logicId != HttpCache.getInstance().getLoginUser().logicId) {
                UIHelper.showUserDeatiltoo(getContext(), dynamic.getAuthor().logicId, dynamic.getAuthor().role);
            }
        }

        @Override
        public void onDeleteClick(final Dynamic dynamic) {
            // Deletion waits for confirmation; only 是 reaches the presenter, and 否 just closes the
            // dialog.
            new AlertDialog.Builder(getContext())
                    .setMessage("是否删除")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPresenter().deleteDynamic(dynamic);
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
        }

        @Override
        public void showAllContent() {
            // Only redraws the list; nothing is fetched.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showVideo(Dynamic dynamic) {
            // The player receives the video's URL as its "path" extra.
            startActivity(new Intent(getContext(), SmallVideoPlayerActivity.class).putExtra("path", dynamic.video.video_url));
        }

        @Override
        public void onOnLongClick(Dynamic dynamic) {
            copy(dynamic.comment);
        }

        // Long-pressing an image does nothing on this screen.
        @Override
        public void onOnLongClickImage(int dyId, String imageKey, String imageUrl) {
        }

        @Override
        public void onMore(View v, final Dynamic dynamic) {
            // The first label follows the current like state (like == 1 shows 取消, any other value
            // 赞), yet both labels lead to the same addLike call.
            String[] items = {dynamic.like == 1 ? "取消" : "赞", "回复", "加分"};
            new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's index: 0 like, 1 reply, and any other
                            // value (here 2) score.
                            if (which == 0) {
                                getPresenter().addLike(dynamic.id);
                            } else if (which == 1) {
                                UIHelper.ReplyDynamic(OneDynamicActivity.this, dynamic, null, REPLY_REQUEST);
                            } else {
                                // The point chosen in PointDialog is sent together with the
                                // Dynamic; success comes back through DynamicAddScore.
                                PointDialog.PointDialog(getContext(), new PointDialog.PointDialogListener() {
                                    @Override
                                    public void onPointSelected(int point) {
                                        getPresenter().addDynamicScore(dynamic, point);
                                    }
                                }).show();
                            }
                        }
                    })
                    .show();
        }
    };

    private DynamicReplyViewHolder.DynamicReplyListener replyListener = new DynamicReplyViewHolder.DynamicReplyListener() {
        @Override
        public void onReplyClick(Dynamic dynamic, Reply reply) {
            // Passes the tapped reply so the new one answers it, whereas the more menu's 回复 passes
            // null to answer the Dynamic itself.
            UIHelper.ReplyDynamic(OneDynamicActivity.this, dynamic, reply, REPLY_REQUEST);
        }

        @Override
        public void onMoreClick(Dynamic dynamic) {
            // Asks for more replies of this Dynamic; the result arrives in ReplyLoad.
            getPresenter().LoadDynamicReply(dynamic);
        }

        @Override
        public void onOnLongClick(final Reply reply, final Dynamic dynamic) {
            // Item order matters: the index handled below picks 0 reply, 1 delete, and any other
            // value copy.
            String[] items = {"回复", "删除", "复制内容"};
            new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                UIHelper.ReplyDynamic(OneDynamicActivity.this, dynamic, reply, REPLY_REQUEST);
                            } else if (which == 1) {
                                // Unlike deleting the Dynamic, a reply is deleted with no
                                // confirmation; ReplyDelete then redraws the list.
                                getPresenter().ReplyDelete(reply, dynamic);
                            } else {
                                copy(reply.comment);
                            }
                        }
                    })
                    .show();
        }
    };
}
