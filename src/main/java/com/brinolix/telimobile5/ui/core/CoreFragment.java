package com.brinolix.telimobile5.ui.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base des fragments de l'application : gestion du clavier virtuel.
 */
public class CoreFragment extends Fragment
{
	/**
	 * Toucher une vue qui n'est pas un champ de saisie cache le clavier ; appliqué à toute la hiérarchie de la vue.
	 */
	public void updateViewKeyboard(View oVue)
	{
		if (oVue == null) return;

		// EditText is skipped so that touching a field still lets the keyboard open.
		if (!(oVue instanceof EditText)) {
			// This replaces any touch listener already set on the view.
			oVue.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard(v);
					// Returning false leaves the touch to the view, so clicks and scrolls still
					// work.
					return false;
				}
			});
		}

		// Only children present now are covered; views added later get no listener.
		if (oVue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) oVue).getChildCount(); i++) {
				updateViewKeyboard(((ViewGroup) oVue).getChildAt(i));
			}
		}
	}

	public void hideKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
