/*
 * Builds an EyeballAdapter over four EyeInfo items that pair each source kind with each kind of
 * path, renders every row and checks which rows get a thumbnail drawable. The same picture can be
 * reached both as an asset and, once copied, as a file in the cache directory. A missing drawable
 * can therefore only come from opening the path the wrong way.
 */
package com.nordetix.makeup.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.ImageView;

import com.nordetix.makeup.R;
import com.nordetix.makeup.bean.EyeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** FROM_LOCAL opens the path as an asset, FROM_INTERNET as a file, and not the other way round. */
@RunWith(RobolectricTestRunner.class)
public class EyeballAdapterTest {

	private static EyeInfo info(int from, String path) {
		EyeInfo info = new EyeInfo();
		info.setType("animal");
		info.setFrom(from);
		info.setPath(path);
		return info;
	}

	@Test
	public void thumbnailReadsAssetOrFileByFrom() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String asset = "eye/animal/animal01.png";
		// The asset is copied into the cache directory so that the file path names the same image;
		// REPLACE_EXISTING lets a rerun overwrite an earlier copy.
		File file = new File(app.getCacheDir(), "animal01.png");
		try (InputStream in = app.getAssets().open(asset)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Rows 0 and 1 pair each source with its matching path, and rows 2 and 3 swap them.
		EyeballAdapter adapter = new EyeballAdapter(app, Arrays.asList(
				info(EyeInfo.FROM_LOCAL, asset), info(EyeInfo.FROM_INTERNET, file.getPath()),
				info(EyeInfo.FROM_LOCAL, file.getPath()), info(EyeInfo.FROM_INTERNET, asset)), false);

		assertNotNull(thumbnail(adapter, 0));
		assertNotNull(thumbnail(adapter, 1));
		// A mismatched path must leave the ImageView without a drawable, and getView must not
		// throw.
		assertNull(thumbnail(adapter, 2));
		assertNull(thumbnail(adapter, 3));
	}

	/**
	 * Passes no view to reuse and no parent, then reads the drawable of the row's iv_fodder image.
	 */
	private static Object thumbnail(EyeballAdapter adapter, int position) {
		return ((ImageView) adapter.getView(position, null, null).findViewById(R.id.iv_fodder)).getDrawable();
	}
}
