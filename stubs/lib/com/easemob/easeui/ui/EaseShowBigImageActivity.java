// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): a chat image at full size,
// from the extra "uri" (a local file) or "remotepath"; a tap closes it.
package com.easemob.easeui.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easemob.easeui.R;

public class EaseShowBigImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_big_image);
        ImageView image = (ImageView) findViewById(R.id.ease_big_image);
        // The "secret" extra is never read and nothing is downloaded here, whereas EaseUI fetches
        // the image at "remotepath" from the server with that secret before showing it.
        Uri uri = getIntent().getParcelableExtra("uri");
        // in-process the remote path is a file of this device
        String path = uri != null ? uri.getPath() : getIntent().getStringExtra("remotepath");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.ease_default_image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
