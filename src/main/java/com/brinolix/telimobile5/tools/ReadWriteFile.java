package com.brinolix.telimobile5.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brinolix.telimobile5.configuration.CPropriete;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Fonction de lecture et ecriture sur le téléphone
 *
 */
public class ReadWriteFile {
	/**
	 * Ecriture d'un fichier dans le répertoire des inis
	 *
	 * @param sContenuFichier : contenu du fichier à écrire
	 */
	public static void writeFile(Context context, String sNomFichier, String sContenuFichier)
	{
		// Writes into the ini folder from CPropriete, while readFileIni reads from a fixed path
		// under external storage, so the two must point to the same place.
		File file = new File(CPropriete.getSRepertoireIni(), sNomFichier);

		try
		{
			// Si le fichier existe déjà on supprime et on recréé
			if (file.exists())
			{
				file.delete();
			}
			// Appending is harmless here because the old file was deleted just above; the writer
			// is flushed but never closed.
			FileOutputStream fOut = new FileOutputStream(file,true);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(sContenuFichier);
			osw.flush();
		}
		catch (IOException | OutOfMemoryError e)
		{
			e.printStackTrace();
		}
	}

	public static  boolean  writeImage(String dirPath, String nomImage, Bitmap image)
	{
		boolean bResultat=false;

		File oRepertoire = new File(dirPath);
		oRepertoire.mkdirs();

		try
		{
			// dirPath is concatenated directly with the name, so it must end with a separator.
			final File file = new File(dirPath+nomImage);
			OutputStream fOut = new FileOutputStream(file);

			// Failures are reported only through the false result; the compress return value is
			// ignored.
			image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			bResultat = true;
		}
		catch (FileNotFoundException e)
		{

		}
		catch (IOException e)
		{

		}

		return bResultat;
	}
	
	/**
	 * Fonction pour la lecture de fichier pour les inis
	 
	 * @return La valeur de l'ini ou KO 
	 */
	public static String readFileIni (String sNomFichier)
	{
		// Only the first line of the file is returned, or null if the file is empty.
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/ini/", sNomFichier);

		if(path.exists())
		{
			try
			{
				FileInputStream objFile = new FileInputStream(path.toString());
				InputStreamReader objReader = new InputStreamReader(objFile);
				BufferedReader objBufferReader = new BufferedReader(objReader);
				String sLine = objBufferReader.readLine();
				objBufferReader.close();
				return sLine;
			} catch (IOException e) {

			}

		}

		// "KO" is returned both when the file is missing and when reading fails, so callers cannot
		// tell those cases from a file containing "KO".
		return "KO";
    }
    
	/**
	 * Suppression d'un fichier du répertoire des inis
	 *
	 * @param sNomFichier nom du fichier à supprimer
	 */
	public static void deleteFile(Context context, String sNomFichier)
	{
		File path = new File(CPropriete.getSRepertoireIni(), sNomFichier);

		if (path.exists())
			path.delete();
	}
}
