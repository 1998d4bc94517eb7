interface BitMask {
	/**
	 * Low GameScreen.difficulty bits set, e.g. 4 gives 15; fixed when this interface initialises.
	 */
	final int bitMask = (1 << GameScreen.difficulty) - 1;
}
