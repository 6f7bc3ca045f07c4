/*
 * Shows one row per photo file path, with a caption from photo_activity.getSType, a thumbnail
 * decoded from the file when it exists, and a delete button. The button's tag carries the file's
 * absolute path and its clicks come back to this adapter's onClick. That handler deletes the file,
 * hides the lignePhoto view of the row held in layoutItem, and reloads the path list from
 * mission_activity's current trip through trierTableau before refreshing. Tapping the row itself
 * only plays the application beep.
 */
package com.brinolix.telimobile5.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.TelimobileApplication;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.mission_activity;
import com.brinolix.telimobile5.photo_activity;

import java.io.File;
import java.util.List;

public class ListPhotoCellAdapter extends BaseAdapter implements View.OnClickListener{

	private List<String> mListP;
	private Context m_oContext;
	private final LayoutInflater mInflater;
	private final PhotoCellAdapterDelegate delegate;

	/**
	 * Holds whichever row getView bound most recently; onClick hides the lignePhoto view inside
	 * this row.
	 */
	LinearLayout layoutItem;

	public ListPhotoCellAdapter(Context oContext, List<String> list, PhotoCellAdapterDelegate _delegate) {
		m_oContext = oContext ;
		mListP = list;
		mInflater = LayoutInflater.from(oContext);
		delegate = _delegate;
	}

	@Override
	public int getCount() {
		return mListP.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mListP.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			layoutItem = (LinearLayout) mInflater.inflate(R.layout.cell_liste_photo, parent, false);
		} else{			
			layoutItem = (LinearLayout) convertView;
		}

		// A recycled row may have been hidden by a delete, so it is shown again here.
		layoutItem.findViewById(R.id.lignePhoto).setVisibility(View.VISIBLE);

		String sType = photo_activity.getSType(mListP.get(position));

		TextView textView = (TextView)layoutItem.findViewById(R.id.cell_photo_title);
		textView.setText(sType);

		Button oBoutonSupp = (Button)layoutItem.findViewById(R.id.supprimer);
		oBoutonSupp.setTextColor(Color.WHITE);

		// The thumbnail is decoded from the full file; when the file no longer exists the image
		// step is skipped.
		File imgFile = new  File(mListP.get(position));
		if(imgFile.exists()){
			Bitmap myBitmap;
			myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			ImageView imageview = (ImageView)layoutItem.findViewById(R.id.imageView9); 
			imageview.setImageBitmap(myBitmap);
		}

		// The absolute path travels in the button tag because onClick only receives the clicked
		// view.
		oBoutonSupp.setTag(imgFile.getAbsolutePath());
		oBoutonSupp.setOnClickListener(this);

		layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TelimobileApplication) m_oContext.getApplicationContext()).jouerSonBeep();
			}
		});

		return layoutItem;	
	}
	
	/**
	 * The argument is overwritten before it is read, so the result is always the current trip's
	 * getTabPhoto list, whatever was passed.
	 */
	public List<String> trierTableau(List<String> liste){
		// la liste est rechargée depuis le voyage de mission courant
		CVoyageMission oVoyageMission = mission_activity.oVoyageMission;
		liste = oVoyageMission.getTabPhoto(m_oContext);
		return liste;
	}

	@Override
	public void onClick(View view) {
		// Only the delete button is handled; any other view routed to this listener is ignored.
		if(view.getId() == R.id.supprimer) {
			String sPhoto = String.valueOf(view.getTag());
			File fileEntrant = new File(sPhoto);
			fileEntrant.delete();
			notifyDataSetChanged();
			notifyDataSetChanged();
			LinearLayout ligne = (LinearLayout)layoutItem.findViewById(R.id.lignePhoto);
			ligne.setVisibility(View.GONE); // on cache la ligne
			// The reloaded list replaces mListP, and the final notifyDataSetChanged makes getCount
			// and getView use it.
			mListP = trierTableau(mListP);
			notifyDataSetChanged();
		}
	}
}
