package ixvolix.maker.sticker;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists the files of an apk's sub-folders together with the folders ("Animals/01.webp"
 * beside "Animals"); Android lists a folder's own entries only. This keeps Android's listing.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class AssetListingShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
        return names == null ? null : Arrays.stream(names).filter(name -> !name.contains("/")).toArray(String[]::new);
    }
}
