/*
 * Stand-in for multi-image-selector's MultiImageSelectorActivity (me.nereo.multi_image_selector):
 * lists the image files in the app's external pictures folder, newest first; a tap returns that
 * file's path in "select_result" (one picture, the mode this app asks for). With "show_camera" a
 * button takes a photo with the camera app, saves it in that folder and returns it.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 100;
    private File mDir;
    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        mDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] all = mDir != null ? mDir.listFiles() : null;
        List<String> names = new ArrayList<>();
        if (all != null) {
            Arrays.sort(all, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File f : all) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    mFiles.add(f);
                    names.add(f.getName());
                }
            }
        }
        ListView list = findViewById(R.id.mis_list);
        list.setEmptyView(findViewById(R.id.mis_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWith(mFiles.get(position));
            }
        });
        View camera = findViewById(R.id.mis_camera);
        camera.setVisibility(getIntent().getBooleanExtra("show_camera", false) ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The library gives the camera an output file and keeps the full-size photo; this
                // stub gives no EXTRA_OUTPUT, so onActivityResult saves only the small thumbnail
                // bitmap the camera app returns in its extras.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output Uri the camera app hands back the photo as a bitmap.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = new File(mDir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return;
            }
            finishWith(file);
        }
    }

    private void finishWith(File file) {
        ArrayList<String> result = new ArrayList<>(Collections.singletonList(file.getAbsolutePath()));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }
}
