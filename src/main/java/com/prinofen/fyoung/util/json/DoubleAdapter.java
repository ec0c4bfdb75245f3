/*
 * Gson adapter for double values that reads the next token as a string and parses it, so both
 * "1.5" and 1.5 give 1.5, while text that does not parse, such as "abc", gives 0.0 instead of
 * failing.
 */
package com.prinofen.fyoung.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 只过滤数字的异常
 *
 */
public class DoubleAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        writeDouble(out, value);
    }

    @Override
    public Double read(JsonReader reader) throws IOException {

        return readDouble(reader);
    }

    public void writeDouble(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    public Double readDouble(JsonReader reader) throws IOException {
        try {
            // Only NumberFormatException is caught, so an exception thrown by nextString itself
            // propagates.
            String result = reader.nextString();
            return Double.parseDouble(result);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
