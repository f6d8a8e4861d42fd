/*
 * Lists images from the external media store, newest first, in a grid, and lets the user tick up
 * to a limit before returning scaled copies of the chosen files to the caller. initData reads the
 * limit, sets up the shared image loader, and makes an all-photos album the current one. It then
 * calls getThumbnail, which fills that album and also groups the same paths by parent directory
 * into further albums in mDirPaths. The grid adapter binds from currentImageFolder and toggles
 * paths in selectedPicture, which drives the count badge and the OK and preview buttons. ok writes
 * small copies and sets the result; initData needs gridview already found by initFindView.
 */
package com.jaltelor.imc.activity.selectalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPictureActivity extends BaseActivity {
    /**
     * One album: its image items plus the path of its first image. Both the all-photos album and
     * each per-directory album use this type.
     */
    class ImageFloder {
        private String dir;
        private String firstImagePath;
        public List<ImageItem> images = new ArrayList<ImageItem>();
        private String name;

        public String getDir() {
            return dir;
        }
        public String getFirstImagePath() {
            return firstImagePath;
        }
        public String getName() {
            return name;
        }
        public void setFirstImagePath(String firstImagePath) {
            this.firstImagePath = firstImagePath;
        }
    }
    /**
     * Wraps one absolute file path as read from the media store.
     */
    class ImageItem {
        String path;
        public ImageItem(String path) {
            this.path = path;
        }
    }
    /**
     * Grid adapter over whatever album currentImageFolder points to. getItem and getItemId return
     * placeholders, so binding works purely by position.
     */
    class PictureAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return currentImageFolder.images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views carry their child views in a ViewHolder tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null){
                convertView = View.inflate(context, R.layout.grid_item_picture, null);
                holder = new ViewHolder();

                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.checkBox = (Button) convertView.findViewById(R.id.check);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            final ImageItem item = currentImageFolder.images.get(position);
            loader.displayImage("file://" + item.path, holder.iv, options);
            // Selection is recomputed from selectedPicture on every bind, because a recycled view
            // still shows the state of the item it last displayed.
            boolean isSelected = selectedPicture.contains(item.path);

            // A fresh listener is attached on each bind so that it captures this position's item
            // rather than the recycled view's old one.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is only enforced when the click would add a path, which is when
                    // the button is not yet selected. With MAX_NUM 9 and 9 paths chosen, 9 + 1 > 9
                    // shows the toast and stops; a deselect still goes through.
                    if (!v.isSelected() && (selectedPicture.size() + 1) > MAX_NUM){
                        MyConfig.makeToast(getResources().getString(R.string.chose_at_most) + MAX_NUM + getResources().getString(R.string.sheet));
                        return;
                    }
                    if (selectedPicture.contains(item.path)){
                        selectedPicture.remove(item.path);
                    }else{
                        selectedPicture.add(item.path);
                    }
                    // The count drives the OK and preview buttons' selected look and the badge,
                    // which is hidden when nothing is chosen.
                    int size = selectedPicture.size();
                    ok_tv.setSelected(size > 0);
                    btn_pre.setSelected(size > 0);
                    tv_cont.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    tv_cont.setText(size + "");
                    // Syncs the button with the list, so the next click's limit check reads the
                    // right state.
                    v.setSelected(selectedPicture.contains(item.path));
                }
            });
            holder.checkBox.setSelected(isSelected);
            return convertView;
        }
    }
    class ViewHolder {
        Button checkBox;
        ImageView iv;
    }

    /**
     * Extra key under which the result list of paths is returned.
     */
    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    /**最多选择图片数量*/
    private static int MAX_NUM;

    private PictureAdapter adapter;
    /**预览按钮*/
    private Button btn_pre;
    private Context context;
    /**当前相册*/
    private ImageFloder currentImageFolder;
    private GridView gridview;
    /**全部照片*/
    private ImageFloder imageAll;
    private ImageLoader loader;
    private ContentResolver mContentResolver;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    private TextView ok_tv;
    /**照片的子目录*/
    private ArrayList<ImageFloder> mDirPaths;
    /**选中的图片路径*/
    private ArrayList<String> selectedPicture;
    private DisplayImageOptions options;
    private RelativeLayout progressbarLl;
    private TextView tv_cont;

    /**拍照时保存的路径*/
    private String cameraPath = null;
    /**照片子目录的绝对路径及其在mDirPaths中的下标*/
    private HashMap<String,Integer> tmpDir = new HashMap<String, Integer>();{
        // Instance initializer: both lists exist before any lifecycle method runs.
        mDirPaths = new ArrayList<ImageFloder>();
        selectedPicture = new ArrayList<String>();
    }

    @Override
    public void initData() {
        // Falls back to 9 when the launching intent has no "MAX_NUM" extra.
        MAX_NUM = getIntent().getIntExtra("MAX_NUM", 9);
        LogUtils.e("可选相册-------------------设置的最多可选 " + MAX_NUM + " 张图片");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY-2)//线程优先级
                .denyCacheImageMultipleSizesInMemory()//同一个URI在内存中不缓存多个大小
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .diskCacheSize(100*1024*1024)//设置本地硬盘缓存限制100M
                .diskCacheFileCount(300)//设置本地硬盘缓存可以缓存图片的集合容量限制
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置任务处理执行后的类型
                .build();

        //完成一个ImageLoader对象的设置
        loader = ImageLoader.getInstance();
        // Configures the process-wide loader singleton before getView's displayImage calls use it.
        loader.init(config);

        context = this;
        mContentResolver = getContentResolver();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The all-photos album sits at index 0 of mDirPaths and is the one shown first.
        imageAll = new ImageFloder();
        currentImageFolder = imageAll;
        mDirPaths.add(currentImageFolder);
        adapter = new PictureAdapter();
        // The adapter is attached while the list is empty; getThumbnail fills imageAll in this
        // same call.
        gridview.setAdapter(adapter);
        getThumbnail();
    }

    @Override
    protected void initContentView() {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_pic_album);
    }

    @Override
    protected void initFindView() {
        ok_tv = (TextView)findViewById(R.id.btn_ok);
        tv_cont = (TextView)findViewById(R.id.tv_cont);
        btn_pre = (Button)findViewById(R.id.btn_pre);
        gridview = (GridView)findViewById(R.id.gridview);
        progressbarLl = (RelativeLayout) findViewById(R.id.progressbar_rel);

    }


    public void back(View v) {
        onBackPressed();
    }

    /**
     * Reads the DATA path column, ordered by DATE_ADDED descending, and adds each path to imageAll
     * and to its directory's album. For the rows /a/x.jpg, /b/y.jpg, /a/z.jpg this gives mDirPaths
     * [all, a(x, z), b(y)] and tmpDir a→1, b→2. Because the order is newest first, each album's
     * first image is its newest.
     */
    private void getThumbnail() {
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.Media.DATA
        }, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // An empty result skips the loop, but the cursor is still closed.
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String path = cursor.getString(index);
                imageAll.images.add(new ImageItem(path));
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile == null){
                    // Inside a do-while, continue jumps to the moveToNext condition, so the loop
                    // still advances. Such a path stays in imageAll but joins no directory album.
                    continue;
                }
                String dir = parentFile.getAbsolutePath();
                ImageFloder floder = null;
                if (!tmpDir.containsKey(dir)) {
                    floder = new ImageFloder();
                    floder.setFirstImagePath(path);
                    mDirPaths.add(floder);
                    // indexOf finds the album just appended. ImageFloder keeps identity equality,
                    // so this index is size - 1.
                    tmpDir.put(dir, mDirPaths.indexOf(floder));
                } else {
                    floder = mDirPaths.get(tmpDir.get(dir));
                }
                floder.images.add(new ImageItem(path));

            } while (cursor.moveToNext());
        }
        cursor.close();
        // tmpDir is null from here on, so getThumbnail must run only once per activity.
        tmpDir = null;
    }

    /***************************************事件********************************************/

    /**预览选中*/
    public void preview(View v) {
        // Opens CheckPictureActivity on the whole selection, starting at index 0. Nothing happens
        // when the selection is empty.
        if (selectedPicture != null && selectedPicture.size() > 0) {
            Intent intent = new Intent(this, CheckPictureActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("kind", "fileName");
            intent.putExtra("list", selectedPicture);
            startActivity(intent);
        }
    }

    /**选择照片*/
    public void ok(View v) {
        progressbarLl.setVisibility(View.VISIBLE);
        ArrayList<String> pathList = new ArrayList<String>();
        // Each chosen path is downscaled by BitmapHelper and written out. The result holds the
        // output paths in selection order, not the originals.
        for (String path : selectedPicture) {
            //缩放图片到临时目录
            Bitmap bitmap = BitmapHelper.getSmallBitmap(path);
            String smallPath = BitmapHelper.getOutPhotoPath(bitmap);
            pathList.add(smallPath);
        }
        Intent intent = new Intent();
        intent.putExtra(INTENT_SELECTED_PICTURE, pathList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike ok, this returns the unscaled selection with cameraPath appended.
        if (resultCode == RESULT_OK && cameraPath != null) {
            selectedPicture.add(cameraPath);
            Intent intent = new Intent();
            intent.putExtra(INTENT_SELECTED_PICTURE, selectedPicture);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity reference held in the field once the activity is destroyed.
        context = null;
    }
}
