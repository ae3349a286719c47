/*
 * Resolves every asset name to an OffsetAssetFile on the owner's Android context, skipping the
 * same fixed count of leading bytes.
 */
package app.texture;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

class AssetResolver implements FileHandleResolver {
	final int offset;
	final TextureManager owner;

	AssetResolver(TextureManager textureManager, int offset) {
		owner = textureManager;
		this.offset = offset;
	}

	@Override
	public FileHandle resolve(String fileName) {
		return new OffsetAssetFile(fileName, owner.context, offset);
	}
}
