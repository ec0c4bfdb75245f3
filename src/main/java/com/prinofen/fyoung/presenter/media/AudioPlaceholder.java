/*
 * Declares an empty public class with no fields or methods.
 */
package com.prinofen.fyoung.presenter.media;

public class AudioPlaceholder {
}
