/*
 * A mutable genre record holding an int id and a name, with getters and setters; genrename stays
 * null until it is set.
 */
package com.obmetra.globle.international.radio.classes;

public class Genre
{
    public int genreid;
    public String genrename;

    public void setgenreid(int genreid)
    {
        this.genreid = genreid;
    }

    public int getgenreid()
    {
        return this.genreid;
    }

    public void setgenrename(String genrename)
    {
        this.genrename = genrename;
    }

    public String getgenrename()
    {
        return this.genrename;
    }

}
