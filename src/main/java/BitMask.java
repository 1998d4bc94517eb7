interface BitMask {
	/**
	 * Low MainCanvas.bitCount bits set, e.g. 4 gives 15; fixed when this interface initialises.
	 */
	final int bitMask = (1 << MainCanvas.bitCount) - 1;
}
