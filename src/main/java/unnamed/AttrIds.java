/*
 * Groups fixed integer constants: small scalar values from 0 to 6, and eight arrays of large
 * consecutive integers. Taken together, the arrays cover one unbroken run of values with no gap or
 * overlap. By value, each array takes the next slice in the order A, B, P, C, X, K, C2, E.
 */
package unnamed;

public final class AttrIds 
{
    /**
     * Many scalars share a value, so a comparison against them cannot tell them apart. For
     * example, valueE, valueDLower, valueG, valueL, valueT and valueY are all 0.
     */
    public static final int valueA = 2;
    public static final int valueB = 3;
    public static final int valueD = 1;
    public static final int valueE = 0;
    public static final int valueDLower = 0;
    public static final int valueF = 3;
    public static final int valueG = 0;
    public static final int valueH = 4;
    public static final int valueI = 1;
    public static final int valueJ = 2;
    public static final int valueL = 0;
    public static final int valueM = 1;
    public static final int valueN = 2;
    public static final int valueO = 3;
    public static final int valueQ = 6;
    public static final int valueR = 4;
    public static final int valueS = 1;
    public static final int valueT = 0;
    public static final int valueU = 2;
    public static final int valueV = 5;
    public static final int valueW = 3;
    public static final int valueY = 0;
    public static final int valueZ = 1;

    /**
     * Three consecutive values; attrGroupB starts right after the last one.
     */
    public static final int[] attrGroupA = {
            2130771968, 2130771969, 2130771970
    };    
    /**
     * Fourteen consecutive values, followed in the run by attrGroupP.
     */
    public static final int[] attrGroupB = {
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984
    };
    public static final int[] attrGroupC = {
        2130771992
    };
    /**
     * Five consecutive values ending the run; attrGroupC2 ends just below its first value.
     */
    public static final int[] attrGroupE = {
        2130772003,
        2130772004,
        2130772005,
        2130772006,
        2130772007
    };
    public static final int[] attrGroupK = {
        2130771997,
        2130771998,
        2130771999,
        2130772000
    };
    /**
     * Seven consecutive values, filling the gap between attrGroupB and attrGroupC.
     */
    public static final int[] attrGroupP = {
        2130771985,
        2130771986,
        2130771987,
        2130771988,
        2130771989,
        2130771990,
        2130771991
    };
    public static final int[] attrGroupX = {
        2130771993,
        2130771994,
        2130771995,
        2130771996
    };
    public static final int[] attrGroupC2 = {
        2130772001,
        2130772002
    };
}
