package app.texture;

import c.a.a.a.a.e;
import c.a.a.d.b_2;

class AssetResolver implements e {
	final int offset;
	final TextureManager owner;

	AssetResolver(TextureManager textureManager, int offset) {
		owner = textureManager;
		this.offset = offset;
	}

	@Override
	public b_2 resolve(String fileName) {
		// Every path the loader asks for gets the same byte offset.
		return new OffsetAssetFile(fileName, owner.context, offset);
	}
}
