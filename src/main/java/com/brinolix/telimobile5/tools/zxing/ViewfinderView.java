package com.brinolix.telimobile5.tools.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Vue de visée posée sur l'aperçu caméra : assombrit l'extérieur du cadre, trace le cadre et la
 * ligne de visée.
 */
public final class ViewfinderView extends View
{
	/**
	 * ARGB: black with alpha 0x60 (96 out of 255), so the preview stays visible behind the mask.
	 */
	private static final int COULEUR_MASQUE = 0x60000000;
	private static final int COULEUR_CADRE = Color.WHITE;
	private static final int COULEUR_LIGNE = Color.RED;

	private final Paint oPinceau = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context p_oContexte)
	{
		super(p_oContexte);
	}

	/**
	 * Cadre de visée : 80 % de la largeur et la moitié de la hauteur, centré.
	 */
	public Rect getCadre()
	{
		// Integer arithmetic. On a 1080x1920 view this gives 864x960 at left 108, top 480.
		int iLargeur = getWidth() * 8 / 10;
		int iHauteur = getHeight() / 2;
		int iGauche = (getWidth() - iLargeur) / 2;
		int iHaut = (getHeight() - iHauteur) / 2;
		return new Rect(iGauche, iHaut, iGauche + iLargeur, iHaut + iHauteur);
	}

	@Override
	protected void onDraw(Canvas p_oCanvas)
	{
		Rect oCadre = getCadre();
		// Empty before layout, while the view is still 0x0.
		if (oCadre.isEmpty())
			return;
		int iLargeur = getWidth();
		int iHauteur = getHeight();

		// Masque autour du cadre
		oPinceau.setStyle(Paint.Style.FILL);
		oPinceau.setColor(COULEUR_MASQUE);
		// Top and bottom bands span the full width; the side bands cover only the frame height, so
		// no area is darkened twice.
		p_oCanvas.drawRect(0, 0, iLargeur, oCadre.top, oPinceau);
		p_oCanvas.drawRect(0, oCadre.top, oCadre.left, oCadre.bottom, oPinceau);
		p_oCanvas.drawRect(oCadre.right, oCadre.top, iLargeur, oCadre.bottom, oPinceau);
		p_oCanvas.drawRect(0, oCadre.bottom, iLargeur, iHauteur, oPinceau);

		// Cadre et ligne de visée horizontale
		oPinceau.setColor(COULEUR_CADRE);
		oPinceau.setStyle(Paint.Style.STROKE);
		oPinceau.setStrokeWidth(3f);
		p_oCanvas.drawRect(oCadre, oPinceau);
		oPinceau.setColor(COULEUR_LIGNE);
		oPinceau.setStrokeWidth(4f);
		float fMilieu = oCadre.exactCenterY();
		// Inset 4 px on each side so that the line stays inside the frame border.
		p_oCanvas.drawLine(oCadre.left + 4, fMilieu, oCadre.right - 4, fMilieu, oPinceau);
	}
}
