/*
 * A LinearLayout used as a separator whose background drawable, when client configuration is on,
 * gets a DARKEN colour filter at construction; the filter is set once here, in whichever
 * constructor the framework or caller uses.
 */
package com.brinolix.telimobile5.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * When ClientConfig.isClientConfig is set, each constructor darkens the background drawable, where
 * one is present, with the configured separator colour.
 */
public class NavSeparatorView extends LinearLayout {

    public NavSeparatorView(Context context) {
        super(context);
        if(ClientConfig.isClientConfig && getBackground() != null){
            // DARKEN keeps the darker of the drawable's and the colour's channels.
            // Color.parseColor throws IllegalArgumentException if the separator string cannot be
            // parsed.
            getBackground().setColorFilter(Color.parseColor(ClientConfig.separator), PorterDuff.Mode.DARKEN);
        }
    }

    public NavSeparatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(ClientConfig.isClientConfig){
            // Here the background comes from the XML attributes given to super, so it is read only
            // after super returns.
            getBackground().setColorFilter(Color.parseColor(ClientConfig.separator), PorterDuff.Mode.DARKEN);
        }
    }

    public NavSeparatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(ClientConfig.isClientConfig){
            getBackground().setColorFilter(Color.parseColor(ClientConfig.separator), PorterDuff.Mode.DARKEN);
        }
    }
}
