package com.solrivo.android.main.theme;

/**
 * One app theme: its name and label, the primary colour (bars, tabs), the secondary colour (list
 * accents) and the tertiary colour (title bar).
 */
public class ThemeColor {

    private final String name;
    private final int primaryColor;
    private final String label;
    private final int secondaryColor;
    private final int tertiaryColor;

    public ThemeColor(String name, int primaryColor, String label, int secondaryColor, int tertiaryColor) {
        this.name = name;
        this.primaryColor = primaryColor;
        this.label = label;
        this.secondaryColor = secondaryColor;
        this.tertiaryColor = tertiaryColor;
    }

    public CharSequence getName() {
        return name;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getTitleBarColor() {
        return tertiaryColor;
    }
}
