package com.solrivo.android.main.utility;

/**
 * Words of the GRE list, in alphabetical order; words[i][0] is the English word, looked up in the
 * dictionary for its meaning.
 */
public final class WordList {

    public static final String[][] words = {
            {"abate"}, {"aberrant"}, {"abstain"}, {"acumen"}, {"admonish"}, {"alleviate"},
            {"ambiguous"}, {"ameliorate"}, {"anomaly"}, {"apathy"}, {"arduous"}, {"audacious"},
            {"benevolent"}, {"candid"}, {"capricious"}, {"cogent"}, {"conundrum"}, {"diligent"},
            {"eloquent"}, {"enigma"}, {"ephemeral"}, {"erudite"}, {"fastidious"}, {"frugal"},
            {"garrulous"}, {"gregarious"}, {"hackneyed"}, {"hostile"}, {"impetuous"}, {"laconic"},
            {"lucid"}, {"meticulous"}, {"mitigate"}, {"obdurate"}, {"obsolete"}, {"ominous"},
            {"pragmatic"}, {"prudent"}, {"reticent"}, {"sagacious"}, {"scrutinize"}, {"tenacious"},
            {"ubiquitous"}, {"vacillate"}, {"venerate"}, {"verbose"}, {"zealous"},
    };
}
