/*
 * Loads avatar images into ImageViews through a lazily created singleton and Universal Image
 * Loader, building each address by appending a server-relative path to MyConfig.BASE_URL. Views
 * that show the current user's own avatar are registered in mList, so setUserHead (a new server
 * path) or editHead (a local file) can repaint them all together, and clearList empties that
 * registry and the saved head URL on logout. For other users, the sendRequest overloads ask the
 * server for user info by id. The matching handleHeadPicResponse then reads Jaltelor.HeadPic from
 * the JSON, whether it came from cache or network, and displays it.
 */
package com.jaltelor.imc.util.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 用来设置头像显示
* */
public class HeadPicUtil {
    /**
     * volatile makes the fully constructed instance visible to threads that read this field
     * outside the lock in getInstance.
     */
    private static volatile HeadPicUtil headPicUtil = null;
    /**
     * Views that show the current user's own head. They are kept while attached to a window (or
     * until clearList), and setUserHead and editHead update all of them at once.
     */
    private List<ImageView> mList = new ArrayList<>();
    /**
     * Used by getHead, setUserHead and the message header methods: memory and disk caching,
     * RGB_565 decoding (2 bytes per pixel instead of 4 for ARGB_8888) and a plain displayer, so no
     * rounding is applied here.
     */
    public DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)//设置下载的图片是缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer())//是否设置为圆角/弧度
            .build();//构建完成

    /**
     * Private, so getInstance is the only place an instance is created.
     */
    private HeadPicUtil() {
    }

    public static HeadPicUtil getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (headPicUtil == null) {
            //线程锁
            synchronized (HeadPicUtil.class) {
                if (headPicUtil == null) {
                    headPicUtil = new HeadPicUtil();
                }
            }
        }
        return headPicUtil;
    }

    /*
    * 显示头像
    * */
    public void getHead(String url, ImageView imageView) {
        // A null view returns at once; a null or empty url leaves the view's current image
        // unchanged.
        if (imageView != null) {
            if (url != null && !url.equals("")) {
                String baseUrl;
                // A slash is inserted only for this one BASE_URL value; for any other value the
                // path is appended directly, e.g. BASE_URL + "img/a.png".
                if (MyConfig.BASE_URL.equals("http://portal.example")) {
                    baseUrl = MyConfig.BASE_URL + "/" + url;
                } else {
                    baseUrl = MyConfig.BASE_URL + url;
                }
                ImageLoader.getInstance().displayImage(baseUrl, imageView, mOptions);
            }
        } else {
            return;
        }
    }

    /*
    * 更换头像
    * */
    public void setUserHead(String url) {
        // A null or empty path leaves every registered view unchanged.
        if (url == null || url.equals("")) {
            return;
        }
        // Each registered view gets the same address, built with the same slash rule as getHead.
        for (int i = 0; i < mList.size(); i++) {
            if (MyConfig.BASE_URL.equals("http://portal.example")) {
                ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "/" + url, mList.get(i), mOptions);
            } else {
                ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + url, mList.get(i), mOptions);
            }
        }

    }

    /*
    * 编辑头像
    * */
    public void editHead(String path) {
        // The file is decoded again for each view. A path that cannot be decoded gives a null
        // bitmap, which clears those views.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) != null) {
                mList.get(i).setImageBitmap(BitmapFactory.decodeFile(path));
            }

        }
    }

    /*
    * 注销：调用清空数据
    * */
    public void clearList() {
        // After this, setUserHead and editHead reach no view until new ones are registered through
        // addMyHeadList.
        mList.clear();
        MyConfig.saveUserHeadUrl(null);
    }

    /*
    * 将需要显示我的头像的控件加入到集合中
    * */
    public void addMyHeadList(ImageView imageView) {
        // A view that is registered twice is kept only once. It is held only while attached to a window.
        if (!mList.contains(imageView)) {
            mList.add(imageView);
            // The listener is added only on first registration. It keeps membership in step with
            // the window: a detached view is dropped from mList, and re-attaching puts it back.
            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!mList.contains(v)) {
                        mList.add((ImageView) v);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mList.remove(v);
                }
            });
        }
    }

    /*
    * 头像从网络获取
    * userUrl：服务器的url，具体位置
    * */
    public void setMessageListHead(String userUrl, ImageView imageView) {
        //判空
        if (imageView != null) {
            // Same null and empty handling and slash rule as getHead.
            if (userUrl != null && !userUrl.equals("")) {
                String baseUrl;
                if (MyConfig.BASE_URL.equals("http://portal.example")) {
                    baseUrl = MyConfig.BASE_URL + "/" + userUrl;
                } else {
                    baseUrl = MyConfig.BASE_URL + userUrl;
                }
                ImageLoader.getInstance().displayImage(baseUrl, imageView, mOptions);
            }
        } else {
            return;
        }
    }

    /*
    *显示用户的头像
    * */
    public void setMessageDetailHeader(String url, ImageView imageView) {
        String baseUrl;
        //判空
        if (imageView != null) {
            // A null or empty url leaves the view as it is.
            if (url != null && !url.equals("")) {
                if (MyConfig.BASE_URL.equals("http://portal.example")) {
                    baseUrl = MyConfig.BASE_URL + "/" + url;
                } else {
                    baseUrl = MyConfig.BASE_URL + url;
                }
                ImageLoader.getInstance().displayImage(baseUrl, imageView, mOptions);
            }
        } else {
            return;
        }
    }

    /**
     * 群聊时加载用户头像路径
     *
     * @param useId    用户ID
     * @param imageView 需要加载头像的控件
     */
    public void sendRequest(int useId, final ImageView imageView, final MessageBean bean) {
        HttpMethods instance = HttpMethods.getInstance();
        Uri.Builder buildUpon = new Uri.Builder();
        // The built string only goes to CacheSubscriber's constructor; the request itself is made
        // by getUserHead with the id and SESSION_ID.
        buildUpon.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        buildUpon.appendQueryParameter("User_ID", useId + "");
        // If both getCache and onResponse are called, the view is updated once for each, with the
        // later result shown last.
        CacheSubscriber<String> mCacheSubscriber = new CacheSubscriber<String>(buildUpon.toString()) {
            @Override
            protected void getCache(String cacheResult) {
                handleHeadPicResponse(cacheResult, bean, imageView);
            }

            @Override
            protected void onResponse(String result) {
                handleHeadPicResponse(result, bean, imageView);
            }
        };
        instance.doSubscribe(instance.getMainService().getUserHead(useId + "", MyConfig.SESSION_ID), mCacheSubscriber);
    }

    /**
     * 处理获取的头像路径进行显示
     *
     * @param result
     */
    private void handleHeadPicResponse(String result, MessageBean bean, ImageView imageView) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "Jaltelor" object throws JSONException. That is caught below and leaves the
            // bean and the view unchanged.
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // isNull is true for an absent key or a JSON null, and then the bean and view are left
            // untouched. An empty string is still stored in the bean but not displayed.
            if (!jaltelor.isNull("HeadPic")) {
                String headPic = jaltelor.getString("HeadPic");
                bean.setHeadUrl(headPic);
                if (!headPic.equals("")) {
                    getInstance().setMessageListHead(headPic, imageView);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群聊时加载用户头像路径
     *
     * @param useId    用户ID
     * @param imageView 需要加载头像的控件
     */
    public void sendRequest(int useId, final ImageView imageView) {
        HttpMethods instance = HttpMethods.getInstance();
        Uri.Builder buildUpon = new Uri.Builder();
        buildUpon.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        buildUpon.appendQueryParameter("User_ID", useId + "");
        CacheSubscriber<String> mCacheSubscriber = new CacheSubscriber<String>(buildUpon.toString()) {
            @Override
            protected void getCache(String cacheResult) {
                handleHeadPicResponse(cacheResult, imageView);
            }

            @Override
            protected void onResponse(String result) {
                handleHeadPicResponse(result, imageView);
            }
        };
        instance.doSubscribe(instance.getMainService().getUserHead(useId + "", MyConfig.SESSION_ID), mCacheSubscriber);
    }

    /**
     * 处理获取的头像路径进行显示
     *
     * @param result
     */
    private void handleHeadPicResponse(String result, ImageView imageView) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // Unlike the MessageBean overload, an empty HeadPic shows the default message_man
            // drawable; a missing or null HeadPic leaves the view unchanged.
            if (!jaltelor.isNull("HeadPic")) {
                String headPic = jaltelor.getString("HeadPic");
                if (!headPic.equals("")) {
                    getInstance().setMessageListHead(headPic, imageView);
                } else {
                    imageView.setImageResource(R.drawable.message_man);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群聊时加载用户头像路径
     *
     * @param useId    用户ID
     * @param imageView 需要加载头像的控件
     */
    public void sendRequest(int useId, final CircleImageView imageView) {
        // Same flow as the ImageView overload; this one is chosen at compile time when the
        // argument's declared type is CircleImageView.
        HttpMethods instance = HttpMethods.getInstance();
        Uri.Builder buildUpon = new Uri.Builder();
        buildUpon.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        buildUpon.appendQueryParameter("User_ID", useId + "");
        CacheSubscriber<String> mCacheSubscriber = new CacheSubscriber<String>(buildUpon.toString()) {
            @Override
            protected void getCache(String cacheResult) {
                handleHeadPicResponse(cacheResult, imageView);
            }

            @Override
            protected void onResponse(String result) {
                handleHeadPicResponse(result, imageView);
            }
        };
        instance.doSubscribe(instance.getMainService().getUserHead(useId + "", MyConfig.SESSION_ID), mCacheSubscriber);
    }

    /**
     * 处理获取的头像路径进行显示
     *
     * @param result
     */
    private void handleHeadPicResponse(String result, CircleImageView imageView) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            if (!jaltelor.isNull("HeadPic")) {
                String headPic = jaltelor.getString("HeadPic");
                if (!headPic.equals("")) {
                    // The field is set here, because this method only runs on an instance, and
                    // instances come only from getInstance.
                    headPicUtil.setMessageListHead(headPic, imageView);
                } else {
                    imageView.setImageResource(R.drawable.message_man);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载文化组织头像
    public void loadCulturalOrgPic(String logo, ImageView tx) {
        // An empty logo shows the default group drawable. Otherwise the address is BASE_URL plus a
        // fixed upload folder and the logo name, shown with the loader's default options, not
        // mOptions.
        if (!logo.equals(""))
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + logo, tx);
        else
            tx.setImageResource(R.drawable.message_group);
    }
}
