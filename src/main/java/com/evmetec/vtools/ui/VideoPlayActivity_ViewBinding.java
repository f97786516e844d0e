/*
 * Binds VideoPlayActivity's nine view fields to views under a root view, through Butter Knife
 * lookups that throw when an id is missing or has the wrong type. The back image, the right-hand
 * text and the save text each get a debouncing listener that calls the activity's onViewClicked,
 * which switches on the view id. unbind may succeed only once; it nulls every field bound here and
 * removes the three listeners.
 */
package com.evmetec.vtools.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evmetec.vtools.R;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;
import com.evmetec.vtools.view.CircleProgressView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  public VideoPlayActivity target;

  public View imBackView;

  public View tvRightView;

  /**
   * imBackView, tvRightView and tvSaveView exist only so unbind can detach their listeners.
   */
  public View tvSaveView;

  /**
   * Runs on the main thread; a failed lookup throws and leaves every field after it unset.
   */
  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FixedTextureVideoView.class);
    // im_back and tv_title come from com.qushuiyin.dsqushuiyin.R, while every other id comes from
    // the imported R.
    view = Utils.findRequiredView(source, com.qushuiyin.dsqushuiyin.R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, com.qushuiyin.dsqushuiyin.R.id.im_back, "field 'imBack'", ImageView.class);
    imBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imGif = Utils.findRequiredViewAsType(source, R.id.im_gif, "field 'imGif'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.qushuiyin.dsqushuiyin.R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // For types other than 0, the activity disables tv_save before copying, so no further click
    // reaches this listener until the copy succeeds or fails.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.show_loading_img, "field 'mProgressView'", CircleProgressView.class);
    target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loadingView, "field 'rlLoadingView'", RelativeLayout.class);
    target.loadingTxt = Utils.findRequiredViewAsType(source, R.id.tidal_pat_record_video_loading_txt, "field 'loadingTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.imBack = null;
    target.imGif = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvSave = null;
    target.mProgressView = null;
    target.rlLoadingView = null;
    target.loadingTxt = null;

    // Listeners come off before the references are dropped, so no click can reach onViewClicked on
    // the unbound activity.
    imBackView.setOnClickListener(null);
    imBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
