// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the row of an image message,
// a thumbnail that opens the full image.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.ui.EaseShowBigImageActivity;

import java.io.File;

public class EaseChatRowImage extends EaseChatRow {
    private static final int THUMB_SIZE = 160;
    private ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_image_bubble, bubbleLayout);
        imageView = (ImageView) bubbleLayout.findViewById(R.id.ease_image);
    }

    @Override
    protected void onSetUpView() {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        // Only a local file is decoded here, so a received image shows the default picture until
        // its file is on the device, whereas EaseUI shows the message's thumbnail and downloads it
        // when it is missing.
        Bitmap thumb = decode(body.getLocalUrl());
        if (thumb != null) {
            imageView.setImageBitmap(thumb);
        } else {
            imageView.setImageResource(R.drawable.ease_default_image);
        }
    }

    @Override
    protected void onBubbleClick() {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        Intent intent = new Intent(context, EaseShowBigImageActivity.class);
        File file = new File(body.getLocalUrl());
        if (file.exists()) {
            intent.putExtra("uri", Uri.fromFile(file));
        } else {
            intent.putExtra("secret", body.getSecret());
            intent.putExtra("remotepath", body.getRemoteUrl());
        }
        context.startActivity(intent);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
