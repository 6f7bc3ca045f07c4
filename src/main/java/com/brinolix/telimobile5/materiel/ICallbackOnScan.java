package com.brinolix.telimobile5.materiel;

/**
 * Receives each finished read from CControleLaser.
 */
public interface ICallbackOnScan {
    /**
     * Lorsque le scanner a fini une lecture de code
     * @param p_sCodeBarre le code lu
     * @param p_sSymbologie le type de lecture (ean, qrcode...)
     */
    public void onScan(String p_sCodeBarre, String p_sSymbologie);
}
