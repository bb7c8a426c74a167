/*
 * Connects the audio player screen's layout to its fields. bind looks up nine views in the given
 * source by id and casts each into the matching field of the target. The previous, play and next
 * buttons also get click listeners that all forward to the target's single onViewClicked handler.
 * unbind clears the same nine fields, so the target stops holding the views. bind must run before
 * the target reads any of these fields, and after unbind they are null.
 */
package com.quaritor.teacher.activity.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.android.R;

public class AudioPlayActivity$$ViewBinder<T extends AudioPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the quoted description names the field in the error that is
    // reported when the id is not found in the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.author, "field 'tv_author'");
    target.tv_author = finder.castView(view, R.id.author, "field 'tv_author'");
    view = finder.findRequiredView(source, R.id.pic_image, "field 'iv_picImage'");
    target.iv_picImage = finder.castView(view, R.id.pic_image, "field 'iv_picImage'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.seekbar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.audio_pre, "field 'iv_audioPre' and method 'onViewClicked'");
    target.iv_audioPre = finder.castView(view, R.id.audio_pre, "field 'iv_audioPre'");
    // The debouncing listener filters out rapid repeated taps, so a burst of clicks reaches
    // onViewClicked once. The handler tells the three buttons apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_play, "field 'iv_audioPlay' and method 'onViewClicked'");
    target.iv_audioPlay = finder.castView(view, R.id.audio_play, "field 'iv_audioPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_next, "field 'iv_audioNext' and method 'onViewClicked'");
    target.iv_audioNext = finder.castView(view, R.id.audio_next, "field 'iv_audioNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pos_time, "field 'posTime'");
    target.posTime = finder.castView(view, R.id.pos_time, "field 'posTime'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'totalTime'");
    target.totalTime = finder.castView(view, R.id.total_time, "field 'totalTime'");
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay attached to the
    // views.
    target.tv_title = null;
    target.tv_author = null;
    target.iv_picImage = null;
    target.seekbar = null;
    target.iv_audioPre = null;
    target.iv_audioPlay = null;
    target.iv_audioNext = null;
    target.posTime = null;
    target.totalTime = null;
  }
}
