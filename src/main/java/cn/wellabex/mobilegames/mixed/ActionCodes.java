package cn.wellabex.mobilegames.mixed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The action codes whose replies ResponseMapper.parseByAction reads. A reply to any other code
 * is handed on as null.
 */
public class ActionCodes {

    public static final Set<Integer> parseActions = Collections.unmodifiableSet(new HashSet<Integer>(Arrays.asList(
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
            41, 42, 43, 44, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65,
            67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85,
            86, 87, 88, 89, 90, 91, 92, 93, 94, 95)));

    /** Codes read beside parseActions; none at present. */
    public static final Set<Integer> extraParseActions = Collections.emptySet();
}
