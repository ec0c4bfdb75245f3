/*
 * Mutable pair of an int and a String with getters and setters; the fields are package-private, so
 * classes in the same package can also use them directly.
 */
package com.prinofen.fyoung.feed.pair;

public class NumberTextPair {
    int number;
    String text;

    public NumberTextPair(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
