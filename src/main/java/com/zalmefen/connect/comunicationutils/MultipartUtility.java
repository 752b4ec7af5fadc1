/*
 * The constructor opens the connection and its output stream at once, so every part is streamed
 * straight to the server. The expected call order is the constructor, any number of addFormField
 * and addFilePart calls, then finish once to end the body and collect the reply. All text,
 * including headers and reply lines, uses the charset passed in.
 */
package com.zalmefen.connect.comunicationutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection: form fields and file parts are written as
 * they are added; finish() ends the body and returns the reply's lines.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    /**
     * The current time makes the boundary unlikely to appear inside a part's data; each part
     * starts with "--" plus this value.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream out;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so the method and headers set above must come first.
        out = connection.getOutputStream();
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(charset));
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED);
        write("Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED);
        write(value + LINE_FEED);
    }

    public void addFilePart(String fieldName, byte[] data) throws IOException {
        write("--" + boundary + LINE_FEED);
        // The file name is always the field name plus ".png" and the type is always image/png,
        // whatever bytes are given.
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fieldName + ".png\"" + LINE_FEED);
        write("Content-Type: image/png" + LINE_FEED + LINE_FEED);
        out.write(data);
        write(LINE_FEED);
    }

    public List<String> finish() throws IOException {
        // The closing delimiter ends with an extra "--"; nothing may be added after this.
        write("--" + boundary + "--" + LINE_FEED);
        out.close();
        int status = connection.getResponseCode();
        List<String> response = new ArrayList<>();
        try {
            // A status of 400 or more is read from the error stream, which can be null, hence the
            // check below.
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are stored without their line breaks; an empty reply gives an
                        // empty list.
                        response.add(line);
                    }
                } finally {
                    reader.close();
                }
            }
        } finally {
            // The connection is released even when reading fails, and the IOException still
            // reaches the caller.
            connection.disconnect();
        }
        return response;
    }
}
