/*
 * Builds a three-column picker grid in code, fills it from a folder walk in onCreate, and routes
 * each tap through onPick, which toggles the shared selected list, returns a single pick via
 * pickOne, or starts the camera. Grid positions below offset (1 when showCamera) are the camera
 * cell, so an image's index is position minus offset in both onPick and the adapter. The static
 * config must be set before onCreate reads it. The selected list and the camera file are kept
 * across recreation through the saved state. Every RESULT_OK exit goes through finishWith.
 */
package com.aoma.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the com.aoma image selector's picker screen (views built in code). It lists the image files
 * (jpg/jpeg/png/gif/webp) under the config's filePath and the external Pictures and DCIM folders by walking the
 * folders (no MediaStore), newest first, drawn with the config's ImageLoader. The user ticks up to maxSize
 * images, starting from config.pathList; with maxSize 1 a pick returns at once. 确定 returns RESULT_OK with the
 * paths in "select_result"; back returns RESULT_CANCELED. With showCamera the first cell 拍照 takes a photo into
 * filePath/IMG_<time>.jpg and returns it with the kept picks. With crop a single pick is centre-cropped to
 * aspectX:aspectY and scaled to outputX x outputY into a new JPEG in filePath (there is no crop screen).
 */
public class ImageSelectorActivity extends Activity {
    static ImageConfig config;
    private static final int REQUEST_CAMERA = 1;
    private static final String AUTHORITY = "com.fenvario.shaoxingnews.fileprovider";

    private final List<String> images = new ArrayList<>();
    private ArrayList<String> selected;
    private File cameraFile;
    private Button submitBt;
    private BaseAdapter adapter;
    private int offset;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = new ArrayList<>(config.pathList);
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList("selected");
            String camera = savedInstanceState.getString("camera");
            cameraFile = camera == null ? null : new File(camera);
        }
        offset = config.showCamera ? 1 : 0;
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        int padding = cellSize / 12;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextSize(18);
        title.setTextColor(config.titleTextColor);
        title.setPadding(padding, padding, padding, padding);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        submitBt = new Button(this);
        submitBt.setTextColor(config.titleSubmitTextColor);
        submitBt.setBackgroundColor(Color.TRANSPARENT);
        // A single pick returns at once, so only multi-select has 确定.
        submitBt.setVisibility(config.maxSize > 1 ? View.VISIBLE : View.GONE);
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(submitBt);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter = new GridAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadImages();
        updateSubmit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", selected);
        if (cameraFile != null) {
            outState.putString("camera", cameraFile.getAbsolutePath());
        }
    }

    private void loadImages() {
        List<File> files = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        collect(new File(config.filePath), files, seen);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, seen);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, seen);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            images.add(file.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    /** Walks dir and its sub-folders, skipping hidden ones such as .thumbnails. */
    private static void collect(File dir, List<File> files, Set<String> seen) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String name = file.getName().toLowerCase(Locale.US);
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, files, seen);
            } else if (name.matches(".*\\.(jpg|jpeg|png|gif|webp)") && seen.add(file.getAbsolutePath())) {
                files.add(file);
            }
        }
    }

    private void onPick(int position) {
        boolean full = config.maxSize > 1 && selected.size() >= config.maxSize;
        String path = position < offset ? null : images.get(position - offset);
        if (path != null && config.maxSize == 1) {
            pickOne(path);
        } else if (path != null && selected.contains(path)) {
            selected.remove(path);
        } else if (full) {
            Toast.makeText(this, "最多选择" + config.maxSize + "张图片", Toast.LENGTH_SHORT).show();
        } else if (path != null) {
            selected.add(path);
        } else {
            takePhoto();
        }
        adapter.notifyDataSetChanged();
        updateSubmit();
    }

    private void updateSubmit() {
        submitBt.setText("确定(" + selected.size() + "/" + config.maxSize + ")");
    }

    private void takePhoto() {
        File dir = new File(config.filePath);
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, AUTHORITY, cameraFile) : Uri.fromFile(cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            cameraFile.delete();
        } else if (config.maxSize == 1) {
            pickOne(cameraFile.getAbsolutePath());
        } else {
            selected.add(cameraFile.getAbsolutePath());
            finishWith(selected);
        }
    }

    private void pickOne(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(config.crop ? crop(path) : path);
        finishWith(result);
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }

    /** Centre-crops to aspectX:aspectY, scales to outputX x outputY and saves a JPEG; the original path if that fails. */
    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / config.outputX, options.outHeight / config.outputY));
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return path;
        }
        int w = Math.min(source.getWidth(), source.getHeight() * config.aspectX / config.aspectY);
        int h = w * config.aspectY / config.aspectX;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, config.outputX, config.outputY, true);
        File file = new File(config.filePath, "CROP_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + offset;
        }

        @Override
        public Object getItem(int position) {
            return position < offset ? null : images.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = position < offset ? newCameraCell() : newImageCell();
            }
            if (position >= offset) {
                String path = images.get(position - offset);
                FrameLayout cell = (FrameLayout) convertView;
                ImageView image = (ImageView) cell.getChildAt(0);
                config.imageLoader.displayImage(ImageSelectorActivity.this, path, image);
                boolean checked = selected.contains(path);
                image.setColorFilter(checked ? 0x66000000 : Color.TRANSPARENT);
                cell.getChildAt(1).setVisibility(checked ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        private View newCameraCell() {
            TextView camera = new TextView(ImageSelectorActivity.this);
            camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            camera.setGravity(Gravity.CENTER);
            camera.setText("拍照");
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.DKGRAY);
            return camera;
        }

        private View newImageCell() {
            FrameLayout cell = new FrameLayout(ImageSelectorActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            ImageView image = new ImageView(ImageSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView check = new TextView(ImageSelectorActivity.this);
            check.setText("✓");
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(0xFF1AAD19);
            cell.addView(check, new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.END));
            return cell;
        }
    }
}
