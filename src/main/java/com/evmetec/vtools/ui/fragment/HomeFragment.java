package com.evmetec.vtools.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evmetec.vtools.R;
import com.evmetec.vtools.ui.VideoEditActivity;
import com.evmetec.vtools.ui.VideoNewActivity;
import com.evmetec.vtools.ui.VideoWaterActivity;

/**
 * Home tab: one entry per tool. The link entry opens VideoWaterActivity; every other entry lets
 * the user pick a file with the system picker (request code = tool type) and opens the tool on it.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    // Entry ids and the tool type each one starts, in the same order.
    public static final int[] TOOL_IDS = {R.id.home_video_water, R.id.home_image_water, R.id.home_crop,
            R.id.home_clip, R.id.home_rotate, R.id.home_mute, R.id.home_mirror, R.id.home_reverse,
            R.id.home_gif, R.id.home_speed};
    public static final int[] TOOL_TYPES = {1, 3, 11, 4, 5, 6, 7, 8, 9, 10};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.home_link).setOnClickListener(this);
        for (int id : TOOL_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_link) {
            startActivity(new Intent(getActivity(), VideoWaterActivity.class));
            return;
        }
        for (int i = 0; i < TOOL_IDS.length; i++) {
            if (TOOL_IDS[i] == view.getId()) {
                pickFile(TOOL_TYPES[i]);
            }
        }
    }

    /**
     * Starts the system picker: images for type 3, videos for every other type.
     */
    public void pickFile(int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type == 3 ? "image/*" : "video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPath(data.getData());
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(getActivity(), "无法读取所选文件", Toast.LENGTH_SHORT).show();
            return;
        }
        openTool(path, requestCode);
    }

    /**
     * Types 1, 3 and 11 open VideoNewActivity; the edits 4 to 10 open VideoEditActivity.
     */
    public void openTool(String path, int type) {
        Class<?> cls = (type == 1 || type == 3 || type == 11) ? VideoNewActivity.class : VideoEditActivity.class;
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("intent_path", path);
        intent.putExtra("intent_type", type);
        startActivity(intent);
    }

    /**
     * A file: Uri gives its path; a content: Uri gives the DATA column of its media row.
     */
    public String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
