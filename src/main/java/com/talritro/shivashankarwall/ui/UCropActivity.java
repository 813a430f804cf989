/*
 * Turns the image at an input Uri into a cropped, possibly downscaled, compressed file at an
 * output Uri; both Uris are read from the launching intent in onCreate. The ratio, size and format
 * extras are read from the same intent only when the toolbar button runs cropImage. Every failure
 * there lands in one catch and becomes the error result, and the screen closes either way.
 */
package com.talritro.shivashankarwall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talritro.shivashankarwall.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen started by UCropBuilder (request 69). Shows the input image; the toolbar's next
 * button crops the centred largest rectangle of the requested aspect ratio, scales it down to
 * the maximum size and writes it to the output Uri. Success returns RESULT_OK with the output
 * Uri, failure returns 96 with the Throwable.
 */
public class UCropActivity extends PhotoMakerActivity {
    // Extra keys shared with UCropBuilder.
    private static final String KEY = "com.talritro.shivashankarwall.";

    Uri inputUri, outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setupActivity(this);
        headerText.setText("Crop");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Extra names are KEY plus a suffix, so they must match the names the starting side uses.
        inputUri = getIntent().getParcelableExtra(KEY + "InputUri");
        outputUri = getIntent().getParcelableExtra(KEY + "OutputUri");
        // An unreadable input just shows nothing here; the error is reported on crop.
        Glide.with(this).load(inputUri).into((ImageView) findViewById(R.id.iv_crop_image));
        ImageView cropButton = (ImageView) toolbar.findViewById(R.id.iv_next);
        cropButton.setVisibility(View.VISIBLE);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });
    }

    private void cropImage() {
        Intent intent = getIntent();
        try {
            InputStream in = getContentResolver().openInputStream(inputUri);
            // The image is decoded at full size with no sampling; decodeStream returns null for
            // data it cannot decode.
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                throw new IOException("Cannot decode input image");
            }
            // Largest centred rectangle of ratio x:y; no ratio keeps the whole image.
            int width = source.getWidth();
            int height = source.getHeight();
            float ratioX = intent.getFloatExtra(KEY + "AspectRatioX", 0f);
            float ratioY = intent.getFloatExtra(KEY + "AspectRatioY", 0f);
            // The cross-product test asks whether the image is wider than x:y, and 0 means the
            // extra was missing. Example: for 4000x3000 at 1:1, 4000*1 > 3000*1, so width becomes
            // 3000; for 3000x4000 at 16:9 the else branch runs and height becomes round(3000*9/16)
            // = 1688.
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            // The offsets split the trimmed pixels evenly, rounding down: the 4000x3000 case
            // starts at x = 500 and the 1688-high case at y = 1156.
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            // Scale down only, keeping the aspect, to fit the maximum size.
            int maxX = intent.getIntExtra(KEY + "MaxSizeX", 0);
            int maxY = intent.getIntExtra(KEY + "MaxSizeY", 0);
            float scale = 1f;
            // A max of 0 means no limit on that axis, and the smaller factor wins. Example: a
            // 3000x3000 crop with max 1080x1920 gives min(0.36, 0.64) = 0.36, so the result is
            // 1080x1080.
            if (maxX > 0 && width > maxX) {
                scale = (float) maxX / width;
            }
            if (maxY > 0 && height > maxY) {
                scale = Math.min(scale, (float) maxY / height);
            }
            if (scale < 1f) {
                // The sizes come from the crop, not the source, and are kept at 1 pixel or more.
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            String formatName = intent.getStringExtra(KEY + "CompressionFormatName");
            // The name must match a CompressFormat constant exactly, because valueOf throws
            // otherwise, which ends in the error result; without the extra, JPEG is used.
            Bitmap.CompressFormat format = formatName != null
                    ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
            OutputStream out = getContentResolver().openOutputStream(outputUri);
            cropped.compress(format, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(KEY + "OutputUri", outputUri));
        } catch (Exception e) {
            setResult(96, new Intent().putExtra(KEY + "Error", e));
        }
        finish();
    }
}
