/*
 * Horizontal LinearLayout whose three constructors darken the background with the
 * ClientConfig.navBarBackground colour when ClientConfig.isClientConfig is set. Only the
 * single-argument constructor also checks that a background exists.
 */
package com.brinolix.telimobile5.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Classe servant à la navigation dans les vues
 */
public class NavBarView extends LinearLayout {
    public NavBarView(Context context) {
        super(context);

        // DARKEN keeps the darker of the drawable's pixel and the configured colour, so a light
        // background takes on the configured tint.
        if (ClientConfig.isClientConfig && getBackground() != null) {
            getBackground().setColorFilter(Color.parseColor(ClientConfig.navBarBackground), PorterDuff.Mode.DARKEN);
        }
    }

    public NavBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (ClientConfig.isClientConfig) {
            getBackground().setColorFilter(Color.parseColor(ClientConfig.navBarBackground), PorterDuff.Mode.DARKEN);
        }
    }

    public NavBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        if (ClientConfig.isClientConfig) {
            getBackground().setColorFilter(Color.parseColor(ClientConfig.navBarBackground), PorterDuff.Mode.DARKEN);
        }
    }
}
