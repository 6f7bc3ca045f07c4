/*
 * Formats the current time or a given time as a compact "yyyyMMddHHmmss" string in the default
 * time zone. Also converts "yyyyMMdd" strings to the "dd/MM/yyyy" display form.
 */
package com.brinolix.telimobile5.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringDateFormat {



    public static String getDateHeureGPS(){
        Date date = new Date();
        return getDateHeure(date);
    }

    public static String getDateHeure(Date pDate){
        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMddHHmmss");

        return sp.format(pDate);
    }

    /**
     * The Long is read as milliseconds since the epoch; SimpleDateFormat.format accepts a Number.
     */
    public static String getDateHeure(Long pDate){
        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMddHHmmss");

        return sp.format(pDate);
    }

    /**
     * Returns an empty string when the input cannot be parsed.
     */
    public static String getDateString(String pDate){
        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat spAffichage = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        String s = "";

        try{
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing, and any text after the date is ignored.
            date =  sp.parse(pDate);
        }
        catch(ParseException e){
            return s;
        }

        s = spAffichage.format(date);

        return s;
    }
}
