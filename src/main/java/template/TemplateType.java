package template;

/**
 * Text layouts of the text sticker maker. The letter after T1/T2 is the look (T outlined text, B
 * text on a dark band); the rest says where the text goes. A layout ending in a single T holds
 * only the title (at the top), one ending in T_B or B_B only the subtitle (at the bottom); the
 * others hold both.
 */
public enum TemplateType {
    T1_T_B, T1_T_T, T2_T_TB, T1_T_T_B, T1_T_B_B, T2_T_TB_B, T1_B_T, T1_B_B, T2_B_TB;

    /** Whether the layout shows the title (the first text). */
    public boolean hasTitle() {
        return this != T1_T_B && this != T1_B_B;
    }

    /** Whether the layout shows the subtitle (the second text). */
    public boolean hasSubTitle() {
        return this != T1_T_T && this != T1_B_T;
    }

    /** Whether the text sits on a dark band. */
    public boolean isBanded() {
        return name().charAt(3) == 'B';
    }
}
