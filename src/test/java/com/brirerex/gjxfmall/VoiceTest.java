/*
 * Tests voice messages through a local ShopApiServer. With RECORD_AUDIO granted, the test starts
 * recording for uid 7 and writes known bytes into the recording file. It then stops recording and
 * waits for the page callback. It checks that the server stored those bytes under the returned id
 * with uid 7 and that the local file is gone. Without the permission, no recorder is created and
 * the permission is requested.
 */
package com.brirerex.gjxfmall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/** A voice message recorded from the page is uploaded to the shop's API. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void recordingIsUploadedAndItsIdGoesToThePage() throws Exception {
        ShopApiServer server = Bridge.shopApi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Main1Activity main = Bridge.start("normal", server.apiUrl());
        Bridge.call(main, "startRecording", "7");
        // The recording path is read only after startRecording, so the test writes to whichever
        // file the activity chose.
        File voice = new File(main.filePath);
        // The content only has to come back byte for byte from the server's copy.
        byte[] audio = "#!AMR\n voice".getBytes();
        Files.write(voice.toPath(), audio);
        Bridge.call(main, "stopRecording");
        Bridge.await(() -> String.valueOf(Bridge.lastUrl(main)).startsWith("javascript:stopRecordingCallback"));
        // Pulls out the id: "javascript:stopRecordingCallback('voiceid|3')" gives "3". If the
        // pattern does not match, the whole URL comes back and the next assertion fails.
        String id = Bridge.lastUrl(main).replaceAll(".*voiceid\\|(\\w+)'\\)$", "$1");
        assertEquals("javascript:stopRecordingCallback('voiceid|" + id + "')", Bridge.lastUrl(main));
        assertEquals("7", server.voiceUid(id));
        assertArrayEquals(audio, Files.readAllBytes(server.voiceFile(id).toPath()));
        // The local recording is expected to be deleted once it has been uploaded.
        assertFalse(voice.exists());
        server.stop();
    }

    @Test
    public void withoutPermissionAsksAndRecordsNothing() throws Exception {
        Main1Activity main = Bridge.start("normal");
        Bridge.call(main, "startRecording", "7");
        // No recorder exists, so nothing was recorded.
        assertNull(main.mMediaRecorder);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
    }
}
