/*
 * Opens the system image picker on creation and returns the chosen file's path as a one-element
 * list under "select_result"; with no path it finishes with the default cancelled result.
 */
package com.cyvelix.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvelix.utils.FilePathUtils;

import java.util.ArrayList;

/**
 * 从系统相册选择一张图片, 路径以 "select_result" 返回
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated with the picker already open, so it is
        // not launched again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or URI, or no path from FilePathUtils leaves path empty.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? FilePathUtils.getFilePath(this, data.getData()) : null;
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        }
        finish();
    }
}
