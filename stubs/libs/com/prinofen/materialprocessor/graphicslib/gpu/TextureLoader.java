/*
 * Stands in for the kit's OpenGL texture loader (a renderer): each stream is read and closed and
 * gets a texture name; nothing is uploaded.
 */
package com.prinofen.materialprocessor.graphicslib.gpu;

import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;

public class TextureLoader {

    public static int[] loadTextures(InputStream[] files) {
        int[] textures = new int[files.length];
        GLES20.glGenTextures(files.length, textures, 0);
        for (InputStream in : files) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return textures;
    }
}
