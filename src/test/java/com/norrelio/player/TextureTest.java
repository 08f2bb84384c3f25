package com.norrelio.player;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import junit.framework.AssertionFailedError;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextureTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private String image(int width, int height) throws Exception {
        File file = folder.newFile(width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static void assertSizes(Texture texture, int width, int height, int widthPow2, int heightPow2) {
        assertEquals(width + "x" + height + " (" + widthPow2 + "x" + heightPow2 + ")",
                texture.getWidth() + "x" + texture.getHeight()
                        + " (" + texture.getWidthPow2() + "x" + texture.getHeightPow2() + ")");
    }

    @Test
    public void imagesShrinkToFitAndPadToPowersOfTwo() throws Exception {
        // 4000x1000 shrinks by 1.953 to fit 2048x1024
        assertSizes(new Texture(context, image(4000, 1000)), 2048, 512, 2048, 512);
        // Within bounds it is kept; an exact power of two stays as it is
        assertSizes(new Texture(context, image(1024, 600)), 1024, 600, 1024, 1024);
    }

    @Test
    public void loadUploadsOnceAndAResetReusesTheTexture() throws Exception {
        Texture texture = new Texture(context, image(300, 200));
        assertFalse(texture.loaded());
        texture.load();
        assertTrue(texture.loaded());
        int name = texture.getName();
        assertTrue(name > 0);
        texture.load(); // already uploaded: nothing to do

        texture.reset(context, image(64, 33));
        assertFalse(texture.loaded());
        assertSizes(texture, 64, 33, 64, 64);
        texture.load();
        assertTrue(texture.loaded());
        assertEquals(name, texture.getName());
    }

    @Test
    public void aFileThatCannotBeDecodedGivesATextureWithoutABitmap() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = folder.newFile("notes.png");
        Files.write(text.toPath(), "no image".getBytes());
        for (String path : new String[] {new File(folder.getRoot(), "missing.png").getPath(), text.getPath()}) {
            ShadowLog.clear();
            Texture texture = new Texture(context, path);
            assertSizes(texture, 0, 0, 0, 0);
            assertTrue(ShadowLog.getLogsForTag("Texture").stream()
                    .anyMatch(log -> log.msg.equals("Failed to decode " + path)));
            assertThrows(AssertionFailedError.class, texture::load); // nothing to upload
        }
    }
}
