/*
 * File part for an upload: fileName is the form field name, and file.getName() is the file name
 * that gets sent.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.File;

/**
 * 上传文件参数
 */
public class FileParam {

    public String fileName;
    public File file;

    public FileParam(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
    }
}
