/**
 * Holds constant lookup tables indexed by a type number from 0 to 27. `groups`, `singleGroups`,
 * `typeOffset`, `minNumberByType` and the three `level2` arrays each have 28 entries, so one index
 * selects the matching value from every table. The small `group` arrays are shared rows that these
 * per-type tables point to.
 */
public interface Tables
{
	int[] group1 = { 16, 17, 18, 19, 28 };
	int[] group2 = { 1, 2, 3, 4, 16 };
	int[] group3 = { 21, 22 };
	int[] group4 = { 28, 29 };
	int[] group5 = { 23, 24, 25, 26 };
	int[] group6 = { 5, 6, 7, 8 };
	int[] group7 = { 37, 38, 40, 39 };
	int[] group8 = { 12, 13, 17, 24 };
	int[] group9 = { 41, 42, 43, 44 };
	int[] group10 = { 25, 9, 10, 11 };
	int[] group11 = { 125 };
	int[] group12 = { 123 };
	int[] group13 = { 124 };
	int[] group14 = { 33, 29, 30, 31 };
	int[] group15 = { 31, 32, 33, 34 };
	int[] group16 = { 34, 35, 36 };
	int[] group17 = { 35, 36, 53 };
	int[] group18 = { 27, 37, 38 };
	int[] group19 = { 38, 12, 13 };
	int[] group20 = { 45 };
	int[] group21 = { 47 };
	int[] group22 = { 48 };
	int[] group23 = { 52, 15 };
	int[] group24 = { 45, 20 };
	int[] group25 = { 52, 15 };
	int[] group26 = { 46, 21 };
	int[] group27 = { 51 };
	int[] group28 = { 51 };
	int[] group29 = { 54 };
	int[] group30 = { 56 };
	int[] group31 = { 58 };
	int[] group32 = { 22 };
	int[] group33 = { 61, 60 };
	int[] group34 = { 51, 52 };
	int[] group35 = { 63 };
	int[] group36 = { 16, 17, 18, 19, 20 };
	int[] group37 = { 1, 2, 3, 4, 37 };
	int[] group38 = { 64 };
	/**
	 * Indices 5 and 6 both point to `group32`, and indices 7 and 8 are null, so a lookup must
	 * check for null.
	 */
	int[][] groups =
	{ group1, group3, group5, group7, group9, group32, group32, null, null, group11, group12, group13, group14, group16, group18, group20, group21, group22,
			group23, group25, group27, group28, group29, group30, group31, group33, group35, group38 };

	/**
	 * Most types have no entry here. Only indices 0–4, 12–14, 18, 19 and 25 are non-null.
	 */
	int[][] singleGroups =
	{ group2, group4, group6, group8, group10, null, null, null, null, null, null, null, group15, group17, group19, null, null, null, group24, group26, null, null,
			null, null, null, group34, null, null };
	/**
	 * The value -1 marks a type with no offset. Only types 15–17 and 20–24 carry a real value.
	 */
	int[] typeOffset =
	{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 41, 30, 43, -1, -1, 47, 48, 50, 50, 44, -1, -1, -1 };
	int[] minNumberByType =
	{ 16, 39, 39, 54, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 40, 42, 39, 39, 39, 39, 39, 39, 50, 50, 39, 39, 39, 55 };
	/**
	 * This array is read at the same index as `level2Kind` and `level2Category`.
	 */
	int[] level2Type =
	{ 15, 15, 17, 18, 19, 23, 24, 25, 26, 42, 43, 44, 37, 38, 18, 37, 46, 49, 21, 22, 50, 50, 53, 55, 59, 41, 62, 64 };
	int[] level2Kind =
	{ 1, 13, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13, 13, 13, 13, 8, 8, 13, 13, 13, 0 };
	int[] level2Category =
	{ 1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 7, 8, 9, 10, 10, 2, 2, 10, 10, 11, 11, 10, 2, 10, 9 };
}
