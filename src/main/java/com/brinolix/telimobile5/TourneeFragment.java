/*
 * Shows a screen that lists the tours of the logged-in user's agency in a spinner, preselected on
 * the tour the user already has. Choosing an entry looks the tour up by its label, stores it and
 * its numeric code in the session, and saves the session. The validate button plays the click
 * sound and sends a navigation notification toward the home login screen.
 */
package com.brinolix.telimobile5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.Tournee;
import com.brinolix.telimobile5.dbadapter.TourneesDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TourneeFragment extends Fragment
{
	private List<String> mTournees;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_tournee, container, false);
		Spinner spinner = (Spinner)rootView.findViewById(R.id.SpinnerTournees);
		
		TourneesDBAdaptateur tda = new TourneesDBAdaptateur(getActivity());
		
		CSession oSession = CSession.getShared(getActivity());
		// Builds the list from the tours of the user's agency, taken from the session user.
		ArrayList<Tournee> tabOTournee = tda.getAllTournees(oSession.utilisateur.getIdAgence());
		
		mTournees = new ArrayList<String>();

		Iterator<Tournee> itp = tabOTournee.iterator();
		int i = 0;
		int positionSelectionnee = 0;
		while(itp.hasNext())
		{
			Tournee oTournee = itp.next();
			
			mTournees.add(oTournee.getIntitule());
			// Remembers the index of the user's current tour. If no code matches, the first entry
			// stays selected; if several match, the last one wins.
			if(oTournee.getCode().equals(oSession.utilisateur.getTournee()))
				positionSelectionnee = i;
			i++;
		}
		
		// Creation de l'adapter pour contenir les tournees de la spinner
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mTournees.toArray(new String[mTournees.size()]));
		
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
			@Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
			{
            	// With an ArrayAdapter the row id equals the position, so it indexes mTournees
            	// directly.
            	String tournee = mTournees.get((int)id);
            	
            	Tournee oTournee = new Tournee();
            	oTournee = oTournee.chargerFromLibelle(tournee, getActivity());
            	oSession.tournee = oTournee;
            	// The tour code must be numeric, since parseInt throws on any other text.
            	oSession.idTournee = Integer.parseInt(oTournee.getCode());
            	
         		CSession.enregistrer(getActivity());
            }
          
            @Override
            public void onNothingSelected(AdapterView<?> arg0) 
            {
            
            }
        });
        
		// The listener is set first, so this preselection also goes through onItemSelected and
		// saves the session when the spinner lays out.
		spinner.setSelection(positionSelectionnee);
		
		Button btnValider = (Button)rootView.findViewById(R.id.BoutonValidTournee);
		btnValider.setOnClickListener(new View.OnClickListener() 
		{
	    		 @Override
	    		 public void onClick(View v) 
	    		 {
	    			 // Jouer le bruit de click
					((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
						// Notification de navigation
						
						GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_HOME_LOGIN);
	    		 }
	    });
		
		return rootView;
	}
	
	
	
	
}
