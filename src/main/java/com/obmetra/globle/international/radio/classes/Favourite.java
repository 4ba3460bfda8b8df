/*
 * A plain record for a favourite station: a record key id plus station id, bitrate, listeners,
 * name, logo and tune-in URL. Fields are public and also have getters and setters. The no-argument
 * constructor leaves the strings empty and the ints at zero, while the full constructor stores
 * whatever it receives, null included.
 */
package com.obmetra.globle.international.radio.classes;

public class Favourite
{
    public int id,stationid,stationbitrate,stationlisteners;
    public String stationname = "",stationlogo = "",stationtuneinurl = "";
    public Favourite()
    {
        this.stationname = "";
        this.stationlogo = "";
        this.stationtuneinurl = "";

    }
    public Favourite(int id, int stationid, int stationbitrate, int stationlisteners, String stationname,String stationlogo,String stationtuneinurl)
    {
        super();
        this.id = id;
        this.stationid = stationid;
        this.stationbitrate = stationbitrate;
        this.stationlisteners = stationlisteners;
        this.stationname = stationname;
        this.stationlogo = stationlogo;
        this.stationtuneinurl = stationtuneinurl;
    }

    /**
     * id is the record's own key, separate from stationid, and is reached through setkeyid and
     * getkeyid.
     */
    public void setkeyid(int id)
    {
        this.id = id;
    }

    public int getkeyid()
    {
        return this.id;
    }

    public void setstationid(int stationid)
    {
        this.stationid = stationid;
    }

    public int getstationid()
    {
        return this.stationid;
    }

    public void setstationbitrate(int stationbitrate)
    {
        this.stationbitrate = stationbitrate;
    }

    public int getstationbitrate()
    {
        return this.stationbitrate;
    }

    public void setstationlisteners(int stationlisteners)
    {
        this.stationlisteners = stationlisteners;
    }

    public int getstationlisteners()
    {
        return this.stationlisteners;
    }

    public void setstationname(String stationname)
    {
        this.stationname = stationname;
    }

    public String getstationname()
    {
        return this.stationname;
    }

    public void setstationlogo(String stationlogo)
    {
        this.stationlogo = stationlogo;
    }

    public String getstationlogo()
    {
        return this.stationlogo;
    }

    public void setstationtuneinurl(String stationtuneinurl)
    {
        this.stationtuneinurl = stationtuneinurl;
    }

    public String getstationtuneinurl()
    {
        return this.stationtuneinurl;
    }
}
