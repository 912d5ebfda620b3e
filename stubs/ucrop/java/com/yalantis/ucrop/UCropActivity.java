/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): shows the source image cut
 * to the requested aspect (centred); OK writes it as a JPEG to the destination (a file:// Uri) and returns
 * RESULT_OK with that Uri, cancel returns RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap cropped;
    private Uri destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unreadable source ends with RESULT_CANCELED here, whereas uCrop itself returns
        // UCrop.RESULT_ERROR with the error in the result.
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Crops once, centred, with no adjustment by the user, unlike uCrop's screen, which lets
        // the user move, scale and rotate the crop; e.g. 400x300 at 1:1 keeps columns 50..349.
        cropped = centreCrop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static Bitmap centreCrop(Bitmap b, float aspectX, float aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return b;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        float ratio = aspectX / aspectY;
        if ((float) w / h > ratio) {
            int nw = Math.round(h * ratio);
            return Bitmap.createBitmap(b, (w - nw) / 2, 0, nw, h);
        }
        int nh = Math.round(w / ratio);
        return Bitmap.createBitmap(b, 0, (h - nh) / 2, w, nh);
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(destination.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write also gives RESULT_CANCELED, where uCrop returns RESULT_ERROR.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        finish();
    }
}
