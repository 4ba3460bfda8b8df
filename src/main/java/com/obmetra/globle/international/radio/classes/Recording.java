/*
 * Holds one recording's file name, path, date, size and duration as strings, each reachable
 * through its public field or a getter and setter pair.
 */
package com.obmetra.globle.international.radio.classes;

public class Recording {
    /**
     * The fields are public and the setters store values without checks, so any code may change
     * them directly.
     */
    public String file_name;
    public String file_path;
    /**
     * Date, size and duration are kept as text, so formatting and parsing are left to callers.
     */
    public String file_date;
    public String file_size;
    public String file_duration;


    public void setfilename(String filename)
    {
        this.file_name=filename;
    }

    public String getfilename()
    {
        return this.file_name;
    }

    public void setfiledate(String filedate)
    {
        this.file_date=filedate;
    }

    public String getfiledate()
    {
        return this.file_date;
    }


    public void setfilesize(String filesize)
    {
        this.file_size=filesize;
    }

    public String getfilesize()
    {
        return this.file_size;
    }

    public void setfileduration(String fileduration)
    {
        this.file_duration=fileduration;
    }

    public String getfileduration()
    {
        return this.file_duration;
    }


    public void setfilepath(String filepath)
    {
        this.file_path=filepath;
    }

    public String getfilepath()
    {
        return this.file_path;
    }

}
