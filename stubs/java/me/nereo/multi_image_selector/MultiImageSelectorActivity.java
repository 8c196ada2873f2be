// Stand-in for nereo multi-image-selector (not served here): lists the device's images (MediaStore) after the
// caller's "default_list" paths, which start out picked, and returns the picked paths in "select_result" with the
// caller's "postion" handed back. Extras: "max_select_count", "select_count_mode" (0 one image, 1 several),
// "show_camera" (a button that takes a photo with the camera app and returns it). ImageSelectorActivity reuses it.
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows plain path texts rather than the library's thumbnail grid with folders. The caller's paths
 * come first, then the device's images newest first, with any duplicates skipped. In single mode a
 * tap returns that one path at once. In several mode the done button returns the ticked paths, and
 * a camera photo is returned on its own.
 */
public class MultiImageSelectorActivity extends Activity {

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION = 101;

    protected int mMaxCount;
    protected boolean mSingle;
    protected boolean mShowCamera;
    /** Go straight to the camera; coming back without a photo ends the picker. */
    protected boolean mCameraOnly;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ArrayList<String> mPicked;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicked = readExtras(getIntent());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mShowCamera) {
            addButton(root, "拍照").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
        }
        mList = new ListView(this);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (!mSingle) {
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            addButton(root, "完成").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> picked = new ArrayList<>();
                    SparseBooleanArray checked = mList.getCheckedItemPositions();
                    for (int i = 0; i < mPaths.size(); i++) {
                        if (checked.get(i)) {
                            picked.add(mPaths.get(i));
                        }
                    }
                    deliver(picked);
                }
            });
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSingle) {
                    ArrayList<String> picked = new ArrayList<>();
                    picked.add(mPaths.get(position));
                    deliver(picked);
                } else if (mList.getCheckedItemCount() > mMaxCount) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setContentView(root);
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        }
        loadImages();
        if (mCameraOnly && savedInstanceState == null) {
            openCamera();
        }
    }

    /**
     * Reads the caller's extras into mMaxCount, mSingle, mShowCamera and mCameraOnly; returns the paths that start
     * out picked.
     */
    protected ArrayList<String> readExtras(Intent intent) {
        mMaxCount = intent.getIntExtra("max_select_count", 9);
        mSingle = intent.getIntExtra("select_count_mode", 1) == 0;
        mShowCamera = intent.getBooleanExtra("show_camera", true);
        ArrayList<String> picked = intent.getStringArrayListExtra("default_list");
        return picked == null ? new ArrayList<String>() : picked;
    }

    /** Returns the picked paths to the caller and closes the picker. */
    protected void deliver(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", paths);
        data.putExtra("postion", getIntent().getIntExtra("postion", -1));
        setResult(RESULT_OK, data);
        finish();
    }

    private Button addButton(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        root.addView(button);
        return button;
    }

    private void loadImages() {
        mPaths.clear();
        mPaths.addAll(mPicked);
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                if (!mPaths.contains(c.getString(0))) {
                    mPaths.add(c.getString(0));
                }
            }
        } catch (SecurityException e) {
            // Not allowed to read the images yet: only the caller's paths and the camera are offered.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        mList.setAdapter(new ArrayAdapter<>(this, mSingle ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, mPaths));
        if (!mSingle) {
            for (int i = 0; i < mPicked.size(); i++) {
                mList.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void openCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** The camera app answers with a small bitmap in "data"; it is saved as a JPEG in the cache folder. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Only the camera app's small bitmap in the "data" extra is kept, because no output file
        // is handed to the camera here. The library instead passes a file with the capture request
        // and returns the full-size photo's path.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null) {
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                ArrayList<String> picked = new ArrayList<>();
                picked.add(file.getAbsolutePath());
                deliver(picked);
                return;
            } catch (IOException e) {
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (mCameraOnly) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
