package j9;

import c9.b_2;

import java.util.Map;

import l9.f_2;

import z8.c_2;
import z8.g;
import z8.h_2;

/**
 * Writer that accepts only QR_CODE. It scales the encoded matrix by a whole-number factor and
 * centers it in the requested size.
 */
public final class a_2 implements g {

    private static b_2 b(f_2 qr,
            int width, int height, int quietZone) {
        l9.b_2 input = qr.a();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.e();
        int inputHeight = input.d();
        // The quiet zone goes on both sides, so a 25-module code with margin 4 is 33 wide.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // A request smaller than the code plus its margin, including 0, is raised to that size.
        // This keeps multiple at 1 or more.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        // Each side gets half the leftover space, so an odd remainder leaves the extra pixel on
        // the right or bottom.
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        b_2 output = new b_2(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are painted; all other cells stay unset in the new output.
                if (input.b(inputX, inputY) == 1) {
                    output.i(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

    @Override
    public b_2 a(String contents, z8.a_2 format, int width, int height,
            Map<c_2, ?> hints) throws h_2 {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != z8.a_2.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        // Defaults are level L and a four-module margin when hints are null or lack these keys.
        k9.a_2 errorCorrectionLevel = k9.a_2.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(c_2.ERROR_CORRECTION)) {
                // The hint's string must exactly match a level name, otherwise valueOf throws
                // IllegalArgumentException.
                errorCorrectionLevel = k9.a_2.valueOf(hints.get(c_2.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(c_2.MARGIN)) {
                // A non-numeric margin throws NumberFormatException.
                quietZone = Integer.parseInt(hints.get(c_2.MARGIN).toString());
            }
        }

        f_2 code = l9.c_2.n(contents, errorCorrectionLevel, hints);
        return b(code, width, height, quietZone);
    }

}
