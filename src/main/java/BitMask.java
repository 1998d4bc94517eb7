interface BitMask {
	/**
	 * Low GameScreen.symbolBits bits set, e.g. 4 gives 15; fixed when this interface initialises.
	 */
	final int symbolMask = (1 << GameScreen.symbolBits) - 1;
}
