/*
 * Lists a directory's direct entries as MyFolderBean items and passes them to the MyFolderView
 * given at construction. Each entry carries its name and path plus a folder icon, a picture flag,
 * or an icon that GetFilePicture picks from the name.
 */
package com.jaltelor.imc.folder.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.folder.model.MyFolderBean;
import com.jaltelor.imc.folder.view.MyFolderView;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFolderPresenterImpl implements MyFolderPresenter {
    private MyFolderView mFolderView;
    public MyFolderPresenterImpl(MyFolderView folderView) {
        mFolderView=folderView;
    }

    @Override
    public void getList(String filePath) {
        List<MyFolderBean> dataList = new ArrayList<>();

        File file = new File(filePath);
        // listFiles returns null when the path is not a directory or cannot be read; the view then
        // gets an empty list.
        File[] files =file.listFiles();
        if(files!=null) {
            // An exception stops the loop at that entry, but beans already added are still passed
            // on.
            try {
                for (File f : files) {
                    MyFolderBean bean = new MyFolderBean();
                    bean.setFileName(f.getName());
                    bean.setFilePath(f.getPath());
                    GetFilePicture picture = new GetFilePicture(bean.getFileName());

                    // Directories are checked first, so a folder with an image-like name still
                    // gets the folder icon; picture entries get no icon id.
                    if (f.isDirectory()) {
                        bean.setIconResId(R.drawable.pic_message_folder);

                    } else if (picture.getFileExtension() != null && picture.getFileExtension().contains("image")) {
                        bean.setPicture(true);
                    } else {
                        int id = picture.getFilePictureByName();
                        bean.setIconResId(id);
                    }
                    dataList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mFolderView.getList(dataList);
    }
}
