/**
 * The 28 menus' tables, indexed by menu 0 to 27; every top-level array has 28 entries, and the trailing
 * commas add none.
 */
public interface KeyTable {

	int[] menu0Texts = new int[] { 16, 17, 18, 19, 28 };
	int[] menu0Links = new int[] { 1, 2, 3, 4, 16 };
	int[] menu1Texts = new int[] { 21, 22 };
	int[] menu1Links = new int[] { 28, 29 };
	int[] menu2Texts = new int[] { 23, 24, 25, 26 };
	int[] menu2Links = new int[] { 5, 6, 7, 8 };
	int[] menu3Texts = new int[] { 35, 38, 37 };
	int[] menu3Links = new int[] { 12, 17, 24 };
	int[] menu4Texts = new int[] { 39, 40, 41, 42 };
	int[] menu4Links = new int[] { 51, 9, 10, 11 };
	int[] menu9Texts = new int[] { 122 };
	int[] menu10Texts = new int[] { 120 };
	int[] menu11Texts = new int[] { 121 };
	int[] menu12Texts = new int[] { 33, 29, 30, 31 };
	int[] menu12OnOffTexts = new int[] { 33, 32 };
	int[] menu12Links = new int[] { 31, 32, 33, 34 };
	int[] menu12OnOffLinks = new int[] { 31, 32 };
	int[] menu13Texts = new int[] { 34 };
	int[] menu13Links = new int[] { 35, 36, 53 };
	int[] menu14Texts = new int[] { 27, 35 };
	int[] menu14Links = new int[] { 38, 12 };
	int[] menu15Texts = new int[] { 43 };
	int[] menu16Texts = new int[] { 45 };
	int[] menu17Texts = new int[] { 46 };
	int[] menu18Texts = new int[] { 50, 15 };
	int[] menu18Links = new int[] { 45, 20 };
	/**
	 * Same contents as menu18Texts but a distinct array, so changing one leaves the other as it
	 * is.
	 */
	int[] menu19Texts = new int[] { 50, 15 };
	int[] menu19Links = new int[] { 46, 21 };
	int[] menu20Texts = new int[] { 49 };
	int[] menu21Texts = new int[] { 49 };
	int[] menu22Texts = new int[] { 52 };
	int[] menu23Texts = new int[] { 54 };
	int[] menu24Texts = new int[] { 56 };
	int[] menus5And6Texts = new int[] { 22 };
	int[] menu25Texts = new int[] { 58 };
	int[] menu25Links = new int[] { 51, 52 };
	int[] menu26Texts = new int[] { 60 };
	int[] menu0TextsWithMoreGames = new int[] { 16, 17, 18, 19, 20 };
	int[] menu0LinksWithMoreGames = new int[] { 1, 2, 3, 4, 37 };
	int[] menu27Texts = new int[] { 61 };

	/**
	 * Menus 5 and 6 share one array and menus 7 and 8 are null, so readers must handle null.
	 */
	public final static int[][] menuItemTexts = new int[][] {menu0Texts, menu1Texts, menu2Texts, menu3Texts,
		menu4Texts, menus5And6Texts, menus5And6Texts, null, null, menu9Texts, menu10Texts, menu11Texts, menu12Texts, menu13Texts, menu14Texts, menu15Texts, menu16Texts, menu17Texts, menu18Texts, menu19Texts, menu20Texts, menu21Texts, menu22Texts, menu23Texts, menu24Texts, menu25Texts, menu26Texts, menu27Texts,};
	
	/**
	 * Only menus 0 to 4, 12 to 14, 18, 19 and 25 have item links; the rest are null.
	 */
	public final static int[][] menuItemLinks = new int[][] {menu0Links, menu1Links, menu2Links, menu3Links,
		menu4Links,  null, null, null, null, null, null, null, menu12Links, menu13Links, menu14Links, null, null, null, menu18Links, menu19Links, null, null, null, null, null, menu25Links, null, null,};

		
	/**
	 * -1 marks menus with no confirm action; only menus 15 to 17 and 20 to 24 have one.
	 */
	public final static int[] menuConfirmActions = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
	        -1, -1, -1, -1, -1, 41, 30, 43, -1, -1,
	        47, 48, 50, 50, 44, -1, -1, -1            };
	
	public final static int[] menuBackActions = new int[]{
		    16, 39, 39, 54, 39, 39, 39, 39, 39, 39,
		    39, 39, 39, 39, 40, 42, 39, 39, 39, 39,
		    39, 39, 50, 50, 39, 39, 39, 55       };
	
	public static final int menuTitles[] = new int[] {
		    15, 15, 17, 18, 19, 23, 24, 25, 26, 40,
		    41, 42, 35, 36, 18, 35, 44, 47, 21, 22,
		    48, 48, 51, 53, 57, 39, 59, 61       };
	
	public static final int menuBackdrops[] = new int[] {
	        1, 13, 13, 13, 13, 13, 13, 13, 13, 0,
	        0, 0, 16, 16, 72, 0, 13, 13, 13, 13,
	        13, 13, 8, 8, 13, 13, 13, 0       };
		
	public static final int menuTypes[] = new int[] {
		    1, 2, 2, 2, 2, 3, 3, 4, 4, 5,
		    6, 6, 2, 2, 8, 9, 10, 10, 2, 2,
		    10, 10, 11, 11, 10, 2, 10, 9     };
	
}
