/*
 * Wires HelpActivity's views from a source view. The constructor looks up tv_title, im_back and
 * recycler_view as required views, stores them in the target's fields and sets the back button's
 * click handler. unbind detaches that handler and clears references, and may run only once.
 */
package com.evmetec.vtools.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qushuiyin.dsqushuiyin.R;

public class HelpActivity_ViewBinding implements Unbinder {
    public HelpActivity target;

    /**
     * Kept so unbind can remove the back button's listener after the target reference is dropped.
     */
    public View imBackView;

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
        target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
        imBackView = view;
        // The back button closes the activity directly instead of calling a handler on the target.
        // DebouncingOnClickListener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpActivity target = this.target;
        // A second unbind fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these leaves the activity holding no views from this binding once it is
        // unbound.
        target.tvTitle = null;
        target.recyclerView = null;

        imBackView.setOnClickListener(null);
        imBackView = null;

    }
}
