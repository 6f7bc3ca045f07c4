/*
 * Binds a drag-and-drop list of (id, voyage mission) pairs to cells that all use one layout,
 * filling each cell from the mission and, when its position id is positive, from a CPosition
 * loaded from storage. onBindViewHolder lets DragItemAdapter bind first, then peupleHolder resets
 * the optional views, picks the content by mission type, colours the cell by business status and
 * restores expansion. The tabIdVoyageAction list is shared by all cells: a tap on a row adds or
 * removes its id, so a recycled view reopens its action line when it is bound again. In
 * notification mode the constructor loads the notifications, and each bind checks the mission
 * against them, calling supprimer on a match and recolouring the receipt texts. The Start button
 * passes the mission held in its tag to the delegate's openEchanges.
 */
package com.brinolix.telimobile5.ui.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.data.CNotification;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.ui.CVoyageMissionCellAdapterDelegate;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur personnalisé des cellules pour les listes des voyageMission
 * Adapter utilisé pour le drag n drop
 */
public class DragListVoyageMissionCellAdapter extends DragItemAdapter<Pair<Long, CVoyageMission>, DragListVoyageMissionCellAdapter.ViewHolder> {


    /**
     * Context used during binding to load positions, count missions and delete notifications.
     */
    public Context m_oContext;
    /**
     * The layout, grab handle and long-press flag are fixed in the constructor, before
     * setItemList, so every ViewHolder constructor that reads mGrabHandleId and mDragOnLongPress
     * sees the final values.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    /**
     * Ids of missions whose action line is open, null until the first tap and shared across all
     * cells; because it outlives view recycling, rebinding rebuilds expansion from this list and
     * not from the view.
     */
    public List<Integer> tabIdVoyageAction = null;
    /**
     * Loaded only in notification mode and null otherwise, so getBNotification may only be called
     * when bFromNotification is true.
     */
    public List<CNotification> tabONotification = null;
    /**
     * Boxed Boolean that is unboxed in the constructor and in peupleHolder, so passing null would
     * throw a NullPointerException there.
     */
    public Boolean bFromNotification;
    /**
     * Receives the openEchanges call from each cell's Start button.
     */
    private final CVoyageMissionCellAdapterDelegate delegate;

    /**
     * Construit la liste
     * @param oContext context
     * @param ItemList liste des voyages à afficher
     * @param _delegate delégué
     * @param _bFromNotification depuis la vue notification?
     */
    public DragListVoyageMissionCellAdapter(Context oContext, ArrayList<Pair<Long, CVoyageMission>> ItemList, CVoyageMissionCellAdapterDelegate _delegate, Boolean _bFromNotification) {
        mLayoutId = R.layout.cell_liste_voyagemission;
        mGrabHandleId = R.id.fondGeneral;
        mDragOnLongPress = true;

        // Stable ids let the list match views to items across a drag reorder; getUniqueItemId
        // takes them from each pair's first value, so those keys must be unique in the list.
        setHasStableIds(true);
        setItemList(ItemList);
        delegate = _delegate;
        bFromNotification = _bFromNotification;
        if(bFromNotification){                          //  Si c'est la vue notification, on charge la liste des notifications correspondantes
        tabONotification = CNotification.getTabIdVoyageMission(oContext);
        }
        m_oContext = oContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so that the list attaches the view itself; viewType is ignored and
        // every cell inflates the same layout.
        View view = inflater.inflate(mLayoutId, parent, false);
        return new ViewHolder(view);  //Construction du view holder
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The library bind runs first, and peupleHolder then overwrites the cell content for this
        // position.
        super.onBindViewHolder(holder, position);
        peupleHolder(holder, position);  //Peuple le view holder
    }

    @Override
    public long getUniqueItemId(int position) {
        // Unboxes the Long key of the pair, so a null key would throw.
        return mItemList.get(position).first;
    }

    /**
     * Récupère la valeur booléenne nous indiquant si l'ot en parametre se trouve dans la liste de notification
     */
    public Boolean getBNotification(int idVoyageMission) {
        // Linear scan for the first notification with the same mission id. On a match it calls
        // supprimer before returning true, so a matching call has a lasting side effect.
        Boolean bReturn = false;

        for (CNotification oNotification : tabONotification) {
            GDLog.trace_ENREGISTREMENT_AUTRE("NOTIFICATION : " + oNotification.idVoyageMission);
            if (oNotification.idVoyageMission == idVoyageMission) {
                bReturn = true;
                //  Quand le notification est trouver, on la supprime de la liste des notifications.
                oNotification.supprimer(m_oContext);
                // The break stops after the first match, so at most one notification is deleted
                // per call even when several share the id.
                break;
            }
        }

        return bReturn;
    }

    /**
     * Recupère la valeur booléenne nous indiquant si l'ordre en parametre est dans la liste des ordres ouverts
     */
    public Boolean getBOuvert(int iIdVoyageMissionEnCours){
        Boolean bReturn = false;
        // A null or empty list means no row is open, and false is returned without a scan;
        // otherwise the int is compared by value with each unboxed Integer.
        if(!(tabIdVoyageAction == null || tabIdVoyageAction.isEmpty())){
            for(Integer iIdVoyageMission : tabIdVoyageAction){
                if(iIdVoyageMissionEnCours == iIdVoyageMission){
                    bReturn = true;
                    break;
                }
            }
        }

        return bReturn;
    }

    /**
     * Fonction principale d'affichage de la cellule
     * Attention à ne pas trop toucher
     * @param holder le viewholder
     * @param position position du voyagemission dans la liste
     */
    private void peupleHolder(final ViewHolder holder, int position) {
        final CVoyageMission oVoyageMissionEnCours = mItemList.get(position).second;
        // When the id is zero or below, the blank CPosition created here is what the type switch
        // reads, with no load; a positive id loads the position on every bind.
        CPosition oPosition = new CPosition();
        if(oVoyageMissionEnCours.getIdPosition()>0)
            oPosition = oPosition.charger(m_oContext, oVoyageMissionEnCours.getIdPosition());

        // Holders are recycled, so every optional text starts hidden and only the type switch
        // below shows the ones it needs.
        holder.oTextSNbKg.setVisibility(View.GONE);
        holder.oTextSAdresse1.setVisibility(View.GONE);
        holder.oTextSAdresse2.setVisibility(View.GONE);
        holder.oTextSCodePostalVille.setVisibility(View.GONE);
        holder.oTextSNomPrenom.setVisibility(View.GONE);
        holder.oTextSTelFixe.setVisibility(View.GONE);
        holder.oTextSTelPortable.setVisibility(View.GONE);

        //Text qui indique le nombre de voyagemission pour cette tournée
        int iNbMission = oVoyageMissionEnCours.getINbVoyageMission(m_oContext);
        // The order is zero-based: with 5 missions, order 0 shows "1/5" and order 3 shows "4/5".
        // The value 1000 is handled on its own and shows the count over itself, "5/5".
        if (oVoyageMissionEnCours.getIOrdre() == 1000){
            holder.oTextMission.setText(iNbMission + "/" + iNbMission);
        }
        else{
            holder.oTextMission.setText((oVoyageMissionEnCours.getIOrdre()+1) + "/" + iNbMission);
        }
        // Type 2 hides the action line with INVISIBLE rather than GONE, so its space stays
        // reserved in the cell; a reused row starts hidden again.
        if (oVoyageMissionEnCours.getIType() == CVoyageMission.ITYPE_FIN_VOYAGE) {
            //Cache la ligne action au début
            holder.oLigneAction.setVisibility(View.INVISIBLE);
        }else {
            holder.oLigneAction.setVisibility(View.GONE);
        }

        //Sauvegarde l'objet en tag
        holder.row.setTag(oVoyageMissionEnCours);
        //Pour afficher la ligne action quand on appui sur la cellule
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the visibility: an open row removes its id and hides the line
                // again, INVISIBLE or GONE by type as at bind time, while a closed row adds its id
                // and shows the line.
                if (holder.oLigneAction.getVisibility() == View.VISIBLE) {
                    // Both branches create the list lazily because it stays null until the first
                    // tap.
                    if(tabIdVoyageAction == null){
                        tabIdVoyageAction = new ArrayList<>();
                    }
                    for(int iCpt = 0; iCpt < tabIdVoyageAction.size(); iCpt++){
                        // The long id is cast to int to match the stored values. Only the first
                        // equal entry is removed, and the break ends the loop before the removal
                        // can shift later indexes.
                        if(tabIdVoyageAction.get(iCpt) == (int)oVoyageMissionEnCours.getIdVoyageMission()){
                            tabIdVoyageAction.remove(iCpt);
                            break;
                        }
                    }
                    if (oVoyageMissionEnCours.getIType() == CVoyageMission.ITYPE_FIN_VOYAGE) {
                        holder.oLigneAction.setVisibility(View.INVISIBLE);
                    }else {
                        holder.oLigneAction.setVisibility(View.GONE);
                    }
                }else{
                    if(tabIdVoyageAction == null){
                        tabIdVoyageAction = new ArrayList<>();
                    }
                    tabIdVoyageAction.add((int)oVoyageMissionEnCours.getIdVoyageMission());
                        holder.oLigneAction.setVisibility(View.VISIBLE);
                }
            }
        });

        //Si appui sur le Start, ouvre les échanges du voyageMission via le délégué
        holder.oBoutonDebuter.setTag(oVoyageMissionEnCours);
        // Reads the mission from the button tag, which is reset on each bind, so it is always the
        // row's current mission.
        holder.oBoutonDebuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.openEchanges((CVoyageMission)v.getTag());
            }
        });

        //Affiche la ligne Avertissement ou non
        holder.oLigneAvertissement.setVisibility(View.GONE);
        holder.oImageViewCRIcone.setVisibility(View.GONE);
        holder.oImageViewDateIcone.setVisibility(View.GONE);
        holder.oImageViewEmballageIcone.setVisibility(View.GONE);
        holder.oImageViewInstructionIcone.setVisibility(View.GONE);
        holder.oTextSTelFixe.setVisibility(View.GONE);
        holder.oTextSTelPortable.setVisibility(View.GONE);
        holder.oBoutonAppelerFixe.setVisibility(View.GONE);
        holder.oBoutonAppelerPortable.setVisibility(View.GONE);

        //Si la cellule a été faites alors on change le texte du button Start
        if(oVoyageMissionEnCours.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE){
            holder.oBoutonDebuter.setText(R.string.consulter);
        }else{
            holder.oBoutonDebuter.setText(R.string.debuter);
        }

        //Pour les différents types de voyage le layout change
        switch ((int)oVoyageMissionEnCours.getIType()){
            case 3:
                // The warning line appears only when avoirAvertissement is true, and each of the
                // four icons is then shown by its own flag.
                if(oPosition.avoirAvertissement()){
                    holder.oLigneAvertissement.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementEmballage())
                        holder.oImageViewEmballageIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementCr())
                        holder.oImageViewCRIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementDate())
                        holder.oImageViewDateIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementInstruction())
                        holder.oImageViewInstructionIcone.setVisibility(View.VISIBLE);
                }
                holder.oTextSNbKg.setVisibility(View.VISIBLE);
                holder.oTextSAdresse1.setVisibility(View.VISIBLE);
                holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                holder.oTextSCodePostalVille.setVisibility(View.VISIBLE);
                holder.oTextSNomPrenom.setVisibility(View.VISIBLE);
                holder.oTextSRecep.setText(oPosition.getSNumRecepisse());
                // Joins the unit count and the weight as count, "UM/", weight and "Kg".
                holder.oTextSNbKg.setText(String.valueOf(oPosition.getINbUM())+"UM"+"/"+String.valueOf(oPosition.getFPoids())+"Kg");

                holder.oTextSRecep2.setText("D."+oPosition.getSNumRecepisse());

                holder.oImageView10.setBackgroundResource(R.drawable.distribution);
                holder.oImageView10.setBackgroundResource(R.drawable.distribution);

                holder.oTextSNomPrenom.setText(oPosition.getSNomDestinataire());
                holder.oTextSAdresse1.setText(oPosition.getSAdresse1Destinataire());
                // An empty second address line keeps its view hidden; the else branch must show it
                // again because the line above set it visible for every case.
                if("".equals(oPosition.getSAdresse2Destinataire())){
                    holder.oTextSAdresse2.setVisibility(View.GONE);
                }else {
                    holder.oTextSAdresse2.setText(oPosition.getSAdresse2Destinataire());
                    holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                }
                // Postal code, city and country code are joined with single spaces.
                holder.oTextSCodePostalVille.setText(oPosition.getSCodePostalDestinataire() + " " + oPosition.getSVilleDestinataire() + " " + oPosition.getSCodePaysDestinataire());
                // Only type 3 can show a fixed-line call button, and only when the recipient's
                // fixed phone is non-empty; the mobile number is checked separately below.
                if(!(oPosition.getSTelDestinataire().equals(""))){
                    holder.oBoutonAppelerFixe.setText(oPosition.getSTelDestinataire());
                    holder.oBoutonAppelerFixe.setBackgroundResource(R.drawable.boutonvert);
                    holder.oBoutonAppelerFixe.setVisibility(View.VISIBLE);
                    holder.oTextSTelFixe.setText(oPosition.getSTelDestinataire());
                    holder.oTextSTelFixe.setVisibility(View.VISIBLE);
                }
                if(!(oPosition.getSTelDestinatairePortable().equals(""))){
                    holder.oBoutonAppelerPortable.setText(oPosition.getSTelDestinatairePortable());
                    holder.oBoutonAppelerPortable.setBackgroundResource(R.drawable.boutonvert);
                    holder.oBoutonAppelerPortable.setVisibility(View.VISIBLE);
                    holder.oTextSTelPortable.setText(oPosition.getSTelDestinatairePortable());
                    holder.oTextSTelPortable.setVisibility(View.VISIBLE);
                }

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonvert);

                break;
            case 4:
                if(oPosition.avoirAvertissement()) {
                    holder.oLigneAvertissement.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementEmballage())
                        holder.oImageViewEmballageIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementCr())
                        holder.oImageViewCRIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementDate())
                        holder.oImageViewDateIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementInstruction())
                        holder.oImageViewInstructionIcone.setVisibility(View.VISIBLE);
                }
                holder.oTextSNbKg.setVisibility(View.VISIBLE);
                holder.oTextSAdresse1.setVisibility(View.VISIBLE);
                holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                holder.oTextSCodePostalVille.setVisibility(View.VISIBLE);
                holder.oTextSNomPrenom.setVisibility(View.VISIBLE);
                holder.oTextSRecep.setText(oPosition.getSNumRecepisse());
                holder.oTextSRecep2.setText("E."+oPosition.getSNumRecepisse());
                holder.oTextSNbKg.setText(String.valueOf(oPosition.getINbUM())+"UM"+"/"+String.valueOf(oPosition.getFPoids())+"Kg");
                holder.oImageView10.setBackgroundResource(R.drawable.enlevement);

                holder.oTextSNomPrenom.setText(oPosition.getSNomExpediteur());
                holder.oTextSAdresse1.setText(oPosition.getSAdresse1Expediteur());
                if("".equals(oPosition.getSAdresse2Expediteur())){
                    holder.oTextSAdresse2.setVisibility(View.GONE);
                }else{
                    holder.oTextSAdresse2.setText(oPosition.getSAdresse2Expediteur());
                    holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                }
                holder.oTextSCodePostalVille.setText(oPosition.getSCodePostalExpediteur()+" "+oPosition.getSVilleExpediteur()+" "+oPosition.getSCodePaysExpediteur());
                // Types 4 and 5 write the sender phone before testing it, but the text and call
                // button become visible only when it is non-empty; the fixed-line views stay
                // hidden from the reset.
                holder.oTextSTelPortable.setText(oPosition.getSTelExpediteur());
                holder.oBoutonAppelerPortable.setText(oPosition.getSTelExpediteur());
                if(!(oPosition.getSTelExpediteur().equals(""))){
                    holder.oBoutonAppelerPortable.setBackgroundResource(R.drawable.boutonvertclair);
                    holder.oTextSTelPortable.setVisibility(View.VISIBLE);
                    holder.oBoutonAppelerPortable.setVisibility(View.VISIBLE);
                }

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonvertclair);

                break;
            case 5:
                if(oPosition.avoirAvertissement()) {
                    holder.oLigneAvertissement.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementEmballage())
                        holder.oImageViewEmballageIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementCr())
                        holder.oImageViewCRIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementDate())
                        holder.oImageViewDateIcone.setVisibility(View.VISIBLE);
                    if (oPosition.avoirAvertissementInstruction())
                        holder.oImageViewInstructionIcone.setVisibility(View.VISIBLE);
                }
                holder.oTextSNbKg.setVisibility(View.VISIBLE);
                holder.oTextSAdresse1.setVisibility(View.VISIBLE);
                holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                holder.oTextSCodePostalVille.setVisibility(View.VISIBLE);
                holder.oTextSNomPrenom.setVisibility(View.VISIBLE);
                holder.oImageView10.setBackgroundResource(R.drawable.ramasse);

                holder.oTextSRecep.setText(oPosition.getSNumRecepisse());
                holder.oTextSRecep2.setText("R."+oPosition.getSNumRecepisse());
                holder.oTextSNbKg.setText(String.valueOf(oPosition.getINbUM())+"UM"+"/"+String.valueOf(oPosition.getFPoids())+"Kg");

                holder.oTextSNomPrenom.setText(oPosition.getSNomExpediteur());
                holder.oTextSAdresse1.setText(oPosition.getSAdresse1Expediteur());
                if("".equals(oPosition.getSAdresse2Expediteur())){
                    holder.oTextSAdresse2.setVisibility(View.GONE);
                }else{
                    holder.oTextSAdresse2.setText(oPosition.getSAdresse2Expediteur());
                    holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                }
                holder.oTextSCodePostalVille.setText(oPosition.getSCodePostalExpediteur()+" "+oPosition.getSVilleExpediteur()+" "+oPosition.getSCodePaysExpediteur());
                holder.oTextSTelPortable.setText(oPosition.getSTelExpediteur());
                holder.oBoutonAppelerPortable.setText(oPosition.getSTelExpediteur());
                if(!(oPosition.getSTelExpediteur().equals(""))){
                    holder.oBoutonAppelerPortable.setBackgroundResource(R.drawable.boutonbleu);
                    holder.oBoutonAppelerPortable.setVisibility(View.VISIBLE);
                    holder.oTextSTelPortable.setVisibility(View.VISIBLE);
                }

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonbleu);

                break;
            default:
                // Repeats the hide of the address and phone views and clears the small receipt
                // text, so oTextSRecep shows only the mission label.
                holder.oTextSNbKg.setVisibility(View.GONE);
                holder.oTextSAdresse1.setVisibility(View.GONE);
                holder.oTextSAdresse2.setVisibility(View.GONE);
                holder.oTextSCodePostalVille.setVisibility(View.GONE);
                holder.oTextSNomPrenom.setVisibility(View.GONE);
                holder.oTextSTelFixe.setVisibility(View.GONE);
                holder.oTextSTelPortable.setVisibility(View.GONE);

                holder.oImageView10.setBackgroundResource(R.drawable.autre);
                holder.oTextSRecep.setText(oVoyageMissionEnCours.getSLibelle());
                holder.oTextSRecep2.setText("");
                holder.oBoutonAppelerFixe.setVisibility(View.GONE);
                holder.oBoutonAppelerPortable.setVisibility(View.GONE);
                holder.oBoutonAppelerFixe.setBackgroundResource(R.drawable.boutonrouge);

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonrouge);

                break;


        }

        //Si le voyageMission a des notifications alors on remplace la couleur du texte de l'ordre de départ
        if (bFromNotification && getBNotification((int)oVoyageMissionEnCours.getIdVoyageMission())) {
            holder.oTextSRecep.setTextColor(Color.parseColor("#e35959"));
            holder.oTextSRecep2.setTextColor(Color.parseColor("#e35959"));
        }else{
            holder.oTextSRecep.setTextColor(holder.oCouleurSRecep);
            holder.oTextSRecep2.setTextColor(holder.oCouleurSRecep2);
        }
        //Recherche dans la liste des ordres ouvert si le voyageMission en cours fait partie de la liste
        if (getBOuvert((int)oVoyageMissionEnCours.getIdVoyageMission())) {
            //Si l'ordre est ouvert alors on remplace son apparence pour l'ouvrir
            holder.oLigneAction.setVisibility(View.VISIBLE);
        }
        //Change les couleurs en fonction du statut
        switch ((int) oVoyageMissionEnCours.getIStatutMetier()) {
            case 0:
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#f79514"));

                break;
            case 1:
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#f79514"));

                break;
            case 2:
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case 3:
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#dfdfdf"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#02cb44"));

                break;
            case 4:
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#dfdfdf"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#de0d0d"));

                break;
            case 5:
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#dfdfdf"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#0976d3"));

                break;
            default:

                break;

        }
    }

    /**
     * Looks up the views once per inflated cell. As an inner class, it passes the adapter's
     * grab-handle id (the fondGeneral view) and its long-press flag to the library holder, which
     * uses them to start a drag.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder {
        public View row;
        public ListSwipeItem oFondGeneral;
        public LinearLayout oColonneStatut;
        public Button oBoutonDebuter;
        public Button oBoutonAppelerPortable;
        public Button oBoutonAppelerFixe;
        public LinearLayout oLigneAvertissement;
        public LinearLayout oLigneAction;
        public TextView oTextSRecep;
        public TextView oTextSRecep2;
        public TextView oTextSStatut;
        public TextView oTextSNomPrenom;
        public TextView oTextSAdresse1;
        public TextView oTextSAdresse2;
        public TextView oTextSCodePostalVille;
        public TextView oTextSTelPortable;
        public TextView oTextSTelFixe;
        public TextView oTextMission;
        public TextView oTextSNbUm;
        public LinearLayout oImageView10;
        public TextView oTextViewNouvelleMission;
        public TextView oTextSNbKg;
        public ImageView oImageViewEmballageIcone, oImageViewCRIcone, oImageViewDateIcone, oImageViewInstructionIcone;
        public ColorStateList oCouleurSRecep, oCouleurSRecep2;

        ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            row = itemView;
            //Appel des différentes variables de liaison avec l'UI
            oFondGeneral = (ListSwipeItem) row.findViewById(R.id.fondGeneral);
            oColonneStatut = (LinearLayout) row.findViewById(R.id.colonneStatut);
            oBoutonDebuter = (Button) row.findViewById(R.id.Debuter);
            oBoutonAppelerPortable = (Button) row.findViewById(R.id.AppelerPortable);
            oBoutonAppelerFixe = (Button) row.findViewById(R.id.AppelerFixe);
            oLigneAvertissement = (LinearLayout) row.findViewById(R.id.ligneAvertissementIcone);
            oLigneAction = (LinearLayout) row.findViewById(R.id.ligneAction);
            oImageView10 = (LinearLayout) row.findViewById(R.id.imageView10);
            oTextMission = (TextView) row.findViewById(R.id.textViewMission);
            oTextSRecep = (TextView) row.findViewById(R.id.sRecep);
            oTextSRecep2 = (TextView) row.findViewById(R.id.sRecepPetit);
            // Captures the layout's original text colours before any bind, so peupleHolder can
            // restore them after a notification highlight.
            oCouleurSRecep = oTextSRecep.getTextColors();
            oCouleurSRecep2 = oTextSRecep2.getTextColors();
            oTextSStatut = (TextView) row.findViewById(R.id.sStatut);
            oTextSNomPrenom = (TextView) row.findViewById(R.id.sNomPrenom);
            oTextSAdresse1 = (TextView) row.findViewById(R.id.sAdresse1);
            oTextSAdresse2 = (TextView) row.findViewById(R.id.sAdresse2);
            oTextSCodePostalVille = (TextView) row.findViewById(R.id.sCodePostalVille);
            oTextSTelPortable = (TextView) row.findViewById(R.id.sTelPortable);
            oTextSTelFixe = (TextView) row.findViewById(R.id.sTelFixe);
            oTextSNbKg = (TextView) row.findViewById(R.id.iNbKgTotal);
            //Affichage du layout avertissement (icones et commentaires)
            oImageViewEmballageIcone = (ImageView) row.findViewById(R.id.imageViewEmballageIcone);
            oImageViewCRIcone = (ImageView) row.findViewById(R.id.imageViewCRIcone);
            oImageViewDateIcone = (ImageView) row.findViewById(R.id.imageViewDateIcone);
            oImageViewInstructionIcone = (ImageView) row.findViewById(R.id.imageViewInstructionIcone);
        }

        @Override
        public void onItemClicked(View view) {
            // The library tap callback here only shows a short, fixed toast.
            Toast.makeText(view.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true reports the long click as handled.
            return true;
        }
    }


}
