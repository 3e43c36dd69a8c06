package com.velviza.apputil;

/**
 * Receives the letter picked in an alphabet directory strip.
 */
public interface OnLetterSelected {

    /**
     * @param selectedLetter the letter (or entry) tapped
     */
    void listData(String selectedLetter);
}
