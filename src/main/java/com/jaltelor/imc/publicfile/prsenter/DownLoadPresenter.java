/*
 * Contract for starting a file download that reports progress into a given TextView.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.widget.TextView;

import com.jaltelor.imc.publicfile.model.FileBean;

public interface DownLoadPresenter {
    void downLoad(FileBean fileBean,TextView mDownLoadTv);
}
