/*
 * Shows a baby flower ranking for today, this week or this month, with the top three users in
 * separate podium views and the rest in a ListView. A RadioGroup picks the period by matching the
 * checked button's label, shows a loading modal and asks the shared presenter for that period. The
 * screen opens on today's ranking. onSuccess resets the podium, then subList3 moves the first
 * three users onto it and leaves the rest for the adapter. A menu item opens FlowerRankActivity.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝红花排行榜
 */
public class BabyFlowerRankActivity extends JMvpActivity<flowerRankPresenter> implements flowerRankView {

    private ListView listView;
    private FlowerRankAdapter adapter;
    private List<User> userList = new ArrayList<>();
    private RadioGroup type_radio;


    @Override
    protected flowerRankPresenter createPresenter() {
        return new flowerRankPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_flower_top_rank);
        setTitle("宝宝红花排行榜");

        listView = (ListView) findViewById(R.id.listView);
        type_radio = (RadioGroup) findViewById(R.id.type_radio);
        // Offset 3 makes the adapter number list rows from 4, because the first three users appear
        // on the podium instead of in the list.
        adapter = new FlowerRankAdapter(getContext(), userList, 3);
        listView.setAdapter(adapter);

        type_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // The period comes from the button's label text ("今日", "本周" or "本月"). A label
                // matching none of them requests nothing and shows no loading modal.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton.getText().equals("今日")) {
                    showLoadingModal();
                    getPresenter().getBabyFlowerRankOfToday();
                } else if (radioButton.getText().equals("本周")) {
                    showLoadingModal();
                    getPresenter().getBabyFlowerRankOfWeek();
                } else if (radioButton.getText().equals("本月")) {
                    showLoadingModal();
                    getPresenter().getBabyFlowerRankOfMonth();
                }
            }
        });

        // The initial request shows no loading modal. showContentPage is called only from
        // onSuccess, so the content page first appears when a result arrives.
        getPresenter().getBabyFlowerRankOfToday();
    }

    @Override
    public void onSuccess(List<User> userList) {
        // The podium is reset first so that a result with fewer than three users leaves no names
        // or avatars from the previous period in the unused slots.
        clearTop3();
        showContentPage();
        dismissLoadingModal();
        // A null or empty result only clears the list. subList3 is skipped, so the podium keeps
        // the defaults clearTop3 just applied.
        if (userList == null || userList.size() == 0) {
            this.userList.clear();
            adapter.notifyDataSetChanged();
        } else {
            this.userList.clear();
            // subList3 returns the same list object it received, with the podium users removed.
            // The list delivered by the presenter is therefore itself modified.
            this.userList.addAll(subList3(userList));
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFailed(String error) {
        dismissLoadingModal();
        ToastUtils.showShort(getContext(), error);
    }


    /**
     * Puts every podium slot back to the default avatar, a count of "0" and an empty name.
     */
    private void clearTop3() {
        ((ImageView) findViewById(R.id.stage_avatar2)).setImageResource(R.drawable.default_avatar);
        ((ImageView) findViewById(R.id.stage_avatar1)).setImageResource(R.drawable.default_avatar);
        ((ImageView) findViewById(R.id.stage_avatar3)).setImageResource(R.drawable.default_avatar);
        ((TextView) findViewById(R.id.stage_flower_count2)).setText("0");
        ((TextView) findViewById(R.id.stage_flower_count1)).setText("0");
        ((TextView) findViewById(R.id.stage_flower_count3)).setText("0");
        ((TextView) findViewById(R.id.stage_baby_name1)).setText("");
        ((TextView) findViewById(R.id.stage_baby_name2)).setText("");
        ((TextView) findViewById(R.id.stage_baby_name3)).setText("");
    }

    /**
     * Callers reach this only with a non-empty list. The first user fills the views numbered 2,
     * the second the views numbered 1 and the third the views numbered 3. Slots beyond the list's
     * size keep what clearTop3 set.
     */
    private void displayTop3(List<User> top3) {
        User first = top3.get(0);
        ImageView firstPhoto = (ImageView) findViewById(R.id.stage_avatar2);
        ImageUtils.showImage(getContext(), first.getAvatar(), firstPhoto);
        ((TextView) findViewById(R.id.stage_flower_count2)).setText(first.count + "");
        ((TextView) findViewById(R.id.stage_baby_name2)).setText(first.name);

        if (top3.size() >= 2) {
            User second = top3.get(1);
            ImageView secondPhoto = (ImageView) findViewById(R.id.stage_avatar1);
            ImageUtils.showImage(getContext(), second.getAvatar(), secondPhoto);
            ((TextView) findViewById(R.id.stage_flower_count1)).setText(second.count + "");
            ((TextView) findViewById(R.id.stage_baby_name1)).setText(second.name);
        }

        if (top3.size() >= 3) {
            User third = top3.get(2);
            ImageView thirdPhoto = (ImageView) findViewById(R.id.stage_avatar3);
            ImageUtils.showImage(getContext(), third.getAvatar(), thirdPhoto);
            ((TextView) findViewById(R.id.stage_flower_count3)).setText(third.count + "");
            ((TextView) findViewById(R.id.stage_baby_name3)).setText(third.name);
        }
    }

    /**
     * Splits a result between the podium and the list. For five users A to E, A, B and C go to
     * displayTop3 and the returned list holds D and E. For three users or fewer, all go to the
     * podium and the returned list is empty.
     */
    private List<User> subList3(List<User> userList) {
        List<User> top3 = new ArrayList<>();
        if (userList.size() <= 3) {
            top3.addAll(userList);
            userList.clear();
            displayTop3(top3);
        } else {
            top3.add(userList.get(0));
            top3.add(userList.get(1));
            top3.add(userList.get(2));
            userList.remove(top3.get(0));
            userList.remove(top3.get(1));
            userList.remove(top3.get(2));
            displayTop3(top3);
        }

        return userList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.baby_flower_rank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // The teacher ranking item is handled here and reported as consumed. Every other item is
        // passed on to the superclass.
        if (id == R.id.item_teacher_flower_rank) {
            startActivity(new Intent(getContext(), FlowerRankActivity.class));

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
