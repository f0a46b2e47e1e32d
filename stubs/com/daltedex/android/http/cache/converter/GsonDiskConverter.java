/*
 * Stand-in for RxEasyHttp's GsonDiskConverter (renamed in the app as com.daltedex.android.http):
 * reads and writes cached answers as JSON with Gson.
 */
package com.daltedex.android.http.cache.converter;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonDiskConverter {
    private final Gson mGson = new Gson();

    /** The object of type read from source; null when it cannot be read. */
    public <T> T load(InputStream source, Type type) {
        try (Reader reader = new InputStreamReader(source, StandardCharsets.UTF_8)) {
            return mGson.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes data as JSON to sink; false when it cannot be written. */
    public boolean writer(OutputStream sink, Object data) {
        try (Writer writer = new OutputStreamWriter(sink, StandardCharsets.UTF_8)) {
            mGson.toJson(data, writer);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
