/*
 * Sets up process-wide services once, when the app starts. onCreate stores the instance and
 * prepares the shared preferences. It then initialises ImageLoader and the shared display options,
 * registers with the WeChat open SDK and starts DemoHelper. Screens and adapters reach these
 * through getInstance, which is null until onCreate runs.
 */
package com.zalbero.dongmibangshou.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvaro.activity.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbero.dongmibangshou.chat.DemoHelper;

public class BaseApplication extends Application {
    /** 微信开放平台的 AppID */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Public and static so that any class can reach the registered WeChat API. It is null before
     * onCreate.
     */
    public static IWXAPI mWxApi;
    private static BaseApplication instance;
    private BaseSharePreference baseSharePreference;
    private DisplayImageOptions options;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        baseSharePreference = new BaseSharePreference();
        baseSharePreference.init(this);
        // Must run before any displayImage call in the adapters.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The default drawable stands in while loading, for an empty uri and on failure. Images
        // are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imagedefault)
                .showImageForEmptyUri(R.drawable.imagedefault)
                .showImageOnFail(R.drawable.imagedefault)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
        DemoHelper.getInstance().init(this);
    }

    public BaseSharePreference getBaseSharePreference() {
        return baseSharePreference;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}
