/*
 * On create, inserts one fixed DownloadAudio record through DownloadAudioDao and then queries the
 * completed audios. computeScale decodes an image file at full size and compares it with the
 * screen to return a zoom factor.
 */
package com.prinofen.fyoung.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.db.DownloadAudioDao;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.entities.media.DownloadAudio;
import com.prinofen.fyoung.widget.CircleIndicator2;
import com.prinofen.fyoung.widget.RecallView;

import java.io.File;
import java.util.List;

public class TestActivity extends BaseActivity {
    private CircleIndicator2 indicator;
    private List<Content> contents;
    private RecallView recallView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_test);
        // Each insert here writes the same hard-coded fields, including id 0, every time the
        // activity is created.
        DownloadAudioDao dao=new DownloadAudioDao();
        DownloadAudio d=new DownloadAudio();

        d.setId(0);
        d.setTitle("标题AA");
        d.setNarrator("作者XX");
        d.setDesc("ddsss");
        d.setPlayurl("xxxplay");
        d.setComplete(1);
        dao.insertAudio(d);
        dao.getCompletedAudios();

    }

        SubsamplingScaleImageView imageView;
    private File file ;
    public float computeScale(String filePath)
    {
        // Decodes with default options, so the whole image is loaded into memory. If the file
        // cannot be decoded, decodeFile returns null and the getWidth call below throws.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        WindowManager wm = this.getWindowManager();

        // Both sizes are the display's current pixel size as reported by the default display. They
        // are compared directly with the bitmap's pixel size.
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度

        int height= wm.getDefaultDisplay().getHeight();//屏幕高度

        // Dimensions are in pixels of the decoded bitmap, with no inSampleSize reduction applied.
        int bitmapWidth=bitmap.getWidth();

        int bitmapHeight=bitmap.getHeight();

        float scale = 1;

        // Every scaling branch uses width / bitmapWidth, so height only decides whether to scale.
        // Example: a 2160 px wide image on a 1080 px screen gives 0.5. The final else covers an
        // image as wide as the screen and no taller, where the factor is 1 anyway.
        if (bitmapWidth > width&&bitmapHeight > height) {
            //图片太大
            scale = width*1.0f /bitmapWidth;
        }else if (bitmapWidth < width&&bitmapHeight <= height) {
            //图片太小
            scale =width*1.0f / bitmapWidth;

        } else if (bitmapWidth <= width && bitmapHeight >height) {
            //图片比屏幕窄，但是长
            scale = width*1.0f / bitmapWidth;
        } else if (bitmapWidth > width && bitmapHeight<=height) {
            //图片宽且短
            scale = width*1.0f / bitmapWidth;
        } else {
            //其余情况不缩放

        }


        return scale;
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
