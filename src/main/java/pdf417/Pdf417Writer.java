/*
 * Renders text as a PDF417 symbol in a b_2 of the requested size. The public method rejects every
 * other format, applies optional hints to a new e_2 encoder and sets a margin and an error
 * correction level, then calls encodeContent. encodeContent encodes the text, turns the pattern to
 * match the requested orientation, picks a whole-number scale that fits, and toBitMatrix copies
 * the pattern into the output with the margin around it.
 */
package pdf417;

import c9.b_2;

import i9.d_2;
import i9.e_2;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import z8.a_2;
import z8.c_2;
import z8.g;
import z8.h_2;

public final class Pdf417Writer implements g {

    /**
     * The output is the input plus the margin on each side, so a 100x30 input with margin 30 gives
     * 160x90. Writing starts at row output.f() minus margin minus one and moves up one row per
     * input row, so the rows come out in reverse order; only cells equal to 1 are passed to h,
     * offset by the margin.
     */
    private static b_2 toBitMatrix(byte[][] input, int margin) {
        int inputWidth = input[0].length;
        int inputHeight = input.length;
        int width = inputWidth + 2 * margin;
        int height = inputHeight + 2 * margin;

        b_2 output = new b_2(width, height);
        output.b();

        for (int inY = 0, outY = output.f() - margin - 1; inY < inputHeight; ++inY, --outY) {
            byte[] inputY = input[inY];
            for (int x = 0; x < inputWidth; ++x) {
                if (inputY[x] == 1) {
                    output.h(x + margin, outY);
                }
            }
        }
        return output;
    }

    private static b_2 encodeContent(
            e_2 encoder,
            String contents,
            int errorCorrectionLevel,
            int width,
            int height,
            int margin) throws h_2 {
        encoder.e(contents, errorCorrectionLevel);
        // The first pattern is built with arguments 1 and 4, and the rescale below keeps the same
        // 1:4 ratio between them.
        byte[][] originalScale = encoder.f().b(1, 4);

        boolean rotated = false;

        // Rotates when the request and the pattern disagree in shape, either a tall request with a
        // pattern that is not tall, or a request that is not tall with a tall pattern.
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotate90(originalScale);
            rotated = true;
        }

        // The scale is the largest whole factor that fits both axes: a 400x200 request over a
        // 120x40 pattern gives min(3, 5) = 3. A pattern larger than the request gives 0, and the
        // unscaled pattern is then used.
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        int scale = Math.min(scaleX, scaleY);

        // 按整数倍放大后重新生成图案
        if (scale > 1) {
            // The rebuilt pattern comes out unrotated, so the earlier rotation has to be applied
            // again.
            originalScale = encoder.f().b(scale, 4 * scale);
            if (rotated) {
                originalScale = rotate90(originalScale);
            }
            return toBitMatrix(originalScale, margin);
        }

        return toBitMatrix(originalScale, margin);
    }

    /**
     * 顺时针旋转90°
     */
    private static byte[][] rotate90(byte[][] input) {
        // The output has the input's column count as its row count; cell (ii, jj) moves to row jj,
        // column rows-1-ii, so the bottom-left input cell becomes the top-left output cell. The
        // input must have at least one row.
        byte[][] output = (byte[][]) Array.newInstance(byte.class, new int[] {input[0].length, input.length});
        for (int ii = 0; ii < input.length; ii++) {
            for (int jj = 0; jj < input[0].length; jj++) {
                output[jj][input.length - ii - 1] = input[ii][jj];
            }
        }
        return output;
    }

    @Override
    public b_2 a(String contents,
                                  a_2 format,
                                  int width,
                                  int height,
                                  Map<c_2, ?> hints) throws h_2 {

        if (format != a_2.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        e_2 encoder = new e_2();
        int margin = 30;
        int errorCorrectionLevel = 2;

        // Hint values are read through toString(), so a hint can be given as text or as its own
        // type, except the dimensions hint.
        if (hints != null) {
            if (hints.containsKey(c_2.PDF417_COMPACT)) {
                // Boolean.valueOf gives true only for the text true, in any case, and false for
                // anything else.
                encoder.h(Boolean.valueOf(hints.get(c_2.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(c_2.PDF417_COMPACTION)) {
                // valueOf throws IllegalArgumentException when the text names no constant.
                encoder.i(i9.c_2.valueOf(hints.get(c_2.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(c_2.PDF417_DIMENSIONS)) {
                // The dimensions hint must itself be a d_2; any other type fails the cast.
                d_2 dimensions = (d_2) hints.get(c_2.PDF417_DIMENSIONS);
                encoder.j(dimensions.a(), dimensions.c(), dimensions.b(),
                        dimensions.d());
            }
            if (hints.containsKey(c_2.MARGIN)) {
                // parseInt throws NumberFormatException when the hint is not a whole number, and
                // the same holds for the error correction level.
                margin = Integer.parseInt(hints.get(c_2.MARGIN).toString());
            }
            if (hints.containsKey(c_2.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(c_2.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(c_2.CHARACTER_SET)) {
                // Charset.forName throws for unknown or unsupported charset names.
                encoder.k(Charset.forName(hints.get(c_2.CHARACTER_SET).toString()));
            }
        }

        return encodeContent(encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}
