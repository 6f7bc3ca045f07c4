/*
 * Empty support-library Fragment subclass; it adds no view, state or behaviour.
 */
package com.brinolix.telimobile5;

import android.support.v4.app.Fragment;

public class MissionTacheSaisieEmballageEnlFragment extends Fragment {

}
