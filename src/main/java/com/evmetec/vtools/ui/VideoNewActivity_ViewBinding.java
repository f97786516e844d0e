/*
 * Wires VideoNewActivity's fields to views under a given root view, using Butter Knife's Utils
 * lookups, which throw an exception naming the field when an id is missing or has the wrong type.
 * Three of these views, the back image, the next text and the play layout, also get click
 * listeners that all call the activity's single onViewClicked, which has to tell them apart by
 * view id. The three listener views are kept on this object so unbind can detach them later, and
 * unbind may succeed only once.
 */
package com.evmetec.vtools.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.qushuiyin.dsqushuiyin.R;
import com.evmetec.vtools.ui.video.FixedImageView;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;
import com.evmetec.vtools.view.CircleProgressView;
import com.evmetec.vtools.view.SpeedPointView;
import com.snxj.crop.cropviewlibrary.view.CropView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it to detect a second call.
   */
  public VideoNewActivity target;

  /**
   * imBackView, tvNextView and llPlayView are held only so unbind can remove the listeners set on
   * them; they are assigned in the constructor and nulled in unbind.
   */
  public View imBackView;

  public View tvNextView;

  public View llPlayView;

  /**
   * Must run on the main thread, and every id looked up here must exist under source with the
   * expected class; otherwise construction stops at the first failing lookup and the fields after
   * it stay unset.
   */
  @UiThread
  public VideoNewActivity_ViewBinding(final VideoNewActivity target, View source) {
    this.target = target;

    View view;
    // tv_title and im_back resolve through the imported R class, while every later id resolves
    // through com.evmetec.vtools.R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Lookup and cast are split here so the plain View can also be kept for listener removal in
    // unbind.
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    imBackView = view;
    // The debouncing listener filters rapid repeat taps before doClick forwards the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.video_view, "field 'videoView'", FixedTextureVideoView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.image_view, "field 'imageView'", FixedImageView.class);
    target.cropView = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.cropView3, "field 'cropView'", CropView.class);
    target.tvText = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.tv_text, "field 'tvText'", TextView.class);
    target.llVideoText = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.ll_video_text, "field 'llVideoText'", LinearLayout.class);
    target.tvRotateNi = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.tv_rotate_ni, "field 'tvRotateNi'", TextView.class);
    target.tvRotateSh = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.tv_rotate_sh, "field 'tvRotateSh'", TextView.class);
    target.llVideoRotate = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.ll_video_rotate, "field 'llVideoRotate'", LinearLayout.class);
    target.speedView = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.speedView, "field 'speedView'", SpeedPointView.class);
    target.llVideoSpeed = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.ll_video_speed, "field 'llVideoSpeed'", LinearLayout.class);
    target.rbCutZy = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_cut_zy, "field 'rbCutZy'", RadioButton.class);
    target.rbCut11 = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_cut_11, "field 'rbCut11'", RadioButton.class);
    target.rbCut43 = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_cut_43, "field 'rbCut43'", RadioButton.class);
    target.rbCut34 = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_cut_34, "field 'rbCut34'", RadioButton.class);
    target.rbCut169 = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_cut_169, "field 'rbCut169'", RadioButton.class);
    target.rbCut916 = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_cut_916, "field 'rbCut916'", RadioButton.class);
    target.rgVideoCut = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rg_video_cut, "field 'rgVideoCut'", RadioGroup.class);
    target.llVideoClip = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.ll_video_cut, "field 'llVideoClip'", LinearLayout.class);
    target.rbMirrorHor = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_mirror_hor, "field 'rbMirrorHor'", RadioButton.class);
    target.rbMirrorVer = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rb_mirror_ver, "field 'rbMirrorVer'", RadioButton.class);
    target.rgMirror = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rg_mirror, "field 'rgMirror'", RadioGroup.class);
    target.llVideoMirror = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.ll_video_mirror, "field 'llVideoMirror'", LinearLayout.class);
    // The same lookup, cast, keep and listener sequence as for im_back, here for tv_next.
    view = Utils.findRequiredView(source, com.evmetec.vtools.R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, com.evmetec.vtools.R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProgressView = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.show_loading_img, "field 'mProgressView'", CircleProgressView.class);
    target.loadingTxt = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.tidal_pat_record_video_loading_txt, "field 'loadingTxt'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.rl_loadingView, "field 'mLoadingView'", RelativeLayout.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.tv_play, "field 'tvPlay'", TextView.class);
    // Third listener; onViewClicked receives the ll_play layout itself, so ll_play is the id the
    // activity must switch on for it.
    view = Utils.findRequiredView(source, com.evmetec.vtools.R.id.ll_play, "field 'llPlay' and method 'onViewClicked'");
    target.llPlay = Utils.castView(view, com.evmetec.vtools.R.id.ll_play, "field 'llPlay'", LinearLayout.class);
    llPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears target first, so a second call finds null and throws IllegalStateException instead of
   * touching the activity again.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields listed here are reset to null; other fields assigned in the constructor keep
    // their view references.
    target.tvTitle = null;
    target.videoView = null;
    target.imageView = null;
    target.cropView = null;
    target.tvText = null;
    target.llVideoText = null;
    target.tvRotateNi = null;
    target.tvRotateSh = null;
    target.rgVideoCut = null;
    target.llVideoClip = null;
    target.rgMirror = null;
    target.tvNext = null;
    target.mProgressView = null;
    target.mLoadingView = null;
    target.tvPlay = null;
    target.llPlay = null;

    // Each listener comes off before its view reference is dropped, so a later click on that view
    // no longer reaches onViewClicked on the unbound activity.
    imBackView.setOnClickListener(null);
    imBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    llPlayView.setOnClickListener(null);
    llPlayView = null;
  }
}
