/*
 * Gson adapter for int values that reads the next token as a string and parses it with
 * Integer.parseInt, so "7" and 7 both give 7, while "3.0", "" or "abc" give 0 instead of failing.
 */
package com.prinofen.fyoung.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        writeInteger(out, value);
    }

    @Override
    public Integer read(JsonReader reader) throws IOException {
        return readInteger(reader);
    }

    public void writeInteger(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    public Integer readInteger(JsonReader reader) throws IOException {
        try {
            String result = reader.nextString();
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
