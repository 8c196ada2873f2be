/*
 * Gathers string fields and file streams under keys and turns them into a multipart HttpEntity.
 * Strings live in urlParams and files in fileParams. getEntity writes all strings first and then
 * all files, passing true only with the final part written. Both maps are ConcurrentHashMaps, so
 * parts come out in hash order, not in the order they were put.
 */
package com.obtalio.airport.httpMulity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class MultipartRequestParams {

    /**
     * Pairs a file stream with its optional name and content type.
     */
    private static class FileWrapper {
        public InputStream inputStream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName,  String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        /**
         * Falls back to a fixed name when none was given.
         */
        public String getFileName() {
            if(fileName != null) {
                return fileName;
            } else {
                return "nofilename";
            }
        }
    }

    protected ConcurrentHashMap<String, String> urlParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;

    /**
     * Constructs a new empty {@code MultipartRequestParams} instance.
     */
    public MultipartRequestParams() {
        init();
    }

    /**
     * Constructs a new MultipartRequestParams instance and populate it with a single
     * initial key/value string param.
     *
     * @param key
     *            the key name for the intial param.
     * @param value
     *            the value string for the initial param.
     */
    public MultipartRequestParams(String key, String value) {
        init();

        put(key, value);
    }


    private void init() {
        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();

    }

    public void put(String key, String value) {
        // Null keys or values are dropped, since ConcurrentHashMap rejects nulls. A repeated key
        // replaces the earlier value.
        if(key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        // A missing file is ignored, so this key gets no part. The opened stream stays open for
        // getEntity to read.
        try {
            put(key, new FileInputStream(file), file.getName());
        } catch(FileNotFoundException e) {}
    }

    public void put(String key, InputStream stream, String name) {
        put(key, stream, name, null);
    }

    public void put(String key, InputStream stream, String name, String contentType) {
        // A null name is allowed and replaced later by getFileName. A null stream adds nothing.
        if(key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, name, contentType));
        }
    }

    public HttpEntity getEntity() {
        MultipartEntity entity = new MultipartEntity();

        int i=0;
        // With no strings this is -1, which no index matches.
        int last = urlParams.entrySet().size()-1;
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            // Only the last string gets true, and only when no files follow. For example, with 2
            // strings and 1 file the strings go in with false, false and the file with true.
            boolean old = i==last;
            if(!fileParams.isEmpty()) {
                old = false;
            }
            entity.addPart(entry.getKey(), entry.getValue(),old);
            i++;
        }

        if(!fileParams.isEmpty()) {
            int j=0;
            // With no params at all, the entity gets no parts.
            int jlast = fileParams.entrySet().size()-1;
            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper file = entry.getValue();
                if(file.inputStream != null) {
                    boolean old = j==jlast;
                    // Without a content type the shorter addPart overload is used.
                    if(file.contentType != null) {
                        entity.addPart(entry.getKey(), file.getFileName(), file.inputStream, file.contentType,old);
                    } else {
                        entity.addPart(entry.getKey(), file.getFileName(), file.inputStream,old);
                    }
                }
                j++;
            }
        }

        return entity;
    }
}
