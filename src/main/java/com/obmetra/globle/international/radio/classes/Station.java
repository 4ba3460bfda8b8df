/*
 * Plain data holder for one radio station, with a numeric id, bitrate and listener count plus a
 * name, logo and tune-in URL as strings. Each value is exposed both as a public field and through
 * a matching getter and setter that does no validation.
 */
package com.obmetra.globle.international.radio.classes;

public class Station {
    /**
     * The int fields read 0 until they are set, and the String fields read null.
     */
    public int stationid;
    public int stationbitrate;
    public int stationlisteners;
    public String stationname;
    public String stationlogo;
    /**
     * Stored exactly as given. Nothing here parses or checks the URL.
     */
    public String stationtuneinurl;


    public void setstationid(int stationId)
    {
        this.stationid=stationId;
    }

    public int getstationid(){return this.stationid;}


    public void setstationbitrate(int stationbitrate)
    {
        this.stationbitrate=stationbitrate;
    }

    public int getstationbitrate(){return this.stationbitrate;}

    public void setstationlisteners(int stationlisteners)
    {
        this.stationlisteners=stationlisteners;
    }

    public int getstationlisteners(){return this.stationlisteners;}


    public void setstationname(String stationName)
    {
        this.stationname=stationName;
    }
    public String getstationname(){return this.stationname;}


    public void setstationlogo(String stationLogo)
    {
        this.stationlogo=stationLogo;
    }
    public String getstationlogo()
    {
        return this.stationlogo;
    }


    public void setstationtuneinurl(String stationTuneinUrl)
    {
        this.stationtuneinurl=stationTuneinUrl;
    }
    public String getstationtuneinurl()
    {
        return this.stationtuneinurl;
    }
}
