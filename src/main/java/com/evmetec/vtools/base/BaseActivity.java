/*
 * onCreate runs a fixed order: layout from getLayoutId, ButterKnife binding, then initView and
 * initData, so both hooks can use the bound views. One loading dialog is made lazily and reused.
 * It is closed on return from another screen, on denied storage permission and on destroy.
 * bindLifecycle ends Rx subscriptions at ON_DESTROY.
 */
package com.evmetec.vtools.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;

import com.evmetec.vtools.view.RuntimeRationale;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;

/**
 * Base of the app's screens: sets the layout, binds its views, then calls initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Handler handler = new Handler(Looper.getMainLooper());
    public ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    public void initView() {}

    public void initData() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the views that setContentView creates, and must come before initView,
        // which uses them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancellable, so only hideLoading closes it.
            loadingDialog.setCancelable(false);
        }
        // The dialog is reused, so a second call while it shows only changes the message.
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when the dialog was never made or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /** Disposes a subscription when this screen is destroyed. */
    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Subclasses may override this; the default only closes the loading dialog.
     */
    public void onPermissionDenied() {
        hideLoading();
    }

    /** Asks for the storage permissions the tools write their results with. */
    public void requestStoragePermissions() {
        AndPermission.with(this).runtime().permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new RuntimeRationale())
                .onDenied(data -> onPermissionDenied())
                .start();
    }

    /** Back from a screen this one opened: a loading dialog shown for the way there is done. */
    @Override
    protected void onRestart() {
        super.onRestart();
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
        hideLoading();
        super.onDestroy();
    }
}
