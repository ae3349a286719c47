package app.texture;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Builds the matrix multiplied into fragColor as u_color. Each group of four floats weights one
 * output channel, and the fourth slot adds a constant.
 */
public final class ColorMatrix {

	/**
	 * Every animated call returns this same instance, so a held reference changes on the next
	 * call.
	 */
	static private Matrix4 result = new Matrix4();
	/**
	 * Progress of the three animation phases, shared by all callers.
	 */
	static private float tColor1 = 0F, tColor2 = 0F, tColor3 = 0F;

	private enum Channel {
		Red(1f, 0f, 0f),
		Green(0f, 1f, 0f),
		Blue(0f, 0f, 1f);

		private float x;
		private float y;
		private float z;

		Channel(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		private float getX() {
			return x;
		}

		private float getY() {
			return y;
		}

		private float getZ() {
			return z;
		}
	}

	/**
	 * @param colMatrix color matrix channel order red green blue value
	 *        0 rgb
	 *        1 rbg
	 *        2 grb
	 *        3 gbr
	 *        4 brg
	 *        5 bgr
	 * @param invert defines if the channels are inverted
	 * @param animated defines if the cycling channel matrix is returned instead
	 * @return Matrix4 color matrix
	 */
	public static Matrix4 createChannelMatrix(int colMatrix, boolean invert, boolean animated) {
		// invert is passed on as the animated matrix's inversion flag.
		if (animated) {
			return createAnimatedMatrix(invert);
		} else {
			switch (colMatrix) {
			case 0:
				return buildMatrix(Channel.Red, Channel.Green, Channel.Blue, 1F, invert);
			case 1:
				return buildMatrix(Channel.Red, Channel.Blue, Channel.Green, 1F, invert);
			case 2:
				return buildMatrix(Channel.Green, Channel.Red, Channel.Blue, 1F, invert);
			case 3:
				return buildMatrix(Channel.Green, Channel.Blue, Channel.Red, 1F, invert);
			case 4:
				return buildMatrix(Channel.Blue, Channel.Red, Channel.Green, 1F, invert);
			case 5:
				return buildMatrix(Channel.Blue, Channel.Green, Channel.Red, 1F, invert);
			}
		}
		// Values outside 0 to 5 fall back to the unchanged order.
		return buildMatrix(Channel.Red, Channel.Green, Channel.Blue, 1F, invert);
	}

	/**
	 * Case 1 gives the groups (1,0,0), (0,0,1), (0,1,0): red stays, green and blue swap. Invert
	 * negates the weights and puts 1 in the fourth slots, so each channel becomes 1 minus its
	 * source when alpha is 1.
	 */
	private static Matrix4 buildMatrix(Channel rChannel, Channel gChannel, Channel bChannel, float alpha, boolean invert) {
		Vector3 column1 = new Vector3();
		Vector3 column2 = new Vector3();
		Vector3 column3 = new Vector3();

		column1.x = rChannel.getX();
		column1.y = rChannel.getY();
		column1.z = rChannel.getZ();
		column2.x = gChannel.getX();
		column2.y = gChannel.getY();
		column2.z = gChannel.getZ();
		column3.x= bChannel.getX();
		column3.y = bChannel.getY();
		column3.z = bChannel.getZ();

		float redOffset = 0.0f;
		float greenOffset = 0.0f;
		float blueOffset = 0.0f;

		if (invert) {
			column1.x *= -1.0f;
			column1.y *= -1.0f;
			column1.z *= -1.0f;
			column2.x *= -1.0f;
			column2.y *= -1.0f;
			column2.z *= -1.0f;
			column3.x *= -1.0f;
			column3.y *= -1.0f;
			column3.z *= -1.0f;
			redOffset = 1.0f;
			greenOffset = 1.0f;
			blueOffset = 1.0f;
		}
		float[] matrix = {column1.x, column2.x, column3.x, redOffset, column1.y, column2.y, column3.y, greenOffset, column1.z, column2.z, column3.z, blueOffset, 0.0f, 0.0f, 0.0f, alpha};

		return new Matrix4(matrix);
	}
	
	/**
	 * The three phases blend identity into a channel rotation, that into the opposite rotation,
	 * then back to identity. Each phase starts where the previous one ended. Each call advances
	 * the current phase by Gdx.graphics.getDeltaTime()/6.3. The call that finds all three phases past 1 resets them
	 * and returns the previous matrix.
	 */
	private static Matrix4 createAnimatedMatrix(boolean invert) {
		if (invert) {
			// The same matrices in inverted form.
			float[] mat1 = {tColor1 - 1.0f, 0.0f, -tColor1, 1.0f,    -tColor1, tColor1 - 1.0f, 0.0f, 1.0f,   0.0f, -tColor1, tColor1 - 1.0f, 1.0f,  0.0f, 0.0f, 0.0f, 1.0f};
			float[] mat2 = {0.0f, -tColor2, tColor2 - 1.0f, 1.0f,    tColor2 - 1.0f, 0.0f, -tColor2, 1.0f,   -tColor2, tColor2 - 1.0f, 0.0f, 1.0f,      0.0f, 0.0f, 0.0f, 1.0f};
			float[] mat3 = {-tColor3, tColor3 - 1.0f, 0.0f, 1.0f,    0.0f, -tColor3, tColor3 - 1.0f, 1.0f,   tColor3 - 1.0f, 0.0f, -tColor3, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
			if (tColor1 <= 1.0f) {
			    result.set(mat1);
				tColor1 += Gdx.graphics.getDeltaTime()/6.3f;
			} else if (tColor2 <= 1.0f) {
			    result.set(mat2);
				tColor2 += Gdx.graphics.getDeltaTime()/6.3f;
			} else if (tColor3 <= 1.0f) {
			    result.set(mat3);
				tColor3 += Gdx.graphics.getDeltaTime()/6.3f;
			} else {
				tColor1 = 0.0f;
				tColor2 = 0.0f;
				tColor3 = 0.0f;
			}
		} else {
			float[] mat1 = {1.0f - tColor1, 0.0f, tColor1, 0.0f,     tColor1, 1.0f - tColor1, 0.0f, 0.0f,     0.0f, tColor1, 1.0f - tColor1, 0.0f,    0.0f, 0.0f, 0.0f, 1.0f};
			float[] mat2 = {0.0f, tColor2, 1.0f - tColor2, 0.0f,     1.0f - tColor2, 0.0f, tColor2, 0.0f,     tColor2, 1.0f - tColor2, 0.0f, 0.0f,    0.0f, 0.0f, 0.0f, 1.0f};
			float[] mat3 = {tColor3, 1.0f - tColor3, 0.0f, 0.0f,     0.0f, tColor3, 1.0f - tColor3, 0.0f,   1.0f - tColor3, 0.0f, tColor3, 0.0f,     0.0f, 0.0f, 0.0f, 1.0f};
			
			if (tColor1 <= 1.0f) {
				result.set(mat1);
				tColor1 += Gdx.graphics.getDeltaTime()/6.3f;
			} else if (tColor2 <= 1.0f) {
			    result.set(mat2);
				tColor2 += Gdx.graphics.getDeltaTime()/6.3f;
			} else if (tColor3 <= 1.0f) {
			    result.set(mat3);
				tColor3 += Gdx.graphics.getDeltaTime()/6.3f;
			} else {
				tColor1 = 0.0f;
				tColor2 = 0.0f;
				tColor3 = 0.0f;
			}
		}
	    
		return result;
	}
}
