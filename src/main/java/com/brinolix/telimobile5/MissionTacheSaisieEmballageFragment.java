package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;
import com.brinolix.telimobile5.ui.core.FormulaireProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gere le fonctionnement de la page <u>MissionTacheSaisieEmballage</u>
 */
public class MissionTacheSaisieEmballageFragment extends FragmentBrinolix implements View.OnClickListener, CFragmentInterface {

	public static Intent oIntent = null;

	private View rootView;
	protected LayoutInflater inflater;
	private MainActivity m_oActivity;
	private ViewGroup container;

	/* Objets graphiques de la page */
	/** Table contenant les lignes saisie */
	protected TableLayout oTabEmballage;

	/** Bouton valider la page */
	protected Button oBoutonValider;
	/** Bouton pour revenir a la page precedente */
	protected Button oBoutonPrecedent;

	/** ImageButton pour ajouter Ligne Emballage */
	protected ImageButton oBoutonAjouterEmb;
	/** ImageButton pour supprimer ligne Emballage */
	protected ImageButton oBoutonSupprimerEmb;
	/** ImageButton qui permet d'acceder a la page de photo */
	protected ImageButton oBoutonImage;

	/** Contour scroll de la page */
	protected ScrollView m_oScroll;

	/** Texte du titre de la page */
	protected TextView oTitre;

	/** Relative layout de la page */
	protected RelativeLayout m_oTacheDetail;

	/** Ligne 1 du premier emballage */
	protected LinearLayout oLigne1Emb1;
	/** Ligne 2 du premier emballage */
	protected LinearLayout oLigne2Emb1;
	/** Ligne 3 du second emballage */
	protected LinearLayout oLigne3Emb2;
	/** Ligne 4 du second emballage */
	protected LinearLayout oLigne4Emb2;

	/** Contient ligne ajouter et supprimer emballage */
	private LinearLayout oLigneAjouterEmballage;
	private LinearLayout oLigneSupprimerEmballage;

	/** Spinner deroulant premier emballage livre */
	protected Spinner oSelectCodeEmbLiv1;
	/** Spinner deroulant premier emballage rendu */
	protected Spinner oSelectCodeEmbRendu1;
	/** Spinner deroulant second emballage livre */
	protected Spinner oSelectCodeEmbLiv2;
	/** Spinner deroulant second emballage rendu */
	protected Spinner oSelectCodeEmbRendu2;

	/** Champ montant emballage livre 1 */
	protected TextView oMontantEmb1;
	/** Champ montant emballage rendu 1 */
	protected TextView oMontantEmb1Rendu;
	/** Champ montant emballage livre 2 */
	protected TextView oMontantEmb2;
	/** Champ montant emballage rendu 2 */
	protected TextView oMontantEmb2Rendu;

	/** Texte du label de nombre de photo */
	protected TextView oTextePhoto;
	/** Texte du label de sms */
	protected TextView oTexteSms;

	/* Membres non graphiques */
	/** Donnée emballage de la position */
	protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee;
	/** Donnée emballage enregistrée */
	protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeMontant;
	/** Donnée type possible */
	protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeType;

	// Objet de gestion de formulaire
	protected FormulaireProvider formulaireProvider;

	@Override
	/**
	 * Ecouteur des evenements graphiques de la page de saisie des emballages
	 * 
	 * @param v
	 *            Vue cliquee
	 */
	public void onClick(View v) {

		// Each branch except the photo one calls initialiserFormulaire first, so the view fields
		// point to the current rootView.
		switch (v.getId()) {
		case R.id.imageButtonPhoto : {
			photo_activity.reinit();
			Intent myIntent = new Intent(getActivity(), photo_activity.class);
			// The image type is passed as a Long, and both ids come from the mission and task
			// loaded in chargerMembres.
			myIntent.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_EMBALLAGE));
			myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
			myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
			getActivity().startActivity(myIntent);
			break;
		}
		case R.id.boutonValider: {
			// Recuperer les vues du formulaire
			initialiserFormulaire();
			terminerMissionTache();
			break;
		}
		case R.id.boutonPrecedent: {
			clickPrecedent();
			break;
		}
		case R.id.AjouterEmb: {
			// Recuperer les vues du formulaire
			initialiserFormulaire();
			// Affiche les lignes d'emballage selon l'action realise
			if (!oLigne1Emb1.isShown()) {
				oLigne1Emb1.setVisibility(View.VISIBLE);
				oLigne2Emb1.setVisibility(View.VISIBLE);
				oLigneAjouterEmballage.setVisibility(View.GONE);
			}
			else {
				oLigne3Emb2.setVisibility(View.VISIBLE);
				oLigne4Emb2.setVisibility(View.VISIBLE);
				oLigneAjouterEmballage.setVisibility(View.GONE);
			}
			oLigneSupprimerEmballage.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.SupprimerEmb: {
			// Recuperer les vues du formulaire
			initialiserFormulaire();
			// Only packaging 2 can be removed. Packaging 1, once shown, stays visible, and the
			// remove row is hidden either way.
			if (oLigne3Emb2.isShown()) {
				// remettre par defaut la ligne
				oLigne3Emb2.setVisibility(View.GONE);
				oLigne4Emb2.setVisibility(View.GONE);
				oLigneAjouterEmballage.setVisibility(View.VISIBLE);
			}
			oLigneSupprimerEmballage.setVisibility(View.GONE);
			break;
		}
		// Any other view registered here only hides the keyboard.
		default: {
			hideKeyboard(v);
			break;
		}
		}
	}

	@Override
	/**
	 * Fonction de creation de la page (remplace onCreate)
	 * @param inflater Manageur graphique de l' objet
	 * @param container ViewGroup du XML de la page
	 * @param savedInstanceState Gestion du cache
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Appel de la fonction onCreateView de la classe parente
		super.onCreateView(inflater, container, savedInstanceState);

		// Initialisation des variables
		rootView = inflater.inflate(R.layout.fragment_tacheemballage, container, false);
		// The provider must exist before actualiserFormulaire registers the input fields built for
		// each row.
		formulaireProvider = new FormulaireProvider();

		// Initialisation des variables
		initialiserMembresNotification();

		return rootView;
	}

	@Override
	/**
	 * Gere l'initialisation et l'affectation des variables membres
	 * (remplace initialiserMembres dans activity)
	 */
	public void initialiserMembres() {
		super.initialiserMembres();
		oVoyageMissionTacheDonneeMontant = new CVoyageMissionTacheDonnee();
		oVoyageMissionTacheDonneeType = new CVoyageMissionTacheDonnee();
		// m_oPosition is replaced by an empty position here, so chargerMembres must run afterwards
		// to load the mission's position.
		oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
		// Initialisation de l'objet position
		mission_activity.m_oPosition = new CPosition();

	}

	/**
	 * Chargement des membres propres a la page tache
	 */
	@Override
	public void chargerMembres() {
		// Récuperer l'id du voyage de mission
		Long idVoyageMission;
		// With no arguments, or no such key, the id is 0 and the current mission object is kept as
		// is.
		idVoyageMission = getArguments() != null ? getArguments().getLong("idVoyageMission") : 0;
		Long idVoyageMissionTache;
		idVoyageMissionTache = getArguments() != null ? getArguments().getLong("idVoyageMissionTache") : 0;

		if (idVoyageMission != 0) {
			mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), idVoyageMission);
		}

		if (idVoyageMissionTache != 0) {
			// Charger la tache
			mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(getActivity(),
					new Long(idVoyageMissionTache));
		}

		// Chargement de la position
		if (mission_activity.oVoyageMission.getIdPosition() != 0) {
			mission_activity.m_oPosition = mission_activity.m_oPosition.charger(getActivity(),
					mission_activity.oVoyageMission.getIdPosition());
		}

	}

	/**
	 * Recupere les vues de la page et y attache les ecouteurs
	 */
	@Override
	public void initialiserFormulaire() {
		// Table emballage
		oTabEmballage = (TableLayout) rootView.findViewById(R.id.tabEmballage);
		// Boutons de navigation de la page
		oBoutonValider = (Button) rootView.findViewById(R.id.boutonValider);
		oBoutonValider.setTextColor(Color.WHITE);
		oBoutonPrecedent = (Button) rootView.findViewById(R.id.boutonPrecedent);
		oBoutonPrecedent.setTextColor(Color.WHITE);
		// Ajout / suppression d'emballage
		oBoutonAjouterEmb = (ImageButton) rootView.findViewById(R.id.AjouterEmb);
		oBoutonSupprimerEmb = (ImageButton) rootView.findViewById(R.id.SupprimerEmb);
		// Image button pour la prise de photo
		oBoutonImage = (ImageButton) rootView.findViewById(R.id.imageButtonPhoto);
		// Texte photos
		oTextePhoto = (TextView) rootView.findViewById(R.id.textView5);
		// Récupération du scrolling des taches
		m_oScroll = (ScrollView) rootView.findViewById(R.id.scrollTache);
		// Titre de la page
		oTitre = (TextView) rootView.findViewById(R.id.sTitreTache);
		oTitre.setTextColor(Color.WHITE);

		// Emballages
		oLigne1Emb1 = (LinearLayout) rootView.findViewById(R.id.emballageLiv1);
		oLigne2Emb1 = (LinearLayout) rootView.findViewById(R.id.emballageRendu1);
		oLigne3Emb2 = (LinearLayout) rootView.findViewById(R.id.emballageLiv2);
		oLigne4Emb2 = (LinearLayout) rootView.findViewById(R.id.emballageRendu2);
		oLigneAjouterEmballage = (LinearLayout) rootView.findViewById(R.id.ligneAjouterEmballage);
		oLigneSupprimerEmballage = (LinearLayout) rootView.findViewById(R.id.ligneSupprimerEmballage);

		oSelectCodeEmbLiv1 = (Spinner) rootView.findViewById(R.id.oSelectCodeEmbLiv1);
		oSelectCodeEmbRendu1 = (Spinner) rootView.findViewById(R.id.oSelectCodeEmbRendu1);
		oSelectCodeEmbLiv2 = (Spinner) rootView.findViewById(R.id.oSelectCodeEmbLiv2);
		oSelectCodeEmbRendu2 = (Spinner) rootView.findViewById(R.id.oSelectCodeEmbRendu2);

		oMontantEmb1 = (TextView) rootView.findViewById(R.id.iNbEmb1Liv);
		oMontantEmb1Rendu = (TextView) rootView.findViewById(R.id.iNbEmb1Rendu);
		oMontantEmb2 = (TextView) rootView.findViewById(R.id.iNbEmb2Liv);
		oMontantEmb2Rendu = (TextView) rootView.findViewById(R.id.iNbEmb2Rendu);

		// Relative Layout
		m_oTacheDetail = (RelativeLayout) rootView.findViewById(R.id.tachedetail);

		// Ajout de l'écouteur de bouton sur les différents éléments cliquables
		oBoutonPrecedent.setOnClickListener(this);
		oBoutonValider.setOnClickListener(this);
		oBoutonImage.setOnClickListener(this);
		oBoutonAjouterEmb.setOnClickListener(this);
		oBoutonSupprimerEmb.setOnClickListener(this);

		// The keyboard handling is attached to every container, including the lines hidden later.
		updateViewKeyboard(oTabEmballage);
		updateViewKeyboard(m_oTacheDetail);
		updateViewKeyboard(oLigne1Emb1);
		updateViewKeyboard(oLigne2Emb1);
		updateViewKeyboard(oLigne3Emb2);
		updateViewKeyboard(oLigne4Emb2);
		updateViewKeyboard(oLigneAjouterEmballage);
		updateViewKeyboard(oLigneSupprimerEmballage);

	}

	// --------------------------------------------------------------------------------------------------------------
	/**
	 * Mise a jour du formulaire selon les donnees chargees :
	 * titre, tableau des emballages et nombre de photos a envoyer
	 */
	@Override
	public void actualiserFormulaire() {
		// The title shows the task order over the total number of tasks in the mission, for
		// example "2/5" followed by the page label.
		int iNbTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());

		// Affectation du titre
		oTitre.setText(mission_activity.oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission
				+ getString(R.string.saisie_emballages));

		GDLog.trace_COMMUNICATION_SERVEUR("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		GDLog.trace_COMMUNICATION_SERVEUR("position1:" + mission_activity.m_oPosition.getIdPosition());
		GDLog.trace_COMMUNICATION_SERVEUR("position2:" + mission_activity.m_oPosition.getSNumRecepisse());
		GDLog.trace_COMMUNICATION_SERVEUR("position3:" + mission_activity.m_oPosition.getiNbEmbCons());
		GDLog.trace_COMMUNICATION_SERVEUR("position4:" + mission_activity.m_oPosition.getiNbEmbCons2());
		GDLog.trace_COMMUNICATION_SERVEUR("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

		// Chargement des types des emballages
		oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache
				.getIdVoyageMissionTache());
		String[] tabEmballage = oVoyageMissionTacheDonnee.getTabEmballage(getContext());

		// Vérifie si le tableau contient des données
		if (tabEmballage != null && tabEmballage.length > 0) {
			// création ligne d'en tête
			// Ajoute une ligne
			TableRow rowEntete = new TableRow(getContext());
			TableRow.LayoutParams lpE = new TableRow.LayoutParams(LayoutParams.FILL_PARENT);
			rowEntete.setLayoutParams(lpE);

			TableRow.LayoutParams paramsExample1E = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 0.40f);
			TableRow.LayoutParams paramsExampleE = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 0.20f);
			paramsExample1E.setMargins(1, 1, 1, 1);
			paramsExampleE.setMargins(1, 1, 1, 1);

			TextView oTextViewTypeE = new TextView(getContext());
			oTextViewTypeE.setLayoutParams(paramsExample1E);
			oTextViewTypeE.setBackgroundColor(Color.parseColor("#FFFFFF"));
			oTextViewTypeE.setText(R.string.type);
			oTextViewTypeE.setGravity(Gravity.CENTER);
			oTextViewTypeE.setTypeface(null, Typeface.BOLD);

			TextView oTextViewConsigneE = new TextView(getContext());
			oTextViewConsigneE.setLayoutParams(paramsExampleE);
			oTextViewConsigneE.setBackgroundColor(Color.parseColor("#FFFFFF"));
			oTextViewConsigneE.setText("Cons.");
			oTextViewConsigneE.setGravity(Gravity.CENTER);
			oTextViewConsigneE.setTypeface(null, Typeface.BOLD);

			TextView oTextViewLivre = new TextView(getContext());
			oTextViewLivre.setLayoutParams(paramsExampleE);
			oTextViewLivre.setBackgroundColor(Color.parseColor("#FFFFFF"));
			oTextViewLivre.setText(R.string.livrer);
			oTextViewLivre.setGravity(Gravity.CENTER);
			oTextViewLivre.setTypeface(null, Typeface.BOLD);

			TextView oTextViewRendu = new TextView(getContext());
			oTextViewRendu.setLayoutParams(paramsExampleE);
			oTextViewRendu.setBackgroundColor(Color.parseColor("#FFFFFF"));
			oTextViewRendu.setText(R.string.rendu);
			oTextViewRendu.setGravity(Gravity.CENTER);
			oTextViewRendu.setTypeface(null, Typeface.BOLD);

			rowEntete.addView(oTextViewTypeE);
			rowEntete.addView(oTextViewConsigneE);
			rowEntete.addView(oTextViewLivre);
			rowEntete.addView(oTextViewRendu);
			// The header is added only when there are packaging types. With no types the table
			// stays empty and validation saves nothing.
			oTabEmballage.addView(rowEntete, 0);

			// Ajoute une vue pour tous les types
			for (int i = 0; i < tabEmballage.length; i++) {

				GDLog.trace_COMMUNICATION_SERVEUR("======================================================");
				GDLog.trace_COMMUNICATION_SERVEUR("->" + mission_activity.m_oPosition.getiNbEmbCons());
				GDLog.trace_COMMUNICATION_SERVEUR("->" + mission_activity.m_oPosition.getsCodeEmb1());

				GDLog.trace_COMMUNICATION_SERVEUR("------------------------------------------------------");

				GDLog.trace_COMMUNICATION_SERVEUR("->" + mission_activity.m_oPosition.getiNbEmbCons2());
				GDLog.trace_COMMUNICATION_SERVEUR("->" + mission_activity.m_oPosition.getsCodeEmb2());
				GDLog.trace_COMMUNICATION_SERVEUR("======================================================");
				// Ajoute une ligne
				TableRow row = new TableRow(getContext());
				row.setLayoutParams(lpE);
				// Views table
				TextView oTextViewType = new TextView(getContext());
				oTextViewType.setLayoutParams(paramsExample1E);
				oTextViewType.setGravity(Gravity.CENTER);
				oTextViewType.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// The tag reads tabSEmballageCode at the same index as the label, so that table
				// needs at least as many entries as tabEmballage.
				oTextViewType.setTag(CVoyageMissionTacheDonnee.tabSEmballageCode[i]);
				oTextViewType.setText(tabEmballage[i]);
				TextView oTextViewConsigne = new TextView(getContext());
				oTextViewConsigne.setLayoutParams(paramsExampleE);
				oTextViewConsigne.setGravity(Gravity.CENTER);
				oTextViewConsigne.setBackgroundColor(Color.parseColor("#FFFFFF"));

				GDLog.trace_COMMUNICATION_SERVEUR("COMPARAISON (" + mission_activity.m_oPosition.getsCodeEmb1() + ") ("
						+ tabEmballage[i] + ")");
				// Recherche si on a un emballage 1 ou 2 pour cette position
				if (mission_activity.m_oPosition.getsCodeEmb1().equals(tabEmballage[i])) {
					// Si du cons pour ce type
					if (mission_activity.m_oPosition.getiNbEmbCons() > 0) {
						oTextViewConsigne.setText(String.valueOf(mission_activity.m_oPosition.getiNbEmbCons()));
						GDLog.trace_COMMUNICATION_SERVEUR("getiNbEmbCons2:"
								+ mission_activity.m_oPosition.getiNbEmbCons());
					}
				}
				else if (mission_activity.m_oPosition.getsCodeEmb2().equals(tabEmballage[i])) {
					// Si du cons pour ce type
					if (mission_activity.m_oPosition.getiNbEmbCons2() > 0) {
						oTextViewConsigne.setText(String.valueOf(mission_activity.m_oPosition.getiNbEmbCons2()));
						GDLog.trace_COMMUNICATION_SERVEUR("getiNbEmbCons2:"
								+ mission_activity.m_oPosition.getiNbEmbCons2());
					}
				}
				else {
					oTextViewConsigne.setText("");
				}
				EditText oEditTextLivre = new EditText(getContext());
				oEditTextLivre.setLayoutParams(paramsExampleE);
				InputFilter[] filterArray = new InputFilter[1];
				// The 3-character limit keeps the later Integer.parseInt within int range.
				filterArray[0] = new InputFilter.LengthFilter(3);
				oEditTextLivre.setFilters(filterArray);
				oEditTextLivre.setInputType(InputType.TYPE_CLASS_NUMBER);
				oEditTextLivre.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// Each field is registered under a key built from the row's packaging code, so
				// keys stay unique as long as the codes are.
				formulaireProvider.addViews(oEditTextLivre, "oEditTextLivre"
						+ CVoyageMissionTacheDonnee.tabSEmballageCode[i]);
				EditText oEditTextRendu = new EditText(getContext());
				oEditTextRendu.setLayoutParams(paramsExampleE);
				InputFilter[] filterArrayRendu = new InputFilter[1];
				filterArrayRendu[0] = new InputFilter.LengthFilter(3);
				oEditTextRendu.setFilters(filterArrayRendu);
				oEditTextRendu.setInputType(InputType.TYPE_CLASS_NUMBER);
				oEditTextRendu.setBackgroundColor(Color.parseColor("#FFFFFF"));
				formulaireProvider.addViews(oEditTextRendu, "oEditTextRendu"
						+ CVoyageMissionTacheDonnee.tabSEmballageCode[i]);
				row.addView(oTextViewType);
				row.addView(oTextViewConsigne);
				row.addView(oEditTextLivre);
				row.addView(oEditTextRendu);
				// The i + 1 offset keeps the header at index 0 and the data rows right after it,
				// in table order.
				oTabEmballage.addView(row, i + 1);
			}
		}

		// Masque les lignes d'emballage

		oLigne1Emb1.setVisibility(View.GONE);
		oLigne2Emb1.setVisibility(View.GONE);
		oLigne3Emb2.setVisibility(View.GONE);
		oLigne4Emb2.setVisibility(View.GONE);

		oLigneAjouterEmballage.setVisibility(View.GONE);
		oLigneSupprimerEmballage.setVisibility(View.GONE);

		// Affectation du nombre de photos à envoyer au serveurs

		int iNb = mission_activity.oVoyageMission.getINbPhotoAEnvoyer(getActivity());
		String s;
		// The plural "s" is added only above 1, so 0 and 1 stay singular.
		s = iNb > 1 ? "s" : "";
		oTextePhoto.setText(iNb + getString(R.string.photo) + s);

		// Recherche de données en cache
		loadInstance(null);
	}

	/**
	 * Indique si une ligne avec consigne a un champ livre ou rendu vide : une consigne renseignee
	 * rend les deux champs obligatoires, une ligne sans consigne peut rester vide
	 */
	private boolean etreValeurObligatoireManquante() {
		for (int i = 1; i < oTabEmballage.getChildCount(); i++) {
			View view = oTabEmballage.getChildAt(i);
			if (view instanceof TableRow && ((TableRow) view).getChildCount() > 1) {
				TableRow row = (TableRow) view;
				if (row.getChildAt(1) instanceof TextView
						&& !((TextView) row.getChildAt(1)).getText().toString().equals("")) {
					for (int j = 2; j < row.getChildCount() && j <= 3; j++) {
						if (row.getChildAt(j) instanceof EditText
								&& ((EditText) row.getChildAt(j)).getText().toString().equals("")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	/**
	 * Terminaison de la saisie des emballages
	 * (Enregistrer et passer a la suite)
	 */
	public void terminerMissionTache() {

		// Récupere la date et l'heure courantes
		Long tsLong = new Long(0);
		// The time is cut to whole seconds and then turned back into milliseconds, so the saved
		// stamp has no millisecond part. For example, 1700000000123 becomes 1700000000 and then
		// 1700000000000. All records from one validation share this single "yyyyMMddHHmmss" value.
		tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();
		tsLong = Long.valueOf(ts);
		tsLong *= 1000;
		Date oDateSaisie = new Date(tsLong);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String sDateFormatee = formatter.format(oDateSaisie);

		String sCodeEmballage = "";
		int iNbEmballageLivre = 0;
		int iNbEmballageRendu = 0;
		// One incomplete row is enough to refuse the whole entry, and then no row is saved.
		// When the task is optional, missing values do not block the end of the step.
		if (etreValeurObligatoireManquante() && !etreFacultatif()) {
			// Affiche un message d'erreur indiquant la tache à corriger
			GDLog.grillToast(getContext(), getString(R.string.msg_erreur_emb));
			return;
		}

		// Parcours la TableLayout contenant les lignes d'emballage (la ligne 0 est l'en-tete)
		for (int i = 1; i < oTabEmballage.getChildCount(); i++) {
			// Trouver la colonne et la ligne de tableau
			sCodeEmballage = "";
			iNbEmballageLivre = 0;
			iNbEmballageRendu = 0;
			GDLog.trace_COMMUNICATION_SERVEUR("Pour la ligne : " + i);

			View view = oTabEmballage.getChildAt(i);
			if (view instanceof TableRow) {
				TableRow row = (TableRow) view;

				for (int j = 0; j < row.getChildCount(); j++) {
					GDLog.trace_COMMUNICATION_SERVEUR("Pour la colonne : " + j);
					View view2 = row.getChildAt(j);

					switch (j) {
					case 0: {
						if (view2 instanceof TextView) {
							TextView oTextView = (TextView) row.getChildAt(j);
							// The sub-key saved later is the displayed label, not the code stored
							// in the tag.
							sCodeEmballage = oTextView.getText().toString();
							String sCodeEmballageTmp = oTextView.getTag().toString();
							GDLog.trace_COMMUNICATION_SERVEUR("Comparaison code / libelle : (" + sCodeEmballage + ") ("
									+ sCodeEmballageTmp + ") ");
						}
						break;
					}

					// Récupere les encaisses livrés
					case 2: {
						if (view2 instanceof EditText) {
							EditText oEditText = (EditText) row.getChildAt(j);
							// An empty field is not an error by itself. It stays 0 and is saved as
							// "0".
							if (!oEditText.getText().toString().equals("")) {
								// parseInt stays in range because the field takes only digits and
								// at most 3 characters, so 0 to 999.
								iNbEmballageLivre = Integer.parseInt(oEditText.getText().toString());
								GDLog.trace_COMMUNICATION_SERVEUR("Valeur livré : " + oEditText.getText().toString());
							}
						}
						break;
					}
					// Récupere les encaisses rendus
					case 3: {
						if (view2 instanceof EditText) {
							EditText oEditText = (EditText) row.getChildAt(j);
							if (!oEditText.getText().toString().equals("")) {
								iNbEmballageRendu = Integer.parseInt(oEditText.getText().toString());
								GDLog.trace_COMMUNICATION_SERVEUR("Valeur rendu : " + oEditText.getText().toString());
							}
						}
						// Enregistre la quantite livree pour cet emballage
						oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(0L);
						oVoyageMissionTacheDonneeMontant
								.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
						oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonneeTMS(0L);
						oVoyageMissionTacheDonneeMontant.setISens(1L);
						oVoyageMissionTacheDonneeMontant.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
						oVoyageMissionTacheDonneeMontant.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE_LIVRE);
						oVoyageMissionTacheDonneeMontant.setSSousCle(sCodeEmballage);
						oVoyageMissionTacheDonneeMontant.setSValeur(String.valueOf(iNbEmballageLivre));
						oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee);
						oVoyageMissionTacheDonneeMontant.enregistrer(getContext());

						// Enregistre la quantite rendue pour cet emballage
						oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(0L);
						oVoyageMissionTacheDonneeMontant
								.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
						oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonneeTMS(0L);
						oVoyageMissionTacheDonneeMontant.setISens(1L);
						oVoyageMissionTacheDonneeMontant.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
						oVoyageMissionTacheDonneeMontant.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE_RENDU);
						oVoyageMissionTacheDonneeMontant.setSSousCle(sCodeEmballage);
						oVoyageMissionTacheDonneeMontant.setSValeur(String.valueOf(iNbEmballageRendu));
						oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee);
						oVoyageMissionTacheDonneeMontant.enregistrer(getContext());
						break;
					}
					}
				}
			}
		}

		// Enregistre le statut de la tache comme finie
		mission_activity.oVoyageMissionTache.setIStatut(1L);
		mission_activity.oVoyageMissionTache.enregistrer(getContext());

		// Repasse à l'étape initiale et notifie la fin de l'étape
		mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;
		GDNotificationService.notify(getContext(), "TELIMOBILE_FIN_ETAPE_EMBALLAGE",
				mission_activity.oVoyageMission.getIdVoyageMission());

	}

}
