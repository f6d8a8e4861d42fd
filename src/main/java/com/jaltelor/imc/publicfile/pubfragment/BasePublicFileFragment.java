/*
 * Lists the files under external storage whose lower-case extension the subclass's accept() takes,
 * marks those already in the stored selection as checked, and lets the user check or uncheck each
 * one. initData reads the stored selection on the calling thread and walks the storage tree on a
 * background thread that fills mFileList. It then posts to the main looper, which sets the empty
 * notice and calls showFiles(); subclasses may override showFiles(). toggle() flips a FileBean,
 * writes the choice through MyConfig under selectKey(), and asks a SelectFileActivity host to
 * refresh its count. The posted callback uses the views bound in initFindViewById, so those must
 * already be found by then.
 */
package com.jaltelor.imc.publicfile.pubfragment;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One page of the phone's own files (文件/图片/视频/其他): the files of external storage whose
 * kind the page takes, each one checkable. A checked file is kept in the selection store
 * (MyConfig.saveSelectFile under UNIT_ID+USER_ID+"selectfile") that SelectFileActivity reads.
 */
public abstract class BasePublicFileFragment extends BaseFragment {
    /**
     * Entries are lower case and have no dot, which is the form extension() returns; contains()
     * compares with equals, so an entry in upper case or with a dot would never match.
     */
    private static final String[] DOC = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "zip", "rar"};
    private static final String[] PIC = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "rmvb", "flv"};
    /**
     * How deep below external storage the scan goes.
     */
    private static final int MAX_DEPTH = 5;

    /**
     * Filled only by scan on the background thread, and read by the adapter and the click handler
     * on the main thread after the post; each initData replaces it with a new empty list.
     */
    protected List<FileBean> mFileList;
    protected TextView mNoContentTv;
    protected ListView mListView;
    /**
     * Hidden by the default showFiles; a subclass that overrides showFiles can show the files in
     * it instead of the ListView.
     */
    protected android.support.v7.widget.RecyclerView mRecyclerView;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_public_file_list, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mNoContentTv = (TextView) view.findViewById(R.id.tv_no_content);
        mListView = (ListView) view.findViewById(R.id.listView);
        mRecyclerView = (android.support.v7.widget.RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        mFileList = new ArrayList<>();
        // Read once before the thread starts, so scan compares against this snapshot, and choices
        // stored while the scan runs are not in it.
        final List<FileBean> selected = MyConfig.readSelectFileList(selectKey());
        // A full storage takes long to read: it is read on a thread of its own, and the page shows
        // the files on the main thread once it is read, if the page is still there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at depth 0. With MAX_DEPTH 5, the files in root/a/b/c/d/e are still
                // listed (e is at depth 5), but a directory inside e is not entered.
                scan(Environment.getExternalStorageDirectory(), 0, selected);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // The notice shows only when the scan matched no file at all.
                        mNoContentTv.setVisibility(mFileList.size() == 0 ? View.VISIBLE : View.GONE);
                        showFiles();
                    }
                });
            }
        }).start();
    }

    /**
     * Shows mFileList; the default is a checkable list.
     */
    protected void showFiles() {
        mRecyclerView.setVisibility(View.GONE);
        // A fresh adapter is made on each call; the click handler flips the bean and then redraws
        // the rows, so each checkbox follows its bean's state.
        final FileListAdapter adapter = new FileListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mFileList directly, which holds as long as the list
                // has no header rows.
                toggle(mFileList.get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Whether this page lists a file of the given (lower-case) extension.
     */
    protected abstract boolean accept(String extension);

    /**
     * Checks or unchecks a file and stores the choice.
     */
    protected void toggle(FileBean bean) {
        // The flag is flipped first, so saveSelectFile receives the new state both in the bean and
        // in its last argument.
        bean.setSelected(!bean.isSelected());
        MyConfig.saveSelectFile(bean, selectKey(), bean.isSelected());
        // Only a SelectFileActivity host shows a count; under any other host the choice is still
        // stored.
        if (getActivity() instanceof SelectFileActivity) {
            ((SelectFileActivity) getActivity()).showCount();
        }
    }

    /**
     * Built from MyConfig.UNIT_ID and USER_ID on each call, so the selection is kept apart per
     * unit and user; it is static and public so the host can read the same store.
     */
    public static String selectKey() {
        return MyConfig.UNIT_ID + MyConfig.USER_ID + "selectfile";
    }

    /**
     * Depth-first walk that appends each accepted, non-hidden file to mFileList in the order
     * listFiles gives; an unreadable directory makes listFiles return null, which ends that branch
     * without error.
     */
    private void scan(File dir, int depth, List<FileBean> selected) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden directories are skipped as well as hidden files, so nothing beneath a hidden
            // directory is listed.
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(file, depth + 1, selected);
                }
            } else if (accept(extension(file.getName()))) {
                FileBean bean = new FileBean();
                bean.setFileName(file.getName());
                bean.setTitle(file.getName());
                bean.setFileAppPath(file.getAbsolutePath());
                // The size is stored as a decimal string of bytes; the adapter turns it back into
                // a number with Long.parseLong.
                bean.setFileSize("" + file.length());
                bean.setIcon(MessageFlag.getTaskFilePictureByName(file.getName()));
                bean.setStatus("0%");
                bean.setBase64("");
                // A file counts as checked when any stored bean has the same absolute path.
                if (selected != null) {
                    for (FileBean s : selected) {
                        if (file.getAbsolutePath().equals(s.getFileAppPath())) {
                            bean.setSelected(true);
                        }
                    }
                }
                mFileList.add(bean);
            }
        }
    }

    protected static String extension(String name) {
        // Takes the text after the last dot and lower-cases it, so "Report.Final.PDF" gives "pdf".
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    protected static boolean isDoc(String ext) {
        return contains(DOC, ext);
    }

    protected static boolean isPicture(String ext) {
        return contains(PIC, ext);
    }

    protected static boolean isVideo(String ext) {
        return contains(VIDEO, ext);
    }

    private static boolean contains(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads mFileList directly; it is only attached after the scan has finished, because showFiles
     * runs from the post in initData.
     */
    private class FileListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every field is set below, so nothing from the row
            // it showed before remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_file, parent, false);
            }
            FileBean bean = mFileList.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(bean.getIcon());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getFileName());
            ((TextView) convertView.findViewById(R.id.tv_size)).setText(MyConfig.getSize(Long.parseLong(bean.getFileSize())));
            ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(bean.isSelected());
            return convertView;
        }
    }
}
