package app.texture;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColorMatrixTest {

    @Test
    public void channelOrderAndInversion() {
        // Case 1 keeps red and swaps green and blue.
        assertArrayEquals(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1},
                ColorMatrix.createChannelMatrix(1, false, false).val, 0f);
        // Inverted, each channel becomes 1 minus its source.
        assertArrayEquals(new float[]{-1, 0, 0, 1, 0, -1, 0, 1, 0, 0, -1, 1, 0, 0, 0, 1},
                ColorMatrix.createChannelMatrix(0, true, false).val, 0f);
        // Unknown orders fall back to the unchanged one.
        assertArrayEquals(ColorMatrix.createChannelMatrix(0, false, false).val,
                ColorMatrix.createChannelMatrix(9, false, false).val, 0f);
    }
}
