/*
 * Feeds a list widget one row per CMission from a caller-supplied list, binding the formatted
 * creation date and title plus the display mode into a recycled row layout. The list is kept by
 * reference, not copied, so the caller's later changes appear after notifyDataSetChanged. Tapping
 * a row plays the application's beep and passes that row's mission, read from the view tag, to the
 * delegate.
 */
package com.brinolix.telimobile5.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.TelimobileApplication;
import com.brinolix.telimobile5.data.CMission;
import com.brinolix.telimobile5.tools.StringDateFormat;

import java.util.List;

/**
 * Adaptateur de missions permettant de remplir le viewGroup contenant la liste des missions.
 */
public class ListMissionCellAdapter extends BaseAdapter{

	private final List <CMission>mListP;
	private Context m_oContext;
	private final LayoutInflater mInflater;
	private final MissionCellAdapterDelegate delegate;

	public ListMissionCellAdapter(Context oContext, List<CMission> list, MissionCellAdapterDelegate _delegate) {
		m_oContext = oContext;
		mListP = list;
		mInflater = LayoutInflater.from(oContext);
		delegate = _delegate;
	}

	@Override
	public int getCount() {
		return mListP.size();
	}

	@Override
	public Object getItem(int position) {
		return mListP.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id only holds until the list changes order or size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layoutItem;
		// A row is inflated only when no recycled view is offered; a recycled row is fully rebound
		// below.
		if(convertView == null){
			layoutItem = (LinearLayout) mInflater.inflate(R.layout.cell_liste_mission, parent, false);
		} else{
			layoutItem = (LinearLayout) convertView;
		}
		TextView textViewTitle = (TextView)layoutItem.findViewById(R.id.cell_mission_title);
		textViewTitle.setText(StringDateFormat.getDateString(mListP.get(position).getSDateCreation()) + " - " + mListP.get(position).getSTitre());

		TextView textViewStatut = (TextView)layoutItem.findViewById(R.id.cell_mission_statuts);
		textViewStatut.setText(mListP.get(position).getSModeAffichage(m_oContext));
		
		// The tag is reset on every bind so a recycled row's click reports the mission it shows
		// now, not an earlier one.
		layoutItem.setTag(mListP.get(position));
		layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TelimobileApplication) m_oContext.getApplicationContext()).jouerSonBeep();
				delegate.openEchanges((CMission)v.getTag());
			}
		});

		// Returning true consumes the long press, so no click follows it and the row does nothing
		// on long press.
		layoutItem.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(android.view.View arg0){
				return true ;
			}
		});

		return layoutItem;	
	}
}
