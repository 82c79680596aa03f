package com.zendavo.nullewbd.utils;

import android.support.v4.content.FileProvider;

/**
 * 对外共享文件（拍照、裁剪、安装包）的 FileProvider，authority 即本类的完整类名。
 */
public class ExternalFileProvider extends FileProvider {
}
