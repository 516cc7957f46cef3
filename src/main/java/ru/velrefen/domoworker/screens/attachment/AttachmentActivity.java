/*
 * Shows a screen that loads an image from a local file path, passed in as an intent extra, into
 * one ImageView with Glide.
 */
package ru.velrefen.domoworker.screens.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.AppActivity;

/**
 * Shows a downloaded image file.
 */
public class AttachmentActivity extends AppActivity {

    private static final String EXTRA_PATH = "AttachmentActivity.EXTRA_PATH";

    /**
     * The path must be a file system path, because onCreate wraps it in a File rather than parsing
     * it as a URI.
     */
    public static void open(final Context context, final String path) {
        context.startActivity(new Intent(context, AttachmentActivity.class).putExtra(EXTRA_PATH, path));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView image = findViewById(R.id.attachment_image);
        Glide.with(this).load(new File(getIntent().getStringExtra(EXTRA_PATH))).into(image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attachment;
    }
}
