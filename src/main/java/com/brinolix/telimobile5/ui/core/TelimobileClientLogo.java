/*
 * Static helpers for a client logo kept per screen density. downloadImage starts a background
 * fetch, getImage reads the stored bitmap back, and setImageView shows it when client
 * configuration is on. Download and read both take the density bucket from getDensity.
 */
package com.brinolix.telimobile5.ui.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.brinolix.telimobile5.tools.ImgDownload;
import com.brinolix.telimobile5.tools.ReadWriteImage;

public class TelimobileClientLogo {

    private static String getDensity(Activity context){
        String density = "xhdpi";
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpi = metrics.densityDpi;

        // For example, 320 dpi gives xhdpi. Anything above 640 keeps the xhdpi default, so only
        // mdpi, hdpi or xhdpi is returned.
        if(dpi <=160) density = "mdpi";
        else if(dpi<=240) density = "hdpi";
        else if(dpi<=480) density = "xhdpi";
        else if(dpi<=640) density = "xhdpi";

        return density;
    }

    public static void downloadImage(final Activity context, final String url, final String name){
        try {
            // The download is started from the UI thread, and any exception is swallowed, so a
            // failed start does nothing.
            context.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String density = getDensity(context);
                        ImgDownload imageDownloader = new ImgDownload(context, name, density, url, "telimobile");
                        imageDownloader.execute();
                    } catch (ExceptionInInitializerError | Exception e) {}
                }
            });
        }catch (ExceptionInInitializerError e){}
    }

    public static Bitmap getImage(Activity context, String name){
        String density = getDensity(context);
        // For example, name "logo" at 240 dpi reads "logo_hdpi".
        return ReadWriteImage.readImageResources(context,name+"_"+density,"telimobile");
    }

    public static void setImageView(Activity activity, ImageView imageView, String name){
        if(ClientConfig.isClientConfig) {
            Bitmap image = getImage(activity, name);
            // A null bitmap leaves the view's current image unchanged.
            if(image!=null)
                imageView.setImageBitmap(image);
        }
    }
}
