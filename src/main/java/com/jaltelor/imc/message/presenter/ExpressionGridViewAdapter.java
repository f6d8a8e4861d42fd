/*
 * Adapter for one page of the emoji grid: it holds that page's emojis and shows each as an image
 * decoded from the app's assets under emoji/, reusing recycled cells through a ViewHolder.
 */
package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.Emoji;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ExpressionGridViewAdapter extends BaseAdapter {
    private List<Emoji> mList;
    private Context mContext;

    public ExpressionGridViewAdapter(List<Emoji> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions within this page, not indexes in the full emoji list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their ImageView in the tag, so findViewById runs only when a cell is
        // first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expression, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置图片
        holder.iv.setImageBitmap(getBitMap("emoji/"+mList.get(position).getFile()));
        return convertView;
    }

//    拿到图片的inputStream转换成bitmap对象
    public Bitmap getBitMap(String file) {
        // The bitmap is decoded from the asset on every getView call, with no caching. If opening
        // fails, the stream stays null and is passed to decodeStream as is.
        InputStream imageStream = null;
        try {
            imageStream = mContext.getAssets().open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(imageStream);
    }

    public static class ViewHolder {
        ImageView iv;
    }
}
