package com.jaltelor.imc.util.utils;

import android.support.v4.content.FileProvider;

/**
 * 应用的FileProvider (authority: com.jaltelor.imc.hms.update.provider_imc), 用于向其他应用共享文件
 */
public class MyFileProvider extends FileProvider {
}
