/*
 * Binds a list of CVoyageMission objects to list rows, inflating a fresh row for each position and
 * filling it from the mission and from the CPosition loaded for its idPosition. The mission type
 * (3, 4, 5 or any other) sets which address, phone and warning views appear and how the buttons
 * are colored. The business status sets the row's background colors. Rows whose action line is
 * open are recorded in tabIdVoyageAction: a tap toggles the line and updates that list, and
 * getView reads it back through getBOuvert when the row is rebuilt. When built in notification
 * mode, the constructor loads the notifications once, and getView uses getBNotification to
 * highlight matching missions.
 */
package com.brinolix.telimobile5.ui;

import android.content.Context;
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
import com.brinolix.telimobile5.data.CNotification;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are built entirely in getView; the start button reports back through the
 * delegate passed to the constructor.
 */
public class ListVoyageMissionCellAdapter extends BaseAdapter {
    /**
     * These adapter-level view fields are not written by getView, which fills the MyViewHolder
     * fields of the same names instead.
     */
    public LinearLayout oFondGeneral;
    public ImageView oImageView10;
    public TextView oTextMission;
    public TextView oTextSAdresse1;
    public TextView oTextSAdresse2;
    public TextView oTextSCodePostalVille;
    public TextView oTextSNbKg;
    public TextView oTextSNbUm;
    public TextView oTextSNomPrenom;
    public TextView oTextSRecep;
    public TextView oTextSStatut;
    public TextView oTextSTelFixe;
    public TextView oTextSTelPortable;
    /**
     * Kept as the caller passed it; getCount, getItem and getView all index into it directly, so
     * its size bounds every position.
     */
    public final List<CVoyageMission> mListP;
    public final LayoutInflater mInflater;
    public Context m_oContext = null;
    /**
     * Ids of missions whose action line is open. It stays null until the first row tap creates it,
     * and getBOuvert treats null and empty the same.
     */
    public List<Integer> tabIdVoyageAction = null;
    /**
     * Filled only by the constructor and only in notification mode; otherwise it stays null, so
     * getBNotification is only called when bFromNotification is true, as getView does.
     */
    public List<CNotification> tabONotification = null;
    private final CVoyageMissionCellAdapterDelegate delegate;
    /**
     * Unboxed both in the constructor and in getView, so it decides notification mode for the
     * adapter's whole life.
     */
    public Boolean bFromNotification;

    /**
     * The notification list is loaded before any other field is set, and only in notification
     * mode; the context is kept for later database calls such as CPosition.charger and
     * CNotification.supprimer.
     */
    public ListVoyageMissionCellAdapter(Context oContext, List<CVoyageMission> list, CVoyageMissionCellAdapterDelegate _delegate, Boolean bFromNotification) {

            this.bFromNotification = bFromNotification;
            if(this.bFromNotification)
            {
                tabONotification = CNotification.getTabIdVoyageMission(oContext);
            }

            m_oContext = oContext;

            mListP = list;
            mInflater = LayoutInflater.from(oContext);
            delegate = _delegate;
    }

    /**
     * Scans the notifications loaded at construction and traces each id it visits. On the first
     * notification whose idVoyageMission matches, it calls supprimer on it and returns true, so
     * entries after the match are neither traced nor checked. Example: with ids 7 and 12 loaded,
     * asking for 12 traces 7, traces 12, deletes the notification for 12 and returns true; asking
     * for 5 traces both and returns false.
     */
    public Boolean getBNotification(int idVoyageMission) {
        for (CNotification oNotification : tabONotification) {
            GDLog.trace_ENREGISTREMENT_AUTRE("NOTIFICATION : " + oNotification.idVoyageMission);
            if (oNotification.idVoyageMission == idVoyageMission) {
                oNotification.supprimer(m_oContext);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the mission's id is in tabIdVoyageAction, the list of open rows; it returns
     * false when the list is null or empty.
     */
    public Boolean getBOuvert(int idVoyageMissionEnCours) {
        if(tabIdVoyageAction != null  && tabIdVoyageAction.isEmpty() == false)
        {
            for (Integer idVoyageMission : tabIdVoyageAction) {
                if(idVoyageMissionEnCours == idVoyageMission)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public int getCount() {
        return mListP.size();
    }

    public Object getItem(int position) {
        return mListP.get(position);
    }

    /**
     * The row position doubles as the item id, so ids follow list order rather than mission
     * identity.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one complete row per call. convertView is not reused, so every call inflates a new
     * layout, and any per-row state such as an open action line has to be restored from adapter
     * fields rather than kept in the view. The steps run in order: look up views, hide the
     * optional ones, fill them by mission type, apply the notification highlight, reopen the
     * action line if it was open, then color by status.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating with parent and attachToRoot false lets the layout's own parameters apply
        // while leaving it to the list to attach the row.
        View row = LayoutInflater.from(m_oContext).inflate(R.layout.cell_liste_voyagemission_ligne, parent, false);
        MyViewHolder holder = new MyViewHolder();
        // The holder tag is replaced by the mission further down; the click listener reaches the
        // views through the captured holder instead of the tag.
        row.setTag(holder);

        final CVoyageMission oVoyageMissionEnCours = mListP.get(position);

        // A mission without a position (id zero or below) keeps this blank CPosition, and the type
        // switch below reads its getters as they are.
        CPosition oPosition = new CPosition();
        if (oVoyageMissionEnCours.getIdPosition()>0)
            oPosition= oPosition.charger(m_oContext,oVoyageMissionEnCours.getIdPosition());

        holder.oFondGeneral=(LinearLayout) row.findViewById(R.id.fondGeneral);

        holder.oColonneStatut = (LinearLayout) row.findViewById(R.id.colonneStatut);

        holder.oBoutonDebuter=(Button) row.findViewById(R.id.Debuter);
        holder.oBoutonAppelerPortable=(Button) row.findViewById(R.id.AppelerPortable);
        holder.oBoutonAppelerFixe=(Button) row.findViewById(R.id.AppelerFixe);
        holder.oLigneAvertissement=(LinearLayout) row.findViewById(R.id.ligneAvertissementIcone);
        holder.oLigneAction=(LinearLayout) row.findViewById(R.id.ligneAction);

        holder.oFondGeneral=(LinearLayout) row.findViewById(R.id.fondGeneral);

        holder.oImageView10 = (LinearLayout) row.findViewById(R.id.imageView10);


        holder.oTextMission = (TextView) row.findViewById(R.id.textViewMission);


        holder.oTextSRecep = (TextView) row.findViewById(R.id.sRecep);
        holder.oTextSRecep2 = (TextView) row.findViewById(R.id.sRecepPetit);
        holder.oTextSStatut = (TextView) row.findViewById(R.id.sStatut);

        holder.oTextSNomPrenom = (TextView) row.findViewById(R.id.sNomPrenom);
        holder.oTextSAdresse1 = (TextView) row.findViewById(R.id.sAdresse1);
        holder.oTextSAdresse2 = (TextView) row.findViewById(R.id.sAdresse2);

        holder.oTextSCodePostalVille = (TextView) row.findViewById(R.id.sCodePostalVille);
        holder.oTextSTelPortable = (TextView) row.findViewById(R.id.sTelPortable);
        holder.oTextSTelFixe = (TextView) row.findViewById(R.id.sTelFixe);

        holder.oTextSNbKg = (TextView) row.findViewById(R.id.iNbKgTotal);

        holder.oImageViewEmballageIcone = (ImageView) row.findViewById(R.id.imageViewEmballageIcone);
        holder.oImageViewCRIcone = (ImageView) row.findViewById(R.id.imageViewCRIcone);
        holder.oImageViewDateIcone = (ImageView) row.findViewById(R.id.imageViewDateIcone);
        holder.oImageViewInstructionIcone = (ImageView) row.findViewById(R.id.imageViewInstructionIcone);

        // Every optional detail view starts hidden; only the type cases 3, 4 and 5 make them
        // visible again.
        holder.oTextSNbKg.setVisibility (View.GONE);
        holder.oTextSAdresse1.setVisibility (View.GONE);

        holder.oTextSAdresse2.setVisibility (View.GONE);
        holder.oTextSCodePostalVille.setVisibility (View.GONE);
        holder.oTextSNomPrenom.setVisibility (View.GONE);
        holder.oTextSTelFixe.setVisibility (View.GONE);
        holder.oTextSTelPortable.setVisibility (View.GONE);

        // An order of 1000 is shown as the last mission, and any other order is shown one-based.
        // Example: with 5 missions, order 0 gives "1/5", order 4 gives "5/5", and order 1000 also
        // gives "5/5".
        int iNbMission = oVoyageMissionEnCours.getINbVoyageMission(m_oContext);
        if(oVoyageMissionEnCours.getIOrdre() == 1000)
        {
            holder.oTextMission.setText(iNbMission + "/" + iNbMission);
        }else
        {
            holder.oTextMission.setText((oVoyageMissionEnCours.getIOrdre() + 1) + "/" + iNbMission);
        }

        // For an end-of-trip mission, a GONE action line becomes INVISIBLE, so the line keeps its
        // space while staying hidden; the tap handler below keeps this difference when it closes
        // the line.
        if(oVoyageMissionEnCours.getIType() == CVoyageMission.ITYPE_FIN_VOYAGE && holder.oLigneAction.getVisibility() == View.GONE)
        {
            holder.oLigneAction.setVisibility(View.INVISIBLE);
        }

        // From here on the row's tag is the mission shown in it.
        row.setTag(oVoyageMissionEnCours);

        // Toggles the action line and remembers which missions are expanded
        row.setOnClickListener(new View.OnClickListener(){
            // Uses the current visibility of the action line as the open or closed state, and
            // keeps tabIdVoyageAction in step with it so getView can reopen the line when the row
            // is rebuilt.
            public void onClick(View v){
                if(holder.oLigneAction.getVisibility() == View.VISIBLE) {
                    if (tabIdVoyageAction == null) {
                        tabIdVoyageAction = new ArrayList<Integer>();
                    }
                    // Removes only the first matching id, then stops; the comparison unboxes the
                    // stored Integer against the mission id cast to int.
                    for(int iCpt = 0; iCpt < tabIdVoyageAction.size(); iCpt++)
                    {
                        if(tabIdVoyageAction.get(iCpt) == (int)oVoyageMissionEnCours.getIdVoyageMission())
                        {
                            tabIdVoyageAction.remove(iCpt);
                            break;
                        }
                    }
                    // A closed end-of-trip line goes back to INVISIBLE, matching its first
                    // display, while other types collapse to GONE.
                    if(oVoyageMissionEnCours.getIType() == CVoyageMission.ITYPE_FIN_VOYAGE) {
                        holder.oLigneAction.setVisibility(View.INVISIBLE);
                    }else
                    {
                        holder.oLigneAction.setVisibility(View.GONE);
                    }
                } else {
                    if (tabIdVoyageAction == null) {
                        tabIdVoyageAction = new ArrayList<Integer>();
                    }
                    // The id is added only on the closed-to-open path, so each tap that opens a
                    // row adds one entry, and the next closing tap removes it.
                    tabIdVoyageAction.add((int)oVoyageMissionEnCours.getIdVoyageMission());
                    holder.oLigneAction.setVisibility(View.VISIBLE);
                }
            }
        });


        // The mission is stored on the button and read back from the clicked view, so the delegate
        // always receives the mission of the row whose button was pressed.
        holder.oBoutonDebuter.setTag(oVoyageMissionEnCours);
        holder.oBoutonDebuter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delegate.openEchanges((CVoyageMission) v.getTag());
            }//execute le code ci-dessous quand l'utilisateur appuie sur le bouton.
        });

        // Warning icons, phone labels and call buttons start hidden on every row; each type case
        // reveals only those its data supports.
        holder.oLigneAvertissement.setVisibility(View.GONE);

        holder.oImageViewCRIcone.setVisibility(View.GONE);
        holder.oImageViewDateIcone.setVisibility(View.GONE);
        holder.oImageViewEmballageIcone.setVisibility(View.GONE);
        holder.oImageViewInstructionIcone.setVisibility(View.GONE);
        holder.oTextSTelFixe.setVisibility (View.GONE);
        holder.oTextSTelPortable.setVisibility (View.GONE);
        holder.oBoutonAppelerFixe.setVisibility(View.GONE);
        holder.oBoutonAppelerPortable.setVisibility(View.GONE);

        // A finished mission keeps the same button, but its label switches to the consult text.
        if (oVoyageMissionEnCours.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE){
            holder.oBoutonDebuter.setText(R.string.consulter);
        }

        // Type 3 shows recipient data with the "D." prefix. Types 4 and 5 show sender data with
        // the "E." and "R." prefixes. Every other type shows only the mission label. Each branch
        // also sets its own icon and button backgrounds.
        switch ((int)oVoyageMissionEnCours.getIType()) {

            case 3:

                // The warning line is shown only when the position reports some warning, and each
                // icon inside it is shown only for its own kind of warning.
                if (oPosition.avoirAvertissement()){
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

                holder.oTextSNbKg.setVisibility (View.VISIBLE);
                holder.oTextSAdresse1.setVisibility (View.VISIBLE);


                holder.oTextSAdresse2.setVisibility (View.VISIBLE);
                holder.oTextSCodePostalVille.setVisibility (View.VISIBLE);
                holder.oTextSNomPrenom.setVisibility (View.VISIBLE);
                holder.oTextSRecep.setText(oPosition.getSNumRecepisse());
                // Combines unit count and weight into one label. Example: 3 units and a weight of
                // 12.5 give "3UM/12.5Kg".
                holder.oTextSNbKg.setText(
                    String.valueOf(oPosition.getINbUM())+"UM/"+ String.valueOf(oPosition.getFPoids())+"Kg" );
                holder.oTextSRecep2.setText("D."+oPosition.getSNumRecepisse());
                holder.oImageView10.setBackgroundResource(R.drawable.distribution);
                holder.oImageView10.setBackgroundResource(R.drawable.distribution);

                holder.oTextSNomPrenom.setText(oPosition.getSNomDestinataire());
                holder.oTextSAdresse1.setText(oPosition.getSAdresse1Destinataire());
                // An empty second address line is hidden rather than left as a blank line, so the
                // postal code and city move up.
                if("".equals(oPosition.getSAdresse2Destinataire()))
                {
                    holder.oTextSAdresse2.setVisibility(View.GONE);
                }else
                {
                    holder.oTextSAdresse2.setText(oPosition.getSAdresse2Destinataire());
                    holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                }
                holder.oTextSCodePostalVille.setText(oPosition.getSCodePostalDestinataire() + " " + oPosition.getSVilleDestinataire() + " " + oPosition.getSCodePaysDestinataire());

                // Only type 3 can show both numbers: the landline fills the fixed call button and
                // label, and the mobile number below fills the portable ones. Each pair appears
                // only when its number is not empty.
                if (oPosition.getSTelDestinataire().equals("") == false) {
                    holder.oBoutonAppelerFixe.setText(oPosition.getSTelDestinataire());


                    holder.oBoutonAppelerFixe.setBackgroundResource(R.drawable.boutonvert);
                    holder.oBoutonAppelerFixe.setVisibility(View.VISIBLE);

                    holder.oTextSTelFixe.setText(oPosition.getSTelDestinataire());
                    holder.oTextSTelFixe.setVisibility (View.VISIBLE);
                }

                if (oPosition.getSTelDestinatairePortable().equals("") == false) {
                    holder.oBoutonAppelerPortable.setText(oPosition.getSTelDestinatairePortable());

                    holder.oBoutonAppelerPortable.setBackgroundResource(R.drawable.boutonvert);
                    holder.oBoutonAppelerPortable.setVisibility(View.VISIBLE);

                    holder.oTextSTelPortable.setText(oPosition.getSTelDestinatairePortable());
                    holder.oTextSTelPortable.setVisibility (View.VISIBLE);
                }

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonvert);

                break;

            // Same layout as type 3, but filled from the sender's fields, with the lighter green
            // button style.
            case 4:

                if (oPosition.avoirAvertissement()){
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

                holder.oTextSNbKg.setVisibility (View.VISIBLE);
                holder.oTextSAdresse1.setVisibility (View.VISIBLE);


                holder.oTextSAdresse2.setVisibility (View.VISIBLE);
                holder.oTextSCodePostalVille.setVisibility (View.VISIBLE);
                holder.oTextSNomPrenom.setVisibility (View.VISIBLE);
                holder.oTextSRecep.setText(oPosition.getSNumRecepisse());
                holder.oTextSRecep2.setText("E."+oPosition.getSNumRecepisse());
                holder.oTextSNbKg.setText(
                    String.valueOf(oPosition.getINbUM())+"UM/"+ String.valueOf(oPosition.getFPoids())+"Kg" );
                holder.oImageView10.setBackgroundResource(R.drawable.enlevement);

                holder.oTextSNomPrenom.setText(oPosition.getSNomExpediteur());
                holder.oTextSAdresse1.setText(oPosition.getSAdresse1Expediteur());
                if("".equals(oPosition.getSAdresse2Expediteur()))
                {
                    holder.oTextSAdresse2.setVisibility(View.GONE);
                }else
                {
                    holder.oTextSAdresse2.setText(oPosition.getSAdresse2Expediteur());
                    holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                }
                holder.oTextSCodePostalVille.setText(oPosition.getSCodePostalExpediteur() + " " + oPosition.getSVilleExpediteur() + " " + oPosition.getSCodePaysExpediteur());

                // The text is set unconditionally, but the label and call button stay hidden from
                // the earlier reset unless the sender phone is not empty.
                holder.oTextSTelPortable.setText(oPosition.getSTelExpediteur());

                holder.oBoutonAppelerPortable.setText(oPosition.getSTelExpediteur());


                if (oPosition.getSTelExpediteur().equals("") == false) {
                    holder.oBoutonAppelerPortable.setBackgroundResource(R.drawable.boutonvertclair);
                    holder.oTextSTelPortable.setVisibility (View.VISIBLE);
                    holder.oBoutonAppelerPortable.setVisibility(View.VISIBLE);
                }

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonvertclair);
                break;

            // Same sender data as type 4, with the "R." prefix and blue buttons; the sender number
            // is shown in the portable slot only when it is not empty.
            case 5:

                if (oPosition.avoirAvertissement()){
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

                holder.oTextSNbKg.setVisibility (View.VISIBLE);
                holder.oTextSAdresse1.setVisibility (View.VISIBLE);


                holder.oTextSAdresse2.setVisibility (View.VISIBLE);
                holder.oTextSCodePostalVille.setVisibility (View.VISIBLE);
                holder.oTextSNomPrenom.setVisibility (View.VISIBLE);

                holder.oImageView10.setBackgroundResource(R.drawable.ramasse);
                holder.oTextSRecep.setText(oPosition.getSNumRecepisse());
                holder.oTextSRecep2.setText("R."+oPosition.getSNumRecepisse());
                holder.oTextSNbKg.setText(
                    String.valueOf(oPosition.getINbUM())+"UM/"+ String.valueOf(oPosition.getFPoids())+"Kg" );

                holder.oTextSNomPrenom.setText(oPosition.getSNomExpediteur());
                holder.oTextSAdresse1.setText(oPosition.getSAdresse1Expediteur());
                if("".equals(oPosition.getSAdresse2Expediteur()))
                {
                    holder.oTextSAdresse2.setVisibility(View.GONE);
                }else
                {
                    holder.oTextSAdresse2.setText(oPosition.getSAdresse2Expediteur());
                    holder.oTextSAdresse2.setVisibility(View.VISIBLE);
                }
                holder.oTextSCodePostalVille.setText(oPosition.getSCodePostalExpediteur() + " " + oPosition.getSVilleExpediteur() + " " + oPosition.getSCodePaysExpediteur());
                holder.oTextSTelPortable.setText(oPosition.getSTelExpediteur());

                holder.oBoutonAppelerPortable.setText(oPosition.getSTelExpediteur());

                if (oPosition.getSTelExpediteur().equals("") == false) {
                    holder.oBoutonAppelerPortable.setBackgroundResource(R.drawable.boutonbleu);
                    holder.oBoutonAppelerPortable.setVisibility (View.VISIBLE);
                    holder.oTextSTelPortable.setVisibility (View.VISIBLE);
                }

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonbleu);

                break;

            // Any other type repeats the hiding of all address and phone views, shows the mission
            // label in place of a receipt number, and clears the small receipt text.
            default:

                holder.oTextSNbKg.setVisibility (View.GONE);
                holder.oTextSAdresse1.setVisibility (View.GONE);

                holder.oTextSAdresse2.setVisibility (View.GONE);
                holder.oTextSCodePostalVille.setVisibility (View.GONE);
                holder.oTextSNomPrenom.setVisibility (View.GONE);

                holder.oTextSTelFixe.setVisibility (View.GONE);
                holder.oTextSTelPortable.setVisibility (View.GONE);

                holder.oImageView10.setBackgroundResource(R.drawable.autre);
                holder.oTextSRecep.setText(oVoyageMissionEnCours.getSLibelle());
                holder.oTextSRecep2.setText("");

                holder.oBoutonAppelerFixe.setVisibility(View.GONE);
                holder.oBoutonAppelerPortable.setVisibility(View.GONE);

                holder.oBoutonAppelerFixe.setBackgroundResource(R.drawable.boutonrouge);

                holder.oBoutonDebuter.setBackgroundResource(R.drawable.boutonrouge);

                break;

        }

        // In notification mode, a mission with a pending notification gets its receipt texts
        // colored. getBNotification also deletes that notification as it reports the match.
        if(bFromNotification) {
            if (getBNotification((int) oVoyageMissionEnCours.getIdVoyageMission())) {
                holder.oTextSRecep.setTextColor(Color.parseColor("#e35959"));
                holder.oTextSRecep2.setTextColor(Color.parseColor("#e35959"));
            }
        }

        // Reapplies the open state saved by earlier taps, because the freshly inflated row carries
        // no state of its own.
        if(getBOuvert((int)oVoyageMissionEnCours.getIdVoyageMission()))
        {
            holder.oLigneAction.setVisibility(View.VISIBLE);
        }

        // Statuses 0 and 1 share a white row with the same stripe color, and status 2 is all
        // white. Statuses 3 to 5 use a grey row with a stripe color for each status. Any other
        // value leaves the colors from the layout.
        switch ((int)oVoyageMissionEnCours.getIStatutMetier()) {
            case 0://a venir
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#f79514"));

                break;
            case 1://prochaine

                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#f79514"));

                break;
            case 2: //encours
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case 3: //livre
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#dfdfdf"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#02cb44"));

                break;
            case 4: //Defaut livraison
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#dfdfdf"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#de0d0d"));

                break;
            case 5: //reporte livraison
                holder.oFondGeneral.setBackgroundColor(Color.parseColor("#dfdfdf"));
                holder.oColonneStatut.setBackgroundColor(Color.parseColor("#0976d3"));

                break;
        }

        return row;
    }

    /**
     * Groups the views found in one inflated row. getView fills a new instance per call, and the
     * row's click listener captures it to reach the action line.
     */
    private static class MyViewHolder {
        public LinearLayout   oFondGeneral;

        public LinearLayout oColonneStatut;

        public LinearLayout oLigneAvertissement;
        public LinearLayout oLigneAction;

        public TextView oTextViewNouvelleMission;
        public Button oBoutonDebuter;

        public Button oBoutonAppelerPortable;
        public Button oBoutonAppelerFixe;

        public LinearLayout oImageView10;
        public TextView oTextMission;

        public TextView  oTextSRecep;
        public TextView  oTextSRecep2;
        public TextView  oTextSStatut;

        public TextView  oTextSNomPrenom;
        public TextView  oTextSAdresse1;
        public TextView  oTextSAdresse2;

        public TextView  oTextSCodePostalVille;

        public TextView  oTextSTelFixe;
        public TextView  oTextSTelPortable;


        public TextView oTextSNbKg;
        public TextView  oTextSNbUm;



        public ImageView  oImageViewEmballageIcone;

        public ImageView  oImageViewCRIcone;

        public ImageView  oImageViewDateIcone;

        public ImageView  oImageViewInstructionIcone;

    }
}
