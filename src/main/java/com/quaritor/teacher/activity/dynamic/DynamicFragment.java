/*
 * Shows a paged list of posts with pull-to-refresh, type filtering, replies, likes, scoring, image
 * sharing and deletion. Actions from the list rows arrive through two listener fields, which open
 * dialogs or call DynamicPersenter. The presenter answers through DynamicView callbacks that
 * update the adapter and the refresh layout. The current filter is kept in dynamicType and sent
 * with every list request. Several callbacks post a ReDynamic event that this same fragment
 * receives to reload the first page.
 */
package com.quaritor.teacher.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.common.dialog.PointDialog;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.Share;
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.android.ui.ptr.PullToRefreshLayout;
import com.quaritor.android.ui.widget.fab.FloatingActionButton;
import com.quaritor.android.ui.widget.fab.FloatingActionsMenu;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.share.ShareHelper;
import com.quaritor.event.ReDynamic;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicAdapter;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicReplyViewHolder;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicTypeAdapter;
import com.quaritor.teacher.activity.dynamic.adapter.DynamicViewHolder;
import com.quaritor.utils.UIHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicFragment extends JMvpFragment<DynamicPersenter>  implements DynamicView,View.OnClickListener{
    /**
     * The floating menu and its five filter buttons; onClick maps each button to a menu index and
     * a type code.
     */
    FloatingActionsMenu actionsMenu;
    FloatingActionButton dynamic_type;
    FloatingActionButton note_type;
    FloatingActionButton homework_type;
    FloatingActionButton food_type;
    FloatingActionButton all_type;
    private Spinner spinner;
    private ListView listView;
    private  DynamicAdapter adapter;
    /**
     * Filter code sent with every list request; it starts at 0, the same code the all-types button
     * sets.
     */
    private int dynamicType;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Request code for opened reply screens; onActivityResult reacts only to this code combined
     * with RESULT_OK.
     */
    private final int REPLY_REQUEST = 1024;
    private PopupWindow mMorePopupWindow;     //更多的popupWindow
    private int mShowMorePopupWindowWidth;    //弹出的更多的宽
    /**
     * Measured height of the popup content, used together with the button height to centre the
     * popup vertically.
     */
    private int mShowMorePopupWindowHeight;
    private DynamicTypeAdapter dynamicTypeAdapter;

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    protected boolean HasOptionsMenu() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dynamic_main;
    }

    /**
     * If unread reply pushes exist, adds a header row showing their count and the avatar of the
     * last entry. With 3 entries, the text starts with 3.
     */
    private void initRed() {
        final ArrayList<Unread> articleReply = PushKit.getInstance().query(PushType.REPLY_DYNAMIC.getType());
        if (articleReply.size() > 0) {
            final  View header = LayoutInflater.from(getContext()).inflate(R.layout.activity_push_info, null);
            TextView textValue=(TextView) header.findViewById(R.id.text_value);
            ImageView firstImage =(ImageView) header.findViewById(R.id.dynamic_img);
            textValue.setText(articleReply.size()+"条新消息");
            ImageUtils.showAvatar(getContext(), articleReply.get(articleReply.size() - 1).getAuthorAvatar(), firstImage);
            listView.addHeaderView(header);
            // Tapping removes the header, clears the reply pushes and opens the reply list with
            // the entries captured when the header was built.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.removeHeaderView(header);
                    PushKit.getInstance().clearPush(PushType.REPLY_DYNAMIC.getType());
                    UIHelper.showDynamicReply(getContext(),articleReply);
                }
            });
        }
    }

    @Override
    protected void findViews() {
        showContentPage();
        listView = findView(R.id.dynamic_recycler);
        pullToRefreshLayout=findView(R.id.dynamic_ptr);
        if (listView != null) {
            // Runs before setAdapter, because older Android versions only accept addHeaderView
            // before an adapter is set.
            initRed();
            pullToRefreshLayout.initLoadingView(true,true);
            // Pulling down reloads from the first page, and pulling up requests the next page;
            // both use the current filter.
            pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    getPresenter().getDynamicList(true,dynamicType);
                }

                @Override
                public void onPullUpToRefresh() {
                    getPresenter().getDynamicList(false,dynamicType);
                }
            });
            adapter = new DynamicAdapter(getActivity());
            adapter.setDynamicListener(dynamicListener);
            adapter.setReplyListener(replyListener);
            listView.setAdapter(adapter);
            // No list request is made directly here; the first load depends on this autoRefresh,
            // which runs 500 ms later.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.autoRefresh();
                }
            },500);
            actionsMenu =findView(R.id.multiple_actions);
            dynamic_type =findView(R.id.dynamic_type);
            note_type=findView(R.id.note_type);
            homework_type=findView(R.id.homework_type);
            food_type=findView(R.id.food_type);
            all_type=findView(R.id.all_type);
            dynamic_type.setOnClickListener(this);
            note_type.setOnClickListener(this);
            homework_type.setOnClickListener(this);
            food_type.setOnClickListener(this);
            all_type.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_type:
                actionsMenu.collapse();
                actionsMenu.setSelected(0);
                dynamicType=0;
                getPresenter().getDynamicList(true,dynamicType);
                break;
            case R.id.food_type:
                actionsMenu.collapse();
                actionsMenu.setSelected(1);
                dynamicType=3;
                getPresenter().getDynamicList(true,dynamicType);
                break;
            case R.id.homework_type:
                actionsMenu.collapse();
                actionsMenu.setSelected(2);
                dynamicType=4;
                getPresenter().getDynamicList(true,dynamicType);
                break;
            case R.id.note_type:
                actionsMenu.collapse();
                actionsMenu.setSelected(3);
                dynamicType=2;
                getPresenter().getDynamicList(true,dynamicType);
                break;
            case R.id.dynamic_type:
                actionsMenu.collapse();
                actionsMenu.setSelected(4);
                dynamicType=1;
                getPresenter().getDynamicList(true,dynamicType);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply screen started with REPLY_REQUEST that returns RESULT_OK turns on the
        // refresh spinner.
        if (requestCode == REPLY_REQUEST && resultCode == Activity.RESULT_OK) {
            pullToRefreshLayout.setRefreshing(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps eventReCreate receiving
        // ReDynamic events for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void ReplyAddScore(Reply reply) {
        adapter.processData();
    }

    /**
     * Long-press menu for a reply. Item 0 opens the reply screen for the same post and reply, item
     * 1 asks for confirmation and then deletes, and item 2 copies the reply text.
     */
    private void ShowChise(final Reply reply,final Dynamic dynamic) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
        String[] items = { "回复","删除","复制内容"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                   UIHelper.ReplyDynamic(getActivity(),dynamic,reply,REPLY_REQUEST);
                }else if(which==1){
                    AlertDialog dialogs=new AlertDialog.Builder(getContext())
                            .setMessage("是否删除")
                            .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPresenter().ReplyDelete(reply,dynamic);
                                }
                            }).setPositiveButton("否",null)
                            .create();
                    dialogs.show();
                }else if(which ==2){
                    // Uses the text-only android.text.ClipboardManager; setText replaces whatever
                    // the clipboard held before.
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(reply.comment);
                    UIHelper.ToastMessage(getContext(),"复制成功，可以发给朋友们了.");
                }
            }
        });
        builder.show();
    }

    @Override
    public void ReplyDelete(Reply reply) {
        adapter.processData();
    }

    @Override
    public void onSuccessDeleteImage(Void aVoid) {
        EventBus.getDefault().post(new ReDynamic());
    }

    @Override
    public void onGetUrl(final Share share,String url) {
        ShareHelper.startShare(getActivity(), share.targetUrl, url, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                getPresenter().PostShareSuccess(share.id);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    @Override
    public void PostFinish() {

    }

    @Override
    public void getOneDynamic(Dynamic dynamic) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dynamic_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()){
            case R.id.menu_dynamic_add:
                ShowNewDynamicDialog.newInstance("").show(getChildFragmentManager(),"tag");
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    protected DynamicPersenter createPresenter() {
        return new DynamicPersenter(this);
    }

    @Override
    public void DynamicLoad(List<Dynamic> dynamicList) {
        // A full page is 10 items. Pull-up stays enabled when exactly 10 arrive, or when the list
        // is null; a page of 7 disables further paging. New items are appended.
        pullToRefreshLayout.stopLoading();
        pullToRefreshLayout.setPullUpEnable(dynamicList==null||dynamicList.size()==10);
        adapter.addData(dynamicList);
    }

    @Override
    public void DynamicRefresh(List<Dynamic> dynamicList) {
        pullToRefreshLayout.stopLoading();
        pullToRefreshLayout.setPullUpEnable(dynamicList==null||dynamicList.size()==10);
        // Unlike DynamicLoad, this replaces the adapter's contents instead of appending to them.
        adapter.refreshData(dynamicList);
    }

    @Override
    public void ReplyLoad(Dynamic dynamic, List<Reply> replies) {
        // Only the post goes to the adapter; the fetched replies list is not used here.
        adapter.loadReply(dynamic);
    }

    @Override
    public void DynamicAddScore(Dynamic dynamic) {
        UIHelper.ToastMessage(getContext(),"加分成功");
        adapter.processData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReCreate(ReDynamic message){
        showContentPage();
        getPresenter().getDynamicList(true,dynamicType);
    }

    @Override
    public void DynamicDelete(Dynamic dynamic) {
        adapter.deleteDynamic(dynamic);
        if(adapter.isEmpty()){
            showEmptyPage();
        }
    }

    @Override
    public void AddLike(CommonId id) {
        EventBus.getDefault().post(new ReDynamic());
    }

    /**
     * Callbacks from reply rows. A tap opens the reply screen, a long press opens the ShowChise
     * menu, and "more" asks the presenter for further replies to the post.
     */
    private DynamicReplyViewHolder.DynamicReplyListener replyListener =new DynamicReplyViewHolder.DynamicReplyListener() {
        @Override
        public void onReplyClick(Dynamic dynamic, Reply reply) {
            UIHelper.ReplyDynamic(getActivity(),dynamic,reply,REPLY_REQUEST);
        }

        @Override
        public void onOnLongClick(Reply reply,Dynamic dynamic) {
            ShowChise(reply,dynamic);
        }

        @Override
        public void onMoreClick(Dynamic dynamic) {
            getPresenter().LoadDynamicReply(dynamic);
        }
    };

    /**
     * Callbacks from post rows: deletion, avatar taps, the more popup, copying text, image
     * actions, redraws and video playback.
     */
    private DynamicViewHolder.DynamicListener dynamicListener = new DynamicViewHolder.DynamicListener() {
        @Override
        public void onDeleteClick(final Dynamic dynamic) {

            // Deletion runs from the neutral button; the positive button only closes the dialog.
            AlertDialog dialog=new AlertDialog.Builder(getContext())
                    .setMessage("是否删除")
                    .setNeutralButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPresenter().deleteDynamic(dynamic);
                        }
                    }).setPositiveButton("否",null)
                    .create();
            dialog.show();
        }

        @Override
        public void onClickLogo(Dynamic dynamic) {
            // User details open only when the author's logicId differs from that of the logged-in
            // user, so tapping your own avatar does nothing.
            if(dynamic.getAuthor().logicId !=HttpCache.getInstance().getLoginUser().logicId) {
                UIHelper.showUserDeatiltoo(getContext(), dynamic.getAuthor().logicId, dynamic.getAuthor().role);
            }
        }

        @Override
        public void onMore(View moreBtnView, Dynamic dynamic) {
            showMore(moreBtnView,dynamic);
        }

        @Override
        public void onOnLongClick(final Dynamic dynamic) {
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
            String[] items = { "复制内容"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==0){
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(dynamic.comment);
                        UIHelper.ToastMessage(getContext(),"复制成功，可以发给朋友们了.");
                    }
                }
            });
            builder.show();
        }

        // Item 0 asks the presenter for a share URL, which later arrives in onGetUrl; item 1
        // confirms, then deletes the image by post id and URL. The key is used only for sharing.
        @Override
        public void onOnLongClickImage(final int momentId,final String key,final String url) {
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
            String[] items = { "分享","删除"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==0){
                        getPresenter().getShareUrl(momentId,key,url);
                    }else if (which==1){
                        AlertDialog dialogs=new AlertDialog.Builder(getContext())
                                .setMessage("是否删除")
                                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getPresenter().deleteOneImage(momentId,url);
                                    }
                                }).setPositiveButton("否",null)
                                .create();
                        dialogs.show();
                    }
                }
            });
            builder.show();
        }

        @Override
        public void showAllContent() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showVideo(Dynamic dynamic) {
            // The video URL is handed to the player under the extra key "path".
            startActivity(new Intent(getContext(), SmallVideoPlayerActivity.class).putExtra("path",dynamic.video.video_url));
        }
    };


    /**
     * Builds a new popup for one post on every call, replacing mMorePopupWindow and its measured
     * size. Its like, reply and score buttons each act on that post and then dismiss the popup.
     */
    private void popInit(final Dynamic dynamic) {
        View contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_more, null, false);
        mMorePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable is set because older Android versions only honour
        // setOutsideTouchable when the popup has a background.
        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mMorePopupWindow.setOutsideTouchable(true);
        mMorePopupWindow.setTouchable(true);
        // Measured without constraints, so its natural size is known before showing; showMore
        // needs it for positioning.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mShowMorePopupWindowWidth = contentView.getMeasuredWidth();
        mShowMorePopupWindowHeight = contentView.getMeasuredHeight();
        View parent = mMorePopupWindow.getContentView();
        View like = parent.findViewById(R.id.like);
        View reply = parent.findViewById(R.id.reply);
        View addScore = parent.findViewById(R.id.add_sorce);
        TextView like_text = (TextView) parent.findViewById(R.id.like_text);
        // For a post that is already liked, the label changes to the cancel text, but the button
        // calls addLike either way.
        if(dynamic.like==1){
            like_text.setText("取消");
        }
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().addLike(dynamic.id);
                if(mMorePopupWindow.isShowing()){
                    mMorePopupWindow.dismiss();
                }
            }
        });
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.ReplyDynamic(getActivity(),dynamic,null,REPLY_REQUEST);
                if(mMorePopupWindow.isShowing()){
                    mMorePopupWindow.dismiss();
                }
            }
        });
        addScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points chosen in PointDialog go to addDynamicScore. The popup is dismissed as
                // soon as the dialog opens, not after a choice is made.
                PointDialog.PointDialog(getContext(),new PointDialog.PointDialogListener() {
                    @Override
                    public void onPointSelected(int point) {
                        getPresenter().addDynamicScore(dynamic,point);
                    }
                }).show();
                if(mMorePopupWindow.isShowing()){
                    mMorePopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the popup before returning it, so no popup is reused between posts.
     */
    private PopupWindow getmMorePopupWindow(final Dynamic dynamic) {
        popInit(dynamic);
        return mMorePopupWindow;
    }

    private void showMore(View moreBtnView, final Dynamic dynamic) {
        getmMorePopupWindow(dynamic);
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int heightMoreBtnView = moreBtnView.getHeight();
            // Places the popup left of the button: the x offset is -(popup width + 10), and the y
            // offset centres it on the button. A 200x80 popup and a 40-high button give x -210 and
            // y -(80+40)/2 = -60.
            mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth - 10, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
        }
    }

    /**
     * Spinner listener that uses the item position directly as the filter code, so position 0
     * gives the all-types code.
     */
    class typeSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            dynamicType=position;
            getPresenter().getDynamicList(true,dynamicType);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
