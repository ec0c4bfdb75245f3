/*
 * Stands in for the kit's filter table (OpenGL filters, a renderer): it knows the filter names and
 * gives a pass-through filter for each.
 */
package com.prinofen.materialprocessor.graphicslib.gpu.util;

import android.content.Context;

import com.prinofen.materialprocessor.graphicslib.gpu.GPUFilterEffect;

public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, I1977, AMARO, ANTIQUE, BRANNAN, BROOKLYN, CRAYON, HEFE, HUDSON, INKWELL,
        KEVIN, ROMANCE, NASHVILLE, SIERRA, SUNRISE, SUNSET, TOASTER, VALENCIA, XPROII
    }

    public static FilterType getFilterType(String name) {
        String key = name.toUpperCase().replaceAll("[^A-Z0-9]", "");
        if (Character.isDigit(key.charAt(0))) {
            key = "I" + key;
        }
        return FilterType.valueOf(key);
    }

    public static GPUFilterEffect createFilter(Context context, FilterType type) {
        return new GPUFilterEffect();
    }
}
