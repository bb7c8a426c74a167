/*
 * Screen for writing a reply, with text and up to nine photos, to a Dynamic or to one of its
 * replies. Both models come from intent extras. The post menu item hands the text, the photo
 * layout's current data and both models to DynamicReplyPresenter. When the post succeeds, the
 * screen shows the score earned, posts a ReDynamic event on EventBus and closes.
 */
package com.quaritor.teacher.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.quaritor.android.R;
import com.quaritor.android.im.common.media.picker.PickImageHelper;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.ReturnObject;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.common.media.picker.widget.BGASortableNinePhotoLayout;
import com.quaritor.event.ReDynamic;
import com.quaritor.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DynamicReplyActivity extends JMvpActivity<DynamicReplyPresenter> implements DynamicReplyView {

    /**
     * Ties the photo picker's result back to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1001;

    /**
     * Required, because the presenter reads dynamic.id. A null reply means the reply targets the
     * Dynamic itself.
     */
    Dynamic dynamic;
    Reply reply;


    BGASortableNinePhotoLayout photoLayout;
    /**
     * Snapshot of the layout's photos taken when "add" is tapped, handed to the picker as its
     * preselection.
     */
    ArrayList<IPhoto> photos;

    EditText commentEdit;

    @Override
    protected DynamicReplyPresenter createPresenter() {
        return new DynamicReplyPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_reply);

        initPhotoLayout();
        showContentPage();

        // This and the photo layout lookup both need setContentView to have run first.
        commentEdit = (EditText) findViewById(R.id.reply_dynamic_comment);

        // Read from the "dynamic" and "reply" extras; if the "reply" extra is absent, reply is
        // null.
        dynamic = (Dynamic)getIntent().getSerializableExtra("dynamic");
        reply = (Reply)getIntent().getSerializableExtra("reply");

    }

    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.reply_dynamic_photos);
        photoLayout.setIsSortable(false);
        photoLayout.init(this);
        photoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<IPhoto> models) {
                photos = photoLayout.getData();
                // The picker is pointed at the parent folder of PickImageHelper's output path,
                // limited to 9 images and given the current photos as preselected.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(getContext(),
                        new File(new PickImageHelper.PickImageOption().outputPath).getParentFile(), 9, photos, false),//最多9张
                        REQUEST_CODE_CHOOSE_PHOTO);
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, IPhoto model, ArrayList<IPhoto> models) {
                // Removes the photo from the list the layout passed in and sets that list back, so
                // the layout shows the change.
                models.remove(model);
                photoLayout.setData(models);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, IPhoto model, ArrayList<IPhoto> models) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current photos in place.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // The picker result replaces the layout's data instead of being added to it; because
            // the existing photos were preselected, the result is the full chosen set.
            photoLayout.setData(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.new_dynamic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = true;
        switch (item.getItemId()){
            case R.id.menu_new_dynamic_post:
                getPresenter().replyDynamic(commentEdit.getText().toString(),
                        photoLayout.getData(),dynamic,reply);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPostSuccess(ReturnObject returnObject) {
        // The toast shows the score from the server's ReturnObject, and the ReDynamic event lets
        // other EventBus subscribers react before this screen closes.
        UIHelper.ToastMessage(getContext(),"回复成功,增加积分"+returnObject.score);
        EventBus.getDefault().post(new ReDynamic());
        finish();
    }
}
