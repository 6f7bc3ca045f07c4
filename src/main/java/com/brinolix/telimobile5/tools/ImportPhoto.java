/*
 * Starts the device camera so that the photo is saved into a configured photo folder, from either
 * an Activity or a Fragment. importImage records the caller, creates a uniquely named .jpg in
 * getPath(), and builds an output URI: a file URI below API 24 and a FileProvider URI from 24 on.
 * It then starts the capture with the caller's request code. The new file's name is left in
 * mPhotoPath for the caller to read once the result arrives. The static bVersion2 flag chooses
 * which of two CPropriete folders is used.
 */
package com.brinolix.telimobile5.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.debug.GDLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImportPhoto {

    /**
     * Request codes that callers pass as the code argument of importImage.
     */
    public static final int REQUEST_TAKE_POD =  0;
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_TAKE_CODE = 2;

    private Activity activity;
    private Fragment fragment;
    public String mPhotoPath;
    /**
     * Static, so switching it affects every instance and every later call to getPath.
     */
    public static Boolean bVersion2 = false;

    public void importImage(Activity _activity, Fragment _fragment, int code)
    {
        GDLog.trace_PHOTO("Initialisation importImage");

        activity = _activity;
        fragment = _fragment;
        // Cleared first so that a failed launch leaves null here rather than the name from an
        // earlier capture.
        mPhotoPath = null;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app can handle image capture; in that case only a
        // log line is written and nothing starts.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            File photoFile;
            if(bVersion2)
                photoFile = new File(CPropriete.getSRepertoirePhotoV2());
            else
                photoFile = new File(CPropriete.getSRepertoirePhotoV1());

            try
            {
                // The file returned by createImageFile replaces the one built just above. On
                // IOException the file stays null and the camera is not launched.
                photoFile = createImageFile();
            }
            catch (IOException e)
            {
                GDLog.trace_PHOTO("ERRRORR importImage impossible d'enregistrer l'image");
                photoFile = null;
            }

            if (photoFile != null)
            {
                if (Build.VERSION.SDK_INT < 24)
                {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                else
                {
                    // getUriForFile needs a FileProvider whose authority is exactly the package
                    // name followed by ".provider"; otherwise it throws.
                    Uri photoUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), getActivity().getApplicationContext().getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }

                // Lets the camera app use the URI handed to it.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, code);
            }
            else
            {
                GDLog.trace_PHOTO("Initialisation importImage photoFGile est nul");
            }
        }
        else
        {
            GDLog.trace_PHOTO("ERRRORR importImage");
        }
    }

    public void startActivityForResult(Intent intent, int requestCode)
    {
        // The Activity takes precedence; when it is null, the Fragment must be set, or the call
        // fails.
        if (activity != null)
        {
            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private Activity getActivity()
    {
        if (activity != null) //If the activity is set, it means it called with an activity : we can retrieve the context from here
        {
            return activity;
        }
        else
        {
            return fragment.getActivity();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
    }

    /**
     * Deletes only the direct children of the temp folder under external storage. File.delete does
     * not remove a directory that is not empty.
     */
    public void cleanFiles()
    {
        File oRepertoire = new File(Environment.getExternalStorageDirectory(), "/zoz/temp/");

        if (oRepertoire.exists())
        {
            for (File child : oRepertoire.listFiles())
            {
                child.delete();
            }
        }
    }

    /**
     * Same folder choice as importImage, driven by bVersion2.
     */
    public String getPath()
    {
        if(bVersion2)
            return CPropriete.getSRepertoirePhotoV2();
        else
            return CPropriete.getSRepertoirePhotoV1();
    }

    /**
     * createTempFile inserts generated characters between the timestamp prefix and ".jpg", so two
     * captures in the same second still get different names. The timestamp also meets the
     * three-character minimum for the prefix.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = new File(getPath());

        File image = File.createTempFile(timeStamp, ".jpg", storageDir);

        // Keeps the file name only, without the folder; callers combine it with getPath().
        mPhotoPath = image.getName();

        GDLog.trace_PHOTO("createImageFile : "+storageDir+" ?? "+mPhotoPath);

        return image;
    }
}
