/*
 * Wires LoginActivity's views from a source view as required views: the back button, the mobile
 * and code inputs, the code button and the login button. Clicks on the three buttons go through
 * debounced listeners to target.onViewClicked, which tells them apart by view id. The three View
 * fields keep those buttons so unbind can detach their listeners, and a second unbind throws.
 */
package com.evmetec.vtools.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qushuiyin.dsqushuiyin.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is what makes a repeated unbind fail.
     */
    public LoginActivity target;

    public View imBackView;
    public View tvCodeView;
    public View tvLoginView;
    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
        target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
        imBackView = view;
        // All three listeners pass the clicked view on unchanged, so a new clickable view needs a
        // matching case in onViewClicked's switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etMobile = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, com.evmetec.vtools.R.id.et_code, "field 'etCode'", EditText.class);
        // The message names both the field and the click method, so a missing tv_code is reported
        // against both uses.
        View view2 = Utils.findRequiredView(source, com.evmetec.vtools.R.id.tv_code, "field 'tvCode' and method 'onViewClicked'");
        target.tvCode = Utils.castView(view2, com.evmetec.vtools.R.id.tv_code, "field 'tvCode'", TextView.class);
        tvCodeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Same pattern as the code button: one lookup feeds both the tvLogin field and the click
        // listener.
        View view3 = Utils.findRequiredView(source, com.evmetec.vtools.R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view3, com.evmetec.vtools.R.id.tv_login, "field 'tvLogin'", TextView.class);
        tvLoginView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing these leaves the activity holding none of the input or button views after
        // unbinding.
        target.etMobile = null;
        target.etCode = null;
        target.tvCode = null;
        target.tvLogin = null;
        // Listeners are removed through the saved views, because the target's tvCode and tvLogin
        // fields were just set to null.
        imBackView.setOnClickListener(null);
        imBackView = null;
        tvCodeView.setOnClickListener(null);
        tvCodeView = null;
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
    }
}
