package com.brinolix.telimobile5.ui.core;

import android.view.View;
import android.widget.EditText;

import com.brinolix.telimobile5.services.FormulaireService;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe servant à sauvegarder les textes des views editables pour les montrer en cas de besoin
 */
public class FormulaireProvider {
    /**
     * Each tag is a key. Adding a second view under the same tag replaces the first.
     */
    private Map<String, View> views = new HashMap<String, View>();

    /**
     * Ajoute les views à sauvegarder
     * @param v view à sauvegarder
     * @param tag clé sous laquelle la view est sauvegardée
     */
    public void addViews(View v, String tag) {
        if (views != null) {
            views.put(tag, v);
        }
    }

    /**
     * Stocke les views dans le formulaire service
     */
    public void toFormulaireService() {
        if (views != null) {
            for (String key : views.keySet()){
                if (views.get(key) instanceof EditText) {
                    EditText et = (EditText) views.get(key);
                    FormulaireService.putString(key, et.getEditableText().toString());
                }
            }
        }
    }

    /**
     * Charge le formulaire
     */
    public void formFormulaireService() {
        if (views != null) {
            for (String key : views.keySet()){
                if (views.get(key) instanceof EditText) {
                    EditText et = (EditText) views.get(key);
                    et.setText(FormulaireService.get(key));
                }
            }
        }
    }


}
