/*
 * Shows a list of UM barcodes, each with a status button, and records status changes while a
 * mission task is being worked through in steps. What it does depends on the shared
 * MissionTacheEvenementFragment.iEtapeScan. In the CST_ETAPE_PRESENT step, UM ids held in
 * tabIdUmCFM count as marked. In the CST_ETAPE_AVARIE step, those held in tabIdUmAVA count as
 * marked. The constructor seeds the AVARIE set, sorts the list and loads the task, mission and
 * position. getView draws each row from the shared sets. A tap or an outside call to impacterUM
 * toggles an id in a set, saves a status record, re-sorts the list and refreshes it.
 */
package com.brinolix.telimobile5.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.MissionTacheEvenementFragment;
import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CUM;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.mission_activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListeUmCellAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Input modes for the two steps. When one equals
	 * CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_SCAN, getView removes the button listener for that
	 * step, so status can then only change through direct calls to impacterUM.
	 */
	public int iModeSaisieUMManquant = 0;
	public int iModeSaisieUMAvarie = 0;
// Tableau des correspondances des ID UM et leur position dans la liste
	private static Map<Integer, Integer> tabIPosition = new HashMap<Integer, Integer>();
	//INSTRUCTION<< Variable
	private CPosition 								m_oPosition;
	private CVoyage 								m_oVoyage;
	private CVoyageMission 							m_oVoyageMission;
	private CVoyageMissionTache 					m_oVoyageMissionTache;
	private CVoyageMissionTacheDonnee 				m_oVoyageMissionTacheDonnee;
	/**
	 * Must be a FragmentActivity, because chargerMembre casts it to one.
	 */
	private Context 								m_oContext;
	//FIN>>
	private TextView 									m_oTexteCAB;
	private Button 										m_oBoutonAction;
	/**
	 * Rows in display order, as built by trierTableau. The list is replaced after each status
	 * change.
	 */
	private List<CUM> 									mListP;
	/**
	 * Static, so the last call to chargerMembre from any instance sets it for all instances.
	 */
	private static long 								idVoyageMissionTache;
	private final LayoutInflater 						mInflater;
	private final UMCellAdapterDelegate 				delegate;
	private LinearLayout layoutItem;
    /**
     * Leaves the list, the inflater and the delegate unset, so getCount, getView and impacterUM
     * need an instance built by the other constructor.
     */
    public ListeUmCellAdapter() {
		mInflater = null;
		delegate = null;	    	
	}
	
	public ListeUmCellAdapter(Context oContext, List<CUM> oListD, UMCellAdapterDelegate oDelegateI, long idvoyagemissiontache, int iModeSaisieUMmanquant, int iModeSaisieUMAvarie) {
		super();
		m_oContext = oContext;
		this.iModeSaisieUMManquant = iModeSaisieUMmanquant;
		this.iModeSaisieUMAvarie = iModeSaisieUMAvarie;
		
		// In the CST_ETAPE_AVARIE step, the first non-empty list puts every UM id into tabIdUmAVA
		// and sets bAvaChargement. While that flag stays true, later adapters skip this seeding
		// and keep the current set. Every UM therefore starts out shown as CFM.
		switch (MissionTacheEvenementFragment.iEtapeScan) {
			case MissionTacheEvenementFragment.CST_ETAPE_AVARIE:
				if ((!MissionTacheEvenementFragment.bAvaChargement) && (oListD.size() > 0)) {
					MissionTacheEvenementFragment.bAvaChargement = true;
					for (int i = 0; i < oListD.size(); i++) {
						CUM oUmEnCours  = oListD.get(i);
						MissionTacheEvenementFragment.tabIdUmAVA.add(oUmEnCours.getIdUM());
					}
				}	
				break;
			
				
			default:
				break;
		}
		// Sorting reads the shared sets, so the seeding above has to run first.
		mListP = trierTableau(oListD);
		mInflater = LayoutInflater.from(oContext);
		delegate = oDelegateI;
		// Order matters here: chargerMembre calls charger on the objects that initialiserMembre
		// has just created.
		initialiserMembre();
		chargerMembre(idvoyagemissiontache);
	}

	/**
	 * Replaces all five data objects with new empty ones. It runs in the constructor before
	 * chargerMembre, and again on every getView call.
	 */
	public void initialiserMembre() {
		m_oPosition 					= new CPosition();
		m_oVoyage 						= new CVoyage();
		m_oVoyageMission 				= new CVoyageMission();
		m_oVoyageMissionTache 			= new CVoyageMissionTache();
		m_oVoyageMissionTacheDonnee 	= new CVoyageMissionTacheDonnee();
	}

	/**
	 * Loads the task by id, then its mission, and then the mission's position only when that
	 * position id is non-zero. Otherwise m_oPosition stays an empty object.
	 */
	public void chargerMembre(long idvoyagemissiontache) {
		idVoyageMissionTache = idvoyagemissiontache;
		m_oVoyageMissionTache = m_oVoyageMissionTache.charger((FragmentActivity)m_oContext, idvoyagemissiontache);
		m_oVoyageMission = m_oVoyageMission.charger(m_oContext, m_oVoyageMissionTache.getIdVoyageMission());
		if (m_oVoyageMission.getIdPosition() != 0) {
			m_oPosition = m_oPosition.charger(m_oContext, m_oVoyageMission.getIdPosition());
		}
	}
	
	//INSTRUCTION << Tri du tableau selon l'étape de scan : les UM déjà marquées passent en fin de liste
	public List<CUM> trierTableau (List<CUM> trierTab) {
		// Stable split: UMs not yet in the current step's set go into tabOUmFinal, marked ones go
		// into tabOUmTmp, and the two lists are joined, each keeping its input order. Example in
		// CST_ETAPE_PRESENT with [A, B, C] and only B in tabIdUmCFM: [A, C] followed by [B] gives
		// [A, C, B].
		List<CUM> tabOUmFinal = new ArrayList<CUM>();
		List<CUM> tabOUmTmp = new ArrayList<CUM>();
		CUM 		oUmEnCours;
		if (trierTab.size() > 0) {
            for (int i = 0; i < trierTab.size(); i++) {
    			oUmEnCours  = trierTab.get(i);
    			// CST_ETAPE_INITIALE keeps every UM in its original order. Any other step value
    			// adds none, so the result is an empty list.
    			switch (MissionTacheEvenementFragment.iEtapeScan) {
					case MissionTacheEvenementFragment.CST_ETAPE_PRESENT: //CFM
						if (MissionTacheEvenementFragment.tabIdUmCFM.contains(oUmEnCours.getIdUM()))
						{
							tabOUmTmp.add(oUmEnCours);
						} else {
							tabOUmFinal.add(oUmEnCours);
						}
						break;
					case MissionTacheEvenementFragment.CST_ETAPE_AVARIE: //AVA
						if (MissionTacheEvenementFragment.tabIdUmAVA.contains(oUmEnCours.getIdUM()))
						{
							tabOUmTmp.add(oUmEnCours);
						} else {
							tabOUmFinal.add(oUmEnCours);
						}
						break;
					case MissionTacheEvenementFragment.CST_ETAPE_INITIALE: 
						tabOUmFinal.add(oUmEnCours);
						break;
					default:
						break;
				}
            }
		}
		GDLog.trace_UM("ON a perdu desw UMS tabOUmTmp : "+tabOUmTmp.size());
		// Marked UMs are placed after all unmarked ones.
		tabOUmFinal.addAll(tabOUmTmp);
		GDLog.trace_UM("ON a perdu desw UMS ? tabOUmFinal : "+tabOUmFinal.size());
		return tabOUmFinal;
	}
	//FIN>>
	//INSTRUCTION << FONCTION AUTOMATIQUE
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
		// The id is the row position, not the UM id, so it changes whenever trierTableau reorders
		// the list.
		return position;
	}
	//FIN>>
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MyViewHolderUm holder;
		
		// A new row gets a holder stored as its tag. A recycled row reuses the holder already in
		// its tag.
		if(row == null)
		{
			LayoutInflater inflater = LayoutInflater.from(m_oContext);
			row = inflater.inflate(R.layout.cell_liste_um, parent,false);
			
			holder = new MyViewHolderUm();
			
			row.setTag(holder);
		}
		else
		{
			holder = (MyViewHolderUm)row.getTag();
		}
		initialiserMembre();
		GDLog.trace_UM("Nombre d'um a afficher : "+mListP.size());
		// The UM id is read before the label switches, which use it for the CST_ETAPE_PRESENT
		// label and for the button tag.
		long idUm = mListP.get(position).getIdUM();
		tabIPosition.put((int)idUm, position);
		
		if (convertView == null) {
			layoutItem = (LinearLayout) mInflater.inflate(R.layout.cell_liste_um, parent, false);
		} else {
			layoutItem = (LinearLayout) convertView;
		}
		
		//INSTRUCTION << Configuration de LAYOUT BOUTON ET TEXTEVIEW
		holder.m_oTexteCAB = (TextView)row.findViewById(R.id.textView6);
		holder.m_oBoutonAction		= (Button)row.findViewById(R.id.action);
		holder.m_oTexteCAB.setText(mListP.get(position).getSCodeBarre());
		GDLog.trace_UM("On ajoute UM : "+mListP.get(position).getSCodeBarre());
		// Only the CST_ETAPE_INITIALE label "?" lasts, because the next switch overwrites the
		// label in the other two steps.
		switch (MissionTacheEvenementFragment.iEtapeScan) {
			case MissionTacheEvenementFragment.CST_ETAPE_INITIALE: //Créé
				holder.m_oBoutonAction.setText("?");
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_PRESENT: //CFM
				holder.m_oBoutonAction.setText(String.valueOf(idUm));
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_AVARIE: //AVA
				holder.m_oBoutonAction.setText("AVA");
				break;
			default:
				break;
		}
		holder.m_oBoutonAction.setTextColor(0xffffffff);
		// The tag carries the UM id as an Integer, and onClick turns it back into a long.
		holder.m_oBoutonAction.setTag((int)idUm);	
		holder.m_oBoutonAction.setOnClickListener(this);
		//FIN>>
		//INSTRUCTION << On determine si les UM doivent être en CFM OU EN AVA
		switch (MissionTacheEvenementFragment.iEtapeScan) {
			case MissionTacheEvenementFragment.CST_ETAPE_PRESENT: //CFM
				if (MissionTacheEvenementFragment.tabIdUmCFM.contains(idUm))
				{
					holder.m_oBoutonAction.setText("CFM");
					holder.m_oBoutonAction.setBackgroundColor(Color.parseColor("#68d463"));
				} else {
					holder.m_oBoutonAction.setText("MQT");
					holder.m_oBoutonAction.setBackgroundColor(Color.parseColor("#e35959"));
				}
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_AVARIE: //AVA
				if (MissionTacheEvenementFragment.tabIdUmAVA.contains(idUm))
				{
					holder.m_oBoutonAction.setText("CFM");
					holder.m_oBoutonAction.setBackgroundColor(Color.parseColor("#68d463"));
				} else {
					holder.m_oBoutonAction.setText("AVA");
					holder.m_oBoutonAction.setBackgroundColor(Color.parseColor("#e35959"));
				}
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_INITIALE: //Créé
				break;
			default:
				break;
		}
		//FIN>>
		//INSTRUCTION << SI L'UM A UN STATUT A MODIFIER QUE PAR FLASH ALORS ON SUPPRIME LE LISTENER
		switch (MissionTacheEvenementFragment.iEtapeScan) {
			case MissionTacheEvenementFragment.CST_ETAPE_PRESENT: //CFM
				if (iModeSaisieUMManquant == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_SCAN) {
					holder.m_oBoutonAction.setOnClickListener(null);
				}
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_AVARIE: //AVA
				if (iModeSaisieUMAvarie == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_SCAN) {
					holder.m_oBoutonAction.setOnClickListener(null);
				}
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_INITIALE: //Créé
				break;
			default:
				break;
		}
		//FIN>>
		
		return(row);
	}

	/**
	 * Only hands off to BaseAdapter, which makes the list redraw its visible rows through getView.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {	
		// The tag holds the UM id set in getView. A tap always passes bFlash false, so it can also
		// turn a marked UM off.
		final String sIdUM = v.getTag().toString();
		long idUM = Long.parseLong(sIdUM);
		impacterUM(idUM, false);
	}
	
	/**
	 * Toggles idUM in the current step's set and saves one status record per change, keyed by
	 * SCLEF_DONNEE_STATUT_UM with the UM id as the sub-key. With bFlash true, a UM already in the
	 * set is left unchanged and the method returns before re-sorting. With bFlash false, that UM
	 * is removed instead. In CST_ETAPE_INITIALE or any other step, nothing is saved, but the list
	 * is still re-sorted and refreshed.
	 */
	public void impacterUM(long idUM, boolean bFlash) {
		String sCode = "";
		// sCode is the value saved when a UM enters the PRESENT set and when one leaves the AVARIE
		// set. In any other step it stays empty.
		switch (MissionTacheEvenementFragment.iEtapeScan) {
			case MissionTacheEvenementFragment.CST_ETAPE_PRESENT: //CFM
				sCode = "CFM";
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_AVARIE: //AVA
				sCode = "AVA";
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_INITIALE: //Créé
				break;
			default:
				break;
		}
		//SI L'UM EST EN CFM OU AVA ALORS ON LUI ENLEVE
		switch (MissionTacheEvenementFragment.iEtapeScan) {
			case MissionTacheEvenementFragment.CST_ETAPE_PRESENT: //CFM
				if (MissionTacheEvenementFragment.tabIdUmCFM.contains(idUM)) {
					if (!bFlash) {
						GDLog.trace_UM("Suppression de UM : "+idUM);
						MissionTacheEvenementFragment.tabIdUmCFM.remove(idUM);
						m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
						// The task id comes from mission_activity.oVoyageMissionTache, not from
						// the task this adapter loaded in chargerMembre.
						m_oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
						m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
						m_oVoyageMissionTacheDonnee.setISens(1);
						m_oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
						m_oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_STATUT_UM);
						m_oVoyageMissionTacheDonnee.setSSousCle(String.valueOf(idUM));
						// Leaving the PRESENT set is saved as MQT.
						m_oVoyageMissionTacheDonnee.setSValeur("MQT");
						// Converting to seconds and back to milliseconds drops the sub-second
						// part: for example, 1700000000123 becomes 1700000000000. The result is
						// then formatted as a 14-digit yyyyMMddHHmmss string in the device's
						// default time zone.
						Long tsLong = System.currentTimeMillis()/1000;
			    		String ts = tsLong.toString();
			    		long dv = Long.valueOf(ts)*1000;// its need to be in milisecond
			    		Date df = new java.util.Date(dv);
			    		String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
						m_oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
						m_oVoyageMissionTacheDonnee.enregistrer(m_oContext);
					} else {
						return;
					}
				} else {		
					GDLog.trace_UM("Ajout de UM : "+idUM);
					MissionTacheEvenementFragment.tabIdUmCFM.add(idUM);
					m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
					m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
					m_oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
					m_oVoyageMissionTacheDonnee.setISens(1);
					m_oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
					m_oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_STATUT_UM);
					m_oVoyageMissionTacheDonnee.setSSousCle(String.valueOf(idUM));
					m_oVoyageMissionTacheDonnee.setSValeur(sCode);
					Long tsLong = System.currentTimeMillis()/1000;
		    		String ts = tsLong.toString();
		    		long dv = Long.valueOf(ts)*1000;// its need to be in milisecond
		    		Date df = new java.util.Date(dv);
		    		String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
					m_oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
					m_oVoyageMissionTacheDonnee.enregistrer(m_oContext);
				}
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_AVARIE: //AVA
				if (MissionTacheEvenementFragment.tabIdUmAVA.contains(idUM))
				{
					if (!bFlash) {
						MissionTacheEvenementFragment.tabIdUmAVA.remove(idUM);
						m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
						m_oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
						m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
						m_oVoyageMissionTacheDonnee.setISens(1);
						m_oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
						m_oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_STATUT_UM);
						m_oVoyageMissionTacheDonnee.setSSousCle(String.valueOf(idUM));
						// In this step the removal is saved with sCode, which is AVA here.
						m_oVoyageMissionTacheDonnee.setSValeur(sCode);
						Long tsLong = System.currentTimeMillis()/1000;
			    		String ts = tsLong.toString();
			    		long dv = Long.valueOf(ts)*1000;// its need to be in milisecond
			    		Date df = new java.util.Date(dv);
			    		String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
						m_oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
						m_oVoyageMissionTacheDonnee.enregistrer(m_oContext);
					} else {
						return;
					}
				} else {		
					MissionTacheEvenementFragment.tabIdUmAVA.add(idUM);
					m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
					m_oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
					m_oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
					m_oVoyageMissionTacheDonnee.setISens(1);
					m_oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
					m_oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_STATUT_UM);
					m_oVoyageMissionTacheDonnee.setSSousCle(String.valueOf(idUM));
					// A UM put back in the set is shown and saved as confirmed.
					m_oVoyageMissionTacheDonnee.setSValeur("CFM");
					Long tsLong = System.currentTimeMillis()/1000;
		    		String ts = tsLong.toString();
		    		long dv = Long.valueOf(ts)*1000;// its need to be in milisecond
		    		Date df = new java.util.Date(dv);
		    		String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
					m_oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
					m_oVoyageMissionTacheDonnee.enregistrer(m_oContext);
				}
				break;
			case MissionTacheEvenementFragment.CST_ETAPE_INITIALE: //Créé
				break;
			default:
				break;
		}
		// Re-sorting moves a UM that was just added to the end of the list. A UM that was just
		// removed goes back among the unmarked rows at the front, keeping its current relative
		// order. notifyDataSetChanged then redraws the rows.
		mListP = trierTableau(this.mListP);
		notifyDataSetChanged();
	}
	/**
	 * Holds a row's two views. getView still looks them up and assigns them again on every call.
	 */
	private static class MyViewHolderUm {
		public TextView   m_oTexteCAB;
		public Button     m_oBoutonAction;
	}

}
