/*
 * Resolves a playlist link in the background: the link text picks a line pattern, then the
 * download is read line by line and the first match's captured URL is returned.
 */
package com.cyvetro.playerService.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a playlist link (.pls, .ram or .wax) and gives the first stream URL in it, or null.
 */
public class StreamLinkDecoder extends AsyncTask<Void, Void, String> {

    private static final Pattern PLS_ENTRY = Pattern.compile("^File\\d+\\s*=\\s*(\\S+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern RAM_ENTRY = Pattern.compile("^([a-z]+://\\S+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern WAX_ENTRY = Pattern.compile("<ref\\s+href\\s*=\\s*\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

    private final String mStreamLink;

    public StreamLinkDecoder(String streamLink) {
        mStreamLink = streamLink;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A link containing neither ".pls" nor ".ram" falls through to the .wax pattern.
        Pattern entry = mStreamLink.contains(".pls") ? PLS_ENTRY : mStreamLink.contains(".ram") ? RAM_ENTRY : WAX_ENTRY;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(mStreamLink).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = entry.matcher(line.trim());
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (IOException e) {
            // A failed download is logged and yields null, the same result as a file with no
            // matching line.
            Log.e("StreamLinkDecoder", "" + e.getMessage());
        }
        return null;
    }
}
