/*
 * Shows a modal dialog listing the requested permissions, each without its android.permission.
 * prefix. The user's answer goes to the AndPermission executor: continue resumes the request and
 * cancel stops it.
 */
package com.evmetec.vtools.view;

import android.app.AlertDialog;
import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/** Explains a permission request before it is asked again; the user goes on or cancels. */
public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        StringBuilder message = new StringBuilder("需要以下权限才能继续：");
        for (String permission : permissions) {
            message.append('\n').append(permission.replace("android.permission.", ""));
        }
        // Not cancelable, so the dialog closes only through one of its buttons and the executor
        // gets an answer either way.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("继续", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
