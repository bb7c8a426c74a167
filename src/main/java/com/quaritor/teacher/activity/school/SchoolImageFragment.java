/*
 * Fragment that shows a single school image from an ImageBean. newInstance stores the bean in the
 * arguments under "image", and findViews reads it back. The fragment must therefore be created
 * through newInstance for those arguments to exist. It uses the same page layout as
 * SchoolImageAdapter.
 */
package com.quaritor.teacher.activity.school;

import android.os.Bundle;
import android.widget.ImageView;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseFragment;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.http.entry.ImageBean;

public class SchoolImageFragment extends BaseFragment {
    ImageBean imageBean;
    ImageView imageView;

    public static SchoolImageFragment newInstance(ImageBean imageBean) {
        SchoolImageFragment fragment = new SchoolImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_item_edit_school_image;
    }

    @Override
    protected void findViews() {
        imageBean = (ImageBean) getArguments().getSerializable("image");

        imageView = findView(R.id.pager_item_school_image);
        ImageUtils.showImage(getContext(), imageBean.getImageUrl(), imageView);
    }
}
