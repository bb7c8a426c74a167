/*
 * Screen for composing a message from text and up to 9 photos, with a message type and a
 * visibility scope, which it then hands to the presenter to post. onCreate takes the initial type
 * from the launch extra, finds the views and wires the type and scope buttons to two single-choice
 * dialogs. Picking the last scope option opens a grade-selection screen, and onActivityResult
 * stores either the chosen photos or the chosen grades. The send button checks the text and photos
 * and passes everything to postMessage. onPostSuccess broadcasts a ReDynamic event and closes the
 * screen.
 */
package com.quaritor.comm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.quaritor.android.R;
import com.quaritor.android.im.common.media.picker.PickImageHelper;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.MultiImageView;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.common.media.picker.model.SimplePhoto;
import com.quaritor.event.ReDynamic;
import com.quaritor.teacher.activity.custom.MessageType;
import com.quaritor.teacher.activity.custom.NewMessagePresenter;
import com.quaritor.teacher.activity.custom.NewMessageView;
import com.quaritor.teacher.activity.dynamic.VisiableType;
import com.quaritor.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NewMessageActivity extends JMvpActivity<NewMessagePresenter> implements NewMessageView{
    AlertDialog typeDialog;
    TextView typeLabel;
    TextView classLabel;
    View typeBtn;
    View classBtn;
    /**
     * Chosen from the launch extra in onCreate and later from typeDialog; its numeric value is
     * sent with the post. It starts at NOTIFICATION, the dialog's first choice.
     */
    MessageType type = MessageType.NOTIFICATION;
    EditText commentEdit;

    MultiImageView photoLayout;

    /**
     * Visibility scope sent with the post. It starts at ALL and returns to ALL when grade
     * selection is cancelled with no grade chosen.
     */
    VisiableType visiableType = VisiableType.ALL;
    AlertDialog gradeDialog;

    /**
     * The two request codes tell onActivityResult whether a result came from the grade screen or
     * the photo picker.
     */
    final int REQUEST_SELECT_GRADE = 1024;
    final int REQUEST_SELECT_PIC = 1001;
    private Button send_message;
    /**
     * Grades chosen on the selection screen. They are handed to that screen as the current choice,
     * sent with the post, and cleared whenever another scope is picked.
     */
    ArrayList<Grade> selected = new ArrayList<>();

    @Override
    protected NewMessagePresenter createPresenter() {
        return new NewMessagePresenter(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        showContentPage();
        initPhotoLayout();
        // Maps the launch extra: 1 is notification, 2 recipe, 3 homework. The default 0 or any
        // other value leaves type at NOTIFICATION.
        final int type_id = getIntent().getIntExtra("type",0);
        if (type_id == 1){
            type = MessageType.NOTIFICATION;
        }else if (type_id == 2){
            type = MessageType.RECIPE;
        }else if (type_id == 3){
            type = MessageType.HOMEWORK;
        }
        commentEdit = (EditText) findViewById(R.id.new_dynamic_comment);
        typeBtn = findViewById(R.id.new_dynamic_type);
        classBtn = findViewById(R.id.new_dynamic_class);
        typeLabel = findView(R.id.new_dynamic_type_label);
        classLabel = findView(R.id.new_dynamic_class_label);
        send_message = findView(R.id.send_message);
        // Both dialogs are built by initDialog further down in onCreate, before any click can
        // arrive.
        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.show();
            }
        });
        classBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gradeDialog.show();
            }
        });

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = commentEdit.getText().toString();
                // Text of 500 characters or more is rejected, so 499 is the longest text accepted.
                if (content.length()>=500){
                    UIHelper.ToastMessage(getContext(),"字数过多");
                    return;
                }
                // Rejects the message only when both text and photos are empty; text alone or
                // photos alone is enough.
                if ( photoLayout.getData().size() <= 0 && content.length() <=0 ){
                    UIHelper.ToastMessage(getContext(),"内容或图片不能同时为空");
                    return;
                }
                // Wraps each local photo path as an IPhoto whose URL is the path and whose key is
                // null. Lists.transform returns a lazy view, so newArrayList copies it into a real
                // list before it is posted.
                ArrayList<IPhoto> selectedImages = Lists.newArrayList(Lists.transform(photoLayout.getData(), new Function<String, IPhoto>() {
                    @Override
                    public IPhoto apply(final String input) {

                        return new IPhoto() {
                            @Override
                            public String getImageUrl() {
                                return input;
                            }

                            @Override
                            public String getImageKey() {
                                return null;
                            }
                        };
                    }
                }));
                getPresenter().postMessage(content,selectedImages,type.getValue(),visiableType.getValue(),selected);
            }
        });
        // The dialogs must exist and the labels must be found before changedTypes and
        // changedVisiable write label text.
        initDialog();
        changedTypes();

        changedVisiable();
    }
    private void initDialog() {
        typeDialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(MessageType.getTypeNames(), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        type = MessageType.getTypeByIndex(which);
                        changedTypes();
                    }
                })
                .create();

        gradeDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.dynamic_select_grade, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        visiableType = VisiableType.getTypeByIndex(which);
                        if (which == 3) {
                            // The label is not refreshed on this branch. That happens in
                            // onActivityResult once the grade screen returns.
                            UIHelper.showSelectVisiable((Activity) getContext(), selected, REQUEST_SELECT_GRADE);
                        } else {
                            selected.clear();
                            changedVisiable();
                        }
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Writes the scope label. For SELECT_GRADE with two or more grades it shows the first name
     * plus a count, so grades A, B and C give "A...等3个班". A single grade shows just its name, and
     * any other scope shows its type name.
     */
    private void changedVisiable() {
        switch (visiableType) {
            case SELECT_GRADE:
                if (selected.size() > 1) {
                    classLabel.setText(TextUtils.concat(selected.get(0).name, "...", "等", String.valueOf(selected.size()), "个班"));
                } else {
                    classLabel.setText(selected.get(0).name);
                }
                break;
            default:
                classLabel.setText(visiableType.getTypeName());
                break;
        }
    }

    private void changedTypes() {
        typeLabel.setText(type.getTypeName());
    }
    /**
     * Starts the photo grid empty. Tapping the plus tile opens the picker with the current paths
     * preselected, and the picker's result replaces the whole list.
     */
    private void initPhotoLayout() {
        photoLayout = (MultiImageView) findViewById(R.id.new_dynamic_photos);

        photoLayout.setImages(new ArrayList<String>());

        photoLayout.setItemClickListener(new MultiImageView.MultiImageItemClickListener() {
            @Override
            public void OnItemClick(int position, ArrayList<String> images, Uri imageUri, final boolean isPlus) {

                if (isPlus) {

                    // Converts the current paths to SimplePhoto so the picker shows them as
                    // already chosen.
                    ArrayList<IPhoto> selectedImages = Lists.newArrayList(Lists.transform(images, new Function<String, IPhoto>() {
                        @Override
                        public IPhoto apply(final String input) {

                            return new SimplePhoto(input);
                        }
                    }));
                    // Passes the parent directory of PickImageHelper's default output path, a
                    // limit of 9 photos and the current selection.
                    startActivityForResult(BGAPhotoPickerActivity.newIntent(NewMessageActivity.this,
                            new File(new PickImageHelper.PickImageOption().outputPath).getParentFile(),
                            9,
                            selectedImages,
                            false), REQUEST_SELECT_PIC);
                }
            }
        });
        photoLayout.setItemDeleteListener(new MultiImageView.MultiImageItemDeleteListener() {
            @Override
            public void OnItemDelete(int position) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are applied; other results leave the photos and grades as they
        // were, apart from the grade fallback below.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_SELECT_PIC) {
                // Replaces the grid contents with the picker's URLs rather than appending to them.
                photoLayout.setImages( Lists.newArrayList(
                        Lists.transform(BGAPhotoPickerActivity.getSelectedImages(data), new Function<IPhoto, String>() {
                            @Override
                            public String apply(IPhoto input) {

                                return input.getImageUrl();
                            }
                        })));
            }
            if (requestCode == REQUEST_SELECT_GRADE) {
                // The returned list replaces selected entirely, so it is also what the next grade
                // screen receives as the current choice.
                selected = UIHelper.getSelectedGrade(data);
                changedVisiable();
            }
        } else if (requestCode == REQUEST_SELECT_GRADE && selected.size() == 0) {

            visiableType = VisiableType.ALL;
            changedVisiable();
        }
    }

    @Override
    public void onPostSuccess() {
        // Posts ReDynamic on the default EventBus so subscribers elsewhere can react to the new
        // post, then closes this screen.
        EventBus.getDefault().post(new ReDynamic());
        finish();
    }
}
