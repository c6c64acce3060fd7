/*
 * Holds one hundred seventy-seven public int arrays, attrs1 through attrs177, which other code
 * reads by field name and then by position. The class has no behavior of its own, cannot be
 * subclassed and cannot be instantiated, so all reads go through the static fields. Array-valued
 * static finals are not compile-time constants, so callers do not inline them. All the arrays are
 * built together when the class is first initialized. The field references cannot be reassigned,
 * but the int elements can be, and a write to an element is seen by every reader because each
 * array is a single shared object.
 */
package com.calrolin.libs.network;

/**
 * Attribute id arrays of the styleable resources.
 */
public final class R$styleable {
    /**
     * Six ids in ascending order, so valid positions run from 0 to 5. The id at position 2,
     * 2130969361, is also the only element of attrs55, so one id can sit at different positions
     * depending on which array is read.
     */
    public static final int[] attrs1 = {2130969163, 2130969167, 2130969361, 2130969365, 2130969380, 2130969384};
    /**
     * Zero-length array: reading attrs9[0] throws ArrayIndexOutOfBoundsException and a loop over
     * it runs zero times, so code that indexes into any of the empty fields must check length
     * first.
     */
    public static final int[] attrs2 = {};
    /**
     * The single id here, 16842931, is also the first element of attrs53 and of attrs88.
     */
    public static final int[] attrs3 = {16842931};
    public static final int[] attrs4 = {16843071};
    /**
     * new int[0] and {} both create a fresh zero-length array. attrs5 is therefore a different
     * object from attrs2 and the other empty fields: comparing two of them with == gives false,
     * while Arrays.equals gives true.
     */
    public static final int[] attrs5 = new int[0];
    public static final int[] attrs6 = {2130968695, 2130968703, 2130968864, 2130969126, 2130969659, 2130969788};
    public static final int[] attrs7 = {2130969044, 2130969170};
    public static final int[] attrs8 = {16842755, 2130968581, 2130968973, 2130968974, 2130969707};
    public static final int[] attrs9 = {};
    /**
     * attrs10 and attrs151 hold the same six ids in the same order but are separate arrays, so
     * writing an element of one does not change the other.
     */
    public static final int[] attrs10 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrs11 = {16842960, 16843161};
    /**
     * The first id, 16843161, is also the whole of attrs152 and the second element of attrs11.
     */
    public static final int[] attrs12 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrs13 = {};
    public static final int[] attrs14 = {2130969641, 2130969642, 2130969644, 2130969645};
    public static final int[] attrs15 = {2130969276, 2130969277};
    public static final int[] attrs16 = new int[0];
    public static final int[] attrs17 = {16843033, 2130969631, 2130969774, 2130969775};
    public static final int[] attrs18 = {16843074, 2130969770, 2130969771, 2130969772};
    public static final int[] attrs19 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrs20 = {};
    public static final int[] attrs21 = {};
    public static final int[] attrs22 = {2130968696, 2130968708, 2130968710, 2130969141, 2130969360, 2130969442, 2130969847};
    public static final int[] attrs23 = {};
    public static final int[] attrs24 = {};
    public static final int[] attrs25 = {16843087, 2130968722, 2130968723, 2130968724};
    public static final int[] attrs26 = {16842766, 16842901, 16842927, 16843087, 16843088, 2130968725, 2130968726};
    public static final int[] attrs27 = {16843087, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766};
    public static final int[] attrs28 = {};
    public static final int[] attrs29 = {2130969177};
    public static final int[] attrs30 = {};
    public static final int[] attrs31 = {2130968671};
    public static final int[] attrs32 = {2130969520, 2130969599};
    public static final int[] attrs33 = {};
    /**
     * Ten consecutive ids, 2130968789 through 2130968798, so position i holds 2130968789 + i; for
     * example, position 3 holds 2130968792.
     */
    public static final int[] attrs34 = {2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795,
            2130968796, 2130968797, 2130968798};
    public static final int[] attrs35 = {16843016, 2130968800, 2130968801, 2130968802};
    public static final int[] attrs36 = {};
    public static final int[] attrs37 = {2130968805, 2130968824, 2130968825, 2130968826, 2130969588, 2130969610, 2130969611};
    public static final int[] attrs38 = {2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
            2130968959};
    public static final int[] attrs39 = {2130969164, 2130969166, 2130969168};
    public static final int[] attrs40 = {2130968853, 2130968856};
    public static final int[] attrs41 = {2130968854, 2130969352, 2130969589};
    public static final int[] attrs42 = {};
    public static final int[] attrs43 = {2130969214, 2130969215};
    public static final int[] attrs44 = {16843173, 16843551, 16844359, 2130968672, 2130969201};
    public static final int[] attrs45 = {16843015, 2130968772, 2130968779, 2130968780};
    public static final int[] attrs46 = {};
    /**
     * The largest array has 114 elements, indices 0 to 113, in ascending order. It skips some ids
     * inside its range: 2130969098 is absent, and 2130969262, 2130969272 and 2130969273 are absent
     * here but present in attrs53. Positions are counted over the whole list, so inserting or
     * removing one id shifts every later element; for example, 2130968909 now sits at position 34.
     */
    public static final int[] attrs47 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
            16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968712, 2130968713, 2130968714,
            2130968799, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968909, 2130968912, 2130968913,
            2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093,
            2130969094, 2130969095, 2130969096, 2130969097, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969208, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
            2130969270, 2130969271, 2130969274, 2130969275, 2130969278};
    public static final int[] attrs48 = {2130969528, 2130969529, 2130969530, 2130969531};
    public static final int[] attrs49 = {2130968915, 2130969492};
    public static final int[] attrs50 = {};
    public static final int[] attrs51 = {};
    public static final int[] attrs52 = {2130969200, 2130969646};
    /**
     * The first id equals the only element of attrs3. The last three ids fill the gaps that
     * attrs47 leaves in its range.
     */
    public static final int[] attrs53 = {16842931, 2130969211, 2130969212, 2130969213, 2130969262, 2130969272, 2130969273};
    public static final int[] attrs54 = {};
    public static final int[] attrs55 = {2130969361};
    /**
     * This single id, 16842755, also heads attrs8, attrs68, attrs69, attrs70 and attrs118.
     */
    public static final int[] attrs56 = {16842755};
    public static final int[] attrs57 = {};
    /**
     * The only id here is also the second element of attrs59.
     */
    public static final int[] attrs58 = {2130969019};
    public static final int[] attrs59 = {2130968867, 2130969019, 2130969054, 2130969132, 2130969604, 2130969608};
    public static final int[] attrs60 = {2130968727, 2130968728};
    public static final int[] attrs61 = {};
    /**
     * The only id here matches the first element of attrs60.
     */
    public static final int[] attrs62 = {2130968727};
    public static final int[] attrs63 = {2130969191, 2130969289};
    public static final int[] attrs64 = {2130969057};
    public static final int[] attrs65 = {2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112};
    public static final int[] attrs66 = {};
    public static final int[] attrs67 = {16843017, 16843264, 2130969117};
    public static final int[] attrs68 = {16842755, 16842960, 16842961};
    public static final int[] attrs69 = {16842755, 16842961};
    /**
     * Same contents as attrs56, but a separate object, so the two compare unequal with == and
     * writes to one leave the other unchanged.
     */
    public static final int[] attrs70 = {16842755};
    public static final int[] attrs71 = {};
    public static final int[] attrs72 = {};
    public static final int[] attrs73 = {16843173, 16844052};
    public static final int[] attrs74 = {2130969711};
    public static final int[] attrs75 = {};
    public static final int[] attrs76 = {2130969457, 2130969459, 2130969460, 2130969463};
    public static final int[] attrs77 = {};
    public static final int[] attrs78 = {};
    public static final int[] attrs79 = new int[0];
    public static final int[] attrs80 = new int[0];
    public static final int[] attrs81 = new int[0];
    public static final int[] attrs82 = {};
    public static final int[] attrs83 = {};
    public static final int[] attrs84 = {};
    public static final int[] attrs85 = {};
    public static final int[] attrs86 = {2130969287, 2130969290};
    public static final int[] attrs87 = {};
    public static final int[] attrs88 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrs89 = {2130969161, 2130969165};
    public static final int[] attrs90 = {16843436, 16843437};
    public static final int[] attrs91 = {2130968698, 2130968699, 2130968700, 2130968701};
    public static final int[] attrs92 = {2130969329, 2130969330, 2130969331, 2130969332, 2130969333};
    public static final int[] attrs93 = {16843296};
    public static final int[] attrs94 = {};
    public static final int[] attrs95 = {2130968804, 2130969588, 2130969611};
    public static final int[] attrs96 = {};
    public static final int[] attrs97 = {};
    public static final int[] attrs98 = {};
    /**
     * attrs99 and attrs100 hold the same two ids as separate arrays. Their second id, 2130969845,
     * is also the whole of attrs157.
     */
    public static final int[] attrs99 = {2130968779, 2130969845};
    public static final int[] attrs100 = {2130968779, 2130969845};
    public static final int[] attrs101 = {2130969594, 2130969597};
    public static final int[] attrs102 = {16843958, 16844159, 2130969288};
    /**
     * Differs from attrs102 only in the first element; positions 1 and 2 hold the same ids in both
     * arrays.
     */
    public static final int[] attrs103 = {16842804, 16844159, 2130969288};
    public static final int[] attrs104 = {2130968855, 2130969199};
    public static final int[] attrs105 = {2130969434, 2130969656, 2130969777};
    public static final int[] attrs106 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrs107 = {};
    public static final int[] attrs108 = {};
    public static final int[] attrs109 = {2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390};
    public static final int[] attrs110 = {};
    public static final int[] attrs111 = {2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410,
            2130969411};
    public static final int[] attrs112 = {2130969446, 2130969449};
    public static final int[] attrs113 = {};
    public static final int[] attrs114 = {2130968680, 2130968961, 2130969208, 2130969392, 2130969415, 2130969605};
    public static final int[] attrs115 = {2130968979, 2130969209};
    public static final int[] attrs116 = {2130969708, 2130969709, 2130969710};
    public static final int[] attrs117 = {};
    public static final int[] attrs118 = {16842755, 16843245, 2130968682, 2130969441};
    public static final int[] attrs119 = {16844014, 2130968581, 2130969378, 2130969843};
    public static final int[] attrs120 = {2130969634};
    public static final int[] attrs121 = {2130969431};
    public static final int[] attrs122 = {2130968980};
    public static final int[] attrs123 = {2130969122};
    public static final int[] attrs124 = {};
    public static final int[] attrs125 = {2130969125, 2130969374};
    public static final int[] attrs126 = {};
    public static final int[] attrs127 = {16842753, 16842960, 2130969565};
    public static final int[] attrs128 = {2130968852, 2130969706};
    public static final int[] attrs129 = {};
    /**
     * Twenty-two ascending ids at positions 0 to 21. The values jump from 2130969593 at position
     * 12 to 2130969834 at position 13, so the position of an id cannot be worked out from its
     * value alone.
     */
    public static final int[] attrs130 = {2130969464, 2130969465, 2130969466, 2130969467, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969593, 2130969834, 2130969835, 2130969836,
            2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969854};
    public static final int[] attrs131 = {16843126, 16843465, 2130969453};
    public static final int[] attrs132 = {2130969640};
    public static final int[] attrs133 = {};
    public static final int[] attrs134 = {16842972, 16843551, 2130969250, 2130969415, 2130969855};
    public static final int[] attrs135 = {2130969352};
    public static final int[] attrs136 = {2130969382, 2130969846};
    public static final int[] attrs137 = {2130969456, 2130969462};
    public static final int[] attrs138 = {};
    public static final int[] attrs139 = {2130969171};
    public static final int[] attrs140 = {2130968734};
    public static final int[] attrs141 = {};
    /**
     * Ten ids from 2130968935 to 2130968945 without 2130968940. Positions 0 to 4 hold 2130968935 +
     * i, and positions 5 to 9 hold 2130968936 + i; for example, position 5 holds 2130968941.
     */
    public static final int[] attrs142 = {2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942,
            2130968943, 2130968944, 2130968945};
    public static final int[] attrs143 = {};
    public static final int[] attrs144 = {};
    public static final int[] attrs145 = {};
    public static final int[] attrs146 = {2130968694, 2130969169, 2130969468, 2130969469};
    public static final int[] attrs147 = {2130969614, 2130969615, 2130969616};
    public static final int[] attrs148 = {};
    public static final int[] attrs149 = {16842930, 16843126, 16843131, 16843362, 2130969501};
    public static final int[] attrs150 = {16842960, 2130968914};
    public static final int[] attrs151 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrs152 = {16843161};
    public static final int[] attrs153 = {2130968982};
    public static final int[] attrs154 = {2130969664};
    public static final int[] attrs155 = {2130968997, 2130969083, 2130969379, 2130969391};
    public static final int[] attrs156 = {};
    public static final int[] attrs157 = {2130969845};
    public static final int[] attrs158 = {16842754, 16842994, 16843087};
    /**
     * Twenty-six ids from 2130969669 to 2130969695 without 2130969692. Positions 0 to 22 hold
     * 2130969669 + i, so position 22 holds 2130969691. Positions 23 to 25 hold 2130969670 + i, so
     * position 23 holds 2130969693.
     */
    public static final int[] attrs159 = {2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675,
            2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684,
            2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969693, 2130969694,
            2130969695};
    /**
     * Position 0 holds 2130968670, and positions 1 to 10 hold 2130969695 + i. That run starts one
     * past the last id of attrs159; for example, position 10 holds 2130969705.
     */
    public static final int[] attrs160 = {2130968670, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701,
            2130969702, 2130969703, 2130969704, 2130969705};
    public static final int[] attrs161 = {};
    public static final int[] attrs162 = {};
    public static final int[] attrs163 = {2130969744};
    public static final int[] attrs164 = {};
    public static final int[] attrs165 = {16842804, 2130969032, 2130969033};
    public static final int[] attrs166 = {2130968577, 2130968580};
    public static final int[] attrs167 = {};
    public static final int[] attrs168 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968705};
    public static final int[] attrs169 = {};
    public static final int[] attrs170 = {};
    /**
     * The first id, 2130968914, is also the second element of attrs150.
     */
    public static final int[] attrs171 = {2130968914, 2130969534, 2130969535, 2130969536, 2130969537};
    public static final int[] attrs172 = {16842752, 16842970, 2130969458, 2130969461, 2130969756};
    /**
     * The second id, 2130968705, is also the last element of attrs168.
     */
    public static final int[] attrs173 = {16842964, 2130968705, 2130968706};
    public static final int[] attrs174 = {16842948};
    public static final int[] attrs175 = {16842960, 16842994, 16842995};
    public static final int[] attrs176 = {};
    /**
     * The single id here also appears in attrs47 at position 34, so both arrays give access to the
     * same id.
     */
    public static final int[] attrs177 = {2130968909};

    /**
     * With the class final and this constructor private, no instance can be made, so the arrays
     * are reached only through static field access.
     */
    private R$styleable() {}
}
