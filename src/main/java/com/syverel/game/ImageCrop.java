package com.syverel.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks an image from the gallery, has it cropped square and saves it, size by size pixels, as a
 * file of the app. The activity's results for PHOTO_ZOOM and PHOTO_RESULT must be passed to
 * onActivityResult.
 */
public class ImageCrop {
    public static final String FILE_NAME = "crop_photo.png";
    private static ImageCrop sInstance = new ImageCrop();
    private int size;

    public static ImageCrop getInstance() {
        return sInstance;
    }

    public void openPhoto(int size) {
        this.size = size;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        SyverelGame.activity.startActivityForResult(intent, SyverelGame.PHOTO_ZOOM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == SyverelGame.PHOTO_ZOOM && data.getData() != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data.getData(), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("return-data", true);
            SyverelGame.activity.startActivityForResult(intent, SyverelGame.PHOTO_RESULT);
        } else if (requestCode == SyverelGame.PHOTO_RESULT && data.getExtras() != null) {
            Bitmap bitmap = data.getExtras().getParcelable("data");
            if (bitmap != null) {
                save(bitmap);
            }
        }
    }

    /**
     * The crop may come back in another size or not square: the middle square is scaled to size.
     */
    private void save(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        try {
            FileOutputStream out = new FileOutputStream(new File(SyverelGame.activity.getFilesDir(), FILE_NAME));
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
