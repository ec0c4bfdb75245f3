package com.prinofen.materialprocessor.graphicslib.gpu.models;

/**
 * Exif values of a picture that the editor carries over.
 */
public class ExifInfo {
}
