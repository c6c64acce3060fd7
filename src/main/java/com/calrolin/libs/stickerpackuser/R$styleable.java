/*
 * Holds fixed tables of integer attribute ids, one public static final int array per styleable,
 * which other code reads by field name and then by index. Nothing here computes anything; each
 * array is built once during class initialization and no code in this class changes it afterwards.
 * Many ids recur across several arrays at different positions, so an index is meaningful only
 * together with the array it was taken from. Because final fixes only the array reference, any
 * element a caller writes is seen by every later reader of that field.
 */
package com.calrolin.libs.stickerpackuser;

/**
 * Attribute id arrays of the styleable resources, in resource order.
 */
public final class R$styleable {
    /**
     * Six ids, read by position: index 0 is 2130969163 and index 5 is 2130969384. Inserting or
     * reordering an entry shifts every later position for all callers that index into this array.
     */
    public static final int[] attrIds1 = {2130969163, 2130969167, 2130969361, 2130969365, 2130969380, 2130969384};
    /**
     * Zero-length array: a loop over it runs no iterations, and reading index 0 throws
     * ArrayIndexOutOfBoundsException, so a caller must check length before reading any element.
     */
    public static final int[] attrIds2 = {};
    /**
     * Single-element array, so 0 is its only valid index; 16842931 also opens attrIds53 and
     * attrIds88.
     */
    public static final int[] attrIds3 = {16842931};
    public static final int[] attrIds4 = {16843071};
    /**
     * Written as new int[0] rather than {}, but both forms yield a distinct zero-length array, so
     * attrIds5 and attrIds2 have equal contents yet compare unequal with ==.
     */
    public static final int[] attrIds5 = new int[0];
    public static final int[] attrIds6 = {2130968695, 2130968703, 2130968864, 2130969126, 2130969659, 2130969788};
    public static final int[] attrIds7 = {2130969044, 2130969170};
    public static final int[] attrIds8 = {16842755, 2130968581, 2130968973, 2130968974, 2130969707};
    public static final int[] attrIds9 = {};
    /**
     * Holds the same six values in the same order as attrIds153, but the two fields are separate
     * array objects: Arrays.equals reports them equal, == does not, and a write through one field
     * leaves the other unchanged.
     */
    public static final int[] attrIds10 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIds11 = {16842960, 16843161};
    /**
     * 16843161 sits at index 0 here, at index 1 of attrIds11, and is the lone element of
     * attrIds154, so the same id is found at a different index depending on the array.
     */
    public static final int[] attrIds12 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrIds13 = {};
    public static final int[] attrIds14 = {2130969641, 2130969642, 2130969644, 2130969645};
    public static final int[] attrIds15 = {2130969276, 2130969277};
    public static final int[] attrIds16 = new int[0];
    public static final int[] attrIds17 = {16843033, 2130969631, 2130969774, 2130969775};
    public static final int[] attrIds18 = {16843074, 2130969770, 2130969771, 2130969772};
    public static final int[] attrIds19 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrIds20 = {};
    public static final int[] attrIds21 = {};
    public static final int[] attrIds22 = {2130968696, 2130968708, 2130968710, 2130969141, 2130969360, 2130969442, 2130969847};
    public static final int[] attrIds23 = {};
    public static final int[] attrIds24 = {};
    public static final int[] attrIds25 = {16843087, 2130968722, 2130968723, 2130968724};
    /**
     * 16843087 is at index 3 here, index 0 of attrIds25 and attrIds27, index 2 of attrIds160 and
     * index 5 of attrIds170; each array has its own numbering.
     */
    public static final int[] attrIds26 = {16842766, 16842901, 16842927, 16843087, 16843088, 2130968725, 2130968726};
    public static final int[] attrIds27 = {16843087, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766};
    public static final int[] attrIds28 = {};
    public static final int[] attrIds29 = {2130969177};
    public static final int[] attrIds30 = {};
    public static final int[] attrIds31 = {2130968671};
    public static final int[] attrIds32 = {2130969520, 2130969599};
    public static final int[] attrIds33 = {};
    /**
     * Ten consecutive ids from 2130968789 through 2130968798, so the value at index i is
     * 2130968789 + i; for example index 4 holds 2130968793.
     */
    public static final int[] attrIds34 = {2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795,
            2130968796, 2130968797, 2130968798};
    public static final int[] attrIds35 = {16843016, 2130968800, 2130968801, 2130968802};
    public static final int[] attrIds36 = {};
    public static final int[] attrIds37 = {2130968805, 2130968824, 2130968825, 2130968826, 2130969588, 2130969610, 2130969611};
    /**
     * Eight consecutive ids, so index i holds 2130968952 + i, ending with 2130968959 at index 7.
     */
    public static final int[] attrIds38 = {2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
            2130968959};
    public static final int[] attrIds39 = {2130969164, 2130969166, 2130969168};
    public static final int[] attrIds40 = {2130968853, 2130968856};
    public static final int[] attrIds41 = {2130968854, 2130969352, 2130969589};
    public static final int[] attrIds42 = {};
    public static final int[] attrIds43 = {2130969214, 2130969215};
    public static final int[] attrIds44 = {16843173, 16843551, 16844359, 2130968672, 2130969201};
    public static final int[] attrIds45 = {16843015, 2130968772, 2130968779, 2130968780};
    public static final int[] attrIds46 = {};
    /**
     * The longest table here, mixing ids below 16,850,000 with ids from 2130968712 upward. Within
     * the later stretch some values are skipped, such as 2130969098 and 2130969262, so a position
     * there cannot be worked out as an offset from a neighbour and must be read from the array.
     */
    public static final int[] attrIds47 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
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
    public static final int[] attrIds48 = {2130969528, 2130969529, 2130969530, 2130969531};
    public static final int[] attrIds49 = {2130968915, 2130969492};
    public static final int[] attrIds50 = {};
    public static final int[] attrIds51 = {};
    public static final int[] attrIds52 = {2130969200, 2130969646};
    public static final int[] attrIds53 = {16842931, 2130969211, 2130969212, 2130969213, 2130969262, 2130969272, 2130969273};
    public static final int[] attrIds54 = {};
    /**
     * 2130969361 is index 0 here and index 2 of attrIds1, so the same id is read at different
     * positions depending on which array a caller uses.
     */
    public static final int[] attrIds55 = {2130969361};
    public static final int[] attrIds56 = {16842755};
    public static final int[] attrIds57 = {};
    public static final int[] attrIds58 = {2130969019};
    /**
     * 2130969019 is the only element of attrIds58 but index 1 here, behind 2130968867.
     */
    public static final int[] attrIds59 = {2130968867, 2130969019, 2130969054, 2130969132, 2130969604, 2130969608};
    public static final int[] attrIds60 = {2130968727, 2130968728};
    public static final int[] attrIds61 = {};
    public static final int[] attrIds62 = {2130968727};
    public static final int[] attrIds63 = {2130969191, 2130969289};
    public static final int[] attrIds64 = {2130969057};
    public static final int[] attrIds65 = {2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112};
    public static final int[] attrIds66 = {};
    public static final int[] attrIds67 = {16843017, 16843264, 2130969117};
    /**
     * attrIds68, attrIds69 and attrIds70 all start with 16842755 at index 0, but 16842961 is index
     * 2 here and index 1 in attrIds69, so these three arrays are not prefixes of one another.
     */
    public static final int[] attrIds68 = {16842755, 16842960, 16842961};
    public static final int[] attrIds69 = {16842755, 16842961};
    public static final int[] attrIds70 = {16842755};
    public static final int[] attrIds71 = {};
    public static final int[] attrIds72 = {};
    public static final int[] attrIds73 = {16843173, 16844052};
    public static final int[] attrIds74 = {2130969711};
    public static final int[] attrIds75 = {};
    public static final int[] attrIds76 = {2130969457, 2130969459, 2130969460, 2130969463};
    public static final int[] attrIds77 = {};
    public static final int[] attrIds78 = {};
    public static final int[] attrIds79 = new int[0];
    public static final int[] attrIds80 = new int[0];
    public static final int[] attrIds81 = new int[0];
    public static final int[] attrIds82 = {};
    public static final int[] attrIds83 = {};
    public static final int[] attrIds84 = {};
    public static final int[] attrIds85 = {};
    public static final int[] attrIds86 = {2130969287, 2130969290};
    public static final int[] attrIds87 = {};
    public static final int[] attrIds88 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrIds89 = {2130969161, 2130969165};
    public static final int[] attrIds90 = {16843436, 16843437};
    public static final int[] attrIds91 = {2130968842, 2130969154, 2130969155};
    public static final int[] attrIds92 = {2130968698, 2130968699, 2130968700, 2130968701};
    public static final int[] attrIds93 = {2130969329, 2130969330, 2130969331, 2130969332, 2130969333};
    public static final int[] attrIds94 = {16843296};
    public static final int[] attrIds95 = {};
    public static final int[] attrIds96 = {2130968804, 2130969588, 2130969611};
    public static final int[] attrIds97 = {};
    public static final int[] attrIds98 = {};
    public static final int[] attrIds99 = {};
    /**
     * Same two values as attrIds101, held in separate arrays; 2130969845 is also the sole element
     * of attrIds159.
     */
    public static final int[] attrIds100 = {2130968779, 2130969845};
    public static final int[] attrIds101 = {2130968779, 2130969845};
    public static final int[] attrIds102 = {2130969594, 2130969597};
    /**
     * attrIds103 and attrIds104 differ only at index 0; indexes 1 and 2 hold the same two ids in
     * both.
     */
    public static final int[] attrIds103 = {16843958, 16844159, 2130969288};
    public static final int[] attrIds104 = {16842804, 16844159, 2130969288};
    public static final int[] attrIds105 = {2130968855, 2130969199};
    public static final int[] attrIds106 = {2130969434, 2130969656, 2130969777};
    public static final int[] attrIds107 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrIds108 = {};
    public static final int[] attrIds109 = {};
    /**
     * Six consecutive ids, so index i is 2130969385 + i, with 2130969390 at index 5.
     */
    public static final int[] attrIds110 = {2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390};
    public static final int[] attrIds111 = {};
    public static final int[] attrIds112 = {2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410,
            2130969411};
    public static final int[] attrIds113 = {2130969446, 2130969449};
    public static final int[] attrIds114 = {};
    public static final int[] attrIds115 = {2130968680, 2130968961, 2130969208, 2130969392, 2130969415, 2130969605};
    public static final int[] attrIds116 = {2130968979, 2130969209};
    public static final int[] attrIds117 = {2130969708, 2130969709, 2130969710};
    public static final int[] attrIds118 = {};
    public static final int[] attrIds119 = {16842755, 16843245, 2130968682, 2130969441};
    public static final int[] attrIds120 = {16844014, 2130968581, 2130969378, 2130969843};
    public static final int[] attrIds121 = {2130969634};
    public static final int[] attrIds122 = {2130969431};
    public static final int[] attrIds123 = {2130968980};
    public static final int[] attrIds124 = {2130969122};
    public static final int[] attrIds125 = {};
    public static final int[] attrIds126 = {2130969125, 2130969374};
    public static final int[] attrIds127 = {};
    public static final int[] attrIds128 = {16842753, 16842960, 2130969565};
    public static final int[] attrIds129 = {2130968852, 2130969706};
    public static final int[] attrIds130 = {};
    /**
     * 22 ids in runs: 2130969464 to 2130969467 at indexes 0 to 3, 2130969580 to 2130969587 at
     * indexes 4 to 11, then 2130969593 at index 12, so an offset holds only inside a run.
     */
    public static final int[] attrIds131 = {2130969464, 2130969465, 2130969466, 2130969467, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969593, 2130969834, 2130969835, 2130969836,
            2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969854};
    public static final int[] attrIds132 = {16843126, 16843465, 2130969453};
    public static final int[] attrIds133 = {2130969640};
    public static final int[] attrIds134 = {};
    public static final int[] attrIds135 = {16842972, 16843551, 2130969250, 2130969415, 2130969855};
    public static final int[] attrIds136 = {2130969352};
    public static final int[] attrIds137 = {2130969382, 2130969846};
    public static final int[] attrIds138 = {2130969456, 2130969462};
    public static final int[] attrIds139 = {};
    public static final int[] attrIds140 = {2130969171};
    public static final int[] attrIds141 = {2130968734};
    public static final int[] attrIds142 = {};
    /**
     * Ten ids with 2130968940 absent: index 4 holds 2130968939 and index 5 jumps to 2130968941, so
     * an offset from the first value is valid only for indexes 0 to 4.
     */
    public static final int[] attrIds143 = {2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942,
            2130968943, 2130968944, 2130968945};
    public static final int[] attrIds144 = {};
    public static final int[] attrIds145 = {2130968776, 2130968889, 2130969568};
    public static final int[] attrIds146 = {};
    public static final int[] attrIds147 = {};
    public static final int[] attrIds148 = {2130968694, 2130969169, 2130969468, 2130969469};
    public static final int[] attrIds149 = {2130969614, 2130969615, 2130969616};
    public static final int[] attrIds150 = {};
    public static final int[] attrIds151 = {16842930, 16843126, 16843131, 16843362, 2130969501};
    public static final int[] attrIds152 = {16842960, 2130968914};
    public static final int[] attrIds153 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIds154 = {16843161};
    public static final int[] attrIds155 = {2130968982};
    public static final int[] attrIds156 = {2130969664};
    public static final int[] attrIds157 = {2130968997, 2130969083, 2130969379, 2130969391};
    public static final int[] attrIds158 = {};
    public static final int[] attrIds159 = {2130969845};
    public static final int[] attrIds160 = {16842754, 16842994, 16843087};
    /**
     * 26 ids rising from 2130969669 with 2130969692 absent, so index 22 holds 2130969691 and index
     * 23 holds 2130969693.
     */
    public static final int[] attrIds161 = {2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675,
            2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684,
            2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969693, 2130969694,
            2130969695};
    /**
     * Index 0 holds 2130968670, apart from the rest; indexes 1 through 10 run consecutively, so
     * index i there is 2130969695 + i, giving 2130969705 at index 10.
     */
    public static final int[] attrIds162 = {2130968670, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701,
            2130969702, 2130969703, 2130969704, 2130969705};
    public static final int[] attrIds163 = {};
    public static final int[] attrIds164 = {};
    public static final int[] attrIds165 = {2130969744};
    public static final int[] attrIds166 = {};
    public static final int[] attrIds167 = {16842804, 2130969032, 2130969033};
    public static final int[] attrIds168 = {2130968577, 2130968580};
    public static final int[] attrIds169 = {};
    public static final int[] attrIds170 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968705};
    public static final int[] attrIds171 = {};
    public static final int[] attrIds172 = {};
    public static final int[] attrIds173 = {2130968914, 2130969534, 2130969535, 2130969536, 2130969537};
    public static final int[] attrIds174 = {16842752, 16842970, 2130969458, 2130969461, 2130969756};
    public static final int[] attrIds175 = {16842964, 2130968705, 2130968706};
    public static final int[] attrIds176 = {16842948};
    public static final int[] attrIds177 = {16842960, 16842994, 16842995};
    public static final int[] attrIds178 = {};
    /**
     * attrIds179, attrIds180 and attrIds181 split the fourteen ids 2130968894 through 2130968907
     * between them with no overlap: 6, 6 and 2 values, for example 2130968898 and 2130968905 go
     * only to attrIds181.
     */
    public static final int[] attrIds179 = {2130968894, 2130968896, 2130968897, 2130968903, 2130968904, 2130968906};
    public static final int[] attrIds180 = {2130968895, 2130968899, 2130968900, 2130968901, 2130968902, 2130968907};
    public static final int[] attrIds181 = {2130968898, 2130968905};
    /**
     * 2130968909 is also an element of attrIds47, so the same id is reachable from both tables.
     */
    public static final int[] attrIds182 = {2130968909};

    /**
     * Private constructor: with no other constructor declared, code outside the class cannot
     * create an instance, leaving the static fields as the only way in.
     */
    private R$styleable() {}
}
