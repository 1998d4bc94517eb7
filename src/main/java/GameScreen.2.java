import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements BitMask, KeyTable {    
    static boolean paused2 = false;
    static Image[] images = new Image[287];
    private static byte[] colorTable;
    private static short[] offsets;
    private static byte[] decodeBuffer;

    // Loads a PNG into images[index]; variants may recolor the palette or mirror the pixels,
    // and identical variants already loaded are shared instead of decoded again.
    private static void loadImage(int index, byte[] data, int offset, int length) {
        int vmask = ""
        .charAt(index) & 0xb;
        int key = ""
        .charAt(index) ^ vmask;
        int i = index;
        while (""
        .charAt(i) != 0) {
            i--;
        }
        int cached = -1;
        while (true) {
            if (images[i] != null && ((key ^ ""
                    .charAt(i)) & ~0xb) == 0) {
                cached = i;
                break;
            }
            if (++i >= ""
            .length()) {
                break;
            }
            if (""
            .charAt(i) == 0) {
                break;
            }
        }
        if (cached == -1) {
            int arrOff = 0;
            int vmask2=key;
            byte[] data2=data;
            if(vmask2!=0){
                int iv = 0;
                int endOff = arrOff + length - 8;
                if (decodeBuffer == null) {
                    decodeBuffer = new byte[7070];
                    System.arraycopy(data2, arrOff, decodeBuffer, iv, 8);
                }

                boolean flipX = (vmask2 & 1) != 0;
                boolean flipY = (vmask2 & 2) != 0;
                boolean colorSwapRequired = (vmask2 & 4) != 0;
                int flagsTableId = vmask2 >> 8;

                arrOff += 8;
                iv += 8;

                int width = 0;
                int height = 0;
                int frw = 0;
                int frh = 0;
                byte bitDepth = 0;
                int mask = 0;
                int bytesPerLine = 0;
                int pixelsPerByte = 0;

                while (arrOff < endOff) {
                    if (!colorSwapRequired && !flipX && !flipY) {
                        System.arraycopy(data2, arrOff, decodeBuffer, iv, length - arrOff);
                        break;
                    }

                    int dataLength = readIntBE(data2, arrOff, 4);
                    int chunkType = readIntBE(data2, arrOff + 4, 4);

                    System.arraycopy(data2, arrOff, decodeBuffer, iv, dataLength + 8 + 4);

                    // apply color swap
                    if (colorSwapRequired && chunkType == 0x504C5445) { // 'PLTE'
                        int tableStart = offsets[flagsTableId];
                        int colorCount = colorTable[tableStart] & 0xFF;
                        int colorIdx = tableStart + 1;

                        for (int k = 0; k < dataLength / 3; k++) {
                            byte r = decodeBuffer[iv + 8 + k * 3];
                            byte g = decodeBuffer[iv + 8 + k * 3 + 1];
                            byte b = decodeBuffer[iv + 8 + k * 3 + 2];

                            int newColorIdx = -1;
                            for (int match = 0; match < colorCount; match++) {
                                if (r == colorTable[colorIdx + match * 6] &&
                                        g == colorTable[colorIdx + match * 6 + 1] &&
                                        b == colorTable[colorIdx + match * 6 + 2]) {
                                    newColorIdx = match;
                                    break;
                                }
                            }

                            if (newColorIdx != -1) {
                                System.arraycopy(
                                        colorTable,
                                        colorIdx + newColorIdx * 6 + 3,
                                        decodeBuffer,
                                        iv + 8 + k * 3,
                                        3
                                );
                            }
                        }

                        int crc = crc32(decodeBuffer, iv + 4, dataLength + 4);
                        writeIntBE(decodeBuffer, crc, iv + dataLength + 8, 4);
                        colorSwapRequired = false;
                    }

                    // handle flip for IHDR and IDAT
                    else if (flipX || flipY) {
                        if (chunkType == 0x49484452) { // 'IHDR'
                            frw = readIntBE(data2, arrOff + 8, 4);
                            frh = readIntBE(data2, arrOff + 12, 4);
                            bitDepth = data2[arrOff + 16];
                            pixelsPerByte = 8 / bitDepth;
                            mask = (1 << bitDepth) - 1;

                            bytesPerLine = frw * bitDepth / 8 + 1;
                            if ((frw * bitDepth) % 8 != 0) {
                                bytesPerLine++;
                            }
                        } else if (chunkType == 0x49444154) { // 'IDAT'
                            int start = iv + 15;

                            int w = frw;
                            int h = frh;

                            // only half of the pixels are visited; each one is swapped with its mirror
                            if (flipX) {
                                w = w / 2 + w % 2;
                            } else {
                                h = h / 2 + h % 2;
                            }

                            boolean smStart = flipX && flipY && frw % 2 != 0;

                            for (int k = 0; k < w; k++) {
                                int th = h;
                                if (smStart && k == w - 1) {
                                    th = th / 2;
                                }

                                for (int j = 0; j < th; j++) {
                                    if (smStart && k == w - 1 && j > (frh / 2)) continue;

                                    int xi = j * bytesPerLine + 1 + (k / pixelsPerByte);
                                    int xpi = k % pixelsPerByte;

                                    int yi, ypi;
                                    if (flipX & flipY) {
                                        yi = (frh - j - 1) * bytesPerLine + 1 + ((frw - k - 1) / pixelsPerByte);
                                        ypi = ((frw - k - 1) % pixelsPerByte);
                                    } else if (flipX) {
                                        yi = j * bytesPerLine + 1 + ((frw - k - 1) / pixelsPerByte);
                                        ypi = ((frw - k - 1) % pixelsPerByte);
                                    } else {
                                        yi = (frh - j - 1) * bytesPerLine + 1 + (k / pixelsPerByte);
                                        ypi = (k % pixelsPerByte);
                                    }

                                    int shiftx = (pixelsPerByte - xpi - 1) * bitDepth;
                                    int shifty = (pixelsPerByte - ypi - 1) * bitDepth;

                                    int x = start + xi;
                                    int y = start + yi;

                                    int vx = ((decodeBuffer[x] >> shiftx) & mask);
                                    int vy = ((decodeBuffer[y] >> shifty) & mask);

                                    decodeBuffer[x] &= ~(mask << shiftx);
                                    decodeBuffer[y] &= ~(mask << shifty);

                                    decodeBuffer[x] |= (vy << shiftx);
                                    decodeBuffer[y] |= (vx << shifty);
                                }
                            }

                            // recompute the zlib Adler-32 checksum of the modified data
                            int a1 = 1;
                            int a2 = 0;
                            final int modAdler = 65521;

                            int zipStart = start;
                            int zipLen = dataLength - 11;

                            for (int k = 0; k < zipLen;) {
                                a1 = (a1 + (decodeBuffer[zipStart + k] & 0xFF)) % modAdler;
                                ++k;
                                a2 = (a2 + a1) % modAdler;
                            }

                            int res = (a2 << 16) + a1;
                            writeIntBE(decodeBuffer, res, iv + dataLength + 4, 4);
                            int crc = crc32(decodeBuffer, iv + 4, dataLength + 4);
                            writeIntBE(decodeBuffer, crc, iv + dataLength + 8, 4);

                            flipX = false;
                            flipY = false;
                        }
                    }

                    arrOff += (dataLength + 12);
                    iv += (dataLength + 12);
                }
                data2=decodeBuffer;
            }
            images[index] = Image.createImage(data2, 0, length);
            // earlier slots of the same group that are still empty share this image
            while (vmask != 0 && images[--index] == null) {
                images[index] = images[index + 1];
                vmask = ""
                .charAt(index) & 0xb;
            }
        } else {
            images[index] = images[cached];
        }
    }
    private static int getImageWidth(int index) {
        if (images[index] != null) {
            return images[index].getWidth();
        }
        return 0;
    }
    private static int getImageHeight(int index) {
        if (images[index] != null) {
            return images[index].getHeight();
        }
        return 0;
    }
}
