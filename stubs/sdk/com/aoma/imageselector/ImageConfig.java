/*
 * Builder fills one ImageConfig in place, and build() returns that same object, so setter calls
 * made after build() still change it. The defaults are a white title background, black title
 * texts, up to nine images and the public Pictures folder.
 */
package com.aoma.imageselector;

import android.os.Environment;

import java.util.ArrayList;

/**
 * Stand-in for the com.aoma image selector's settings, built with ImageConfig.Builder and read by the stand-in
 * ImageSelectorActivity. The three title colours are applied; steepToolBarColor is only kept.
 */
public class ImageConfig {
    ImageLoader imageLoader;
    int steepToolBarColor;
    int titleBgColor = 0xFFFFFFFF;
    int titleSubmitTextColor = 0xFF000000;
    int titleTextColor = 0xFF000000;
    int maxSize = 9;
    ArrayList<String> pathList = new ArrayList<>();
    boolean showCamera;
    boolean crop;
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;
    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /** One image; picking it returns at once. */
        public Builder singleSelect() {
            config.maxSize = 1;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Paths shown as already selected. */
        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.crop = true;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        /** Folder for camera shots and cropped images; it is also listed. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
