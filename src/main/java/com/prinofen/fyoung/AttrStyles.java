package com.prinofen.fyoung;

/**
 * The styleables of the app's own views, read like R (declared in res/values/attrs.xml).
 */
public final class AttrStyles {

    public static final class Styleables {
        public static final int[] CircleIndicator = R.styleable.CircleIndicator;
        public static final int[] ExifView = R.styleable.ExifView;
        public static final int[] WeatherView = R.styleable.WeatherView;
        public static final int[] AirQualityView = R.styleable.AirQualityView;
    }
}
