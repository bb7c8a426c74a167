/*
 * Full-screen pager of zoomable images that opens at a given index, with a share button shown only
 * when a nonzero id is passed. start packs the list, index and id into the intent, and onCreate
 * reads them back before building the pager. Each page's image loads only once that page has
 * settled as selected, with a progress bar shown while it loads. Sharing asks SharePresenter for a
 * share URL, opens the share panel in onGetUrl, and reports a completed share back to the server.
 */
package com.quaritor.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.collect.Lists;
import com.quaritor.android.core.R;
import com.quaritor.android.net.modal.DynamicImage;
import com.quaritor.android.net.modal.Share;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.share.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import photoview.PhotoView;
import photoview.PhotoViewAttacher;

public class PreviewImageActivity extends JMvpActivity<SharePresenter> implements ShareView{

    /**
     * Replaced in parseIntent by the list from the intent; the adapter counts a null list as zero
     * pages.
     */
    private ArrayList<DynamicImage> imgList = new ArrayList<>();
    //设置当前显示的位置
    private int firstDisplayImageIndex = 0;
    /**
     * Zero hides the share button. Any other value is sent as the id when requesting a share URL.
     */
    int dynamicId;
    private PagerAdapter adapter;
    ViewPager viewPager;
    ProgressBar progressBar;
    ImageButton shareBtn;
    TextView tip;

    // 新的 ViewPager 页面被选择时才调用 onViewPagerSelected
    private boolean newPageSelected = false;

    /**
     * Shortcut for a single image: wraps it in a one-element list opened at index 0.
     */
    public static void start(Context context, DynamicImage singleImg, int dynamicId){
        start(context,Lists.newArrayList(singleImg),0,dynamicId);
    }

    public static void start(Context context, List<DynamicImage> imgList,int index,int dynamicId){
        Intent intent = new Intent(context,PreviewImageActivity.class);
        // Copied into an ArrayList so it goes through putExtra as a Serializable, which
        // parseIntent casts back.
        intent.putExtra("imgList",Lists.newArrayList(imgList));
        intent.putExtra("index",index);
        // The dynamic id is stored under the "commentId" key, which parseIntent reads back.
        intent.putExtra("commentId",dynamicId);
        context.startActivity(intent);
    }

    @Override
    protected SharePresenter createPresenter() {
        return new SharePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        showContentPage();
        viewPager = findView(R.id.preview_image_content);
        progressBar = findView(R.id.preview_image_progress);
        shareBtn = findView(R.id.preview_image_share);
        tip = findView(R.id.preview_image_tip);
        shareBtn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the image on the current page, sending its key and URL; the URL comes
                // back unchanged in onGetUrl.
                getPresenter().getShareUrl(dynamicId,imgList.get(viewPager.getCurrentItem()).getImgKey(),imgList.get(viewPager.getCurrentItem()).getImageUrl());
            }
        });
        // Must run after shareBtn is found, since it sets the button's visibility. It must also
        // run before the adapter is set, because getCount and the first page load read imgList and
        // firstDisplayImageIndex.
        parseIntent();

        setViewPagerAdapter();

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void parseIntent() {
        imgList = (ArrayList<DynamicImage>) getIntent().getSerializableExtra("imgList");
        firstDisplayImageIndex = getIntent().getIntExtra("index", 0);
        dynamicId = getIntent().getIntExtra("commentId",0);
        if (dynamicId == 0){
            shareBtn.setVisibility(View.GONE);
        }else {
            shareBtn.setVisibility(View.VISIBLE);
        }
    }
    private void setViewPagerAdapter() {
        adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return imgList == null ? 0 : imgList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                RelativeLayout view = (RelativeLayout) object;
                container.removeView(view);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page is a RelativeLayout holding one full-size PhotoView. The layout is the
                // page key, which is why isViewFromObject compares by identity and destroyItem
                // casts back to RelativeLayout.
                RelativeLayout layout = new RelativeLayout(getContext());
                PhotoView imageView = new PhotoView(getContext());
                layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The view id equals the page position, so onViewPagerSelected can look up page
                // 3's PhotoView with findViewById(3).
                imageView.setId(position);
                imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // Any tap on the photo closes the preview.
                        PreviewImageActivity.this.finish();
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                    }
                });
                // Runs after the layout is added to the container, so the id lookup in
                // onViewPagerSelected finds this PhotoView. It runs again whenever the starting
                // page is rebuilt.
                if (position == firstDisplayImageIndex) {
                    onViewPagerSelected(position);
                }
                return layout;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one; pages farther away are removed through
        // destroyItem.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(firstDisplayImageIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Loads a page only once the swipe settles. onPageSelected sets the flag, and the
                // next scroll callback with offset 0 clears it and loads that position, so a swipe
                // from page 2 to page 3 loads page 3 once rather than on every scroll frame.
                if (positionOffset == 0 && newPageSelected) {
                    newPageSelected = false;
                    onViewPagerSelected(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                newPageSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onViewPagerSelected(int position) {
        // Integer addition happens before the string join, so position 0 of 5 pages shows "1/5".
        tip.setText(position + 1 + "/" + adapter.getCount());

        final PhotoView view = (PhotoView) viewPager.findViewById(position);
        progressBar.setVisibility(View.VISIBLE); //显示加载图片的进度条
        // The progress bar stays visible until Glide reports success or failure. Returning false
        // leaves Glide to set the image or the error itself.
        ImageUtils.showImage(getContext(), imgList.get(position).getImageUrl(), view, new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onGetUrl(final Share share, String url) {
        // Opens sharing with the server's target URL and the image URL. Only a completed share
        // calls back with share.id; start, error and cancel do nothing.
        ShareHelper.startShare(this,share.targetUrl, url, new UMShareListener() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to ShareHelper for the share flow.
        ShareHelper.onActivityResult(this,requestCode, resultCode, data);
    }
}
