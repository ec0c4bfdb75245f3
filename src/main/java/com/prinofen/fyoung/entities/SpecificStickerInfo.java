/*
 * Serializable holder of altitude, speed and city as public fields, left at zero or null by
 * default.
 */
package com.prinofen.fyoung.entities;

import java.io.Serializable;

public class SpecificStickerInfo implements Serializable {

    public double altitude;
    public float speed;
    public String city;

    public SpecificStickerInfo() {
    }
}
