/*
 * Robolectric tests of the app's start-up. One builds MainActivity, runs the main looper until its
 * progress layout is gone, and checks every row of the home list against the folders under
 * src/main/assets/pack, in sorted order, with each folder's summed file sizes. The other creates
 * StickerApplication by hand on a context whose external cache dir is null, and checks that the
 * app folder falls back to the internal cache dir. Picasso is reset before each test because the
 * screens load images through its singleton.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.StickerApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application and the home screen, which lists every default pack of assets/pack. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
    }

    @Test
    public void homeListsEveryDefaultPackWithItsRealSize() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity keeps loading after setup returns, so waitFor advances the looper clock in
        // 100 ms steps, up to 200 rounds, until the progress layout is GONE.
        TestSupport.waitFor(() -> activity.progressLayout.getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rvMain);

        // The relative path resolves against the test run's working directory, the module root.
        // listFiles returns no fixed order, so sorting by path gives the order the adapter is
        // expected to show.
        File[] packs = new File("src/main/assets/pack").listFiles();
        Arrays.sort(packs);
        assertEquals(packs.length, list.getAdapter().getItemCount());
        for (int i = 0; i < packs.length; i++) {
            // A pack's size is the sum of File.length over its direct entries only; nothing inside
            // subfolders is added.
            long bytes = 0;
            for (File file : packs[i].listFiles()) {
                bytes += file.length();
            }
            // findViewByPosition returns null for rows that are not laid out, so this loop needs
            // every pack row to fit on Robolectric's screen.
            View row = list.getLayoutManager().findViewByPosition(i);
            String name = ((TextView) row.findViewById(R.id.tvPackName)).getText().toString();
            String size = ((TextView) row.findViewById(R.id.tvPackSize)).getText().toString();
            System.out.println("home row " + i + ": " + name + size);
            assertEquals(packs[i].getName(), name);
            // The expected size text is a space, the doted string, a space, then the
            // locale-formatted short size of the summed bytes.
            assertEquals(" " + activity.getString(R.string.doted) + " " + Formatter.formatShortFileSize(activity, bytes), size);
        }
    }

    @Test
    public void startsWhileExternalStorageIsUnavailable() throws Exception {
        Context device = RuntimeEnvironment.getApplication();
        StickerApplication app = new StickerApplication();
        // attachBaseContext is protected in ContextWrapper, so reflection is the way to give a
        // hand-made application its base context outside the framework.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // Only getExternalCacheDir is overridden, to report no external storage. Every other call
        // still reaches the Robolectric application.
        attach.invoke(app, new ContextWrapper(device) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        // The context is attached first so that whatever onCreate asks of it reaches the wrapper.
        app.onCreate();
        // The expected fallback is a folder named by the app_name string inside the internal cache
        // dir. It must both match appFolderPath and exist on disk.
        File folder = new File(device.getCacheDir(), device.getString(R.string.app_name));
        assertEquals(folder.getPath(), StickerApplication.appFolderPath);
        assertTrue(folder.isDirectory());
    }
}
