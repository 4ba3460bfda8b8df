/*
 * Static HTTP helpers built on URL and URLConnection, plus a connectivity check. parse pulls the
 * first line containing "http" out of a playlist response. downloadContent and
 * downloadContentUsingPostMethod return the whole body with line breaks removed, and lineArray
 * returns the body as a list of lines. parse and lineArray catch network errors themselves, while
 * the two download methods throw IOException to the caller.
 */
package com.obmetra.globle.international.radio.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadContent {

    public static String parse(String rawUrl, String Extension) {
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(rawUrl);

            // Open a stream from the URL
            httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStream stream = httpURLConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = "";
            StringBuffer responseContent = new StringBuffer();

            if (Extension.equals("m3u")) {
                while ((line = reader.readLine()) != null) {
                    if (line.contains("http")) {
                        httpURLConnection.disconnect();
                        reader.close();
                        stream.close();
                        return line;
                    } else {
                        responseContent.append(line);
                    }
                }
            } else {
                while ((line = reader.readLine()) != null) {
                    if (line.contains("http")) {
                        httpURLConnection.disconnect();
                        reader.close();
                        String myurl = line.substring(line.indexOf("http"));
                        Log.e("line", myurl);
                        return myurl;

                    } else {
                        responseContent.append(line);
                    }
                }
            }
            httpURLConnection.disconnect();
            reader.close();
            stream.close();
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns inside the loops, so the connection
            // is disconnected even if it was already disconnected.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return null;
    }

    /**
     * Lines are joined with no separator, so a body of "a\nb" comes back as "ab". The reader uses
     * the platform default charset.
     */
    public static String downloadContent(String myurl) throws IOException {
        String line;
        URL url = new URL(myurl);
        URLConnection urlConnection = url.openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * With doOutput set, the HTTP connection sends a POST whose body is postParameters exactly as
     * given, so any encoding must already be done. The response is read the same way as in
     * downloadContent, with line breaks dropped.
     */
    public static String downloadContentUsingPostMethod(String myurl, String postParameters) throws IOException {
        String line;
        URL url = new URL(myurl);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setDoOutput(true);
        OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
        writer.write(postParameters);
        writer.flush();
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        writer.close();
        reader.close();
        return sb.toString();
    }

    /**
     * Returns one element per line. On an IOException it returns the lines read so far, possibly
     * none, and never null.
     */
    public static ArrayList<String> lineArray(String url) {
        ArrayList<String> downloReply = new ArrayList<>();
        try {
            URL oracle = new URL(url); // URL to Parse
            BufferedReader in = new BufferedReader(new InputStreamReader(oracle.openStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                downloReply.add(inputLine);
            }
            in.close();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return downloReply;
    }

    /**
     * True only when an active network exists and reports itself connected. Whether a server can
     * actually be reached is not tested.
     */
    public static boolean isAvailable(Context context) {
        ConnectivityManager ConnectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
}
