/*
 * Runs one image pick from start to finish. onCreate starts the system content picker;
 * onActivityResult copies the chosen content into a cache file, sets the result and finishes. The
 * caller gets RESULT_OK with a CameraSdkParameterInfo listing that one path. When nothing is
 * picked, no picker exists or the copy fails, the caller gets the default cancelled result.
 */
package com.dravovo.mdroid.widget.photopick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Invisible screen behind PickUtil.pick: opens the system image picker, copies the picked image
 * into the cache directory and returns its path in a CameraSdkParameterInfo.
 */
public class PickActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: a recreated activity is already waiting for the picker's result
        // and must not open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                // No app handles the request; finishing without setResult reports a cancel.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                ArrayList<String> images = new ArrayList<>();
                images.add(path);
                CameraSdkParameterInfo info = new CameraSdkParameterInfo();
                info.setImage_list(images);
                Intent result = new Intent();
                result.putExtra(PickUtil.EXTRA_PARAMETER, info);
                setResult(RESULT_OK, result);
            }
        }
        finish();
    }

    private String copyToCache(Uri uri) {
        // The timestamp keeps file names apart between picks; the .jpg ending is used whatever the
        // picked type is.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
