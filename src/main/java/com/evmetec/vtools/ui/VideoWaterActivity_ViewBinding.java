/*
 * Binds VideoWaterActivity's view fields to views looked up by id under a source view, and sends
 * clicks on the back icon and the go button to the activity's onViewClicked. The constructor does
 * all lookups and listener setup on the UI thread. unbind undoes them once: it drops the target,
 * clears the stored clickable views' listeners, and nulls the bound fields. A second unbind throws
 * because the target is already gone.
 */
package com.evmetec.vtools.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qushuiyin.dsqushuiyin.R;

public class VideoWaterActivity_ViewBinding implements Unbinder {
  public VideoWaterActivity target;

  public View viewImBack;

  public View viewTvGo;

  @UiThread
  public VideoWaterActivity_ViewBinding(final VideoWaterActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw with the quoted field description when the id is missing from the
    // layout or the view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    // The clickable view is kept so unbind can remove its listener later.
    viewImBack = view;
    // ButterKnife's debouncing listener ignores a click that arrives before a previous one has
    // been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.etUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_go, "field 'tvGo' and method 'onViewClicked'");
    target.tvGo = Utils.castView(view, R.id.tv_go, "field 'tvGo'", TextView.class);
    viewTvGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoWaterActivity target = this.target;
    // The target is the marker of a live binding; clearing it first makes a second unbind fail at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etUrl = null;
    target.tvGo = null;
    target.recyclerView = null;
    target.recyclerView2 = null;

    // The listeners are removed so the views no longer hold callbacks into the activity.
    viewImBack.setOnClickListener(null);
    viewImBack = null;
    viewTvGo.setOnClickListener(null);
    viewTvGo = null;
  }
}
