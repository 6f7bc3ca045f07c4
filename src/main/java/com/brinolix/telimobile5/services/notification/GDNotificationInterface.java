package com.brinolix.telimobile5.services.notification;

/**
 * delegate de gestion des notifications internes. Les classes sont notifiées lors de la réponse à un événement avec les infos englobé dans l'object.
 */
public interface GDNotificationInterface {
    
    /**
     * Evènement sur cette notification
     * @param p_oNotification notification géré par cette interface
     * @param p_oUserInfo object en relation avec cette notification
     */
    public void receiveNotification(GDNotification p_oNotification, Object p_oUserInfo);
}
