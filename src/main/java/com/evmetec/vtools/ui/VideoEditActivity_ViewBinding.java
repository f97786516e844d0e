/*
 * Looks up each view the activity uses inside the given root view, stores it in the activity's own
 * fields and hooks five clickable views to the activity's one click handler. The constructor does
 * all lookups in order, so it must run once the layout exists. The target field is the only state
 * that says whether the binding is live. unbind() first nulls the activity's fields and then
 * detaches the listeners through the views kept here, which is why those views are held apart from
 * the activity.
 */
package com.evmetec.vtools.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evmetec.vtools.R;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;
import com.evmetec.vtools.ui.video.ThumbnailView;
import com.evmetec.vtools.view.CircleProgressView;
import com.evmetec.vtools.view.SpeedPointView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of a VideoEditActivity to its fields and sends five clicks to
 * target.onViewClicked. unbind() undoes this, and only once.
 */
public class VideoEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind(), which reads and clears it first; a null here is
   * how a second unbind() is detected.
   */
  public VideoEditActivity target;

  /**
   * These five fields keep the clickable views themselves, separate from the target's typed
   * fields. That lets unbind() remove their listeners after it has nulled the target's fields.
   */
  public View viewImBack;

  public View viewTvRotateNi;

  public View viewTvRotateSh;

  public View viewTvNext;

  public View viewLlPlay;

  @UiThread
  public VideoEditActivity_ViewBinding(final VideoEditActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the found view is cast into the activity's typed field, kept
    // in this object for unbind(), and given its listener.
    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FixedTextureVideoView.class);
    target.mLocalSelTimeTv = Utils.findRequiredViewAsType(source, R.id.local_sel_time_tv, "field 'mLocalSelTimeTv'", TextView.class);
    target.mLocalRecyclerView = Utils.findRequiredViewAsType(source, R.id.local_recycler_view, "field 'mLocalRecyclerView'", RecyclerView.class);
    target.mLocalThumbView = Utils.findRequiredViewAsType(source, R.id.local_thumb_view, "field 'mLocalThumbView'", ThumbnailView.class);
    target.mLocalFrameLayout = Utils.findRequiredViewAsType(source, R.id.local_frame_layout, "field 'mLocalFrameLayout'", FrameLayout.class);
    // The description string is only used in the exception message if the lookup fails, naming
    // both the field and the handler that need this view.
    view = Utils.findRequiredView(source, com.qushuiyin.dsqushuiyin.R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, com.qushuiyin.dsqushuiyin.R.id.im_back, "field 'imBack'", ImageView.class);
    viewImBack = view;
    // Forwards the clicked view to onViewClicked, so the activity tells the five views apart by
    // id; the debouncing base class drops further taps on any such view until the main thread has
    // handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the constructor's final parameter rather than this.target, so this call does not
        // depend on the field that unbind() clears.
        target.onViewClicked(v);
      }
    });
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.show_loading_img, "field 'mProgressView'", CircleProgressView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loadingView, "field 'mLoadingView'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.qushuiyin.dsqushuiyin.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.loadingTxt = Utils.findRequiredViewAsType(source, R.id.tidal_pat_record_video_loading_txt, "field 'loadingTxt'", TextView.class);
    target.llVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.ll_video_thumbnail, "field 'llVideoThumbnail'", LinearLayout.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.llVideoText = Utils.findRequiredViewAsType(source, R.id.ll_video_text, "field 'llVideoText'", LinearLayout.class);
    // The two rotate views reach the same handler as the back button, with no handler of their
    // own.
    view = Utils.findRequiredView(source, R.id.tv_rotate_ni, "field 'tvRotateNi' and method 'onViewClicked'");
    target.tvRotateNi = Utils.castView(view, R.id.tv_rotate_ni, "field 'tvRotateNi'", TextView.class);
    viewTvRotateNi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rotate_sh, "field 'tvRotateSh' and method 'onViewClicked'");
    target.tvRotateSh = Utils.castView(view, R.id.tv_rotate_sh, "field 'tvRotateSh'", TextView.class);
    viewTvRotateSh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llVideoRotate = Utils.findRequiredViewAsType(source, R.id.ll_video_rotate, "field 'llVideoRotate'", LinearLayout.class);
    target.llVideoSpeed = Utils.findRequiredViewAsType(source, R.id.ll_video_speed, "field 'llVideoSpeed'", LinearLayout.class);
    // The ratio buttons, their group and the mirror controls get no listener here, so the activity
    // has to attach any selection handling itself.
    target.rbCutZy = Utils.findRequiredViewAsType(source, R.id.rb_cut_zy, "field 'rbCutZy'", RadioButton.class);
    target.rbCut11 = Utils.findRequiredViewAsType(source, R.id.rb_cut_11, "field 'rbCut11'", RadioButton.class);
    target.rbCut43 = Utils.findRequiredViewAsType(source, R.id.rb_cut_43, "field 'rbCut43'", RadioButton.class);
    target.rbCut34 = Utils.findRequiredViewAsType(source, R.id.rb_cut_34, "field 'rbCut34'", RadioButton.class);
    target.rbCut169 = Utils.findRequiredViewAsType(source, R.id.rb_cut_169, "field 'rbCut169'", RadioButton.class);
    target.rbCut916 = Utils.findRequiredViewAsType(source, R.id.rb_cut_916, "field 'rbCut916'", RadioButton.class);
    target.rgVideoCut = Utils.findRequiredViewAsType(source, R.id.rg_video_cut, "field 'rgVideoCut'", RadioGroup.class);
    target.llVideoCut = Utils.findRequiredViewAsType(source, R.id.ll_video_cut, "field 'llVideoCut'", LinearLayout.class);
    target.rbMirrorHor = Utils.findRequiredViewAsType(source, R.id.rb_mirror_hor, "field 'rbMirrorHor'", RadioButton.class);
    target.rbMirrorVer = Utils.findRequiredViewAsType(source, R.id.rb_mirror_ver, "field 'rbMirrorVer'", RadioButton.class);
    target.rgMirror = Utils.findRequiredViewAsType(source, R.id.rg_mirror, "field 'rgMirror'", RadioGroup.class);
    target.llVideoMirror = Utils.findRequiredViewAsType(source, R.id.ll_video_mirror, "field 'llVideoMirror'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.speedView = Utils.findRequiredViewAsType(source, R.id.speedView, "field 'speedView'", SpeedPointView.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tvPlay'", TextView.class);
    // The play row is the fifth and last view with a click listener; its view is kept for unbind()
    // like the other four.
    view = Utils.findRequiredView(source, R.id.ll_play, "field 'llPlay' and method 'onViewClicked'");
    target.llPlay = Utils.castView(view, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
    viewLlPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEditActivity target = this.target;
    // A repeated call finds the field already null and throws instead of doing nothing, which
    // makes a double unbind show up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the binding counts as released even if a later step fails.
    this.target = null;

    // Nulling the activity's fields lets the view tree be freed while the activity object itself
    // still exists.
    target.videoView = null;
    target.mLocalSelTimeTv = null;
    target.mLocalRecyclerView = null;
    target.mLocalThumbView = null;
    target.mLocalFrameLayout = null;
    target.imBack = null;
    target.mProgressView = null;
    target.mLoadingView = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.loadingTxt = null;
    target.llVideoThumbnail = null;
    target.tvText = null;
    target.llVideoText = null;
    target.tvRotateNi = null;
    target.tvRotateSh = null;
    target.llVideoRotate = null;
    target.llVideoSpeed = null;
    target.rbCutZy = null;
    target.rbCut11 = null;
    target.rbCut43 = null;
    target.rbCut34 = null;
    target.rbCut169 = null;
    target.rbCut916 = null;
    target.rgVideoCut = null;
    target.llVideoCut = null;
    target.rbMirrorHor = null;
    target.rbMirrorVer = null;
    target.rgMirror = null;
    target.llVideoMirror = null;
    target.tvNext = null;
    target.speedView = null;
    target.tvPlay = null;
    target.llPlay = null;

    // The kept views are still reachable here although the activity's fields are now null;
    // removing each listener drops the activity reference that listener captured.
    viewImBack.setOnClickListener(null);
    viewImBack = null;
    viewTvRotateNi.setOnClickListener(null);
    viewTvRotateNi = null;
    viewTvRotateSh.setOnClickListener(null);
    viewTvRotateSh = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewLlPlay.setOnClickListener(null);
    viewLlPlay = null;
  }
}
