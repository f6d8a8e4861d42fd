/*
 * Extends LocalViewPagerAdapter for server pictures: each page holds an image view and a save
 * label whose visibility follows MyConfig.IS_SAVE. http and https paths load through the image
 * loader, show a failure drawable on error, and arm the save label with the decoded bitmap only
 * after a successful load. Other paths are shown with setImageURI and never offer saving. Saving
 * writes a JPEG under MyConfig.FOLDER_PATH/picture/ named by MyConfig.getFileName.
 */
package com.jaltelor.imc.picture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

//查看网络图片
public class NetViewPagerAdapter extends LocalViewPagerAdapter {

    public NetViewPagerAdapter(List<String> pathList) {
        super(pathList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Returns the whole page layout, not the ImageView, so the parent's destroyItem and
        // isViewFromObject work on this root view.
        final View view = mInflater.inflate(R.layout.item_check_net_picture, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
        container.addView(view);
        String url = mPathList.get(position);
        // The first seven characters are compared with the plain http prefix; https is tested
        // separately with startsWith.
        String httpSub = url.substring(0, 7);
        final TextView saveTv = (TextView) view.findViewById(R.id.tv_save);   //是否显示保存
        saveTv.setVisibility(MyConfig.IS_SAVE ? View.VISIBLE : View.GONE);
        if ("http://".equals(httpSub) || url.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(url, imageView, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure replaces the image with a placeholder; the save label is never given
                    // a click handler, so tapping it does nothing.
                    imageView.setImageResource(R.drawable.pic_picture_failed);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The save handler is attached only here, holding the bitmap just loaded for
                    // this position.
                    saveBitmap(loadedImage,saveTv,position);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            } );
        } else {
            //非 http 地址按 Uri 直接显示，不提供保存
            saveTv.setVisibility(View.GONE);
            imageView.setImageURI(Uri.parse(url));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.imageClick();
                }
            }
        });
        return view;
    }

    private void saveBitmap(final Bitmap mBitmap, final TextView saveTv, final int position) {
        //保存图片的 方法
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //建立文件目录
                File dir = new File(MyConfig.FOLDER_PATH + "/picture/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name comes from the source path at this position, so the same picture maps
                // to the same file on every attempt.
                String name = MyConfig.getFileName(mPathList.get(position));
                //图片地址
                String fileAddress = MyConfig.FOLDER_PATH + "/picture/" + name;
                FileOutputStream fos = null;
                File file = new File(fileAddress);
                try {
                    // createNewFile returns false when the file already exists, so an existing
                    // picture is neither overwritten nor announced with a toast.
                    if (file.createNewFile()) {
                        fos = new FileOutputStream(file);
                        // Always written as JPEG at quality 90, whatever the source format was.
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        MyConfig.makeToast("图片成功保存");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning on failure skips the listener swap below, so the next click tries
                    // the save again.
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                //已保存过的图片再次点击只提示
                saveTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyConfig.makeToast("图片成功保存");
                    }
                });
            }
        });
    }


}
