/**
 * Lookup tables indexed by slot 0 to 27; every top-level array has 28 entries, and the trailing
 * commas add none.
 */
public interface KeyTable {

	int[] primarySlot0 = new int[] { 16, 17, 18, 19, 28 };
	int[] secondarySlot0 = new int[] { 1, 2, 3, 4, 16 };
	int[] primarySlot1 = new int[] { 21, 22 };
	int[] secondarySlot1 = new int[] { 28, 29 };
	int[] primarySlot2 = new int[] { 23, 24, 25, 26 };
	int[] secondarySlot2 = new int[] { 5, 6, 7, 8 };
	int[] primarySlot3 = new int[] { 35, 38, 37 };
	int[] secondarySlot3 = new int[] { 12, 17, 24 };
	int[] primarySlot4 = new int[] { 39, 40, 41, 42 };
	int[] secondarySlot4 = new int[] { 51, 9, 10, 11 };
	int[] primarySlot9 = new int[] { 122 };
	int[] primarySlot10 = new int[] { 120 };
	int[] primarySlot11 = new int[] { 121 };
	int[] primarySlot12 = new int[] { 33, 29, 30, 31 };
	int[] group33And32 = new int[] { 33, 32 };
	int[] secondarySlot12 = new int[] { 31, 32, 33, 34 };
	int[] group31And32 = new int[] { 31, 32 };
	int[] primarySlot13 = new int[] { 34 };
	int[] secondarySlot13 = new int[] { 35, 36, 53 };
	int[] primarySlot14 = new int[] { 27, 35 };
	int[] secondarySlot14 = new int[] { 38, 12 };
	int[] primarySlot15 = new int[] { 43 };
	int[] primarySlot16 = new int[] { 45 };
	int[] primarySlot17 = new int[] { 46 };
	int[] primarySlot18 = new int[] { 50, 15 };
	int[] secondarySlot18 = new int[] { 45, 20 };
	/**
	 * Same contents as primarySlot18 but a distinct array, so changing one leaves the other as it
	 * is.
	 */
	int[] primarySlot19 = new int[] { 50, 15 };
	int[] secondarySlot19 = new int[] { 46, 21 };
	int[] primarySlot20 = new int[] { 49 };
	int[] primarySlot21 = new int[] { 49 };
	int[] primarySlot22 = new int[] { 52 };
	int[] primarySlot23 = new int[] { 54 };
	int[] primarySlot24 = new int[] { 56 };
	int[] primarySlots5And6 = new int[] { 22 };
	int[] primarySlot25 = new int[] { 58 };
	int[] secondarySlot25 = new int[] { 51, 52 };
	int[] primarySlot26 = new int[] { 60 };
	int[] group16To20 = new int[] { 16, 17, 18, 19, 20 };
	int[] group1To4And37 = new int[] { 1, 2, 3, 4, 37 };
	int[] primarySlot27 = new int[] { 61 };

	/**
	 * Slots 5 and 6 share one array and slots 7 and 8 are null, so readers must handle null.
	 */
	public final static int[][] keyGroupsPrimary = new int[][] {primarySlot0, primarySlot1, primarySlot2, primarySlot3,
		primarySlot4, primarySlots5And6, primarySlots5And6, null, null, primarySlot9, primarySlot10, primarySlot11, primarySlot12, primarySlot13, primarySlot14, primarySlot15, primarySlot16, primarySlot17, primarySlot18, primarySlot19, primarySlot20, primarySlot21, primarySlot22, primarySlot23, primarySlot24, primarySlot25, primarySlot26, primarySlot27,};
	
	/**
	 * Only slots 0 to 4, 12 to 14, 18, 19 and 25 have a secondary group; the rest are null.
	 */
	public final static int[][] keyGroupsSecondary = new int[][] {secondarySlot0, secondarySlot1, secondarySlot2, secondarySlot3,
		secondarySlot4,  null, null, null, null, null, null, null, secondarySlot12, secondarySlot13, secondarySlot14, null, null, null, secondarySlot18, secondarySlot19, null, null, null, null, null, secondarySlot25, null, null,};

		
	/**
	 * -1 marks slots with no primary index; only slots 15 to 17 and 20 to 24 have one.
	 */
	public final static int[] keyIndexPrimary = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
	        -1, -1, -1, -1, -1, 41, 30, 43, -1, -1,
	        47, 48, 50, 50, 44, -1, -1, -1            };
	
	public final static int[] keyFallbackIndex = new int[]{
		    16, 39, 39, 54, 39, 39, 39, 39, 39, 39,
		    39, 39, 39, 39, 40, 42, 39, 39, 39, 39,
		    39, 39, 50, 50, 39, 39, 39, 55       };
	
	public static final int keyCodesPrimary[] = new int[] {
		    15, 15, 17, 18, 19, 23, 24, 25, 26, 40,
		    41, 42, 35, 36, 18, 35, 44, 47, 21, 22,
		    48, 48, 51, 53, 57, 39, 59, 61       };
	
	public static final int keyTypesPrimary[] = new int[] {
	        1, 13, 13, 13, 13, 13, 13, 13, 13, 0,
	        0, 0, 16, 16, 72, 0, 13, 13, 13, 13,
	        13, 13, 8, 8, 13, 13, 13, 0       };
		
	public static final int keyTypesSecondary[] = new int[] {
		    1, 2, 2, 2, 2, 3, 3, 4, 4, 5,
		    6, 6, 2, 2, 8, 9, 10, 10, 2, 2,
		    10, 10, 11, 11, 10, 2, 10, 9     };
	
}
