/*
 * A libGDX file handle whose read() opens a packaged Android asset by name and skips a fixed count
 * of leading bytes before handing the stream over; only read() is overridden.
 */
package app.texture;

import android.content.Context;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public final class OffsetAssetFile extends FileHandle {
	private String fileName;
	private Context context;
	private int offset;

	public OffsetAssetFile(String fileName, Context context, int offset) {
		super(fileName);
		this.fileName = fileName;
		this.context = context;
		this.offset = offset;
	}

	// Opens the asset and skips the leading offset bytes.
	@Override
	public InputStream read() {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			is.skip(offset);
		} catch (IOException e) {}
		return is;
	}
}
