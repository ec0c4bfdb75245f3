/*
 * Checks DownloadAudioDao's split between finished and unfinished downloads. audio() builds an
 * entry with a given id, play url and complete flag. The test inserts one finished and one
 * unfinished entry and checks getCompletedAudios and getDownloadingAudios. It then checks that
 * markComplete, keyed by play url, moves the second entry into the completed list with its file
 * path.
 */
package com.prinofen.fyoung.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinofen.fyoung.entities.media.DownloadAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadAudioDaoTest {

    private static DownloadAudio audio(int id, String url, int complete) {
        DownloadAudio audio = new DownloadAudio();
        audio.setId(id);
        audio.setTitle("t" + id);
        audio.setPlayurl(url);
        audio.setComplete(complete);
        return audio;
    }

    @Test
    public void completeIsStoredAsZeroOrOneAndMarkCompleteMovesTheDownload() {
        DownloadAudioDao dao = new DownloadAudioDao();
        // Clears the table first so the counts below cover only the two rows inserted here.
        dao.deleteAll();
        dao.insertAudio(audio(1, "http://127.0.0.1/1.mp3", 1));
        dao.insertAudio(audio(2, "http://127.0.0.1/2.mp3", 0));

        List<DownloadAudio> done = dao.getCompletedAudios();
        assertEquals(1, done.size());
        assertEquals(1, done.get(0).getId());
        // isComplete returns an int, 1 for a finished download.
        assertEquals(1, done.get(0).isComplete());
        List<DownloadAudio> downloading = dao.getDownloadingAudios();
        assertEquals(1, downloading.size());
        assertEquals(0, downloading.get(0).isComplete());

        // Looks the entry up by play url and stores the downloaded file's path.
        dao.markComplete("http://127.0.0.1/2.mp3", "/sdcard/2.mp3");
        assertTrue(dao.getDownloadingAudios().isEmpty());
        done = dao.getCompletedAudios();
        assertEquals(2, done.size());
        // The newly completed entry comes second, after the one that was complete from the start.
        assertEquals("/sdcard/2.mp3", done.get(1).getFilepath());
        assertEquals(1, done.get(1).isComplete());
    }
}
