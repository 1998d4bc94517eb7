import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements TextConstants, GameConstants {
	static boolean paused = false;
	static boolean paused2 = false;
	static boolean ready = false;
	private static String imagePathPrefix = "";
	static String[] strings = new String[191];
	private static String charBuffer = "";
	private static int[] popupX = new int[4];
	private static int[] popupY = new int[4];
	private static int[] popupFontSize = new int[4];
	private static int codeBits = 4;
	static int difficulty = 6;
	private static String labelText = "";
	private static char[] charBufferA = new char[9];
	private static char[] charBuffer2 = new char[9];
	private static char[] charBufferC = new char[9];
	private static char[] charBufferD = new char[9];
	private static byte[] dataBlob = new byte[152709];
	private static int[] codes3 = new int[881];
	private static int[] codes4 = new int[3540];
	private static int[] codes5 = new int[0];
	private static int[] offsets2 = new int[codes4.length];
	private static int[] charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	private static String[] chunkSuffixes = new String[5];
	private static String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static int[] alphabetOrder = new int[56];
	private static int[] lengthOffsets = new int[9];
	private static Image cachedImage = null;

	private static void drawMessage(Graphics graphics, int stringIndex, int x, int y, int font, int anchor, boolean emphasized) {
		String text = strings[stringIndex];
		int length = text.length();
		// 2 centers the text on x, 3 aligns it to the right of x
		if(anchor == 2) {
			x -= getSubstringWidth(text, 0, length, font, false) / 2;
		} else if(anchor == 3) {
			x -= getSubstringWidth(text, 0, length, font, false);
		}

		drawStringRange(graphics, text, 0, length, x, y, font, false);
	}

	// Rounds a 10-bit fixed-point value to the nearest integer.
	private static int roundFixed(int value) {
		int fraction = value & 1023;
		if(value > 0) {
			if(fraction >= 512) {
				return (value >> 10) + 1;
			}
			return value >> 10;
		}

		if(fraction > 0) {
			fraction = 1024 - fraction;
		}

		if(fraction >= 512) {
			return -(-value >> 10) - 1;
		}
		return -(-value >> 10);
	}

	private static int fixedToInt(int value) {
		return value >= 0?value >> 10:-(-value >> 10);
	}

	private static int multiplyFixed(int a, int b) {
		return (int)((long)a * (long)b >> 10);
	}

	private static int divideFixed(int a, int b) {
		return (int)(((long)a << 20) / (long)b >> 10);
	}

	// Polynomial sine approximation; the angle is in radians scaled by 1024 (3216 is about pi).
	private static int sinFixed(int angle) {
		int sign = 1;
		if(angle < 0) {
			angle = -angle;
			sign = -1;
		}

		int quadrantSign = 1;
		if(angle > 1608 && angle <= 3216) {
			angle = 3216 - angle;
		} else if(angle > 3216 && angle <= 4824) {
			angle -= 3216;
			quadrantSign = -1;
		} else if(angle > 4824) {
			angle = 6432 - angle;
			quadrantSign = -1;
		}

		int square = multiplyFixed(angle, angle);
		int term = multiplyFixed(7, square);
		term -= 170;
		term = multiplyFixed(term, square);
		term += 1024;
		return sign * quadrantSign * multiplyFixed(term, angle);
	}

	private static void clearSlots(boolean all) {
		for(int i = 0; i < popupX.length; ++i) {
			if(all || popupX[i] != -1 && (popupFontSize[i] <= 0 || popupY[i] < 28)) {
				popupX[i] = -1;
			}
		}

	}

	static void loadChunk(int language) {
		switch(language) {
		case 1:
			charBufferA = new char[9];
			charBuffer2 = new char[9];
			charBufferC = new char[9];
			charBufferD = new char[9];
			dataBlob = new byte[152710];
			codes3 = new int[882];
			codes4 = new int[3541];
			codes5 = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
			digits = "0123456789abcdefghijklmnopqrstuvwxyz";
			break;
		case 2:
			charBufferA = new char[9];
			charBuffer2 = new char[9];
			charBufferC = new char[9];
			charBufferD = new char[9];
			dataBlob = new byte[126562];
			codes3 = new int[430];
			codes4 = new int[1680];
			codes5 = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzàáâãäçèéêëîïôöùûü".length()];
			digits = "0123456789abcdefghijklmnopqrstuvwxyzàáâãäçèéêëîïôöùûü";
			break;
		case 3:
			charBufferA = new char[9];
			charBuffer2 = new char[9];
			charBufferC = new char[9];
			charBufferD = new char[9];
			dataBlob = new byte[155937];
			codes3 = new int[223];
			codes4 = new int[1636];
			codes5 = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzàèéìíòù’".length()];
			digits = "0123456789abcdefghijklmnopqrstuvwxyzàèéìíòù’";
			break;
		case 4:
			charBufferA = new char[9];
			charBuffer2 = new char[9];
			charBufferC = new char[9];
			charBufferD = new char[9];
			dataBlob = new byte[102967];
			codes3 = new int[276];
			codes4 = new int[1322];
			codes5 = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzäèéöü".length()];
			digits = "0123456789abcdefghijklmnopqrstuvwxyzäèéöü";
			break;
		case 5:
			charBufferA = new char[9];
			charBuffer2 = new char[9];
			charBufferC = new char[9];
			charBufferD = new char[9];
			dataBlob = new byte[158754];
			codes3 = new int[371];
			codes4 = new int[2131];
			codes5 = new int[1];
			charIndex = new int["0123456789abcdefghijklmnopqrstuvwxyzàáâçèéíîñóúûü".length()];
			digits = "0123456789abcdefghijklmnopqrstuvwxyzàáâçèéíîñóúûü";
			break;
		default:
			break;
		}

		chunkSuffixes[0] = "";
		chunkSuffixes[1] = "";
		chunkSuffixes[2] = "";
		chunkSuffixes[3] = "";
		chunkSuffixes[4] = "";
		labelText = labelText + chunkSuffixes[language - 1];

		for(int i = 0; i < charIndex.length; ++i) {
			switch(language) {
			case 1:
				charIndex[i] = "".charAt(i);
				break;
			case 2:
				charIndex[i] = "".charAt(i);
				break;
			case 3:
				charIndex[i] = "".charAt(i);
				break;
			case 4:
				charIndex[i] = "".charAt(i);
				break;
			case 5:
				charIndex[i] = "".charAt(i);
				break;
			default:
				break;
			}
		}

		try {
			InputStream stream = labelText.getClass().getResourceAsStream(labelText);
			new DataInputStream(stream);
			readFully(stream, dataBlob, 0, dataBlob.length);
			stream.close();
			decodeBlock(dataBlob, lengthOffsets, -1, -1, -1);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static boolean findWord(int[] word, int[] out, int length) {
		int code = word[0] << (difficulty << 1) | word[1] << difficulty | word[2];
		if(length == 3) {
			int index;
			if((index = searchCodes(code, codes3, codes3.length, 3)) != -1) {
				unpackWord(codes3[index], out, length);
				return true;
			}
		} else if(length >= 4) {
			int code4 = code << difficulty | word[3];
			if(length != 4) {
				// find the last four-letter entry not above the word's first four letters
				int low = 0;
				int high = codes4.length - 1;
				int found;
				while(true) {
					if(low > high) {
						found = low - 1;
						break;
					}
					int mid = (low + high) / 2;
					int mapped = mapCodes(codes4[mid], 4);
					if(code4 < mapped) {
						high = mid - 1;
						continue;
					}
					if(code4 <= mapped) {
						found = mid;
						break;
					}
					low = mid + 1;
				}

				int start = found;
				if(found == 0) {
					start = -1;
				}

				if(decodeBlock(dataBlob, word, length, start != 0?start:-1, -1)) {
					for(int i = 0; i < length; ++i) {
						out[i] = charBufferA[i];
					}

					return true;
				}
				return false;
			}

			int index;
			if((index = searchCodes(code4, codes4, codes4.length, 4)) != -1) {
				unpackWord(codes4[index], out, length);
				return true;
			}
		}

		return false;
	}

	private static void fillWord(char[] out, int length, boolean avoidQ) {
		int code = 0;
		if(length == 3) {
			code = codes3[nextRandom(codes3.length)];
		} else if(length == 4) {
			code = codes4[nextRandom(codes4.length)];
		} else if(length > 4) {
			code = codes4[nextRandom(codes4.length)];

			try {
				if(!decodeBlock(dataBlob, lengthOffsets, 4, nextRandom(codes4.length - 1), length)) {
					decodeBlock(dataBlob, lengthOffsets, 4, 0, length);
				}
			} catch (Exception e) {
				fillWord(out, length, avoidQ);
			}
		}

		if(length <= 4) {
			for(int i = 0; i < length; ++i) {
				out[i] = localizedChar(code >> difficulty * (length - 1 - i) & TextConstants.CHAR_MASK);
			}
		} else {
			for(int i = 0; i < length; ++i) {
				out[i] = localizedChar(charBufferA[i]);
			}
		}

		if(avoidQ) {
			for(int i = 0; i < length; ++i) {
				if(out[i] == 'q') {
					fillWord(out, length, avoidQ);
				}
			}
		}

	}

	private static int searchCodes(int code, int[] codes, int count, int letters) {
		int low = 0;
		int high = count - 1;

		while(low <= high) {
			int mid = (low + high) / 2;
			int mapped = mapCodes(codes[mid], letters);
			if(code < mapped) {
				high = mid - 1;
				continue;
			}
			if(code <= mapped) {
				return mid;
			}

			low = mid + 1;
		}

		return -1;
	}

	private static int mapCodes(int code, int letters) {
		int result = 0;

		for(int i = 0; i < letters; ++i) {
			int symbol = code >> i * difficulty & (1 << difficulty) - 1;
			result |= charIndex[symbol] << i * difficulty;
		}

		return result;
	}

	private static void unpackWord(int code, int[] out, int length) {
		for(int i = 0; i < length; ++i) {
			out[length - 1 - i] = code >> i * difficulty & (1 << difficulty) - 1;
		}

	}

	private static boolean decodeBlock(byte[] data, int[] target, int targetLength, int startIndex, int wantedLength) {
		int length = data.length;
		int pos = 0;
		int bit = 0;
		int count = 0;
		int copiedLength = 0;
		int wordLength = 0;
		int readingPrefix = 0;
		int index3 = 0;
		int index4 = 0;
		if(startIndex != -1) {
			pos = offsets2[startIndex] >> 4;
			bit = offsets2[startIndex] & 15;
			wordLength = 4;
			charBufferC[0] = (char)(codes4[startIndex] >> 18 & 63);
			charBufferC[1] = (char)(codes4[startIndex] >> 12 & 63);
			charBufferC[2] = (char)(codes4[startIndex] >> 6 & 63);
			charBufferC[3] = (char)(codes4[startIndex] & 63);
		}

		char value = 'Z';
		while(pos < length - 1) {
			// number of symbols in the next entry
			if(bit + codeBits <= 8) {
				count = data[pos] >> bit & (1 << codeBits) - 1;
				if((bit += codeBits) == 8) {
					bit = 0;
					++pos;
				}
			} else if(bit + codeBits > 8) {
				int low = (data[pos] & 255) >> bit;
				bit = bit + codeBits - 8;
				++pos;
				count = low | (data[pos] & (1 << bit) - 1) << codeBits - bit;
			}

			int symbolCount = 0;
			for(int i = 0; i < count; ++i) {
				if(bit + difficulty <= 8) {
					value = (char)(data[pos] >> bit & (1 << difficulty) - 1);
					if((bit += difficulty) == 8) {
						bit = 0;
						++pos;
					}
				} else if(bit + difficulty > 8) {
					char low = (char)((data[pos] & 255) >> bit);
					bit = bit + difficulty - 8;
					++pos;
					value = (char)(low | (data[pos] & (1 << bit) - 1) << difficulty - bit);
				}

				charBufferD[symbolCount++] = value;
			}

			int letterCount = 0;
			for(int i = 0; i < symbolCount; ++i) {
				char symbol;
				if((symbol = charBufferD[i]) >= '\0' && symbol <= '\t') {
					// digits give the length of the prefix shared with the previous word
					if(readingPrefix == 0) {
						wordLength = 0;
						readingPrefix = 1;
					}

					wordLength = wordLength * 10 + symbol;
				} else {
					if(wordLength > 0 && copiedLength == 0) {
						for(int j = 0; j < wordLength; ++j) {
							charBufferA[j] = charBufferC[j];
						}

						letterCount = wordLength;
						copiedLength = wordLength;
					}

					copiedLength++;
					charBufferA[letterCount++] = symbol;
				}
			}

			if(copiedLength > 0) {
				for(int i = 0; i < copiedLength; ++i) {
					charBufferC[i] = charBufferA[i];
				}

				copiedLength = 0;
			}

			readingPrefix = 0;
			wordLength = letterCount;
			if(targetLength == -1) {
				if(wordLength == 3) {
					codes3[index3++] = charBufferA[0] << (difficulty << 1) | charBufferA[1] << difficulty | charBufferA[2];
					continue;
				}

				if(wordLength == 4) {
					offsets2[index4] = pos << 4;
					offsets2[index4] |= bit & 15;
					codes4[index4++] = charBufferA[0] << difficulty * 3 | charBufferA[1] << (difficulty << 1) | charBufferA[2] << difficulty | charBufferA[3];
				}
				continue;
			}

			if(wantedLength != -1) {
				if(wordLength == wantedLength) {
					return true;
				}
				continue;
			}

			for(int i = 0; i < wordLength; ++i) {
				charBuffer2[i] = (char)charIndex[charBufferA[i]];
			}

			for(int i = 0; i < wordLength && charBuffer2[i] >= target[i] && wordLength <= targetLength; ++i) {
				if(charBuffer2[i] == target[i] && i == targetLength - 1) {
					return true;
				}

				if(charBuffer2[i] > target[i]) {
					return false;
				}
			}
		}

		return false;
	}

	private static char alphabetChar(int index) {
		return digits.charAt(alphabetOrder[index]);
	}

	private static char localizedChar(int index) {
		if(Game.state == 2) {
			return "0123456789abcdefghijklmnopqrstuvwxyzàáâãäçèéêëîïôöùûü".charAt(index);
		}
		if(Game.state == 3) {
			return "0123456789abcdefghijklmnopqrstuvwxyzàèéìíòù’".charAt(index);
		}
		if(Game.state == 4) {
			return "0123456789abcdefghijklmnopqrstuvwxyzäèéöü".charAt(index);
		}
		if(Game.state == 5) {
			return "0123456789abcdefghijklmnopqrstuvwxyzàáâçèéíîñóúûü".charAt(index);
		}
		return "0123456789abcdefghijklmnopqrstuvwxyz".charAt(index);
	}
}
