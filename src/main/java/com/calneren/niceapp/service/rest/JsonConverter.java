/*
 * Turns each response body into a JSONObject, whatever type is requested, and each request body
 * into the UTF-8 bytes of the object's toString, labeled as JSON.
 */
package com.calneren.niceapp.service.rest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter between HTTP bodies and org.json's JSONObject, the type every callback of the
 * app's REST interfaces takes.
 */
public class JsonConverter implements Converter {

    private static final String MIME_TYPE = "application/json; charset=UTF-8";

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream in = body.in();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads the whole body into memory in 4096-byte chunks; a 10,000-byte body takes
                // reads of 4096, 4096 and 1808 bytes before read returns -1.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decodes as UTF-8 whatever charset the response declares; an empty body or a
                // top-level JSON array throws JSONException, which surfaces as
                // ConversionException.
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                // In finally so the stream is closed also when reading or parsing fails.
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            // UTF-8 is supported on every Java platform, so the encoding exception cannot occur
            // here; a null object throws NullPointerException.
            return new TypedByteArray(MIME_TYPE, object.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
