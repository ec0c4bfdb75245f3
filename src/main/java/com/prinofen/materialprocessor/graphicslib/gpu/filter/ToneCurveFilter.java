/*
 * Renders a GPU filter that shows one tone-curve texture from a list of raw resources and can
 * slide between neighbouring curves. With fewer than two resources it compiles a pass-through
 * fragment shader, and the slide methods and texture binding do nothing. Otherwise the fragment
 * shader text comes from the tone_curve raw resource. onInit resolves the uniforms and loads one
 * texture per resource id. slideBy, stepIndex and resetToFirst pick a current and a neighbouring
 * index and queue the texture swap with runOnDraw, and bindTextures passes both textures, divideX
 * and slideOffset to the shader on each draw.
 */
package com.prinofen.materialprocessor.graphicslib.gpu.filter;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.support.annotation.NonNull;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.gpu.GPUFilterEffect;
import com.prinofen.materialprocessor.graphicslib.gpu.TextureLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ToneCurveFilter extends GPUFilterEffect {
    private ArrayList<Integer> rawResourceIds;
    private int[] toneCurveTextures;
    /**
     * -1 means no texture chosen yet; bindTextures skips a unit while its id is -1.
     */
    private int currentTexture = -1,
            nextTexture = -1;
    private Resources resources;
    private int toneCurveCurrentLocation;
    private int toneCurveNextLocation;
    /**
     * Sent to the shader on each draw; slideBy sets it to 1 for a negative offset and -1
     * otherwise, and setDivideX can set any value in between.
     */
    private float divideX = 1;
    private int divideXLocation;
    private int slideRightLocation;
    /**
     * The sign picks the direction: negative pairs the current curve with the next index, positive
     * with the previous one.
     */
    private float slideOffset;
    /**
     * Index into both rawResourceIds and toneCurveTextures, starting at 0.
     */
    private int currentIndex;

    public ToneCurveFilter(Resources resources, @NonNull ArrayList<Integer> rawResourceIds) {
        // The fragment shader is chosen before the object exists, so readToneCurveShader is static
        // and reads from the constructor's resources argument.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec4 vPosition;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    vPosition = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",

                rawResourceIds.size() < 2 ?
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}" :
                        readToneCurveShader(resources));

        this.resources = resources;
        this.rawResourceIds = rawResourceIds;
    }

    public void setDivideX(float divide) {
        divideX = divide;
    }

    public float getDivideX() {
        return divideX;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * At the first curve only a zero or negative offset is allowed, and at the last curve only
     * zero or positive. With two curves at index 0, an offset of 5 gives false.
     */
    public boolean canSlide() {
        return hasMultipleCurves() && (currentIndex == 0 ? slideOffset <= 0 :
                (currentIndex == rawResourceIds.size() - 1 ? slideOffset >= 0 : true));
    }

    public void slideBy(float offset) {
        if (hasMultipleCurves()) {
            this.slideOffset = offset;

            if (offset < 0) {
                divideX = 1;
            } else {
                divideX = -1;
            }

            final int first,
                    second;

            if (slideOffset < 0) {
                first = currentIndex;
                // Past the last curve there is no next one, so the previous curve is paired and
                // divideX flips to -1; with 3 curves at index 2, second is 1.
                second = currentIndex+1 >= rawResourceIds.size() ? currentIndex-1 : currentIndex+1;

                if (currentIndex+1>=rawResourceIds.size()) {
                    divideX = -1;
                }
            } else {
                first = currentIndex;
                // At index 0 the pair wraps to the last curve; index 0 of 4 curves pairs with 3.
                second = currentIndex-1 < 0 ? rawResourceIds.size()-1 : currentIndex-1;
            }

            // The indices are captured as finals, and the texture ids are swapped through
            // runOnDraw rather than here.
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    currentTexture = toneCurveTextures[first];
                    nextTexture = toneCurveTextures[second];
                }
            });
        }
    }

    public void stepIndex() {
        if (hasMultipleCurves()) {
            // Steps only when divideX differs from the value slideBy sets for this direction, as
            // after setDivideX; a zero offset always returns. Offset -50 with divideX 0.4 passes,
            // with divideX 1 it returns.
            if (!((slideOffset < 0 && divideX != 1) || (slideOffset > 0 && divideX != -1))) {
                return;
            }

            int first, second;

            if (slideOffset < 0) {
                divideX = 1;
                // At the last curve there is no next one: the index stays.
                if (currentIndex + 1 >= toneCurveTextures.length) {
                    return;
                }
                currentIndex++;

                first = currentIndex;
                second = currentIndex+1 >= rawResourceIds.size() ? currentIndex-1 : currentIndex+1;

            } else {
                divideX = -1;
                // At the first curve the index stays, though divideX is already -1.
                if (currentIndex - 1 < 0) {
                    return;
                }
                currentIndex--;

                first = currentIndex;
                // Reached only from index 1 or more, so after the decrement index 0 pairs with
                // curve 1.
                second = currentIndex-1 < 0 ? 1 : currentIndex-1;
            }

            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    currentTexture = toneCurveTextures[first];
                    nextTexture = toneCurveTextures[second];
                }
            });
        }
    }

    private void resetToFirst() {
        if (hasMultipleCurves()) {
            currentIndex = 0;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // slideBy sets slideOffset to -2000 and divideX to 1, and queues a further
                    // swap of the same pair 0 and 1, since currentIndex is already 0.
                    slideBy(-2000);

                    currentTexture = toneCurveTextures[0];
                    nextTexture = toneCurveTextures[1];
                }
            });
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        if (hasMultipleCurves()) {
            toneCurveCurrentLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTextureCurrent");
            toneCurveNextLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTextureNext");
            divideXLocation = GLES20.glGetUniformLocation(getProgram(), "divideX");
            slideRightLocation = GLES20.glGetUniformLocation(getProgram(), "slideRight");

            //load tone curves
            InputStream[] files = new InputStream[rawResourceIds.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = resources.openRawResource(rawResourceIds.get(i));
            }
            // Streams are opened in list order, so toneCurveTextures[i] belongs to
            // rawResourceIds.get(i).
            toneCurveTextures = TextureLoader.loadTextures(files);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start returns to the first curve.
        resetToFirst();
    }

    @Override
    protected void bindTextures() {
        if (hasMultipleCurves()) {
            if (currentTexture != -1) {
                // Units 3 and 4 hold the current and next curves, and each sampler uniform gets
                // its unit number.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
                GLES20.glUniform1i(toneCurveCurrentLocation, 3);
            }
            if (nextTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nextTexture);
                GLES20.glUniform1i(toneCurveNextLocation, 4);
            }

            GLES20.glUniform1f(divideXLocation, divideX);
            // slideOffset is truncated to an int, so -0.7 is sent as 0.
            GLES20.glUniform1i(slideRightLocation, (int)slideOffset);
        }
    }

    private static String readToneCurveShader(Resources resources) {
        InputStream inputStream = resources.openRawResource(R.raw.tone_curve);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder shader = new StringBuilder();

        try {
            String line;
            // Each line gets its newline back so the shader source keeps its lines; on an
            // IOException the text read so far is returned.
            while ((line = bufferedReader.readLine()) != null) {
                shader.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return shader.toString();
    }

    private boolean hasMultipleCurves() {
        // Every curve path is guarded by this check, since toneCurveTextures is only loaded when
        // it holds.
        return rawResourceIds.size() >= 2;
    }
}
