/* Stand-in for the absent com.cyvavan framework: the word source a text controller asks for spell checking (the program supplies one backed by its dictionary). Written from its callers in this project. */
package com.cyvavan.jfc.text.spellcheck;

public abstract class SpellChecker {
    public abstract boolean isWordFound(String word);
    public abstract String[] getMatches(String text);
    public String[] getSoundexMatches(String text) { return new String[0]; }
    public void addNewWord(String word) {}
}
