package com.dortatia.jio.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Takes a profile picture with the camera (request code 1001) or picks one from the gallery
 * (1002). The caller's onActivityResult hands the result back here, and the picture's file goes
 * to getUploadFile.
 */
public class Upload_Pick_Photo {

    public static final int CAMERA_REQUEST = 1001, GALLERY_REQUEST = 1002;

    private Context context;
    private Activity activity;
    private ActivityUploadFileInterface activityUploadFileInterface;
    private File cameraFile;

    public Upload_Pick_Photo(Context context, Activity activity, UniversalCode universalCode, ActivityUploadFileInterface activityUploadFileInterface) {
        this.context = context;
        this.activity = activity;
        this.activityUploadFileInterface = activityUploadFileInterface;
    }

    /**
     * True when camera and storage may be used; otherwise asks for them and returns false.
     */
    public boolean checkPermissions() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, CAMERA_REQUEST);
                return false;
            }
        }
        return true;
    }

    public void openCamera() {
        cameraFile = new File(getFilePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    public void getImageFilePathCamera() throws FileNotFoundException {
        if (cameraFile == null || !cameraFile.exists()) {
            throw new FileNotFoundException("No camera picture");
        }
        activityUploadFileInterface.getUploadFile(cameraFile);
    }

    public void openImageGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, GALLERY_REQUEST);
    }

    /**
     * Reads the picked image's path from the given column; a file URI is its own path.
     */
    public void get_Image_File_Path_Gallery(Intent data, String column) throws FileNotFoundException {
        Uri uri = data.getData();
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(column));
                }
                cursor.close();
            }
        }
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException("No picture at " + uri);
        }
        activityUploadFileInterface.getUploadFile(new File(path));
    }

    /**
     * Scales the bitmap to fit within the given width and height, keeping its proportions.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A new file path for a picture in the app's own pictures folder.
     */
    public String getFilePath() {
        File folder = context.getExternalFilesDir("Pictures");
        if (folder == null) {
            folder = context.getFilesDir();
        }
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }
}
