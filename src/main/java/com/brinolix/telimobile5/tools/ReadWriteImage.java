/*
 * Static helpers that store, load, rename and delete image files under two roots. Upload images
 * are JPEGs in <external storage>/<baseDir>/upload/. Resource images are PNGs in <app external
 * files dir>/<baseDir>/resources/. The write methods create the folder, compress the bitmap and
 * return true unless an I/O exception is thrown. The read methods return null when the file is
 * missing or cannot be decoded. Each read method looks in the same place its matching write method
 * writes, so the baseDir and name must agree.
 */
package com.brinolix.telimobile5.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class ReadWriteImage {


    public static boolean writeImage(String nomImage, Bitmap image, String baseDir) {
        boolean bResultat = false;
        // The result of mkdirs is ignored. If the folder cannot be created, the FileOutputStream
        // below throws FileNotFoundException and the method returns false.
        File oRepertoire = new File(Environment.getExternalStorageDirectory(), "/" + baseDir + "/upload/");
        oRepertoire.mkdirs();

        try {
            File file = new File(Environment.getExternalStorageDirectory(), "/" + baseDir + "/upload/" + nomImage);
            OutputStream fOut = new FileOutputStream(file);

            // Quality 80 keeps upload files smaller than the lossless PNG used for resources.
            image.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();

            bResultat = true;

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        return bResultat;
    }

    public static boolean writeImageResources(Activity activity, String nomImage, Bitmap image, String baseDir) {
        boolean bResultat = false;
        // getExternalFilesDir(null) is the app's own external folder.
        File oRepertoire = new File(activity.getExternalFilesDir(null), "/" + baseDir + "/resources/");
        oRepertoire.mkdirs();

        try {
            File file = new File(activity.getExternalFilesDir(null), "/" + baseDir + "/resources/" + nomImage);
            OutputStream fOut = new FileOutputStream(file);

            // PNG is lossless, so the quality argument has no effect here.
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            bResultat = true;

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        return bResultat;
    }

    /**
     * Reads back the file that writeImageResources wrote for the same name and baseDir.
     */
    public static Bitmap readImageResources(Activity activity, String nomImage, String baseDir) {
        File oFichier = new File(activity.getExternalFilesDir(null), "/" + baseDir + "/resources/" + nomImage);
        Bitmap bmp = null;

        if (oFichier.exists()) {
            bmp = getBitmap(Uri.fromFile(oFichier), activity);
        }

        return bmp;
    }

    public static Uri readImageResourcesUri(Context context, String nomImage, String baseDir) {
        // Reads from getExternalFilesDir, the same folder where writeImageResources writes.
        File file = new File(context.getExternalFilesDir(null), "/" + baseDir + "/resources/" + nomImage);
        Uri uri = null;

        if (file.exists()) {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * Reads from the same upload path that writeImage writes to.
     */
    public static Bitmap readImage(Context context, String nomImage, String baseDir) {
        File file = new File(Environment.getExternalStorageDirectory(), "/" + baseDir + "/upload/" + nomImage);
        Bitmap bmp = null;

        if (file.exists()) {
            bmp = getBitmap(Uri.fromFile(file), context);
        }

        return bmp;
    }

    /**
     * Names whose file does not exist are skipped silently.
     */
    public static void removeImage(List<String> images, String baseDir) {
        for (String imageN : images) {
            File f = new File(Environment.getExternalStorageDirectory(), "/" + baseDir + "/upload/" + imageN);

            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Opens the file through the ContentResolver, which accepts the file URIs built above, and
     * decodes it at full size with default options. Any exception or OutOfMemoryError gives null,
     * so callers see a failed decode the same way as a missing file.
     */
    private static Bitmap getBitmap(Uri imageFileUri, Context context) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

            bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageFileUri), null, bmpFactoryOptions);
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }

        return bmp;
    }

    /**
     * Nothing happens if the current name does not exist. The target name is in the same upload
     * folder.
     */
    public static void renameFile(Context context, String nomActuelImage, String nomModifie, String baseDir) {
        File file = new File(Environment.getExternalStorageDirectory(), "/" + baseDir + "/upload/" + nomActuelImage);
        if (file.exists()) {
            file.renameTo(new File(Environment.getExternalStorageDirectory(), "/" + baseDir + "/upload/" + nomModifie));
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete only removes
     * empty directories.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Copies the whole source from offset 0 into dst through channel transfer. Opening dst with
     * FileOutputStream empties any existing file first.
     */
    public static void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }
}
