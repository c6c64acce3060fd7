/*
 * Holds fixed tables of integer attribute ids, one public static final int array per named group,
 * and a private constructor so the class is only a namespace for these constants. Each array is a
 * literal list whose entries run in strictly ascending order with no repeats inside it. A value is
 * read by its position, so the order of the literals matters. The same id may appear in several
 * arrays at different positions, and a few arrays are exact copies of one another or empty.
 */
package com.calrolin.libs.basecorelib;

public final class R$styleable {
    /**
     * Four entries, indices 0 to 3; inserting an id before 2130969770 would move it from index 1
     * to index 2 and shift every later slot.
     */
    public static final int[] attrsBorder = new int[] {16843074, 2130969770, 2130969771, 2130969772};
    public static final int[] attrsCardView = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrsChip = new int[] {16843126, 16843465, 2130969453};
    /**
     * Twenty-nine entries, indices 0 to 28, ascending across the wrapped lines; 2130969126 sits at
     * index 13 here but at index 3 in attrsCompact, so an index only has meaning within the array
     * it came from.
     */
    public static final int[] attrsCommon = new int[] {
            2130968695, 2130968703, 2130968704, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922,
            2130968969, 2130968991, 2130968992, 2130969019, 2130969126, 2130969133, 2130969139, 2130969140,
            2130969143, 2130969162, 2130969182, 2130969307, 2130969435, 2130969501, 2130969513, 2130969514,
            2130969655, 2130969659, 2130969776, 2130969788
    };
    /**
     * Five of its six ids also appear in attrsCommon (all but 2130968864), each at a different
     * position, so neither array can be read with the other's indices.
     */
    public static final int[] attrsCompact = new int[] {2130968695, 2130968703, 2130968864, 2130969126, 2130969659, 2130969788};
    /**
     * attrsTriple below is this pair with 16842960 inserted between them, which moves 16842961
     * from index 1 here to index 2 there.
     */
    public static final int[] attrsDoublePair = new int[] {16842755, 16842961};
    public static final int[] attrsDrawer = new int[] {16842960, 16842994, 16842995};
    /**
     * Zero-length, as is attrsEmptyAlt; indexing either one throws ArrayIndexOutOfBoundsException,
     * and a loop over either runs zero times.
     */
    public static final int[] attrsEmpty = new int[0];
    public static final int[] attrsEmptyAlt = new int[0];
    /**
     * Identical in content and order to attrsLayoutParams, but declared as a separate literal, so
     * editing this one leaves that one unchanged.
     */
    public static final int[] attrsFlowLayout = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrsFontFamily = new int[] {16843173, 16843551, 16844359, 2130968672, 2130969201};
    public static final int[] attrsFrame = new int[] {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrsGradient = new int[] {16843033, 2130969631, 2130969774, 2130969775};
    public static final int[] attrsGridItem = new int[] {
            16843044, 16843045, 16843074, 2130969606, 2130969625, 2130969665, 2130969666,
            2130969668, 2130969764, 2130969765, 2130969766, 2130969799, 2130969806, 2130969807
    };
    public static final int[] attrsHeader = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrsIndicator = new int[] {16843015, 2130968772, 2130968779, 2130968780};
    public static final int[] attrsLabel = new int[] {16842964, 2130968705, 2130968706};
    /**
     * The largest table, with 127 entries at indices 0 to 126; the ids ascend with gaps
     * (2130968594 is followed by 2130968596), so an index cannot be worked out by subtracting the
     * first id.
     */
    public static final int[] attrsLargeGroup = new int[] {
            16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
            2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594,
            2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
            2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
            2130968612, 2130968613, 2130968614, 2130968619, 2130968666, 2130968667, 2130968668, 2130968669,
            2130968687, 2130968742, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968777,
            2130968778, 2130968803, 2130968812, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876,
            2130968877, 2130968878, 2130968885, 2130968886, 2130968893, 2130968932, 2130968987, 2130968988,
            2130968989, 2130968993, 2130968995, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018,
            2130969139, 2130969156, 2130969292, 2130969293, 2130969294, 2130969295, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969470,
            2130969471, 2130969472, 2130969500, 2130969502, 2130969522, 2130969525, 2130969526, 2130969527,
            2130969574, 2130969577, 2130969578, 2130969579, 2130969619, 2130969620, 2130969667, 2130969723,
            2130969725, 2130969726, 2130969727, 2130969729, 2130969730, 2130969731, 2130969732, 2130969740,
            2130969741, 2130969790, 2130969791, 2130969792, 2130969793, 2130969849, 2130969864, 2130969865,
            2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873
    };
    public static final int[] attrsLayoutParams = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrsMargins = new int[] {16843436, 16843437};
    /**
     * Nine entries; the five smaller ids come first and the four larger ones follow, the same
     * ascending split seen in every mixed array here.
     */
    public static final int[] attrsMenuItem = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130968992, 2130968994, 2130969372, 2130969603};
    public static final int[] attrsPairA = new int[] {2130969044, 2130969170};
    public static final int[] attrsPairB = new int[] {16842960, 16843161};
    public static final int[] attrsPairC = new int[] {2130969520, 2130969599};
    public static final int[] attrsPairD = new int[] {2130969456, 2130969462};
    public static final int[] attrsPopup = new int[] {16842930, 16843126, 16843131, 16843362, 2130969501};
    public static final int[] attrsProgressRing = new int[] {16843016, 2130968800, 2130968801, 2130968802};
    public static final int[] attrsRating = new int[] {16843173, 16844052};
    public static final int[] attrsRecycler = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969506, 2130969653};
    public static final int[] attrsRoundedBox = new int[] {
            16842804, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130969002, 2130969003,
            2130969004, 2130969005, 2130969007, 2130969008, 2130969009, 2130969010, 2130969022, 2130969082,
            2130969105, 2130969114, 2130969205, 2130969288, 2130969712, 2130969746
    };
    /**
     * Thirty entries; indices 5 to 10 hold the same six consecutive ids, 2130968917 to 2130968922,
     * that attrsCommon holds at indices 3 to 8.
     */
    public static final int[] attrsRow = new int[] {
            16842927, 16843072, 2130968773, 2130968865, 2130968866, 2130968917, 2130968918,
            2130968919, 2130968920, 2130968921, 2130968922, 2130969307, 2130969308, 2130969359, 2130969373,
            2130969432, 2130969433, 2130969501, 2130969655, 2130969657, 2130969658, 2130969776, 2130969780,
            2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787
    };
    public static final int[] attrsScrollView = new int[] {
            16842970, 16843039, 16843296, 16843364, 2130968857, 2130968908, 2130968981, 2130969121,
            2130969151, 2130969207, 2130969518, 2130969519, 2130969572, 2130969573, 2130969654, 2130969663,
            2130969856
    };
    public static final int[] attrsSection = new int[] {16842752, 16842970, 2130969458, 2130969461, 2130969756};
    public static final int[] attrsSeekBar = new int[] {2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112};
    /**
     * This and the four one-element arrays after it only have index 0.
     */
    public static final int[] attrsSingleBadge = new int[] {2130969640};
    public static final int[] attrsSingleEnabled = new int[] {16843071};
    /**
     * 16843161 also appears at index 1 of attrsPairB and at index 0 of attrsTimeSlot.
     */
    public static final int[] attrsSingleHint = new int[] {16843161};
    public static final int[] attrsSingleOrientation = new int[] {16842931};
    public static final int[] attrsSingleStroke = new int[] {2130968671};
    public static final int[] attrsSlider = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int[] attrsSpinner = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969105, 2130969114, 2130969712, 2130969746
    };
    /**
     * Twenty-three entries: thirteen smaller ids at indices 0 to 12, then ten larger ones at 13 to
     * 22.
     */
    public static final int[] attrsSwitchPreference = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968673,
            2130968916, 2130969149, 2130969150, 2130969443, 2130969601, 2130969795
    };
    public static final int[] attrsTabBar = new int[] {2130968683, 2130968684, 2130968711, 2130968871, 2130969006, 2130969119, 2130969618, 2130969758};
    public static final int[] attrsTextCompound = new int[] {16842994, 2130968774, 2130968775, 2130969296, 2130969297, 2130969430, 2130969607, 2130969609};
    public static final int[] attrsTimeSlot = new int[] {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrsToolbar = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969104, 2130969113, 2130969114, 2130969115, 2130969817};
    public static final int[] attrsTriple = new int[] {16842755, 16842960, 16842961};

    /**
     * Private, and every member is static, so other code reads the arrays through the class name
     * and never creates an instance.
     */
    private R$styleable() {}
}
