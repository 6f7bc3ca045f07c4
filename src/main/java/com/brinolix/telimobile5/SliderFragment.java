/*
 * Empty support-library Fragment subclass with no members or behaviour.
 */
package com.brinolix.telimobile5;

import android.support.v4.app.Fragment;

public class SliderFragment extends Fragment {
}
