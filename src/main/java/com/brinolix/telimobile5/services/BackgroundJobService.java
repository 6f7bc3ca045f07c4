/*
 * Sends the device's pending data to the server in batches of text lines, then pulls new work back
 * from it. The singleton registers for "TELIMOBILE_UPDATE". Each accepted notification starts a
 * worker thread that builds a "T|..." header and appends CRLF-terminated lines for receipts, GPS
 * positions, missions, logs, photo headers and photo segments to sMsgContenu. gererEnvoi sends the
 * header plus the content once it is large enough or a send is forced; on success it marks every
 * item held in the pending lists as transmitted. The worker then requests missions, downloads the
 * followed trip for the UI handler and finalises pending trip missions, while mBusy keeps runs
 * from overlapping.
 */
package com.brinolix.telimobile5.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import biz.source_code.base64Coder.Base64Coder;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.TelimobileApplication;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.configuration.ServerMessage;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.CMission;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.PhotosLivraison;
import com.brinolix.telimobile5.data.Position;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.exception.ServerErrorDeconnexionException;
import com.brinolix.telimobile5.exception.ServerErrorException;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.webservices.CTMSContenuTournee;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundJobService implements GDNotificationInterface, Runnable {
    /**
     * Threshold on the combined character length of header plus content. When an appended line
     * pushes the total past 850000, even a non-forced gererEnvoi sends the batch.
     */
    private static final int iTailleLimite = 850000;
    /**
     * Number of Base64 characters carried by each "ID" segment line. For example, an encoded
     * length of 25000 gives 3 segments of 10240, 10240 and 4520 characters.
     */
    private static final int iTailleSegmentImage = 10240;
    /**
     * Created on the first getShared call and reused by every later call.
     */
    private static BackgroundJobService shared = null;

    /**
     * Set to true before the worker thread starts and reset in run's finally block, so
     * notifications that arrive during a run are ignored.
     */
    private final AtomicBoolean mBusy;
    private Context mContext;
    /**
     * Recreated empty before trip missions are finalised. After each successful finaliserMission,
     * the getSSousCle value of every entry it holds is used as a file path to delete, and the list
     * is then cleared for the next mission.
     */
    public static ArrayList<CVoyageMissionTacheDonnee> tabOVoyageMissionTacheDonneePhoto;

    /**
     * Registering for "TELIMOBILE_UPDATE" is what makes receiveNotification, and through it run,
     * get called.
     */
    private BackgroundJobService(Context context,Handler oHandlerUIThread) {
        this.mContext = context;
        this.oHandlerUIThread=oHandlerUIThread;

        this.mBusy = new AtomicBoolean(false);

        GDNotification notification = new GDNotification("TELIMOBILE_UPDATE", this);
        GDNotificationService.addNotification(context, notification);
    }

    private Handler oHandlerUIThread;

    /**
     * Only the context and handler of the first call are kept; the arguments of later calls are
     * ignored once the instance exists.
     */
    public static BackgroundJobService getShared(Context context,Handler oHandlerUIThread) {
        if (shared == null)
            shared = new BackgroundJobService(context,oHandlerUIThread);
        return shared;
    }
    /**
     * Turns the result code of telechargerVoyage into user feedback. It is posted through
     * oHandlerUIThread so the toasts run on that handler's thread.
     */
    class CTraiterReponseTelechargerVoyage implements Runnable
    {
        Context oContext;
        int iResultat;

        CTraiterReponseTelechargerVoyage(Context oContext,int iResultat)
        {
            this.oContext=oContext;
            this.iResultat=iResultat;
        }
        @Override
        public void run() {

            // Strings always come from the outer mContext, while the toast uses the oContext given
            // to the constructor; run passes mContext for both.
            String sWebservice = mContext.getString(R.string.webservice_update);

            switch (iResultat) {
                // A result of -8 is deliberately silent.
                case -8:
                    break;
                case -7:
                    GDLog.grillToast(oContext, mContext.getString(R.string.error_webservice_processor) + mContext.getString(R.string.travel_with_another_phone));
                    break;
                case -6:
                    GDLog.grillToast(oContext, mContext.getString(R.string.info) + sWebservice + mContext.getString(R.string.incorrect));
                    break;
                case -5:
                    GDLog.grillToast(oContext, mContext.getString(R.string.error_login_travel));
                    break;
                // Codes -4 and -1 share the same "incorrect data" message.
                case -4:
                case -1:
                    GDLog.grillToast(oContext, mContext.getString(R.string.le) + sWebservice + mContext.getString(R.string.data_incorct));
                    break;
                case -3:
                    GDLog.grillToast(oContext, mContext.getString(R.string.le) + sWebservice + mContext.getString(R.string.inaccessible));
                    break;
                case -2:
                    GDLog.grillToast(oContext, mContext.getString(R.string.login_or_motdepasse) + sWebservice + mContext.getString(R.string.incorrect));
                    break;
                // Any other code, including zero and positive values, is broadcast as
                // "TELIMOBILE_ACTUALISATION_AJOUT_MISSION" with the code as payload.
                default:
                    GDNotificationService.notify(BackgroundJobService.this.mContext, "TELIMOBILE_ACTUALISATION_AJOUT_MISSION", iResultat);
                    break;
            }
        }
    }

    /**
     * The header is rebuilt at the start of each run and prefixed to every batch. The content
     * accumulates lines and is emptied by gererEnvoi after every send attempt, whether it succeeds
     * or fails.
     */
    private String sMsgEntete = "", sMsgContenu = "";
    /**
     * Each pending list holds the items whose lines are in the current unsent content. The
     * mettre*Transmis methods mark them as transmitted and clear them after a successful send. A
     * failed send leaves them in place so the retry methods can rebuild the lines.
     */
    private final ArrayList<InfoLivraison> tabInfoLivraison = new ArrayList<InfoLivraison>();
    private final ArrayList<Position> tabOPosition = new ArrayList<Position>();
    private final ArrayList<CMission> tabOMission = new ArrayList<CMission>();
    private final ArrayList<CLog> tabOLog = new ArrayList<CLog>();
    private final ArrayList<PhotosLivraison> tabOPhotosLivraison = new ArrayList<PhotosLivraison>();
    private final ArrayList<PhotosLivraison> tabOPhotosLivraisonDetail = new ArrayList<PhotosLivraison>();

    /**
     * Runs on its own thread, so it overlaps whatever run does next and is not covered by mBusy.
     * It asks for "DMDE|MISSION|<idTournee>", and each returned line becomes one inserted mission.
     * A disconnect error broadcasts "TELIMOBILE_DECONNEXION_SERVEUR"; other server errors are only
     * printed.
     */
    private void recupererMission(final Context context) {
        new Thread() {
            public void run() {
                MissionsDBAdaptateur mda = new MissionsDBAdaptateur(context);
                try {
                    String sReq = "DMDE|MISSION|" + CSession.getShared(context).idTournee;
                    ArrayList<String> msg = ServerMessage.getMessage(context, sReq);
                    Iterator<String> it = msg.iterator();
                    while (it.hasNext()) {
                        String str = it.next();
                        // An escaped quote (backslash then quote) is turned back into a plain
                        // quote before splitting. The split pattern matches a literal pipe, not
                        // the regex alternation.
                        CMission oMission = new CMission(str.replace("\\'", "'").split("\\|"));
                        mda.insertMission(oMission);
                    }
                } catch (ServerErrorDeconnexionException e) {
                    e.printStackTrace();
                    GDNotificationService.notify(context, "TELIMOBILE_DECONNEXION_SERVEUR", null);
                } catch (ServerErrorException e) {
                    e.printStackTrace();
                } // try
            }
        }.start();
    }

    /**
     * Only runs when at least one position is flagged "N". Non-forced sends fire once the size
     * limit is crossed, and the final forced send flushes the remainder. After a failed batch,
     * each position in it is resent alone.
     */
    private void envoyerPositionGps(Context context) {
        PositionsDBAdaptateur oPositionsDBAdaptateur = new PositionsDBAdaptateur(context);
        if (oPositionsDBAdaptateur.getNbEntryWithTransmis("N") > 0) {
            ArrayList<Position> tabOPositionTmp = oPositionsDBAdaptateur.getAllPositionsNotEmit();

            // pour gérer les retransmission
            Iterator<Position> it = tabOPositionTmp.iterator();
            while (it.hasNext()) {
                Position oPosition = it.next();
                this.tabOPosition.add(oPosition);
                ajouterPositionGpsAuContenu(oPosition);
                // A failed send has already emptied sMsgContenu but left tabOPosition filled, so
                // the retry rebuilds the lines from that list.
                if (gererEnvoi(context, false) == false)
                    this.retenterEnvoiPositionGpsUnParUn(context);
            }

            // la je force le transfert si besoin
            if (gererEnvoi(context, true) == false)
                this.retenterEnvoiPositionGpsUnParUn(context);
        }
    }

    /**
     * Sends the positions of the failed batch one per forced frame. A success marks that position
     * "T" through mettrePositionTransmis. A failure just clears the list, so the position stays
     * "N" in the database and is picked up on a later run.
     */
    private void retenterEnvoiPositionGpsUnParUn(Context oContext) {
        ArrayList<Position> tabOPositionARetransmettre = new ArrayList<Position>(this.tabOPosition);
        this.tabOPosition.clear();
        for (Position oPosition : tabOPositionARetransmettre) {

            this.tabOPosition.add(oPosition);
            this.ajouterPositionGpsAuContenu(oPosition);
            if (gererEnvoi(oContext, true) == false)
                this.tabOPosition.clear();
        }
    }

    /**
     * getDateHeure is split after its 8th character into two fields. A 14-character value yields
     * an 8-character field followed by a 6-character one; a value shorter than 8 characters makes
     * substring throw.
     */
    private void ajouterPositionGpsAuContenu(Position oPosition) {
        this.sMsgContenu += "P|" + oPosition.getDateHeure().substring(0, 8) + "|" + oPosition.getDateHeure().substring(8) + "|" + oPosition.getLatitude() + "|"
                + oPosition.getLongitude() + "|" + oPosition.getPrecision() + "|" + oPosition.getVitesse() + "|" + oPosition.getSatellite() + "|"
                + oPosition.getFCap() + "\r\n";
    }

    /**
     * Headers go first because envoyerImageEntete persists each photo's segment count with
     * setSegTotal, and envoyerImageDetail loops up to that count.
     */
    private void envoyerImage(Context oContext) {
        this.envoyerImageEntete(oContext);
        this.envoyerImageDetail(oContext);
    }

    /**
     * For each photo whose header is flagged "N", reads the file, Base64-encodes it only to
     * measure its length, and derives and persists the segment count. It then appends an "IE"
     * line. Unreadable or missing files are flagged "S" instead.
     */
    private void envoyerImageEntete(Context oContext) {
        PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(oContext);

        if (oPhotosLivraisonDBAdaptateur.getNbEntryWithEnteteTransmis("N") > 0) {
            ArrayList<PhotosLivraison> tabOPhotosLivraisonAEnvoyer = oPhotosLivraisonDBAdaptateur.getAllPositionsNotEntEmit();
            Iterator<PhotosLivraison> oIteratorPhotosLivraison = tabOPhotosLivraisonAEnvoyer.iterator();
            while (oIteratorPhotosLivraison.hasNext()) {
                PhotosLivraison oPhotosLivraison = oIteratorPhotosLivraison.next();


                File file = new File(oPhotosLivraison.getChemin());
                if (file.exists() && file.canRead()) {
                    try {
                        FileInputStream fs = new FileInputStream(file);
                        // The whole file is loaded into one buffer sized from its length, cast to
                        // int.
                        byte[] tabImg = new byte[(int) file.length()];
                        fs.read(tabImg, 0, (int) file.length());
                        fs.close();

                        // The segment count is the encoded length divided by 10240, rounded up.
                        // For example, 20480 characters give 2 segments, 20481 give 3, and an
                        // empty file gives 0.
                        int tailleFic = Base64Coder.encode(tabImg).length;
                        int NbSegment;
                        if (tailleFic % this.iTailleSegmentImage == 0)
                            NbSegment = tailleFic / this.iTailleSegmentImage;
                        else
                            NbSegment = tailleFic / this.iTailleSegmentImage + 1;
                        oPhotosLivraisonDBAdaptateur.setSegTotal(oPhotosLivraison.getDateHeure(), NbSegment);
                        oPhotosLivraison.setSegTotal(NbSegment);
                        this.tabOPhotosLivraison.add(oPhotosLivraison);
                        this.ajouterImageEnteteAuContenu(oPhotosLivraison);
                        if (gererEnvoi(oContext, false) == false)
                            this.retenterEnvoiImageEnteteUnParUn(oContext);
                    } catch (Exception e) {
                        GDLog.e(e);
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Setting a value other than "N" drops the photo from
                    // getNbEntryWithEnteteTransmis("N"), so it is not reselected on the next run.
                    oPhotosLivraisonDBAdaptateur.setEnteteTransmis(oPhotosLivraison.getDateHeure(), "S");
                    continue;
                }
            }
            // la je force le transfert si besoin
            if (gererEnvoi(oContext, true) == false)
                this.retenterEnvoiImageEnteteUnParUn(oContext);
        }
    }

    /**
     * Same one-at-a-time forced resend as for positions. A header that fails again keeps its
     * database flag and is retried on a later run.
     */
    private void retenterEnvoiImageEnteteUnParUn(Context oContext) {
        ArrayList<PhotosLivraison> tabOPhotosLivraisonARetransmettre = new ArrayList<PhotosLivraison>(this.tabOPhotosLivraison);
        this.tabOPhotosLivraison.clear();
        for (PhotosLivraison oPhotosLivraison : tabOPhotosLivraisonARetransmettre) {
            this.tabOPhotosLivraison.add(oPhotosLivraison);
            this.ajouterImageEnteteAuContenu(oPhotosLivraison);
            if (gererEnvoi(oContext, true) == false)
                this.tabOPhotosLivraison.clear();
        }
    }

    /**
     * Underscores in the photo name become field separators. For example, the name "a_b_c" gives
     * "IE|a|b|c|lat|lon|segTotal|type".
     */
    private void ajouterImageEnteteAuContenu(PhotosLivraison oPhotosLivraison) {
        this.sMsgContenu += "IE|" + oPhotosLivraison.getNom().replace("_", "|") + "|" + oPhotosLivraison.getLatitude() + "|" + oPhotosLivraison.getLongitude() + "|"
                + oPhotosLivraison.getSegTotal() + "|" + oPhotosLivraison.getType() + "\r\n";
    }

    /**
     * For each photo whose detail is flagged "N", resumes from getSegEnCours and appends one "ID"
     * line per remaining segment. The segment counters advance in memory and are saved to the
     * database by mettreImageDetailTransmis after a successful send.
     */
    private void envoyerImageDetail(Context oContext) {
        PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(oContext);
        ConnectivityManager connectivity = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (oPhotosLivraisonDBAdaptateur.getNbEntryWithDetTransmis("N") > 0) {
            ArrayList<PhotosLivraison> tabOPhotosLivraisonAEnvoyer = oPhotosLivraisonDBAdaptateur.getAllEntryNotDetEmit();
            Iterator<PhotosLivraison> oIteratorPhotosLivraison = tabOPhotosLivraisonAEnvoyer.iterator();
            while (oIteratorPhotosLivraison.hasNext()) {
                PhotosLivraison oPhotosLivraison = oIteratorPhotosLivraison.next();

                // Photos with more than 20 recorded failed attempts are skipped; the counter is
                // raised further down each time a send fails.
                if (oPhotosLivraison.getINbTentativesEnvoiHorsWifi() > 20)
                    continue;
                // The photo joins the detail list before its segments are appended, so a send
                // inside the loop persists its progress.
                this.tabOPhotosLivraisonDetail.add(oPhotosLivraison);

                File file = new File(oPhotosLivraison.getChemin());
                try {
                    FileInputStream fs = new FileInputStream(file);
                    byte[] tabImg = new byte[(int) file.length()];
                    fs.read(tabImg, 0, (int) file.length());
                    fs.close();
                    String sSegmentEncode = String.valueOf(Base64Coder.encode(tabImg));
                    int tailleFic = sSegmentEncode.length();

                    int iSegmentEnCours = oPhotosLivraison.getSegEnCours();
                    while (iSegmentEnCours < oPhotosLivraison.getSegTotal()) {
                        int iSegmentEnCoursFormat = (iSegmentEnCours + 1);

                        // Segment i covers characters i*10240 up to (i+1)*10240, except the last,
                        // which ends at the encoded length. For example, with 3 segments and 25000
                        // characters, index 2 covers 20480 to 25000.
                        int iFinChaine = tailleFic;
                        if (iSegmentEnCours < (oPhotosLivraison.getSegTotal() - 1))
                            iFinChaine = (iSegmentEnCours + 1) * this.iTailleSegmentImage;
                        String sSegmentEnvoye = sSegmentEncode.substring(iSegmentEnCours * this.iTailleSegmentImage, iFinChaine);
                        // Only parts 0 and 2 of the underscore-split name are sent. A name with
                        // fewer than three parts throws, and the exception is caught below.
                        String[] elem = oPhotosLivraison.getNom().split("_");
                        // The segment number in the line is 1-based: index 0 is sent as segment 1.
                        this.sMsgContenu += "ID|" + elem[0] + "|" + elem[2] + "|" + iSegmentEnCoursFormat + "|" + sSegmentEnvoye + "\r\n";

                        // Both counters now equal the number of segments of this photo queued so
                        // far.
                        oPhotosLivraison.setSegTransmis(iSegmentEnCoursFormat);
                        oPhotosLivraison.setSegEnCours(iSegmentEnCoursFormat);
                        iSegmentEnCours++;

                        // After a failed send the detail list is cleared, so later sends in this
                        // pass no longer persist this photo's progress. Its failed-attempt counter
                        // is incremented and saved.
                        if (gererEnvoi(oContext, false) == false) {
                            this.tabOPhotosLivraisonDetail.clear();
                            oPhotosLivraison.setINbTentativesEnvoiHorsWifi(oPhotosLivraison.getINbTentativesEnvoiHorsWifi() + 1);
                            oPhotosLivraisonDBAdaptateur.setINbTentativesEnvoiHorsWifi(oPhotosLivraison.getDateHeure(), oPhotosLivraison.getINbTentativesEnvoiHorsWifi());
                        }
                    }

                    // Each photo ends with a forced send, so its last segments go out before the
                    // next photo is read; a failure also counts as an attempt.
                    if (gererEnvoi(oContext, true) == false) {
                        oPhotosLivraison.setINbTentativesEnvoiHorsWifi(oPhotosLivraison.getINbTentativesEnvoiHorsWifi() + 1);
                        oPhotosLivraisonDBAdaptateur.setINbTentativesEnvoiHorsWifi(oPhotosLivraison.getDateHeure(), oPhotosLivraison.getINbTentativesEnvoiHorsWifi());
                    }
                } catch (Exception e) {
                    GDLog.e(e);
                    e.printStackTrace();
                }
                // Cleared after every photo. Completed photos were already removed by
                // mettreImageDetailTransmis, so the next photo starts from an empty list.
                this.tabOPhotosLivraisonDetail.clear();
            }
        }
    }

    /**
     * Returns false only when a send was attempted and failed. It returns true when nothing was
     * due (empty content, or under the limit without force) or the send succeeded. For example, a
     * 100-character header plus 849950 characters of content makes 850050, which is over 850000,
     * so it sends. Failed content is discarded, so callers rebuild it from the pending lists.
     */
    private boolean gererEnvoi(Context context, Boolean p_bForce) {
        if (!this.sMsgContenu.equals("") && (this.iTailleLimite < (this.sMsgEntete + this.sMsgContenu).length() || p_bForce == true)) {
            if (this.sendTrame(context)) {
                this.mettreMissionTransmis(context);
                this.mettreRecepisseTransmis(context);
                this.mettrePositionTransmis(context);
                this.mettreImageTransmis(context);
                this.mettreImageDetailTransmis(context);
                this.mettreLogTransmis(context);
                this.sMsgContenu = "";
                return true;
            } else {
                this.sMsgContenu = "";
                return false;
            }
        }
        return true;
    }

    /**
     * Missions in the sent batch are flagged as sent and saved one by one before the list is
     * cleared.
     */
    private void mettreMissionTransmis(Context context) {
        for (CMission oMission : this.tabOMission) {
            oMission.setBEnvoi(true);
            oMission.enregistrer(context);
        }
        this.tabOMission.clear();
    }

    private void mettreRecepisseTransmis(Context context) {
        for (InfoLivraison oInfoLivraison : this.tabInfoLivraison) {
            oInfoLivraison.setTransmis("T");
            oInfoLivraison.enregistrer(context);
        }
        this.tabInfoLivraison.clear();
    }

    private void mettreImageTransmis(Context context) {
        PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(context);
        for (PhotosLivraison oPhoto : this.tabOPhotosLivraison) {
            oPhotosLivraisonDBAdaptateur.setEnteteTransmis(oPhoto.getDateHeure(), "T");
        }
        this.tabOPhotosLivraison.clear();
    }

    /**
     * Saves each photo's transmitted and current segment numbers. Once the current segment equals
     * the total, it flags the detail "T", deletes the file if it is readable, and drops the photo
     * from the list. Unfinished photos stay listed for the next successful send.
     */
    private void mettreImageDetailTransmis(Context context) {
        PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(context);
        Iterator<PhotosLivraison> oIterator = this.tabOPhotosLivraisonDetail.iterator();
        while (oIterator.hasNext()) {
            PhotosLivraison oPhoto = oIterator.next();
            oPhotosLivraisonDBAdaptateur.setSegTransmis(oPhoto.getDateHeure(), oPhoto.getSegTransmis());
            oPhotosLivraisonDBAdaptateur.setSegEnCours(oPhoto.getDateHeure(), oPhoto.getSegEnCours());

            if (oPhoto.getSegTotal() == oPhoto.getSegEnCours()) {
                oPhotosLivraisonDBAdaptateur.setDetTransmis(oPhoto.getDateHeure(), "T");
                File file = new File(oPhoto.getChemin());
                if (file.exists() && file.canRead()) {
                    GDLog.trace_PHOTO("Suppression de la photo : " + oPhoto.getChemin());
                    file.delete();
                }
                oIterator.remove();
            }
        }
    }

    private void mettrePositionTransmis(Context context) {
        for (Position oPosition : this.tabOPosition) {
            oPosition.setTransmis("T");
            oPosition.enregistrer(context);
        }
        this.tabOPosition.clear();
    }

    private void mettreLogTransmis(Context context) {
        for (CLog oLog : this.tabOLog) {
            oLog.setIEnvoi(1);
            oLog.enregistrer(context);
        }
        this.tabOLog.clear();
    }

    /**
     * Sends header plus content in one message and returns false on a negative reply or a server
     * exception. A disconnect additionally broadcasts "TELIMOBILE_DECONNEXION_SERVEUR" with
     * "(sendTrame KO)" as payload.
     */
    private boolean sendTrame(Context context) {
        try {
            if (ServerMessage.sendMessage(sMsgEntete + sMsgContenu, context)) {
                return true;
            } else {
                //Permet le log du KO
                GDLog.writeLog(context, "sendTram KO");
            }
        } catch (ServerErrorDeconnexionException e) {
            e.printStackTrace();
            GDNotificationService.notify(context, "TELIMOBILE_DECONNEXION_SERVEUR", "(sendTrame KO)");
        } catch (ServerErrorException e) {
            e.printStackTrace();
            GDLog.writeLog(context, "sendTrame KO exception ");
        }
        return false;
    }

    /**
     * Same batching, forced flush and one-by-one retry as the other categories, applied to the
     * missions returned by getMissionPourEnvoi(false).
     */
    private void envoyerMission(Context context) {
        MissionsDBAdaptateur oDb = new MissionsDBAdaptateur(context);
        if (oDb.getINbMissionPourEnvoi(false) > 0) {
            ArrayList<CMission> allCMission = oDb.getMissionPourEnvoi(false);
            Iterator<CMission> it = allCMission.iterator();

            while (it.hasNext()) {
                CMission oMission = it.next();
                this.tabOMission.add(oMission);
                this.ajouterMissionAuContenu(oMission);
                if (gererEnvoi(context, false) == false)
                    this.retenterEnvoiMissionUnParUn(context);

            }
            // la je force le transfert si besoin
            if (gererEnvoi(context, true) == false)
                this.retenterEnvoiMissionUnParUn(context);
        }
    }

    private void retenterEnvoiMissionUnParUn(Context oContext) {
        ArrayList<CMission> tabOMissionARetransmettre = new ArrayList<CMission>(this.tabOMission);
        this.tabOMission.clear();
        for (CMission oMission : tabOMissionARetransmettre) {
            this.tabOMission.add(oMission);
            this.ajouterMissionAuContenu(oMission);
            if (gererEnvoi(oContext, true) == false)
                this.tabOMission.clear();
        }
    }

    /**
     * The return message is UTF-8 encoded and then Base64 encoded with Base64.DEFAULT, which wraps
     * output with line feeds every 76 characters and adds a trailing one. If the encoding is
     * unavailable, an empty field is sent.
     */
    private void ajouterMissionAuContenu(CMission oMission) {
        String sMessageRetour;
        try {
            sMessageRetour = Base64.encodeToString(oMission.getSMessageRetour()
                    .getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            sMessageRetour = "";
        }
        // The resulting line has the form "MIS|status|missionId|base64Message".
        this.sMsgContenu += "MIS|" + oMission.getIStatut() + "|" + oMission.getIdMission() + "|" + sMessageRetour + "\r\n";
    }

    /**
     * Same batching, forced flush and one-by-one retry, applied to the logs returned by
     * getLogPourEnvoi.
     */
    private void envoyerLog(Context context) {
        LogDBAdaptateur logDb = new LogDBAdaptateur(context);
        if (logDb.getINbLogPourEnvoi() > 0) {
            ArrayList<CLog> tabLog = logDb.getLogPourEnvoi();
            Iterator<CLog> it = tabLog.iterator();
            while (it.hasNext()) {
                CLog obj = it.next();
                this.tabOLog.add(obj);
                ajouterLogAuContenu(obj);
                if (gererEnvoi(context, false) == false)
                    this.retenterEnvoiLogUnParUn(context);
            }
            // la je force le transfert si besoin
            if (gererEnvoi(context, true) == false)
                this.retenterEnvoiLogUnParUn(context);
        }
    }

    private void retenterEnvoiLogUnParUn(Context oContext) {
        ArrayList<CLog> tabOLogARetransmettre = new ArrayList<CLog>(this.tabOLog);
        this.tabOLog.clear();
        for (CLog oLog : tabOLogARetransmettre) {
            this.tabOLog.add(oLog);
            this.ajouterLogAuContenu(oLog);
            if (gererEnvoi(oContext, true) == false)
                this.tabOLog.clear();
        }
    }

    /**
     * The log value is appended as is, so any pipes or line breaks it contains end up inside the
     * frame.
     */
    private void ajouterLogAuContenu(CLog oLog) {
        this.sMsgContenu += "L|" + oLog.getITimeStamp() + "|" + oLog.getSValeur() + "\r\n";
    }

    /**
     * Same batching, forced flush and one-by-one retry, applied to the delivery receipts flagged
     * "N".
     */
    private void envoyerRecepisse(Context context) {
        InfoLivraisonsDBAdaptateur oInfoLivraisonsDBAdaptateur = new InfoLivraisonsDBAdaptateur(context);
        if (oInfoLivraisonsDBAdaptateur.getNbEntryWithTransmis("N") > 0) {
            ArrayList<InfoLivraison> tabOInfoLivraisonAEnvoyer = oInfoLivraisonsDBAdaptateur.getAllInfoLivraisonsNotEmit();
            Iterator<InfoLivraison> it = tabOInfoLivraisonAEnvoyer.iterator();
            while (it.hasNext()) {
                InfoLivraison obj = it.next();
                this.tabInfoLivraison.add(obj);
                ajouterRecepisseAuContenu(obj);
                if (gererEnvoi(context, false) == false)
                    this.retenterEnvoiRecepisseUnParUn(context);
            }
            // la je force le transfert si besoin
            if (gererEnvoi(context, true) == false)
                this.retenterEnvoiRecepisseUnParUn(context);
        }
    }

    private void retenterEnvoiRecepisseUnParUn(Context oContext) {
        ArrayList<InfoLivraison> tabOInfoLivraisonARetransmettre = new ArrayList<InfoLivraison>(this.tabInfoLivraison);
        this.tabInfoLivraison.clear();
        for (InfoLivraison oInfoLivraison : tabOInfoLivraisonARetransmettre) {
            this.tabInfoLivraison.add(oInfoLivraison);
            this.ajouterRecepisseAuContenu(oInfoLivraison);
            if (gererEnvoi(oContext, true) == false)
                this.tabInfoLivraison.clear();
        }
    }

    /**
     * The date-time is split after 8 characters as for positions, and the scan type is cast to int
     * so it is written as a number.
     */
    private void ajouterRecepisseAuContenu(InfoLivraison oInfoLivraison) {
        this.sMsgContenu += "R|" + oInfoLivraison.getDateHeure().substring(0, 8) + "|" + oInfoLivraison.getDateHeure().substring(8) + "|"
                + oInfoLivraison.getNumRecep() + "|" + oInfoLivraison.getStatut() + "|" + oInfoLivraison.getLatitude() + "|" + oInfoLivraison.getLongitude() + "|" + (int) oInfoLivraison.getITypeScan() + "\r\n";
    }

    /**
     * Ignored while a run is in progress or when CSession.isLogged reports no logged-in session.
     * mBusy is set before the thread starts, and the thread's finally block resets it.
     */
    @Override
    public void receiveNotification(GDNotification notification, Object obj) {
        if (notification.isNotification("TELIMOBILE_UPDATE")) {
            if (!this.mBusy.get() && CSession.isLogged(this.mContext, false)) {
                this.mBusy.set(true);
                Thread th = new Thread(this);
                th.start();
            }
        }
    }

    /**
     * Does nothing when offline. The whole body sits inside try/finally so mBusy is reset even if
     * a step throws.
     */
    @Override
    public void run() {
        try {
        if (InternetEnableService.isOnline(this.mContext)) {

            /*
             * T|ID_TOURNEE|NUM_TEL|VERSION_MOBILE|TIMESTAMP|ID_UTILISATEUR|CONSTRUCTEUR_APPAREIL|NOM_APPAREIL|ID_VOYAGE
			 */

            int iVersion = 0;
            try {
                // If the package lookup fails, the header carries version 0.
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                iVersion = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Seconds since the epoch; the string is parsed back to int when the header is built.
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();

            CSession oSession = CSession.getShared(mContext);
            CPropriete oPropriete = CPropriete.getShared(mContext);

            String sNomAppareil = Build.MODEL;
            String sNomConstructeur = Build.MANUFACTURER;

            // Field order matches the "T|..." layout in the comment above; the CRLF ending
            // separates the header from the first content line.
            this.sMsgEntete = "T|" + oSession.idTournee + "|" + oPropriete.sNumeroTelephone + "|" + iVersion + "|" + Integer.parseInt(ts) + "|" + oSession.idUtilisateur
                    + "|" + sNomConstructeur + "|" + sNomAppareil + "|" + oSession.idVoyage;
            this.sMsgEntete += "\r\n";

            // la on envoi les accusé de reception
            this.envoyerRecepisse(mContext);
            // la on envoi les positions GPS
            this.envoyerPositionGps(mContext);

            // la on envoi les missions
            this.envoyerMission(mContext);
            // la on envoi les log
            this.envoyerLog(mContext);
            // la on envoi les images
            this.envoyerImage(mContext);

            // Flushes anything still left, such as segments appended before an exception stopped a
            // photo. If the content is empty, it returns without sending.
            this.gererEnvoi(mContext, true);

            // Starts on another thread and overlaps the trip download and mission finalisation
            // below.
            recupererMission(mContext);


            CTMSContenuTournee oTMSContenuTournee = new CTMSContenuTournee(mContext, CPropriete.getShared(mContext));


            // The context given to getShared must be the TelimobileApplication instance; otherwise
            // these casts throw.
            GDLog.trace_CHARGEMENT_MISSION_TACHE(  "((TelimobileApplication)this.mContext).idVoyageEnCoursSuivi => " + ((TelimobileApplication)this.mContext).idVoyageEnCoursSuivi);

            if (((TelimobileApplication)this.mContext).idVoyageEnCoursSuivi > 0) {
                // The result code is handled by CTraiterReponseTelechargerVoyage, posted to
                // oHandlerUIThread.
                int iResultat = oTMSContenuTournee.telechargerVoyage(((TelimobileApplication)this.mContext).idVoyageEnCoursSuivi, true);
                CTraiterReponseTelechargerVoyage oTraiterReponseTelechargerVoyage = new CTraiterReponseTelechargerVoyage(mContext,iResultat);
                this.oHandlerUIThread.post(oTraiterReponseTelechargerVoyage);

            }

            //les mission normales
            CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur=new CVoyageMissionDBAdaptateur(this.mContext);

            // The static photo list is reset here, before any trip mission is finalised.
            ArrayList<CVoyageMission> tabOVoyageMission=oVoyageMissionDBAdaptateur.getTabOVoyageMissionATransmettre();
            tabOVoyageMissionTacheDonneePhoto=new ArrayList<CVoyageMissionTacheDonnee>();

            for(CVoyageMission oVoyageMission:tabOVoyageMission)
            {
                int iResultat = oTMSContenuTournee.finaliserMission(oVoyageMission.getIdVoyageMission());
                // A non-negative result marks the mission as retrieved, saves it and deletes the
                // listed files. A negative result leaves its status unchanged, so it is selected
                // again next run. The list is cleared in both cases.
                if(iResultat >=0)
                {
                    oVoyageMission.setIStatutTransmission(CVoyageMission.ISTATUT_TRANSMISSION__RECUPERE);
                    oVoyageMission.enregistrer(this.mContext);
                    for(CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee: tabOVoyageMissionTacheDonneePhoto)
                    {
                        File oFile=new File(oVoyageMissionTacheDonnee.getSSousCle());
                        if(oFile.exists())
                            oFile.delete();
                    }
                }
                tabOVoyageMissionTacheDonneePhoto.clear();
                GDLog.trace_COMMUNICATION_SERVEUR("Résultat de l'envoi de la mission : "+iResultat);
            }
        }
        } finally {
            // Reset here, so the next "TELIMOBILE_UPDATE" can start a run even if this one ended
            // with an exception.
            this.mBusy.set(false);
        }
    }
}
